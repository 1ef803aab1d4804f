/*
 * Connects the clicker game to the VK social network through the VK Android SDK, filling in the
 * request factories and callbacks that VkClickerBase declares. Most work runs as VoidCallback
 * steps that the create methods build and the base class queue runs in order. Each step must end
 * by calling queue.next(), either directly or from its VK listener; otherwise later steps never
 * start. Listeners parse the JSON reply, update shared base state such as group flags, captcha
 * data and the player's name, then pass results to game callbacks through Gdx.app.postRunnable, so
 * those callbacks run on the libGDX render thread. A login starts in createLoginRequest and
 * finishes in loginCallback, which advances the queue on both outcomes.
 */
package com.talbevan.clicker.android.vk;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.payments.VKPaymentsCallback;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.EmptyCallback;
import com.talbevan.clicker.ErrorCode;
import com.talbevan.clicker.RequestCallback;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.android.InstallReceiver;
import com.talbevan.clicker.callbacks.UserListListener;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.dialog.NotificationPopup;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.json.UserVK;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui2.LoadScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VK-specific provider. The base class owns the step queue, captcha fields, stats and group flags,
 * and this subclass reads and writes them from SDK listener callbacks.
 */
public class VkSocialProvider extends VkClickerBase {

    /**
     * Keys 1 to 3 map to wall photo attachment strings. The chosen key also serves as the campaign
     * number in the invite link, so buildAttachments and buildWallMessage pass the same key to
     * both.
     */
    public static final SparseArray<String> PHOTO_IDS = new SparseArray<String>() {{
        append(1, "photo-102900340_383127986");
        append(2, "photo-102900340_383127984");
        append(3, "photo-102900340_386028675");
    }};

    /**
     * Used only to make the random code in buildInviteUrl.
     */
    private Random random = new Random();
    /**
     * Passed to VKSdk.login. It is set by the public constructor and cleared by clearAll.
     */
    private Activity activity = null;

    /**
     * Completes the login step that createLoginRequest started. Both branches call queue.next(),
     * because the login step itself never advances the queue.
     */
    public final VKCallback<VKAccessToken> loginCallback = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken token) {
            // getUserId reads the token the SDK now holds as current, so the logged id comes from
            // that token.
            Gdx.app.log("Clicker VK login", "userId=" + getUserId());
            // Persists that the player entered through VK. The flag is flushed right away so it
            // survives a restart.
            Settings.setEnterThroughVk(true);
            Settings.flush();
            onLogin();
            // Only a player still on the load screen is moved on to the map. The screen change is
            // posted to the render thread, because this SDK callback may run elsewhere.
            if (ScreenManager.isShowing(LoadScreen.class)) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!ClickerGame.platformServices.isShareEnabled()) {
                            ScreenManager.showMapWithRefresh();
                            return;
                        }
                        ScreenManager.showMapWithRefresh();
                    }
                });
            }
            queue.next();
        }

        @Override
        public void onError(VKError error) {
            // reset logs out of VK and clears base state, so a failed login leaves no half-valid
            // session behind.
            reset();
            NotificationPopup.showAuthorizationFailed(ScreenManager.getCurrentStage());
            queue.next();
        }
    };

    /**
     * Флаг, что выполняется вход из контакта
     */
    private volatile boolean fromVk;

    /**
     * Only the public constructor calls this. It exists so that constructor can chain through
     * this() to super().
     */
    private VkSocialProvider() {
        super();
    }

    /**
     * Order matters here. The activity must be stored before any queued login step runs, and the
     * source check starts before the session check.
     */
    public VkSocialProvider(Context context, Activity activity) {
        this();
        this.activity = activity;
        fromVk = false;
        detectSource(context);
        // wakeUpSession restores a saved VK session. Only when it succeeds are the membership
        // checks queued, the queue started and VK_LOGIN fired; with no saved session the game
        // waits for an explicit login.
        if (VKSdk.wakeUpSession(context)) {
            enqueueChecks();
            queue.next();
            GameEventBus.fire(GameEvent.VK_LOGIN);
        }
    }

    /**
     * Узнать с контакта ли пришел пользователь
     */
    private void detectSource(Context context) {
        // A referrer containing "vk" decides at once. Only when it does not is the slower SDK
        // query made.
        fromVk = InstallReceiver.getReferrer(context).contains("vk"); //Пришел из ВК, если ему на телефоне устанавливали из ВК
        if (!fromVk) {
            // This query is asynchronous. Until onUserState runs, fromVk stays false and
            // isShareEnabled reports false. The field is volatile so the value written here is
            // visible to readers on other threads.
            VKSdk.requestUserState(context, new VKPaymentsCallback() {
                @Override
                public void onUserState(boolean isFromVk) {
                    fromVk = isFromVk;

                    Gdx.app.log("Clicker user state", "isFromVk=" + fromVk);
                }
            });
        }
    }

    /**
     * Picks a map position uniformly and returns the key stored there. With three entries,
     * Math.random() * 3 truncates to index 0, 1 or 2, which gives key 1, 2 or 3.
     */
    public int randomPhotoId() {
        return PHOTO_IDS.keyAt((int) (Math.random() * PHOTO_IDS.size()));
    }

    @Override
    protected VoidCallback createRequest(long appUserId, boolean shareUsers, String pendingRequestType, RequestCallback callback) {
        return new VoidCallback() {
            @Override
            public void invoke() {
                // The comparison ignores case, so "Invite" and "INVITE" both choose the invite
                // variant; any other value falls back to the plain request variant.
                boolean isInvite = "invite".equals(pendingRequestType.toLowerCase());
                final String type = isInvite ? "invite" : "request";
                try {
                    String msgKey = isInvite ? "vkInviteMessage" : "vkRequestMessage";
                    String name = isInvite ? "InviteUser" : "RequestUser";
                    String key = isInvite ? "_vkscci" : "_vksccr";
                    // All of type, message text, name and key follow the single isInvite choice,
                    // so an invite never mixes in request fields.
                    new VKRequest("apps.sendRequest", VKParameters.from(
                            "user_id", appUserId, "text", TextKey.getText(msgKey), "type", type, "name", name, "key", key)
                    ).executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                            Gdx.app.error("Clicker apps.sendRequest " + type, "attemptFailed. request: " + request + ", attemptNumber=" + attemptNumber + ", totalAttempts=" + totalAttempts);
                            super.attemptFailed(request, attemptNumber, totalAttempts);
                        }

                        @Override
                        public void onComplete(VKResponse response) {
                            Gdx.app.log("Clicker apps.sendRequest", "type=" + type + ", response: " + response.json);
                            try {
                                JSONObject json = response.json;
                                // The callback is told of success only when the reply holds a
                                // "response" value. A reply without one, or a parse failure, gives
                                // the callback no call, but the queue still moves on.
                                if (json.has("response")) {
                                    String id = json.getString("response");
                                    Gdx.app.log("Clicker apps.sendRequest", "response id=" + id);
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onComplete();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The SDK listener hook runs before queue.next(), so the next step
                            // starts only after this reply is fully handled.
                            super.onComplete(response);
                            queue.next();
                        }


                        @Override
                        public void onError(final VKError error) {
                            Gdx.app.error("Clicker apps.sendRequest " + type, "error: " + error);


                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Error 14 is a captcha. The sid and image are stored through
                                    // setCaptcha so that the next wall post can send the answer,
                                    // and the caller is asked to show the captcha.
                                    if (error.errorCode == 14) { // Капча
                                        setCaptcha(error.captchaSid, error.captchaImg);
                                        callback.onCaptcha(error.captchaSid, error.captchaImg);
                                    } else if (error.errorCode == 6 || (error.errorCode == VKError.VK_API_ERROR && error.apiError.errorCode == 6)) { // Too many requests per second
                                        callback.onError(ErrorCode.MANY_REQUESTS_PER_SECONDS, error.toString());
                                    } else if (error.errorCode == VKError.VK_API_ERROR) {
                                        if (error.apiError.errorCode == 214) { //The limit of messages has been reached
                                            // Code 214 covers two cases that differ only by
                                            // message text: a closed wall maps to WALL_CLOSED, and
                                            // anything else to MANY_MESSAGES.
                                            if (error.apiError.errorMessage.contains("wall is closed")) {
                                                callback.onError(ErrorCode.WALL_CLOSED, error.toString()); //The user has the wall closed
                                            } else {
                                                callback.onError(ErrorCode.MANY_MESSAGES, error.toString());
                                            }
                                        } else if (error.apiError.errorCode == 15) { // Пользователь закрыл приглашения
                                            callback.onError(ErrorCode.REQUESTS_CLOSED, error.toString());
                                        } else {
                                            callback.onError(ErrorCode.UNKNOWN, error.toString());
                                        }
                                    } else {
                                        callback.onError(ErrorCode.UNKNOWN, error.toString());
                                    }
                                }
                            });

                            // queue.next() runs right away, while the mapped error still waits in
                            // the posted runnable. The next queued step can therefore start before
                            // the callback sees this error.
                            super.onError(error);
                            queue.next();
                        }

                        @Override
                        public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                            super.onProgress(progressType, bytesLoaded, bytesTotal);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    queue.next();
                }
            }
        };
    }

    @Override
    protected VoidCallback createInvite(final UserListListener listener, String pendingActionType) {
        return new VoidCallback() {
            @Override
            public void invoke() {
                // The value is lowercased before comparison, so any casing of "invite" picks
                // invites, and any other value picks requests.
                final String type = "invite".equals(pendingActionType.toLowerCase()) ? "invite" : "request";
                new VKRequest("apps.getFriendsList", VKParameters.from(
                        "extended", 1, "type", type, "fields", "photo_100", "count", 500
                )).executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                        Gdx.app.error("Clicker apps.getFriendsList", "attemptFailed. request: " + request + ", attemptNumber=" + attemptNumber + ", totalAttempts=" + totalAttempts);
                        super.attemptFailed(request, attemptNumber, totalAttempts);
                    }

                    @Override
                    public void onComplete(VKResponse response) {
                        Gdx.app.log("Clicker apps.getFriendsList onComplete", "type=" + type);

                        // The list starts empty and is passed to the listener even when parsing
                        // fails or the reply holds an "error" object. The listener then gets an
                        // empty list rather than an error.
                        final Array<UserVK> users = new Array<UserVK>();

                        try {
                            JSONObject json = response.json;
                            if (json.has("response")) {
                                JSONObject responseInner = json.getJSONObject("response");
                                // getInt throws JSONException when "count" is absent. That jumps
                                // to the catch, and users keeps only the entries added before the
                                // throw.
                                responseInner.getInt("count");
                                if (responseInner.has("items")) {
                                    JSONArray items = responseInner.getJSONArray("items");
                                    if (items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            VKApiUser user = new VKApiUser(items.getJSONObject(i));
                                            // A friend without a 100-pixel photo gets the
                                            // placeholder "no_photo", so UserVK is never built
                                            // with a null photo URL.
                                            String photoUrl = user.photo_100 != null ? user.photo_100 : "no_photo";
                                            UserVK userVK = new UserVK(user.id, user.first_name, user.last_name, photoUrl);
                                            userVK.setAppsType(type);
                                            users.add(userVK);
                                        }
                                    }
                                }
                            } else if (json.has("error")) {
                                JSONObject error = json.getJSONObject("error");
                                Gdx.app.error("Clicker apps.getFriendsList", "error: " + error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The listener may be null. In that case the step still completes and
                        // advances the queue.
                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                        listener.onUsersLoaded(users);
                                }
                            });
                        }

                        super.onComplete(response);
                        queue.next();
                    }

                    @Override
                    public void onError(VKError error) {
                        // Transport or API failures reach the listener as onError, unlike JSON
                        // "error" bodies inside a successful reply, which produce an empty list.
                        super.onError(error);
                        Gdx.app.error("Clicker apps.getFriendsList", "error: " + error);
                        if (listener != null) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError();
                                }
                            });
                        }
                        queue.next();
                    }

                    @Override
                    public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                        super.onProgress(progressType, bytesLoaded, bytesTotal);
                    }
                });
            }
        };
    }

    /**
     * Builds the invite link. The b parameter is "m" plus the campaign when showCta is true, or
     * just the campaign. rf is a random code from 0 to 99,999,999, so repeated links differ. For
     * example, showCta true with campaign 2 gives b=m2.
     */
    public String buildInviteUrl(boolean showCta, int campaign) {
        int randomCode = random.nextInt(100000000);
        return "http://game.example/vk?b=" + (showCta ? "m" : "") + campaign + "&rf="
                + randomCode;
    }

    @Override
    public void setWallCallback(final RequestCallback callback) {
        // The same key picks the photo and the campaign in both the message and the attachments,
        // so all three refer to one photo.
        int photoId = randomPhotoId();
        // Posts to the current user's own wall, because no owner_id is given.
        VKApi.wall().post(VKParameters.from("message", buildWallMessage(true, photoId), "attachments", buildAttachments(true, photoId))).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onError(final VKError error) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ErrorCode.UNKNOWN, error.toString());
                    }
                });
            }
        });

        // The base class gets the callback only after the post has been sent. The VK listener
        // holds its own reference to the callback either way.
        super.setWallCallback(callback);
    }

    @Override
    public void setCallback(final EmptyCallback callback) {
        super.setCallback(callback);

        VKApi.friends().get(VKParameters.from("count", "500", "fields", "first_name, last_name, photo_100, can_post", "order", "mobile"))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(final VKResponse response) {

                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing happens inside the posted runnable, so the list is built
                                // on the render thread just before the callback gets it.
                                VKList<VKApiUserFull> parsedModel = (VKList<VKApiUserFull>) response.parsedModel;

                                List<UserVK> friends = new ArrayList<UserVK>();
                                for (VKApiUserFull userFull : parsedModel) {
                                    // Friends whose can_post is false are skipped, so every user
                                    // passed to the callback can receive a wall post.
                                    if (userFull.can_post == false) {
                                        continue;
                                    }
                                    friends.add(new UserVK(userFull.getId(), userFull.first_name, userFull.last_name, userFull.photo_100));
                                }

                                callback.onComplete(friends);
                            }
                        });

                        super.onComplete(response);
                    }

                    @Override
                    public void onError(VKError error) {
                    }
                });
    }

    /**
     * Loads the player's own user, which Friends lists as the own wall.
     */
    @Override
    public void registerCallback(final EmptyCallback callback) {
        // Requests only the player's own id. The reply array therefore holds one user, and index 0
        // is that player.
        VKApi.users().get(VKParameters.from("user_ids", getUserId(), "fields", "photo_100"))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        try {
                            final VKApiUser user = new VKApiUser(response.json.getJSONArray("response").getJSONObject(0));
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete(new UserVK(user.id, user.first_name, user.last_name, user.photo_100));
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected VoidCallback createCheckRequest(final String groupId) {
        return new VoidCallback() {
            @Override
            public void invoke() {
                if (isLoggedIn()) {
                    VKRequest isMember = VKApi.groups().isMember(VKParameters.from("group_id", groupId, "user_id", getUserId()));
                    isMember.executeWithListener(new VKRequest.VKRequestListener() {

                        @Override
                        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                            super.attemptFailed(request, attemptNumber, totalAttempts);
                            Gdx.app.log("clicker groups.isMember", "attemptsNumber=" + attemptNumber + ", totalAttempts=" + totalAttempts);
                        }

                        @Override
                        public void onComplete(VKResponse response) {
                            super.onComplete(response);
                            // queue.size() is logged to show how many steps remain while this
                            // check finishes.
                            Gdx.app.log("clicker groups.isMember", "onComplete. Response=" + response.responseString + ", listeners count=" + queue.size());

                            try {
                                JSONObject jsonObject = response.json;
                                // groups.isMember returns 1 for a member, so only the value 1 sets
                                // a flag to true.
                                int isMember = jsonObject.getInt("response");
                                // Only these two group ids change state, each through its own
                                // setter. A check for any other id completes but its result is
                                // discarded.
                                if ("102900340".equals(groupId)) {
                                    setGroupJoined(isMember == 1);
                                } else if ("78616012".equals(groupId)) {
                                    setGroupMember(isMember == 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block advances the queue even when the reply cannot
                                // be parsed, so a bad reply cannot stall later steps.
                                queue.next();
                            }
                        }

                        @Override
                        public void onError(VKError error) {
                            super.onError(error);
                            Gdx.app.log("clicker groups.isMember", "onError. error=" + error.toString());
                            queue.next();
                        }

                        @Override
                        public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                            super.onProgress(progressType, bytesLoaded, bytesTotal);
                            Gdx.app.log("clicker groups.isMember", "onProgress. progressType=" + progressType.toString() + ", bytesLoaded=" + bytesLoaded + ", bytesTotal=" + bytesTotal);
                        }
                    });
                } else {
                    queue.next();
                }
            }
        };
    }

    /**
     * Joins the photo attachment for the key with the invite link, separated by a comma, as the
     * wall attachments parameter expects. photoId is used as the campaign, so key 2 gives the
     * key-2 photo plus a link with campaign 2.
     */
    public String buildAttachments(boolean showCta, int photoId) {
        return PHOTO_IDS.get(photoId) + "," + buildInviteUrl(showCta, photoId);
    }

    @Override
    public boolean isLoggedIn() {
        // Login state comes from the SDK session alone and not from base class fields.
        return VKSdk.isLoggedIn();
    }

    @Override
    protected VoidCallback createJoinRequest(final String groupId) {
        return new VoidCallback() {
            @Override
            public void invoke() {
                // canJoinGroup controls whether a join is attempted. When it refuses, the queue moves
                // on without a request.
                if (canJoinGroup(groupId)) {
                    VKRequest join = VKApi.groups().join(VKParameters.from("group_id", groupId, "user_id", getUserId()));
                    join.executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                            super.attemptFailed(request, attemptNumber, totalAttempts);
                            Gdx.app.log("clicker groups.join", "attemptsNumber=" + attemptNumber + ", totalAttempts=" + totalAttempts);
                        }

                        @Override
                        public void onComplete(VKResponse response) {
                            super.onComplete(response);
                            Gdx.app.log("clicker groups.join", "onComplete. Response=" + response.responseString);
                            try {
                                JSONObject jsonObject = response.json;
                                // groups.join returns 1 on success, and any other value records
                                // the join as failed.
                                boolean isSuccess = jsonObject.getInt("response") == 1;
                                if ("102900340".equals(groupId)) {
                                    // The popup is shown for this group whatever the reply value.
                                    // The flag then stores whether the join actually succeeded.
                                    NotificationPopup.showSchoolGroup(ScreenManager.getCurrentStage());
                                    setGroupJoined(isSuccess);
                                    // The success hook runs only when isRewardClaimed() returns
                                    // true, and it runs after the joined flag has been stored.
                                    if (isRewardClaimed()) {
                                        onGroupJoinSuccess();
                                    }
                                } else if ("78616012".equals(groupId)) {
                                    NotificationPopup.showVkGroupPlatform(ScreenManager.getCurrentStage());

                                    setGroupMember(isSuccess);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                queue.next();
                            }
                        }

                        @Override
                        public void onError(VKError error) {
                            super.onError(error);
                            Gdx.app.log("clicker groups.join", "onError. error=" + error.toString());
                            queue.next();
                        }

                        @Override
                        public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                            super.onProgress(progressType, bytesLoaded, bytesTotal);
                            Gdx.app.log("clicker groups.join", "onProgress. progressType=" + progressType.toString() + ", bytesLoaded=" + bytesLoaded + ", bytesTotal=" + bytesTotal);
                        }
                    });
                } else {
                    queue.next();
                }
            }
        };
    }

    /**
     * Create wall message
     */
    public String buildWallMessage(boolean showCta, int photoId) {
        // The link is passed as the only format argument of the localized VK message. Each call
        // makes a new random code, so the message link and the attachment link get different rf
        // values.
        String url = buildInviteUrl(showCta, photoId);
        return TextKey.VK_MESSAGE.formatArgs(new Object[]{url});
    }

    @Override
    protected VoidCallback createWallPost(long appUserId, boolean shareUsers, final RequestCallback callback) {
        return new VoidCallback() {
            @Override
            public void invoke() {
                int photoId = randomPhotoId();
                VKRequest vkRequest;
                // With pending set, the stored captchaSid and captchaAnswer go with this post.
                // pending is cleared at once, so only one post carries them, and stats counts the
                // captcha use.
                if (pending) {
                    vkRequest = VKApi.wall().post(VKParameters.from("captcha_sid", captchaSid, "captcha_key", captchaAnswer, "owner_id", appUserId, "message", buildWallMessage(shareUsers, photoId), "attachments", buildAttachments(shareUsers, photoId)));
                    pending = false;
                    stats.incCaptcha();
                } else {
                    vkRequest = VKApi.wall().post(VKParameters.from("owner_id", appUserId, "message", buildWallMessage(shareUsers, photoId), "attachments", buildAttachments(shareUsers, photoId)));
                }
                vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                        super.attemptFailed(request, attemptNumber, totalAttempts);
                    }

                    @Override
                    public void onComplete(VKResponse response) {
                        try {
                            // Success is signalled only when the "response" object holds a
                            // post_id. A reply without one, or a parse failure, gives the callback
                            // no call, but the queue still advances.
                            JSONObject jsonObject = response.json.getJSONObject("response");
                            Object objPostid = jsonObject.opt("post_id");
                            if (objPostid != null) {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onComplete();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        queue.next();
                    }

                    @Override
                    public void onError(final VKError error) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // On a new captcha, setCaptcha stores the sid and image and the
                                // caller is asked to show them. The answer is sent once pending is
                                // set and the step runs again.
                                if (error.errorCode == 14) { // Капча
                                    setCaptcha(error.captchaSid, error.captchaImg);
                                    callback.onCaptcha(error.captchaSid, error.captchaImg);
                                } else if (error.errorCode == 6 || (error.errorCode == VKError.VK_API_ERROR && error.apiError.errorCode == 6)) { // Too many requests per second
                                    callback.onError(ErrorCode.MANY_REQUESTS_PER_SECONDS, error.toString());
                                } else if (error.errorCode == VKError.VK_API_ERROR && error.apiError.errorCode == 214) { //The limit of messages has been reached
                                    if (error.apiError.errorMessage.contains("wall is closed")) {
                                        callback.onError(ErrorCode.WALL_CLOSED, error.toString()); //The user has the wall closed
                                    } else {
                                        callback.onError(ErrorCode.MANY_MESSAGES, error.toString());
                                    }
                                } else {
                                    callback.onError(ErrorCode.UNKNOWN, error.toString());
                                }
                            }
                        });

                        // The queue advances without waiting for the posted error handling, so the
                        // next step may start first.
                        queue.next();
                    }
                });
            }
        };
    }

    @Override
    public boolean isShareEnabled() {
        // Returns the source flag set by detectSource. It stays false until the referrer or the
        // SDK user-state query reports VK.
        return fromVk;
    }

    @Override
    public void reset() {
        // The SDK logs out first so its token is cleared. After that, isLoggedIn() returns false
        // and getUserId() returns null while the base state resets.
        VKSdk.logout();
        super.reset();
    }

    @Override
    public void clearAll() {
        // The activity reference is dropped before the base clears its own state. A login step
        // created afterward would pass null to VKSdk.login.
        activity = null;
        super.clearAll();
    }

    @Override
    public String getUserId() {
        // The id comes from the SDK's current token on each call and is not cached. Without a
        // token the method returns null, and requests built with it then carry a null user id.
        VKAccessToken vkAccessToken = VKAccessToken.currentToken();
        if (vkAccessToken != null) {
            return vkAccessToken.userId;
        }
        return null;
    }

    @Override
    protected VoidCallback createLoginRequest() {
        return new VoidCallback() {
            @Override
            public void invoke() {
                VKSdk.login(activity, "wall", "groups", "notify", "offline");
            }
        };
    }

    @Override
    protected VoidCallback createUserInfoRequest() {
        return new VoidCallback() {
            @Override
            public void invoke() {
                if (isLoggedIn()) {
                    // Loads the current user's name and small photo into base fields named
                    // firstName, lastName and avatarUrl.
                    VKRequest user = VKApi.users().get(VKParameters.from("user_ids", getUserId(), "fields", "photo_50"));
                    user.executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                            super.attemptFailed(request, attemptNumber, totalAttempts);
                        }

                        @Override
                        public void onComplete(VKResponse response) {
                            try {
                                JSONObject jsonObject = response.json;
                                JSONArray array = jsonObject.getJSONArray("response");
                                // The first element of the reply array is the requested user,
                                // since only one id is sent.
                                VKApiUser user = new VKApiUser(array.getJSONObject(0));
                                firstName = user.first_name;
                                lastName = user.last_name;
                                avatarUrl = user.photo_50;

                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                // queue.next() runs in finally, so it comes before the
                                // super.onComplete call below. It also runs after any Throwable
                                // from parsing, which keeps the queue moving.
                                queue.next();
                            }

                            super.onComplete(response);
                        }

                        @Override
                        public void onError(VKError error) {
                            super.onError(error);
                            // On a request error the name fields keep their old values and the
                            // queue moves on.
                            queue.next();
                        }
                    });
                } else {
                    queue.next();
                }
            }
        };
    }
}
