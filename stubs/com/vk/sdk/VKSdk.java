package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKServer;
import com.vk.sdk.payments.VKPaymentsCallback;

/**
 * Stand-in for the VK SDK's entry point (VK can't be reached here). Login starts the VK login
 * page for a result; onActivityResult, called by the activity with that result, signs in the VK
 * account of the in-memory VK (VKServer.account) or reports the cancel as an error.
 */
public class VKSdk {
    public static final int LOGIN_REQUEST_CODE = 0x564b;
    public static final String LOGIN_ACTION = "com.vk.sdk.LOGIN";

    private static Context context;

    public static boolean wakeUpSession(Context ctx) {
        context = ctx;
        VKAccessToken.load(ctx);
        return isLoggedIn();
    }

    public static void login(Activity activity, String... scope) {
        context = activity;
        activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra("scope", scope), LOGIN_REQUEST_CODE);
    }

    /**
     * Returns false for results of other requests.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && VKServer.users.containsKey(VKServer.account)) {
            VKAccessToken.save(context, new VKAccessToken(String.valueOf(VKServer.account)));
            callback.onResult(VKAccessToken.currentToken());
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }

    public static void logout() {
        VKAccessToken.save(context, null);
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.currentToken() != null;
    }

    /**
     * Answers later on the main thread, as the SDK does.
     */
    public static void requestUserState(Context ctx, final VKPaymentsCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUserState(VKServer.fromVk);
            }
        });
    }
}
