/*
 * Reports game data to the game server and runs the purchase check, all through libGDX Net. Most
 * send methods serialize their objects with libGDX Json and put them as URL-encoded form
 * parameters in the body of a GET request to the /school endpoint. User levels go to
 * /sccvk/userlevel instead. Each of these is fired on a fresh thread with a listener that only
 * logs failures. The purchase check goes through startStateSync, guarded by the shared sending
 * flag; stateListener then either records a confirmed purchase or schedules another attempt on a
 * Timer with growing waits. checkState asks for feature flags, which arrive as reply headers and
 * are applied on the render thread.
 */
package com.talbevan.clicker.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.json.DeviceInfo;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.logic.json.InstallReferrer;
import com.talbevan.clicker.logic.json.UpgradePurchase;
import com.talbevan.clicker.logic.json.VKStat;
import com.talbevan.clicker.logic.json.VkError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkSync {
    /**
     * The purchase-check request. startStateSync replaces it on each new check, retries in
     * stateListener resend it with a rebuilt body, and cancelRequests cancels it.
     */
    public static Net.HttpRequest stateRequest;
    /**
     * Built on the first checkState call and reused unchanged by every later call.
     */
    public static Net.HttpRequest checkRequest;

    /**
     * The game server, read from the system property "clicker.server"; without it, the stand-in's
     * default address on this machine (see stubs/). The social classes use it too.
     */
    public static String serverUrl = System.getProperty("clicker.server", "http://127.0.0.1:40444");
    /**
     * Computed once when the class loads, so a later change to serverUrl does not reach this URL
     * or sccvkUserLevelUrl.
     */
    public static String schoolUrl = serverUrl + "/school";
    public static String sccvkUserLevelUrl = serverUrl + "/sccvk/userlevel";
    /**
     * Set true by startStateSync and cleared by every stateListener callback, so at most one
     * purchase check is started through startStateSync at a time. It is atomic because the
     * listener clears it on the network thread.
     */
    private static AtomicBoolean sending = new AtomicBoolean(false);

    public static void sendDeviceInfo(DeviceInfo deviceInfo) {

        // HttpParametersUtils joins the map into key=value pairs separated by &, so the map's
        // iteration order decides the field order.
        Map<String, String> params = new HashMap();
        params.put("device", new Json().toJson(deviceInfo));

        // The parameters travel in the request body even though the method is GET, as in every
        // request built in this class.
        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(schoolUrl);
        String content = HttpParametersUtils.convertHttpParameters(params);
        httpRequest.setContent(content);
        sendInBackground(httpRequest);
    }

    public static void sendState(GameState state, DeviceInfo deviceInfo, VKStat vkStat) {

        Map<String, String> params = new HashMap();
        Json json = new Json();
        params.put("state", json.toJson(state));
        if (deviceInfo != null) {
            params.put("device", json.toJson(deviceInfo));
        }
        // vk_posts is added only when there is something to report: at least one post, or a
        // logged-in state.
        if (vkStat != null && (vkStat.postCount > 0 || vkStat.isLogin())) {
            params.put("vk_posts", json.toJson(vkStat));
        }

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(schoolUrl);
        String content = HttpParametersUtils.convertHttpParameters(params);
        httpRequest.setContent(content);
        sendInBackground(httpRequest);
    }

    public static void sendInstallReferrer(InstallReferrer installReferrer) {

        Map<String, String> params = new HashMap();
        params.put("install", new Json().toJson(installReferrer));

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(schoolUrl);
        String content = HttpParametersUtils.convertHttpParameters(params);
        httpRequest.setContent(content);
        sendInBackground(httpRequest);
    }

    /**
     * The purchase, device and state go together in one request; unlike sendState, deviceInfo is
     * serialized without a null check.
     */
    public static void sendPurchase(UpgradePurchase upgradePurchase, DeviceInfo deviceInfo, GameState gameState) {

        Map<String, String> params = new HashMap();
        Json json = new Json();
        params.put("purchase", json.toJson(upgradePurchase));
        params.put("device", json.toJson(deviceInfo));
        params.put("state", json.toJson(gameState));

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(schoolUrl);
        String content = HttpParametersUtils.convertHttpParameters(params);
        httpRequest.setContent(content);
        sendInBackground(httpRequest);
    }

    public static void sendVkError(VkError vkError) {

        Map<String, String> params = new HashMap();
        // Unlike the other senders, this one serializes with JsonWriter.OutputType.json instead of
        // the Json default output type.
        params.put("vk_error", new Json(JsonWriter.OutputType.json).toJson(vkError));

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(schoolUrl);
        String content = HttpParametersUtils.convertHttpParameters(params);
        httpRequest.setContent(content);
        sendInBackground(httpRequest);
    }

    public static void sendSupersonic(String androidId) {

        Map<String, String> params = new HashMap();
        // The id is sent as-is under the supersonic key, without JSON encoding.
        params.put("supersonic", androidId);

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(schoolUrl);
        String content = HttpParametersUtils.convertHttpParameters(params);
        httpRequest.setContent(content);
        sendInBackground(httpRequest);
    }

    public static void sendUserLevel(String userId, long level) {

        Map<String, String> params = new HashMap();
        params.put("uid", userId);
        // The level travels as a decimal string, for example 42 becomes "42".
        params.put("lv", String.valueOf(level));

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(sccvkUserLevelUrl);
        String content = HttpParametersUtils.convertHttpParameters(params);
        httpRequest.setContent(content);
        sendInBackground(httpRequest);
    }

    public static void setSending(boolean sending) {
        NetworkSync.sending.set(sending);
    }

    public static boolean isSending() {
        return sending.get();
    }

    /**
     * Callbacks run on the network thread. Each callback clears sending first, so a new check can
     * start even while this one's retry is pending.
     */
    private static Net.HttpResponseListener stateListener = new Net.HttpResponseListener() {
        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            NetworkSync.setSending(false);

            // A token header equal to "1", compared ignoring case, counts as a confirmed purchase.
            if (httpResponse.getHeader("token").equalsIgnoreCase("1")) {
                // success purchase
                NetworkSync.sendPurchase(new UpgradePurchase(ClickerGame.gameController.getPurchaseUpgrade(),
                                ClickerGame.gameController.getPurchaseLevel(), ClickerGame.gameController.getPurchasePrice(),
                                ClickerGame.gameController.getPurchaseCurrency()),
                        ClickerGame.deviceInfo, GameState.state);
                // The arguments to sendPurchase are read from gameController before this call, so
                // the report carries the purchase details as they were before completion.
                ClickerGame.gameController.completePurchase();
                // ClickerGame.active and the invite listener are changed on the render thread, not
                // on this network thread.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        ClickerGame.active = false;
                        ClickerGame.inviteListener.onChanged(ClickerGame.active);
                    }
                });
            } else {
                // Each unconfirmed reply gets a new Timer, and the static field is replaced by it.
                retryTimer = new Timer();
                // The wait is retryDelay of the attempt number, divided by retryWaitDivisor. For
                // example, 12 attempts left gives attempt 3 and 30000 ms, while 4 left gives
                // attempt 11 and 600000 ms; a divisor of 1000 would shorten these to 30 ms and 600
                // ms.
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A retry is used up even when the game is not rendering. In that case
                        // nothing is sent, so no reply arrives and no further retry is scheduled
                        // from here.
                        if (ClickerGame.gameController.getRemainingRetries() > 0) {
                            ClickerGame.gameController.decrementRetries();
                            if (ClickerGame.rendering.get()) {
                                // The body is rebuilt so the attempt number, token and receipt
                                // reflect gameController's current values.
                                stateRequest.setContent(buildStateBody());
                                Gdx.net.sendHttpRequest(stateRequest, stateListener);
                            }
                        } else {
                            // Once the retries are exhausted, the check ends as a failure. This
                            // runs on the Timer's thread.
                            ClickerGame.gameController.setVerifying(false);
                            ClickerGame.gameController.onVerifyFailed();
                        }
                    }
                }, retryDelay(15 - ClickerGame.gameController.getAttemptsLeft()) / retryWaitDivisor);
            }
        }

        @Override
        public void failed(Throwable t) {
            NetworkSync.setSending(false);
            try {
                // This blocks the network callback thread for 30 s and then resends the same
                // request with its old body; no retry count is consumed on this path.
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (ClickerGame.rendering.get()) {
                Gdx.net.sendHttpRequest(stateRequest, stateListener);
            }
        }

        @Override
        public void cancelled() {
            // A cancelled check only clears the flag and is not resent.
            NetworkSync.setSending(false);
            Gdx.app.log("Clicker", "cancelled");
        }
    };
    public static Timer retryTimer = new Timer();
    /** Tests shorten the purchase check's retry waits by this factor. */
    public static long retryWaitDivisor = 1;

    // Waits longer the more attempts have already been made.
    private static long retryDelay(int attempt) {
        // Attempts 0 to 4 wait 30 s, 5 to 9 wait 60 s, and 10 or more wait 10 minutes. A negative
        // attempt falls into the first band.
        if (attempt < 5) return 30000;
        else if (attempt < 10) return 60000;
        else return 600000;
    }

    /**
     * Either request may still be null if its check has never run.
     */
    public static void cancelRequests() {
        if (stateRequest != null) {
            Gdx.net.cancelHttpRequest(stateRequest);
        }
        if (checkRequest != null) {
            Gdx.net.cancelHttpRequest(checkRequest);
        }
    }

    /**
     * Starts a new thread for each call; no reference to the thread is kept.
     */
    private static void sendInBackground(final Net.HttpRequest httpRequest) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendFireAndForget(httpRequest);
            }
        }).start();
    }

    /** The purchase check, as PurchaseData's record methods call it. */
    public static void syncPurchases() {
        startStateSync();
    }

    public static void startStateSync() {
        // While a check is in flight, the call is dropped rather than queued.
        if (!isSending()) {
            setSending(true);

            // A new request object on each check means cancelRequests always targets the latest
            // one.
            stateRequest = new Net.HttpRequest(Net.HttpMethods.GET);
            stateRequest.setUrl(NetworkSync.schoolUrl);
            stateRequest.setContent(buildStateBody());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gdx.net.sendHttpRequest(stateRequest, stateListener);
                }
            }).start();
        }
    }

    private static void sendFireAndForget(Net.HttpRequest request) {
        // The reply is ignored; only failures and cancels are logged.
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("Clicker", "HttpRequest error");
            }

            @Override
            public void cancelled() {
                Gdx.app.log("Clicker", "cancelled");
            }
        });
    }

    public static void checkState() {
        if (checkRequest == null) {

            checkRequest = new Net.HttpRequest(Net.HttpMethods.GET);
            checkRequest.setUrl(NetworkSync.schoolUrl);
            Map<String, String> params = new HashMap();
            // check_state is sent with an empty value, and build is sent as a fixed number.
            params.put("check_state", "");
            params.put("build", Integer.toString(80));
            checkRequest.setContent(HttpParametersUtils.convertHttpParameters(params));
        }

        // Sent from the calling thread on every call, reusing the same request object.
        Gdx.net.sendHttpRequest(checkRequest, checkListener);
    }

    private static Net.HttpResponseListener checkListener = new Net.HttpResponseListener() {
        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            // Only whether each header is present matters; its value is not read, and a missing
            // header turns that feature off.
            final boolean supersonic = httpResponse.getHeader("supersonic") != null;
            final boolean ancients = httpResponse.getHeader("ancients") != null;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Both flags are set before SONIC_ENABLE is fired, so handlers of the event
                    // see the new values.
                    ClickerGame.bonusHandler.setShared(supersonic);
                    AncientManager.setEnabled(ancients);
                    GameEventBus.fire(GameEvent.SONIC_ENABLE);
                }
            });
        }

        // A failed or cancelled check leaves both flags as they were.
        @Override
        public void failed(Throwable t) {
        }

        @Override
        public void cancelled() {
        }
    };

    private static String buildStateBody() {
        Map<String, String> params = new HashMap();
        // The attempt number counts down from 15. For example, 15 attempts left sends 0 and 3 left
        // sends 12.
        params.put("attempt", String.valueOf(15 - ClickerGame.gameController.getAttemptsLeft()));
        // token and order are sent together, and only when a token exists; getOrder is not checked
        // for null here.
        if (ClickerGame.gameController.getToken() != null) {
            params.put("token", ClickerGame.gameController.getToken());
            params.put("order", ClickerGame.gameController.getOrder());
        }
        if (ClickerGame.gameController.getReceipt() != null) {
            params.put("receipt", ClickerGame.gameController.getReceipt());
        }
        // androidId and the purchase type are always sent.
        params.put("androidId", ClickerGame.deviceInfo.getAndroidId());
        params.put("type", String.valueOf(ClickerGame.gameController.getPurchaseType()));

        return HttpParametersUtils.convertHttpParameters(params);
    }
}
