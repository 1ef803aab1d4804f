package com.vk.sdk.api.model;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's user model: id, names and photo URLs (null when VK sends none).
 */
public class VKApiUser extends VKApiModel {
    public int id;
    public String first_name;
    public String last_name;
    public String photo_50;
    public String photo_100;

    public VKApiUser() {
    }

    public VKApiUser(JSONObject from) {
        parse(from);
    }

    @Override
    public VKApiUser parse(JSONObject from) {
        id = from.optInt("id");
        first_name = from.optString("first_name", "");
        last_name = from.optString("last_name", "");
        photo_50 = from.optString("photo_50", null);
        photo_100 = from.optString("photo_100", null);
        return this;
    }

    public int getId() {
        return id;
    }
}
