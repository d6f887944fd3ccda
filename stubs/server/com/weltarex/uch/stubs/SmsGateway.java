// Stand-in for the SMS gateway the login sends its codes through
// (https://corpsms.banglalink.net/bl/api/v1/smsapigw/; the test JVM's hosts file points that name
// here). Keeps each message in an outbox by number, where a test reads the code; the console shows
// each message too. Serves HTTPS with the key the build makes (the JVM's trust store).
package com.weltarex.uch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SmsGateway {
    private static final Map<String, List<String>> OUTBOX = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private SmsGateway() {
    }

    static void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/bl/api/v1/smsapigw/", SmsGateway::handle);
        server.start();
    }

    /** The last message sent to that number, or null. */
    public static String lastMessage(String number) {
        List<String> messages = OUTBOX.get(number);
        return messages == null || messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(Stubs.body(exchange));
            JSONArray numbers = request.optJSONArray("msisdn");
            String message = request.optString("message");
            JSONObject status = new JSONObject().put("clienttransid", request.optString("clienttransid"));
            if (numbers == null || numbers.length() == 0 || message.isEmpty()) {
                status.put("statusCode", "1002").put("errordescription", "msisdn and message are required");
            } else {
                for (int i = 0; i < numbers.length(); i++) {
                    OUTBOX.computeIfAbsent(numbers.getString(i), n -> new CopyOnWriteArrayList<>()).add(message);
                    System.out.println("[SMS gateway stand-in] to " + numbers.getString(i) + ": " + message);
                }
                status.put("statusCode", "1000").put("errordescription", "Success");
            }
            Stubs.replyJson(exchange, new JSONObject().put("statusInfo", status));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
