package gameserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's servers (River user and pay servers, RSDK login/order server, RSDK
 * telemetry): one plain HTTP server on loopback, started by tests and the example on the port the
 * settings point at. Each endpoint answers from the request it gets; every request is recorded in
 * REQUESTS so a test or the example can read what reached the server.
 */
public class GameServer {

    /** The path and the query or form parameters of one request. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    /** Answers one request with a JSON body. */
    interface Endpoint {
        String answer(Map<String, String> params) throws Exception;
    }

    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    private static GameServer running;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });

        // RSDK login/order server and RSDK telemetry
        endpoints.put("/rsdk/user/token", params -> {
            String pid = params.get("pid");
            if (pid == null || pid.isEmpty()) {
                return "{\"status\":\"fail\",\"msg\":\"no pid\"}";
            }
            String serverName = params.get("server_name");
            String prefix = (serverName == null || serverName.isEmpty() ? "rsdk" : serverName) + "_";
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject data = new JsonObject();
            data.addProperty("pid_prefix", prefix);
            data.addProperty("pid", pid);
            data.addProperty("user_type", params.get("user_type"));
            data.addProperty("third_userid", pid);
            data.addProperty("custom_data", params.get("custom_data"));
            data.addProperty("rsdk_sign", md5(prefix + pid + time));
            data.addProperty("rsdk_login_time", time);
            return ok(data);
        });
        endpoints.put("/rsdk/pay/order", params -> {
            String productId = params.get("product_id");
            if (productId == null || productId.isEmpty() || params.get("role_id") == null) {
                return "{\"status\":\"fail\",\"msg\":\"no product or role\"}";
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderId", "RS" + System.currentTimeMillis() + orders.incrementAndGet());
            data.addProperty("platform_product_id", productId);
            return ok(data);
        });
        endpoints.put("/rsdk/telemetry", params -> "{\"status\":\"ok\"}");

        server.start();
    }

    private final AtomicInteger orders = new AtomicInteger();

    private static String ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.add("data", data);
        return answer.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Starts the server on the port once; later calls return the running one.
     */
    public static synchronized GameServer start(int port) throws IOException {
        if (running == null) {
            running = new GameServer(port);
        }
        return running;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        REQUESTS.add(new Request(path, params));
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        String body;
        try {
            if (endpoint == null) {
                status = 404;
                body = "{\"msg\":\"no such endpoint\"}";
            } else {
                body = endpoint.answer(params);
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty() || !text.contains("=")) {
            return;
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"),
                        URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
