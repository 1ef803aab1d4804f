package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the VK SDK's access token: the signed-in VK user, kept in the app's preferences
 * so that VKSdk.wakeUpSession finds it after a restart.
 */
public class VKAccessToken {
    private static final String PREFS = "vk_stand_in";
    private static VKAccessToken current;

    public final String userId;

    VKAccessToken(String userId) {
        this.userId = userId;
    }

    public static VKAccessToken currentToken() {
        return current;
    }

    static void load(Context context) {
        String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user_id", null);
        current = id != null ? new VKAccessToken(id) : null;
    }

    static void save(Context context, VKAccessToken token) {
        current = token;
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            (token != null ? editor.putString("user_id", token.userId) : editor.remove("user_id")).apply();
        }
    }
}
