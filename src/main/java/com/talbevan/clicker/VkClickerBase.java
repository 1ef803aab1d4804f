/*
 * Shared VK side of the game. A subclass supplies the SDK requests as VoidCallback objects, and
 * this class queues and runs them through one CallbackStack, logging in first when needed. It
 * keeps the user's profile fields, the two group flags, captcha state and stats, and fires
 * GameEventBus events when these change. It also computes the gold rewards for joining the group
 * and for invites, and on VK_LOGIN it has the game logic recompute its stats.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;
import com.talbevan.clicker.callbacks.CallbackStack;
import com.talbevan.clicker.callbacks.UserListListener;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.json.VKStat;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.Callback;
import com.talbevan.clicker.ui.MessageDialog;

public abstract class VkClickerBase implements GameEventListener {
    public static String appId = "YOUR_VK_APP_ID";

    protected boolean ready = false;
    protected EmptyCallback callback;
    /**
     * Holds pending requests; ensureLoggedIn pushes the login ahead of them and enqueueAndFlush
     * then runs the next one.
     */
    protected final CallbackStack queue = new CallbackStack();
    protected String firstName;
    protected String lastName;
    protected String avatarUrl;
    private boolean groupJoined = false;
    private boolean groupMember = false;

    public transient boolean pending = false;
    public transient String captchaSid;
    public transient String captchaImage;
    public transient String captchaAnswer;
    public VKStat stats = new VKStat();

    public VkClickerBase() {
        GameEventBus.subscribe(this, GameEvent.VK_LOGIN);
    }

    public static BigNumber buildGroupJoinReward() {
        // Ten times the cost of the next level; for example, a next level cost of 500 gives 5000.
        return new BigNumber(ClickerGame.instance.logic.getNextLevelCost()).multiply(10.0);
    }

    public static BigNumber buildInviteReward() {
        // Uses the cost of the current level, or of the level before when the current level is a
        // multiple of 5: level 7 uses cost(7), level 10 uses cost(9).
        BigNumber request = new BigNumber(ClickerGame.instance.logic.costTable.getCost(ClickerGame.instance.logic.getCurrentLevel() % 5 == 0 ? ClickerGame.instance.logic.getCurrentLevel() - 1 : ClickerGame.instance.logic.getCurrentLevel()));
        // The base cost is scaled by 2, by getMammonGold() and by goldMultiplier, with multiply
        // called on the same object each time.
        request.multiply(2.0);
        request.multiply(ClickerGame.instance.logic.getMammonGold());
        request.multiply(ClickerGame.instance.logic.goldMultiplier);
        return request;
    }

    public abstract boolean isLoggedIn();

    public abstract String getUserId();

    abstract protected VoidCallback createJoinRequest(String groupId);

    abstract protected VoidCallback createCheckRequest(String groupId);

    abstract protected VoidCallback createLoginRequest();

    abstract protected VoidCallback createUserInfoRequest();

    protected VoidCallback createPlatformGroupCheckRequest() {
        return createCheckRequest("78616012");
    }

    protected VoidCallback createGroupCheckRequest() {
        return createCheckRequest("102900340");
    }

    abstract protected VoidCallback createWallPost(final long userId, final boolean justJoined, RequestCallback callback);

    abstract protected VoidCallback createRequest(final long userId, final boolean justJoined, final String action, RequestCallback callback);

    protected VoidCallback createGroupJoinRequest() {
        return createJoinRequest("102900340");
    }

    protected VoidCallback createPlatformGroupJoinRequest() {
        return createJoinRequest("78616012");
    }

    abstract protected VoidCallback createInvite(final UserListListener listener, String type);

    public void sendWallPost(long userId, final boolean justJoined, RequestCallback callback) {
        Gdx.app.log("Clicker send wall post", "userId=" + userId + ", own=" + justJoined + ", listener=" + callback);
        enqueueAndFlush(createWallPost(userId, justJoined, callback));
    }

    public void sendRequestApps(long userId, final boolean justJoined, RequestCallback callback){
        // Sets ClickerGame.skipNextSave before the request is queued, as sendInviteApps and
        // ensureLoggedIn also do.
        ClickerGame.skipNextSave = true;
        Gdx.app.log("Clicker send request apps", "userId=" + userId);
        enqueueAndFlush(createRequest(userId, justJoined, "request", callback));
    }

    public void sendInviteApps(long userId, final boolean justJoined, RequestCallback callback){
        ClickerGame.skipNextSave = true;
        Gdx.app.log("Clicker send invite apps", "userId=" + userId);
        enqueueAndFlush(createRequest(userId, justJoined, "invite", callback));
    }

    public void sendInvitesAndRequests(final UserListListener listener, final UserListListener request) {
        // The invite listing is only queued; the request listing is queued after it and runNext
        // starts the head, so both sit in the same queue in that order.
        queue.add(createInvite(listener, "invite"));
        enqueueAndFlush(createInvite(request, "request"));
    }

    public void enqueueAndFlush(VoidCallback cs) {
        // When logged out, the login and the profile and group checks are placed ahead of
        // everything queued, so they run before cs.
        if (!isLoggedIn()) {
            ensureLoggedIn();
        }
        if (cs != null) {
            queue.add(cs);
        }
        // runNext is called even when cs is null, which starts any request already waiting.
        queue.runNext();
    }

    public boolean canJoinGroup(String id) {
        // For "102900340" joining is allowed only if the group is not joined yet; for "78616012"
        // only if the user is not a member yet; any other id is refused.
        return isLoggedIn() && ("102900340".equals(id) ? !isGroupJoined() : "78616012".equals(id) && !isGroupMember()) && getUserId() != null;
    }

    @Override
    public void onEvent(GameEvent gameEvent) {
        switch (gameEvent) {
            case VK_LOGIN:
                // Guards against an event that arrives before the game or its logic exists.
                if (ClickerGame.instance != null && ClickerGame.instance.logic != null) {
                    ClickerGame.instance.logic.recalculateStats();
                    ClickerGame.instance.logic.notifyListeners(GameChange.HEROES);
                }
                break;
            case CHANGE_MAX_GAME_LEVEL:
                tryShareWall();
                break;
        }
    }

    public void tryShareWall() {
        // isShareEnabled is false in this class, so the level is sent only if a subclass overrides
        // it; an empty user id is also refused.
        if (isShareEnabled() && isLoggedIn() && getUserId() != null && !"".equals(getUserId())) {
            NetworkSync.sendUserLevel(getUserId(), ClickerGame.getLogic().getMaxLevel());
        }
    }

    public boolean isShareEnabled() {
        return false;
    }

    public void setWallCallback(RequestCallback callback){
    }

    public void setCallback(EmptyCallback callback) {
        this.callback = callback;
    }

    public void registerCallback(EmptyCallback callback) {
    }

    /**
     * Runs once the SDK reports a login; listeners of VK_LOGIN see the logged-in state.
     */
    protected void onLogin() {
        GameEventBus.fire(GameEvent.VK_LOGIN);
    }

    public void setCaptcha(String sid, String image) {
        this.captchaSid = sid;
        this.captchaImage = image;
        pending = true;
        // Marks the post pending, then fires VK_POST_CHANGE before VK_NEED_CAPTURE; captchaAnswer
        // is left as it was.
        GameEventBus.fire(GameEvent.VK_POST_CHANGE);
        GameEventBus.fire(GameEvent.VK_NEED_CAPTURE);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    protected void ensureLoggedIn() {
        ClickerGame.skipNextSave = true;
        enqueueChecks();
        // Pushed after the checks so the login lands in front; the head then reads login, group
        // check, platform group check, user info, then whatever was already queued.
        queue.push(createLoginRequest());
    }

    /**
     * Pushed in reverse: once they are at the head the group check runs first, then the platform
     * group check, then the user info request.
     */
    protected void enqueueChecks() {
        queue.push(createUserInfoRequest());
        queue.push(createPlatformGroupCheckRequest());
        queue.push(createGroupCheckRequest());
    }

    public void reset() {
        // Clears profile and group state but keeps the queue and stats, which clearAll handles;
        // both events fire so their listeners see the cleared values.
        groupJoined = false;
        groupMember = false;
        firstName = null;
        lastName = null;
        avatarUrl = null;
        GameEventBus.fire(GameEvent.VK_LOGIN);
        GameEventBus.fire(GameEvent.VK_GROUP_JOIN);
    }

    public void queueGroupJoin() {
        enqueueAndFlush(createGroupJoinRequest());
    }

    public void queuePlatformGroupJoin() {
        enqueueAndFlush(createPlatformGroupJoinRequest());
    }

    public void clearAll() {
        queue.clear();
        stats.reset();
    }

    public boolean isGroupJoined() {
        return groupJoined;
    }

    public boolean isGroupMember() {
        return groupMember;
    }

    public void setGroupJoined(boolean groupJoined) {
        this.groupJoined = groupJoined;
        // Only setGroupJoined fires an event; setGroupMember just logs.
        GameEventBus.fire(GameEvent.VK_GROUP_JOIN);
    }

    public void setGroupMember(boolean groupMember) {
        this.groupMember = groupMember;
        Gdx.app.debug("vkgames", "vkgamesGroupMember=" + groupMember);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void deleteLocalData() {
        // Removes the local "vk" file and disposes the shared image loader.
        Gdx.files.local("vk").delete();
        ClickerGame.imageLoader.dispose();
    }

    protected void onGroupJoinSuccess() {
        // The dialog is built inside postRunnable, so it runs on the libGDX application thread,
        // and the reward is computed when the runnable runs rather than when the join succeeded.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
            final BigNumber condition = buildGroupJoinReward();
            MessageDialog.show(TextKey.CONGRATULATION.toString(), TextKey.getText("vkGroupJoinSuccess"), condition.toText(), new Callback() {
                @Override
                public void onAccept() {
                    // Gold is granted only when the player accepts; the amount is also stored
                    // under the user id in Settings and flushed.
                    ClickerGame.instance.logic.gainScore(condition);
                    Settings.setSettingWithVk(getUserId(), condition);
                    Settings.flush();
                    SoundEffect.GOLD.play();
                }
            });
            }
        });
    }

    public boolean isRewardClaimed() {
        // True only when the user is logged in, the group is joined and the stored value for this
        // user id is 0.0.
        return isLoggedIn() && isGroupJoined() && Settings.getVkSetting(getUserId()).getValue() == 0.0;
    }
}
