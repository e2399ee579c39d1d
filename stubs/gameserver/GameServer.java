package gameserver;

import com.google.gson.Gson;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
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

    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    private static GameServer running;
    private final HttpServer server;
    private final Map<String, String> usersByDevice = new HashMap<>();
    private final Set<String> openOrders = new HashSet<>();
    private final Set<String> rewardedRoles = new HashSet<>();
    private final AtomicInteger orders = new AtomicInteger();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** The answer of the endpoint at path: JSON, or a page for /pay/web; null when there is none. */
    private String respond(String path, Map<String, String> p) throws Exception {
        switch (path) {
            // RSDK login/order server and RSDK telemetry
            case "/rsdk/user/token":
                return accessToken(p);
            case "/rsdk/pay/order":
                return rsdkOrder(p);
            case "/rsdk/telemetry":
                return "{\"status\":\"ok\"}";
            // River user server
            case "/river/auto_login":
                return autoLogin(p);
            case "/river/report_server":
                return answer(missing(p, "userId", "serverId", "roleId", "sign"), "role reported", null);
            // River pay server
            case "/pay/one_store/submit":
            case "/pay/google_play/submit":
                return submitOrder(p);
            case "/pay/one_store/callback_v5":
            case "/pay/google_play/callback":
                return deliver(p);
            case "/pay/report":
                return answer(missing(p, "productId", "sign"), "purchase reported", null);
            case "/pay/web":
                return "<!DOCTYPE html><html><body><h1>Pay for " + p.get("productId") + "</h1><p>Role "
                        + p.get("roleName") + " (" + p.get("roleId") + ") on server " + p.get("serverId")
                        + ", order " + p.get("cpOrderId") + "</p></body></html>";
            default:
                return null;
        }
    }

    private static String accessToken(Map<String, String> params) throws Exception {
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
    }

    private String rsdkOrder(Map<String, String> params) {
        String productId = params.get("product_id");
        if (productId == null || productId.isEmpty() || params.get("role_id") == null) {
            return "{\"status\":\"fail\",\"msg\":\"no product or role\"}";
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", "RS" + System.currentTimeMillis() + orders.incrementAndGet());
        data.addProperty("platform_product_id", productId);
        return ok(data);
    }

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

    /** The first missing parameter, or null. */
    private static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /** River's answer: result 1 with data, or result 0 naming what is wrong. */
    private static String answer(String problem, String msg, Map<String, Object> data) {
        Map<String, Object> body = new HashMap<>();
        body.put("result", problem == null ? 1 : 0);
        body.put("msg", problem == null ? msg : problem + " is missing");
        if (problem == null && data != null) {
            body.put("data", data);
        }
        return new Gson().toJson(body);
    }

    /** Each device gets its own user on its first sign-in and keeps it. */
    private synchronized String autoLogin(Map<String, String> params) {
        String problem = missing(params, "device", "sign");
        Map<String, Object> data = new HashMap<>();
        if (problem == null) {
            String device = params.get("device");
            boolean first = !usersByDevice.containsKey(device);
            if (first) {
                usersByDevice.put(device, String.valueOf(100001 + usersByDevice.size()));
            }
            String userId = usersByDevice.get(device);
            data.put("userId", userId);
            data.put("loginAccount", "guest_" + userId);
            data.put("userType", "dirlogin");
            data.put("isFirst", first ? 1 : 0);
            data.put("sign", UUID.randomUUID().toString().replace("-", ""));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return answer(problem, "login success", data);
    }

    /** Opens an order for the product and answers its new id. */
    private synchronized String submitOrder(Map<String, String> params) {
        String problem = missing(params, "productId", "sign", "timeStamp");
        Map<String, Object> data = new HashMap<>();
        if (problem == null) {
            String orderId = "RO" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            openOrders.add(orderId);
            data.put("orderId", orderId);
        }
        return answer(problem, "order created", data);
    }

    /**
     * Delivers an order this server opened, once. A reward (isReward "1") has no order: its
     * product is delivered to the role once.
     */
    private synchronized String deliver(Map<String, String> params) {
        if ("1".equals(params.get("isReward"))) {
            String problem = missing(params, "productId", "serverId", "roleId", "dataSignature", "sign");
            if (problem == null && !rewardedRoles.add(params.get("productId") + "/" + params.get("serverId") + "/" + params.get("roleId"))) {
                return "{\"result\":0,\"msg\":\"reward already delivered to role " + params.get("roleId") + "\"}";
            }
            return answer(problem, "reward delivered", null);
        }
        String problem = missing(params, "orderId", "dataSignature", "sign");
        if (problem == null && !openOrders.remove(params.get("orderId"))) {
            return "{\"result\":0,\"msg\":\"unknown or delivered order " + params.get("orderId") + "\"}";
        }
        return answer(problem, "delivered", null);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        REQUESTS.add(new Request(path, params));
        int status = 200;
        String body;
        try {
            body = respond(path, params);
            if (body == null) {
                status = 404;
                body = "{\"msg\":\"no such endpoint\"}";
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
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
