package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's API request: runs the method on the in-memory VK (VKServer) as the
 * signed-in user and answers the listener later on the main thread, as the SDK does, after a
 * progress event for the downloaded answer.
 */
public class VKRequest {
    public final String methodName;
    public final VKParameters methodParameters;
    boolean parseUsers;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
        this.methodParameters = parameters != null ? parameters : new VKParameters();
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKAccessToken.currentToken();
                // This stub runs the method itself on the main thread; the SDK does its network
                // call off it.
                Object result = VKServer.call(methodName, methodParameters, token != null ? Integer.parseInt(token.userId) : 0);
                listener.onProgress(VKProgressType.Download, String.valueOf(result).length(), String.valueOf(result).length());
                if (result instanceof VKError) {
                    listener.onError((VKError) result);
                } else {
                    listener.onComplete(new VKResponse(VKRequest.this, (JSONObject) result));
                }
            }
        });
    }

    @Override
    public String toString() {
        return "VKRequest " + methodName + " " + methodParameters;
    }

    public enum VKProgressType {
        Download, Upload
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }
}
