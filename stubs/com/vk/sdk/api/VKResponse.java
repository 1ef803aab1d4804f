/*
 * Fills parsedModel only for requests that VKApi marks, from a bare array or an object's items.
 */
package com.vk.sdk.api;

import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's response: the JSON body, its text, and for user lists the parsed
 * users.
 */
public class VKResponse {
    public final JSONObject json;
    public final String responseString;
    public Object parsedModel;

    VKResponse(VKRequest request, JSONObject json) {
        this.json = json;
        this.responseString = json.toString();
        if (request.parseUsers) {
            Object response = json.opt("response");
            JSONArray items = response instanceof JSONArray ? (JSONArray) response : ((JSONObject) response).optJSONArray("items");
            VKList<VKApiUserFull> users = new VKList<VKApiUserFull>();
            for (int i = 0; i < items.length(); i++) {
                users.add((VKApiUserFull) new VKApiUserFull().parse(items.optJSONObject(i)));
            }
            parsedModel = users;
        }
    }
}
