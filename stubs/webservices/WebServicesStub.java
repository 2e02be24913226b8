/*
 * Routes each request by its path. A POST to the login path checks the JSON credentials and
 * records a random UUID token with its expiry in a concurrent map. The fronteras list answers only
 * when the Authorization header, less any leading "Bearer ", names an unexpired token. The gna,
 * pna and tramite paths use the last path segment as a key into the matching JSON object file and
 * answer 404 when that key is absent. A malformed body or data file raises JSONException and
 * becomes a 400 error, and start must run before stop.
 */
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the three web services the app calls (the API gateway, the required-documents site
 * and the road-conditions service), none of which can be reached from here. It listens on
 * 127.0.0.1 and serves the JSON files beside this class; the app is pointed at it by the
 * "quaronor.services" system property.
 */
public final class WebServicesStub {

    private final String username;
    private final String password;
    private final long tokenSeconds;
    private final Path data;
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * Accepts only the given credentials; each token it issues lasts tokenSeconds.
     */
    public WebServicesStub(String username, String password, long tokenSeconds, Path data) {
        this.username = username;
        this.password = password;
        this.tokenSeconds = tokenSeconds;
        this.data = data;
    }

    /**
     * Port 0 takes a free port. Returns the base URL to set as "quaronor.services".
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        try {
            if (path.equals("/api/auth/login") && exchange.getRequestMethod().equals("POST")) {
                login(exchange);
            } else if (path.equals("/api/v1.0/fronteras")) {
                fronteras(exchange);
            } else if (path.startsWith("/api/v1.0/fronteras/gna/") && parts.length == 6) {
                lookup(exchange, "gna.json", parts[5]);
            } else if (path.startsWith("/api/v1.0/fronteras/pna/") && parts.length == 6) {
                lookup(exchange, "pna.json", parts[5]);
            } else if (path.startsWith("/output/tramite/") && parts.length == 4) {
                lookup(exchange, "tramites.json", parts[3]);
            } else if (path.equals("/services/get_transitabilidad.json")) {
                send(exchange, 200, read("routes.json"));
            } else {
                send(exchange, 404, error(404, "No existe " + path));
            }
        } catch (JSONException e) {
            send(exchange, 400, error(400, e.getMessage()));
        }
    }

    private void login(HttpExchange exchange) throws IOException, JSONException {
        JSONObject credentials = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (username.equals(credentials.optString("username")) && password.equals(credentials.optString("password"))) {
            String token = UUID.randomUUID().toString();
            tokenExpiry.put(token, System.currentTimeMillis() + tokenSeconds * 1000);
            send(exchange, 200, new JSONObject().put("token", token).put("token_type", "Bearer")
                    .put("expires_in", tokenSeconds).toString());
        } else {
            send(exchange, 401, new JSONObject().put("estado", 401).put("userMessage", "Usuario o contraseña incorrectos")
                    .put("developerMessage", "invalid credentials").put("moreInfo", "").toString());
        }
    }

    private void fronteras(HttpExchange exchange) throws IOException, JSONException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Long expiry = authorization == null ? null : tokenExpiry.get(authorization.replaceFirst("^Bearer ", ""));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            send(exchange, 401, new JSONObject().put("status", new JSONObject().put("code", 401)
                    .put("message", "token ausente, desconocido o vencido")).toString());
            return;
        }
        JSONArray results = new JSONArray(read("fronteras.json"));
        JSONObject resultset = new JSONObject().put("count", results.length()).put("offset", 0).put("limit", results.length());
        send(exchange, 200, new JSONObject().put("metadata", new JSONObject().put("resultset", resultset))
                .put("results", results).toString());
    }

    private void lookup(HttpExchange exchange, String file, String id) throws IOException, JSONException {
        JSONObject item = new JSONObject(read(file)).optJSONObject(id);
        if (item == null) {
            send(exchange, 404, error(404, "No existe el id " + id));
        } else {
            send(exchange, 200, item.toString());
        }
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
