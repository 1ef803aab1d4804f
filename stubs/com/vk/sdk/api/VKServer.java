/*
 * All requests share one static state that reset() restores. A pending captcha takes the next call
 * of any method: the right sid and text clear it and let the call run, while anything else raises
 * a new captcha. Only when no captcha is pending is the next failNext code used.
 */
package com.vk.sdk.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the VK service itself (VK can't be reached here; not an SDK class): a small
 * in-memory VK that the stand-in SDK's requests read and change. It holds users with friends,
 * the two groups the game joins, wall posts and app requests. VK's errors come from its state
 * (a closed wall: 214, closed app requests: 15) or, when a test asks with failNext, as the next
 * answer (captcha 14, too many requests 6, post limit 214, any other code). A captcha stays
 * until a call carries its sid and text. Photo URLs start with the setting "vk.photos" (a system
 * property); without it users have no photos.
 */
public final class VKServer {

    public static class User {
        public final int id;
        public final String firstName, lastName;
        public final Set<Integer> friends = new LinkedHashSet<Integer>();
        public boolean hasApp, wallClosed, requestsClosed;

        public User(int id, String firstName, String lastName) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        /**
         * The request's fields parameter is ignored here. can_post is always sent, and photo_50
         * and photo_100 are sent whenever vk.photos is set, while VK returns such optional fields
         * only when they are asked for.
         */
        JSONObject toJson(int viewer) throws JSONException {
            JSONObject json = new JSONObject().put("id", id).put("first_name", firstName).put("last_name", lastName)
                    .put("can_post", id == viewer || !wallClosed ? 1 : 0);
            if (photos != null) {
                json.put("photo_50", photos + id + ".jpg").put("photo_100", photos + id + ".jpg");
            }
            return json;
        }
    }

    public static class Post {
        public final int id, ownerId, fromId;
        public final String message, attachments;

        Post(int id, int ownerId, int fromId, String message, String attachments) {
            this.id = id;
            this.ownerId = ownerId;
            this.fromId = fromId;
            this.message = message;
            this.attachments = attachments;
        }
    }

    public static class AppRequest {
        public final int fromId, toId;
        public final String type, name, key, text;

        AppRequest(int fromId, int toId, String type, String name, String key, String text) {
            this.fromId = fromId;
            this.toId = toId;
            this.type = type;
            this.name = name;
            this.key = key;
            this.text = text;
        }
    }

    public static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** Group id to the ids of its members. */
    public static final Map<Integer, Set<Integer>> groups = new HashMap<Integer, Set<Integer>>();
    public static final List<Post> posts = new ArrayList<Post>();
    public static final List<AppRequest> requests = new ArrayList<AppRequest>();
    /** The VK account on this device, signed in by VKSdk's login. */
    public static int account;
    /** What VK answers to VKSdk.requestUserState: the user comes from VK. */
    public static boolean fromVk;
    public static String photos = System.getProperty("vk.photos");
    /** The text the current captcha picture shows. */
    public static String captchaText;

    private static final ArrayDeque<Integer> failures = new ArrayDeque<Integer>();
    private static final Random random = new Random();
    private static String captchaSid;

    static {
        reset();
    }

    /** Back to the first state: user 1 signs in, five friends (3 has the game, 4 closed the wall, 5 the requests). */
    public static void reset() {
        users.clear();
        groups.clear();
        posts.clear();
        requests.clear();
        failures.clear();
        captchaSid = null;
        fromVk = false;
        account = 1;
        String[][] names = {{"Ivan", "Petrov"}, {"Anna", "Smirnova"}, {"Oleg", "Ivanov"}, {"Maria", "Kuznetsova"}, {"Pavel", "Sokolov"}, {"Elena", "Popova"}};
        for (int i = 0; i < names.length; i++) {
            User user = new User(i + 1, names[i][0], names[i][1]);
            users.put(user.id, user);
            if (i > 0) {
                befriend(1, user.id);
            }
        }
        users.get(1).hasApp = true;
        users.get(3).hasApp = true;
        users.get(4).wallClosed = true;
        users.get(5).requestsClosed = true;
        groups.put(102900340, new LinkedHashSet<Integer>());
        groups.put(78616012, new LinkedHashSet<Integer>());
    }

    private static void befriend(int a, int b) {
        users.get(a).friends.add(b);
        users.get(b).friends.add(a);
    }

    /** The next call is answered with this VK error code. */
    public static void failNext(int code) {
        failures.add(code);
    }

    /** Runs one API method as the given user: the JSON body, or a VKError. */
    static Object call(String method, VKParameters p, int self) {
        try {
            User me = users.get(self);
            if (me == null) {
                return VKError.api(5, "User authorization failed: no access_token passed.");
            }
            if (captchaSid != null) {
                boolean answered = captchaSid.equals(str(p, "captcha_sid", "")) && captchaText.equalsIgnoreCase(str(p, "captcha_key", ""));
                captchaSid = null;
                if (!answered) {
                    return captcha();
                }
            } else if (!failures.isEmpty()) {
                int code = failures.poll();
                return code == 14 ? captcha() : VKError.api(code, code == 6 ? "Too many requests per second"
                        : code == 214 ? "Access to adding post denied: the limit of posts is reached" : "Access denied");
            }
            Object response;
            switch (method) {
                case "users.get":
                    JSONArray list = new JSONArray();
                    for (String id : str(p, "user_ids", String.valueOf(self)).split(",")) {
                        User user = users.get(Integer.parseInt(id.trim()));
                        if (user != null) list.put(user.toJson(self));
                    }
                    response = list;
                    break;
                case "friends.get":
                case "apps.getFriendsList":
                    String type = str(p, "type", null);
                    JSONArray items = new JSONArray();
                    for (int id : me.friends) {
                        User friend = users.get(id);
                        if ((type == null || friend.hasApp == "request".equals(type)) && items.length() < Integer.parseInt(str(p, "count", "5000"))) {
                            items.put(friend.toJson(self));
                        }
                    }
                    response = new JSONObject().put("count", items.length()).put("items", items);
                    break;
                case "groups.join":
                case "groups.isMember":
                    // Only the two groups that reset() creates exist here, so any other group id
                    // gives error 100, where VK knows every public group.
                    Set<Integer> members = groups.get(Integer.parseInt(str(p, "group_id", "0")));
                    if (members == null) {
                        return VKError.api(100, "One of the parameters specified was missing or invalid: group_id");
                    }
                    if (method.equals("groups.join")) members.add(self);
                    response = members.contains(Integer.parseInt(str(p, "user_id", String.valueOf(self)))) ? 1 : 0;
                    break;
                case "wall.post":
                    User owner = users.get(Integer.parseInt(str(p, "owner_id", String.valueOf(self))));
                    if (owner == null) {
                        return VKError.api(100, "One of the parameters specified was missing or invalid: owner_id");
                    }
                    if (owner != me && owner.wallClosed) {
                        return VKError.api(214, "Access to adding post denied: wall is closed");
                    }
                    // post_id counts posts across all walls here, while VK numbers posts
                    // separately on each wall.
                    posts.add(new Post(posts.size() + 1, owner.id, self, str(p, "message", ""), str(p, "attachments", "")));
                    response = new JSONObject().put("post_id", posts.size());
                    break;
                case "apps.sendRequest":
                    User to = users.get(Integer.parseInt(str(p, "user_id", "0")));
                    if (to == null) {
                        return VKError.api(100, "One of the parameters specified was missing or invalid: user_id");
                    }
                    if (to.requestsClosed) {
                        return VKError.api(15, "Access denied: user disabled app requests");
                    }
                    requests.add(new AppRequest(self, to.id, str(p, "type", "request"), str(p, "name", ""), str(p, "key", ""), str(p, "text", "")));
                    response = requests.size();
                    break;
                default:
                    return VKError.api(3, "Unknown method passed");
            }
            return new JSONObject().put("response", response);
        } catch (JSONException | NumberFormatException e) {
            return VKError.api(100, "One of the parameters specified was missing or invalid: " + e.getMessage());
        }
    }

    private static VKError captcha() {
        captchaSid = String.valueOf(random.nextInt(1000000000));
        captchaText = Integer.toString(10000 + random.nextInt(90000), 36);
        VKError error = new VKError(14);
        error.errorMessage = "Captcha needed";
        error.captchaSid = captchaSid;
        error.captchaImg = (photos != null ? photos : "") + "captcha" + captchaSid + ".jpg";
        return error;
    }

    private static String str(VKParameters p, String name, String fallback) {
        Object value = p.get(name);
        return value != null ? String.valueOf(value) : fallback;
    }
}
