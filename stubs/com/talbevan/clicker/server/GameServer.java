/*
 * Stand-in for the game's own server, which can't be had: a small HTTP server on 127.0.0.1 that
 * keeps what the game sends and answers from it.
 * - /school: check_state (the reply's "ancients" header turns ancients on; the ad offer header
 *   "supersonic" is never sent), state, device, install, purchase, vk_error, supersonic; a purchase
 *   check (attempt=...) is never confirmed: its reply carries "token: 0".
 * - /sccvk/userlevel: the VK player's top level.
 * - /top100: takes uuid, nickname, world and level; answers the top-100 of that world ranked by
 *   level, and the player's own entry.
 * - /chat: takes lastId, text and nick; keeps a non-empty text; answers the messages after lastId.
 * Start: GameServer [port] (40444 if none). The game finds it through the setting clicker.server
 * (-Dclicker.server=URL, or DesktopLauncher's argument); without it, at http://127.0.0.1:40444.
 */
package com.talbevan.clicker.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    private static class Player {
        String uuid, nickname;
        long world, level;
    }

    private static class Message {
        long id;
        String nick, text;
    }

    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();

    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/school", handler(GameServer::school));
        http.createContext("/sccvk/userlevel", handler((params, headers) -> ""));
        http.createContext("/top100", handler((params, headers) -> top100(params)));
        http.createContext("/chat", handler((params, headers) -> chat(params)));
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 40444);
        server.start();
        System.out.println("Game server stand-in: " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The parameters of every request to a path, in the order they came. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private interface Answer {
        String answer(Map<String, String> params, Headers replyHeaders);
    }

    private HttpHandler handler(final Answer answer) {
        return exchange -> {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String body;
            synchronized (this) {
                received.computeIfAbsent(exchange.getHttpContext().getPath(), k -> new ArrayList<>()).add(params);
                body = answer.answer(params, exchange.getResponseHeaders());
            }
            reply(exchange, body);
        };
    }

    /** Only headers answer: features on check_state, and an unconfirmed purchase check. */
    private static String school(Map<String, String> params, Headers replyHeaders) {
        if (params.containsKey("check_state")) {
            replyHeaders.add("ancients", "1");
        }
        if (params.containsKey("attempt")) {
            replyHeaders.add("token", "0");
        }
        return "";
    }

    private String top100(Map<String, String> params) {
        Player me = new Player();
        me.uuid = params.getOrDefault("uuid", "");
        me.nickname = params.getOrDefault("nickname", "");
        me.world = Long.parseLong(params.getOrDefault("world", "1"));
        me.level = Long.parseLong(params.getOrDefault("level", "0"));
        if (!me.uuid.isEmpty()) {
            players.put(me.uuid, me);
        }
        List<Player> ranked = new ArrayList<>();
        for (Player p : players.values()) {
            if (p.world == me.world && !p.nickname.isEmpty()) {
                ranked.add(p);
            }
        }
        ranked.sort((a, b) -> Long.compare(b.level, a.level));
        StringBuilder json = new StringBuilder("{\"entries\":[");
        for (int i = 0; i < ranked.size() && i < 100; i++) {
            json.append(i > 0 ? "," : "").append(entry(ranked.get(i), i + 1));
        }
        return json.append("],\"own\":").append(entry(me, ranked.indexOf(me) + 1)).append('}').toString();
    }

    private static String entry(Player p, int rank) {
        return "{\"uuid\":" + quote(p.uuid) + ",\"rank\":" + rank + ",\"level\":" + p.level
                + ",\"nickname\":" + quote(p.nickname) + "}";
    }

    private String chat(Map<String, String> params) {
        String text = params.getOrDefault("text", "").trim();
        if (!text.isEmpty()) {
            Message m = new Message();
            m.id = messages.size() + 1;
            m.nick = params.getOrDefault("nick", "");
            m.text = text;
            messages.add(m);
        }
        long lastId = Long.parseLong(params.getOrDefault("lastId", "-1"));
        StringBuilder json = new StringBuilder("[");
        for (Message m : messages.subList(Math.max(0, messages.size() - 50), messages.size())) {
            if (m.id > lastId) {
                json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(m.id)
                        .append(",\"message\":").append(quote(m.text))
                        .append(",\"owner\":{\"nick\":").append(quote(m.nick)).append("}}");
            }
        }
        return json.append(']').toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
