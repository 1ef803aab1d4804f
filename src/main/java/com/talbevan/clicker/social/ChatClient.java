package com.talbevan.clicker.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.talbevan.clicker.net.NetworkSync;

import java.util.HashMap;
import java.util.Map;

/**
 * The game server's chat. One request both polls and posts: it sends the id of the last message
 * seen and a text (empty for a plain poll), and the reply lists the messages after that id.
 */
public class ChatClient {

    /**
     * Empty text only polls. Pass the highest id already shown so each reply holds only new
     * messages.
     */
    public static void sendMessage(long lastId, String text, Net.HttpResponseListener listener) {
        Map<String, String> params = new HashMap();
        params.put("lastId", String.valueOf(lastId));
        params.put("text", text);
        // The same nickname as the leaderboard, read through LocalPlayer.
        params.put("nick", LocalPlayer.currentNickname());

        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(NetworkSync.serverUrl + "/chat");
        httpRequest.setContent(HttpParametersUtils.convertHttpParameters(params));
        Gdx.net.sendHttpRequest(httpRequest, listener);
    }

    /** The messages of a reply, oldest first; null if the reply can't be read. */
    public static Array<ChatMessage> parseMessages(Net.HttpResponse httpResponse) {
        try {
            // Json reports unreadable text with a RuntimeException, so callers get null and must
            // check for it.
            return new Json().fromJson(Array.class, ChatMessage.class, httpResponse.getResultAsString());
        } catch (RuntimeException e) {
            Gdx.app.error("Clicker", "chat reply", e);
            return null;
        }
    }
}
