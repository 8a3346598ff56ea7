/*
 * Stand-in for the EULA / user-registry server and its terms page, for runs and tests only:
 * a small HTTP server on 127.0.0.1 that records which phone numbers accepted the terms.
 *   GET  /EULAForm/smartphone/eula.aspx?ph=..&appID=..  the terms page; its Agree button records
 *        the acceptance (POST /EULAForm/smartphone/agree) and calls jsobject.agreeClicked()
 *   POST /eula/EulaServlet?ft=2&ph=..&appID=..  the EulaUser JSON of a phone that accepted,
 *        else an error JSON holding "Exception"
 *   POST /eula/EulaServlet?ft=4  a EulaUserList JSON in, the subset of its users that accepted out
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegistryServer {
    private final HttpServer server;
    /** phone number to the app id it accepted the terms for */
    private final Map<String, Integer> accepted = new ConcurrentHashMap<>();

    public RegistryServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/EULAForm/smartphone/eula.aspx", this::termsPage);
        server.createContext("/EULAForm/smartphone/agree", this::agree);
        server.createContext("/eula/EulaServlet", this::servlet);
        server.start();
    }

    /** "http://127.0.0.1:port", the value for the app's EULA server setting. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void termsPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String ph = query.getOrDefault("ph", ""), appID = query.getOrDefault("appID", "0");
        reply(exchange, "text/html", "<html><body><h2>Terms of use</h2>"
                + "<p>Do not read or write messages while driving.</p>"
                + "<button onclick=\"var r=new XMLHttpRequest();r.open('POST','agree?ph=" + ph + "&appID=" + appID
                + "',false);r.send();jsobject.agreeClicked();\">Agree</button></body></html>");
    }

    private void agree(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        accepted.put(query.get("ph"), Integer.parseInt(query.getOrDefault("appID", "0")));
        reply(exchange, "text/plain", "OK");
    }

    private void servlet(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        if ("2".equals(query.get("ft"))) {
            String ph = query.get("ph");
            Integer appID = accepted.get(ph);
            if (appID == null || !String.valueOf(appID).equals(query.get("appID"))) {
                JsonObject error = new JsonObject();
                error.addProperty("detailMessage", "EulaNotAcceptedException: " + ph + " has not accepted the terms");
                reply(exchange, "application/json", error.toString());
            } else {
                reply(exchange, "application/json", user(ph, appID).toString());
            }
        } else if ("4".equals(query.get("ft"))) {
            JsonArray users = new JsonArray();
            for (JsonElement user : body.getAsJsonObject().getAsJsonArray("users")) {
                String ph = user.getAsJsonObject().get("mobilePhoneNumber").getAsString();
                if (accepted.containsKey(ph)) users.add(user);
            }
            JsonObject list = new JsonObject();
            list.add("users", users);
            reply(exchange, "application/json", list.toString());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static JsonObject user(String ph, int appID) {
        JsonObject user = new JsonObject();
        user.addProperty("mobilePhoneNumber", ph);
        user.addProperty("appID", appID);
        return user;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
