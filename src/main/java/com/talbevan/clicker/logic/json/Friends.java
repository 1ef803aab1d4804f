/*
 * Keeps the player's VK friend list and runs a queue of wall posts to the friends the player
 * picks. getFriends fills list and map through VK callbacks, and selection marks friends as
 * SELECT. wallPost then moves them into the post queue, and sendNext posts to the head of that
 * queue. postRequestListener pops the head on each outcome and calls sendNext again until the
 * queue is empty. Static save and load store the state in the local file "f" through SaveCodec.
 * load keeps the saved state only when its Android id matches this device's.
 */
package com.talbevan.clicker.logic.json;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.EmptyCallback;
import com.talbevan.clicker.ErrorCode;
import com.talbevan.clicker.RequestCallback;
import com.talbevan.clicker.ShareMode;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.crypto.SaveCodec;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HeroLevelManager;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.text.TextKey;

import java.util.Comparator;
import java.util.List;

public class Friends {

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000. The own wall waits a quarter of that,
     * 21,600,000 ms (six hours).
     */
    public static final long POST_DELAY = 24 * 60 * 60 * 1000;
    public static final long OWN_POST_DELAY = POST_DELAY / 4;

    /**
     * Upper bound on how many eligible friends selectFirstFriends marks in one pass.
     */
    public static int FIRST_SELECT_COUNT = 10;

    /**
     * Set to the device's Android id in save and compared in load, so a save file written on
     * another device is not applied.
     */
    String androidId = "";

    /**
     * Stays 0 until the own-user callback in getFriends sets it or load restores it. checkUser,
     * sort and sendNext compare ids against it.
     */
    public long ownId = 0;

    public Array<UserVK> list;

    /**
     * Not serialized, so load rebuilds it from list. The post queue holds only ids, so every
     * queued id must have an entry here.
     */
    public transient ArrayMap<Long, UserVK> map;

    public int postCount = 0;
    /**
     * Ids waiting for a wall post. The first one is the post in flight, and each callback outcome
     * removes it.
     */
    private Array<Long> post;

    /**
     * Successful posts in the current batch; mark resets it to 0.
     */
    public int send = 0;

    /**
     * Raised once for each successful post to a new friend; decUpgrade takes them back one at a
     * time without going below 0.
     */
    public int invitesNewFriends = 0;

    public int heroLevel = 0;
    public int heroLevel1 = 0;

    transient VkClickerBase vk;

    transient GameLogic logic;
    /**
     * On success the head is rewarded and popped, then sendNext continues the chain. A closed wall
     * drops that friend and moves on. A rate-limit error keeps the head queued, waits one second
     * on the calling thread and retries it. Any other error ends the batch, and every error except
     * MANY_MESSAGES is reported through NetworkSync.
     */
    private transient RequestCallback postRequestListener = new RequestCallback() {

        @Override
        public void onComplete() {
            onUserGetPost();
            sendNext();
        }

        @Override
        public void onError(ErrorCode code, String info) {

            if (code == ErrorCode.MANY_REQUESTS_PER_SECONDS) {
                try {
                    Thread.sleep(1000);
                    sendNext();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            } else if (code == ErrorCode.WALL_CLOSED) {
                onUserCloseWall();
                sendNext();
                return;
            } else if (code != ErrorCode.MANY_MESSAGES) {
                NetworkSync.sendVkError(new VkError(ClickerGame.deviceInfo.androidId, ownId, info));
            }
            // Clears the queue, reselects on the Friends instance held by vkState and fires
            // VK_ERROR.
            stopSend();
            ClickerGame.instance.logic.getVkState().friends.selectFirstFriends();
            GameEventBus.fire(GameEvent.VK_ERROR);
        }

        @Override
        public void onCaptcha(String img, String sid) {

        }
    };

    public Friends() {
        list = new Array<UserVK>();
        map = new ArrayMap<Long, UserVK>();
        post = new Array<Long>();
    }

    public Friends(VkClickerBase vk, GameLogic logic) {
        this();

        this.vk = vk;
        this.logic = logic;

    }

    /**
     * A missing file or any exception during decoding starts a new hero. When the Android ids
     * differ, neither branch runs and the current vkState stays as it is.
     */
    public static void load() {
        try {
            FileHandle handle = Gdx.files.local("f");
            if (!handle.exists()) {
                startNewHero();
                return;
            }
            Friends friends = SaveCodec.decodeObject(Friends.class, handle.readString());
            if (friends.androidId.equalsIgnoreCase(ClickerGame.deviceInfo.getAndroidId())) {
                ClickerGame.platformServices.stats.setVkUserId(friends.ownId);

                friends.sort();
                // vk and logic are transient, so they are null after decoding and must be set
                // before sendNext uses them.
                friends.setVk(ClickerGame.platformServices);
                friends.setLogic(ClickerGame.instance.logic);
                for(UserVK vk:friends.list){
                    friends.map.put(vk.getId(), vk);
                }

                ClickerGame.instance.logic.getVkState().friends = friends;
                ClickerGame.instance.logic.getVkState().setLevel(0, friends.getHeroLevel());
                ClickerGame.instance.logic.getVkState().setLevel(1, friends.getHeroLevel1());
                // Resumes a batch that was saved mid-queue. With an empty queue it only reselects
                // and fires VK_ON_END_POST.
                ClickerGame.instance.logic.getVkState().friends.sendNext();
                return;
            }
        } catch (Exception ex) {
            startNewHero();
        }

    }

    public static void save() {
        // Static, so it saves whichever Friends object vkState currently holds. Write failures are
        // printed and ignored.
        ClickerGame.instance.logic.getVkState().friends.androidId = ClickerGame.deviceInfo.getAndroidId();
        FileHandle handle = Gdx.files.local("f");
        try {
            handle.writeString(SaveCodec.encodeObject(ClickerGame.instance.logic.getVkState().friends), false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void startNewHero() {
        ClickerGame.instance.logic.vkState = new HeroLevelManager(ClickerGame.platformServices, ClickerGame.instance.logic);
        GameEventBus.fire(GameEvent.VK_HERO_CHANGE_LEVEL);
    }

    public boolean checkUser(UserVK user) {
        // Eligible once lastInvite is at least the delay in the past. Example: posted at time t,
        // now t plus 7 hours, so the own wall passes (6 h) and a friend fails (24 h). A null user
        // is never eligible.
        return user != null && (user.lastInvite <= System.currentTimeMillis() - (user.getId() == ownId ? OWN_POST_DELAY : POST_DELAY));
    }

    /**
     * Emptying list lets getFriends fetch again.
     */
    public void clear() {
        list.clear();
        post.clear();
        invitesNewFriends = 0;

    }

    public void decUpgrade() {
        if (invitesNewFriends > 0) {
            invitesNewFriends--;
        }
    }

    /**
     * Moves each SELECT friend to POST and appends its id, so 3 selected out of 5 gives a queue of
     * 3 and postCount 3. postCount and send are assigned inside the loop, so an empty list leaves
     * them unchanged.
     */
    private void mark() {
        for (UserVK vkUserData : list) {
            if (vkUserData.getState() == ShareMode.SELECT) {
                vkUserData.setState(ShareMode.POST);
                post.add(vkUserData.getId());
            }
            postCount = post.size;
            send = 0;
        }
    }

    /**
     * Removes the friend from list, map and the queue head, so it cannot be selected again until
     * it is fetched again.
     */
    private void onUserCloseWall() {
        if (post.size > 0) {
            UserVK user = map.get(post.first());
            user.setState(ShareMode.NONE);
            list.removeValue(user, true);
            map.removeKey(post.first());
            post.removeIndex(0);
            GameEventBus.fire(GameEvent.VK_POST_CHANGE);
        }
    }

    private void onUserErrorPost() {
        if (post.size > 0) {
            map.get(post.first()).setState(ShareMode.NONE);
            post.removeIndex(0);
            GameEventBus.fire(GameEvent.VK_POST_CHANGE);

        }
    }

    /**
     * Stamping lastInvite with the current time keeps checkUser from reselecting this user for 24
     * hours, or 6 for the own wall. The gold reward and the save follow the pop, so the stored
     * queue no longer holds this user.
     */
    private void onUserGetPost() {
        if (post.size > 0) {
            UserVK user = map.get(post.first());
            if (user.isNew()) {
                invitesNewFriends++;
            }
            vk.stats.incPostCount(user.getId(), user.isNew());
            send++;
            user.setState(ShareMode.NONE);
            user.setLastInvite(System.currentTimeMillis());
            post.removeIndex(0);
            GameEventBus.fire(GameEvent.VK_POST_CHANGE);
            logic.gainScore(goldForInvite());
            save();
        }
    }

    public UserVK get(int position) {
        return list.get(position);
    }

    public void getFriends() {
        // Only fetches when the list is empty; a friend whose answer comes twice is kept once.
        if (list.size == 0) {
            GameEventBus.fire(GameEvent.WAIT_FRIENDS_START);
            vk.registerCallback(new EmptyCallback() {
                @Override
                public void onComplete(UserVK data) {
                    // Sets the own user's label text to MY_WALL and its lastInvite to now, so the
                    // own wall is not auto-selected until OWN_POST_DELAY passes.
                    if (map.containsKey(data.getId())) return;

                    data.firstName = TextKey.MY_WALL.toString();
                    data.lastName = "";
                    data.setLastInvite(System.currentTimeMillis());
                    list.add(data);
                    map.put(data.getId(), data);
                    ownId = data.getId();
                    vk.stats.setVkUserId(data.getId());
                }
            });
            vk.setCallback(new EmptyCallback() {

                @Override
                public void onComplete(List<UserVK> friendsList) {
                    for (UserVK vkFriend : friendsList) {
                        if (map.containsKey(vkFriend.getId())) continue;
                        list.add(vkFriend);
                        map.put(vkFriend.getId(), vkFriend);
                    }
                    // Selection runs only after the whole batch is added, so the first eligible
                    // friends in list order are picked.
                    selectFirstFriends();
                    GameEventBus.fire(GameEvent.WAIT_FRIENDS_STOP);
                }
            });
        }
    }

    public int getHeroLevel() {
        return heroLevel;
    }

    public int getHeroLevel1() {
        return heroLevel1;
    }

    public int getInvitesNewFriends() {
        return invitesNewFriends;
    }

    public int getSelectedCount() {
        int selected = 0;
        for (UserVK userVK : list) {
            if (userVK.getState() == ShareMode.SELECT) {
                selected++;
            }
        }
        return selected;
    }

    public int getSend() {
        return send;
    }

    public BigNumber goldForInvite() {

        // A level that is a multiple of 5 is priced at the level below it, so level 10 uses
        // cost(9) and level 12 uses cost(12). Multipliers 2.0, getMammonGold and goldMultiplier
        // are then added.
        BigNumber cost = new BigNumber(logic.costTable.getCost(logic.getCurrentLevel() % 5 == 0 ? logic.getCurrentLevel() - 1 : logic.getCurrentLevel()));
        cost.addMultiplier(2.0);
        cost.addMultiplier(logic.getMammonGold());
        cost.addMultiplier(logic.goldMultiplier);
        return cost;
    }

    public boolean haveUpgrades() {
        return invitesNewFriends > 0;
    }

    public boolean isPosting() {
        return post.size > 0;
    }

    /**
     * An id missing from map is ignored and fires no event.
     */
    public void select(long uid, boolean state) {
        if (map.containsKey(uid)) {
            map.get(uid).setState(state ? ShareMode.SELECT : ShareMode.NONE);
            GameEventBus.fire(GameEvent.VK_SELECT_FRIEND);
        }
    }

    /**
     * Walks list in its current order, which sort puts as own wall, then new friends, then the
     * rest. Up to FIRST_SELECT_COUNT eligible users become SELECT, so 15 eligible with the default
     * 10 selects the first 10. Earlier selections and ineligible users are left as they are.
     */
    public void selectFirstFriends() {
        int counter = 0;
        for (UserVK user : list) {
            if (checkUser(user)) {
                user.setState(ShareMode.SELECT);
                counter++;
            } else {
                continue;
            }
            if (counter >= FIRST_SELECT_COUNT) {
                break;
            }
        }
    }

    public void sendNext() {
        if (post.size > 0) {
            UserVK next = map.get(post.first());
            // The flag is true only when the head is the own wall.
            vk.sendWallPost(next.getId(), next.getId() == ownId, postRequestListener);
        } else {
            selectFirstFriends();
            GameEventBus.fire(GameEvent.VK_ON_END_POST);
        }
    }

    /**
     * Book 0 writes heroLevel, and any other value writes heroLevel1.
     */
    public void setHeroLevel(int book, int level) {
        if (book == 0) {
            heroLevel = level;
        } else {
            heroLevel1 = level;
        }
    }

    public void setLogic(GameLogic logic) {
        this.logic = logic;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public void setVk(VkClickerBase vk) {
        this.vk = vk;
    }

    public void sort() {
        //Сортируем так чтобы вверх пошли свои, потом новые
        list.sort(new Comparator<UserVK>() {
            @Override
            public int compare(UserVK o1, UserVK o2) {
                // Own wall ranks 0, new friends 1, the rest 2; equal ranks keep their order.
                int r1 = o1.id == ownId ? 0 : o1.isNew() ? 1 : 2;
                int r2 = o2.id == ownId ? 0 : o2.isNew() ? 1 : 2;
                return r1 - r2;
            }
        });
    }

    /**
     * Resets every queued friend to NONE and empties the queue; send keeps its count.
     */
    public void stopSend() {
        for (long userId : post) {
            map.get(userId).setState(ShareMode.NONE);
        }
        post.clear();
    }

    /**
     * mark must fill the queue before sendNext. If nothing is selected, sendNext takes its empty
     * branch and fires VK_ON_END_POST at once.
     */
    public void wallPost() {
        mark();
        sendNext();
    }
}
