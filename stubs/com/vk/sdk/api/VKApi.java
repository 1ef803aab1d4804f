/*
 * Only users.get and friends.get are marked for user-list parsing here; every other request comes
 * back with its JSON alone and no parsed model.
 */
package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's method groups: each call builds the VKRequest of that API method.
 */
public class VKApi {

    public static Groups groups() {
        return new Groups();
    }

    public static Wall wall() {
        return new Wall();
    }

    public static Users users() {
        return new Users();
    }

    public static Friends friends() {
        return new Friends();
    }

    public static class Groups {
        public VKRequest join(VKParameters parameters) {
            return new VKRequest("groups.join", parameters);
        }

        public VKRequest isMember(VKParameters parameters) {
            return new VKRequest("groups.isMember", parameters);
        }
    }

    public static class Wall {
        public VKRequest post(VKParameters parameters) {
            return new VKRequest("wall.post", parameters);
        }
    }

    public static class Users {
        public VKRequest get(VKParameters parameters) {
            VKRequest request = new VKRequest("users.get", parameters);
            request.parseUsers = true;
            return request;
        }
    }

    public static class Friends {
        public VKRequest get(VKParameters parameters) {
            VKRequest request = new VKRequest("friends.get", parameters);
            request.parseUsers = true;
            return request;
        }
    }
}
