package com.vk.sdk.api.model;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's full user model; adds whether the player may post on the user's wall.
 */
public class VKApiUserFull extends VKApiUser {
    public boolean can_post;

    @Override
    public VKApiUserFull parse(JSONObject from) {
        super.parse(from);
        can_post = from.optInt("can_post", 1) == 1;
        return this;
    }
}
