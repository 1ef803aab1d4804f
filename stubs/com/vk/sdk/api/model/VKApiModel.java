package com.vk.sdk.api.model;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's model base: a value read from a VK JSON object.
 */
public abstract class VKApiModel {
    public abstract VKApiModel parse(JSONObject from);
}
