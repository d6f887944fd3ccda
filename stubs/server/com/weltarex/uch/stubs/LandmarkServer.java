// Stand-in for the landmark list of the about screen
// (http://landmark-api.example/tracker/landmark.php?page=P&per_page=N; the test JVM's hosts file
// points that name here): serves pages of the list in stubs/landmarks.json.
package com.weltarex.uch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LandmarkServer {
    private static HttpServer server;
    private static JSONArray landmarks;

    private LandmarkServer() {
    }

    static void start() throws IOException {
        if (server != null) {
            return;
        }
        try (InputStream in = LandmarkServer.class.getClassLoader().getResourceAsStream("stubs/landmarks.json")) {
            landmarks = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/tracker/landmark.php", LandmarkServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * perPage; i < Math.min(page * perPage, landmarks.length()); i++) {
                data.put(landmarks.get(i));
            }
            Stubs.replyJson(exchange, new JSONObject().put("page", page).put("per_page", perPage)
                    .put("total", landmarks.length()).put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
