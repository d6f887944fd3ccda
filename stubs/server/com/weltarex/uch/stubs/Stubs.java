// Starts this machine's stand-ins of the outside services (see README): the clinic's server, the
// SMS gateway and the landmark list, once per JVM, on 127.0.0.1; shared HTTP helpers.
package com.weltarex.uch.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class Stubs {
    private Stubs() {
    }

    /** Starts the three stand-ins if they are not running. */
    public static synchronized void start() {
        try {
            ClinicServer.start();
            SmsGateway.start();
            LandmarkServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    /** Starts the stand-ins and lays the clinic's data anew, as each test begins. */
    public static synchronized void reset() {
        start();
        try {
            ClinicServer.reset();
        } catch (Exception e) {
            throw new IllegalStateException("the clinic's data was not laid", e);
        }
    }

    /** The clinic's server answers the next call of that method only after that many milliseconds. */
    public static void answerNextLate(String method, long millis) {
        ClinicServer.answerNextLate(method, millis);
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void replyJson(HttpExchange exchange, JSONObject json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
