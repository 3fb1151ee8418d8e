package com.obmetra.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP backend, which can't be had: a small server that answers the app's
 * form POSTs in the envelope {"code":"200","message":...,"data":...} (another code, with the
 * message also in data.message, when it refuses an input). It does the work in memory, starting
 * from the plain JSON file data.json beside it; the areas of the app register their endpoints
 * (Accounts, ...). Its port is the system property obmetra.port (default 8090); GET serves the
 * pages and pictures under www/.
 */
public class BackendServer {

    /** One endpoint: computes the reply's data (or a Reply with its own message) from the form. */
    public interface Endpoint {
        Object answer(Map<String, String> form) throws Refused;
    }

    /** A refused input: the reply carries this message and a code other than 200. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    /** A success reply with its own message. */
    public static class Reply {
        final String message;
        final Object data;

        public Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    static final File HOME = new File("stubs/server");
    private static BackendServer running;

    final Gson gson = new Gson();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The store: the collections of data.json, changed in place by the endpoints. */
    public JsonObject data;
    private HttpServer http;
    private long lastId;

    /** Starts the stand-in once per process (tests share it) and returns it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            BackendServer server = new BackendServer();
            server.reset();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.parseInt(System.getProperty("obmetra.port", "8090"))), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on port " + System.getProperty("obmetra.port", "8090"));
    }

    BackendServer() {
        Accounts.register(this);
        Canteen.register(this);
        UserOrders.register(this);
        GroupBuy.register(this);
        Water.register(this);
        Logistics.register(this);
        Manager.register(this);
    }

    /** Back to the data of data.json. */
    public synchronized void reset() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(HOME, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Accounts.prepare(this);
        Canteen.prepare(this);
    }

    /** The SMS code last sent to phone (what the user would read on the phone). */
    public String smsCode(String phone) {
        return Accounts.smsCode(phone);
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(new File(HOME, "www"), path);
            if (!path.contains("..") && file.isFile()) {
                send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8",
                        Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
        JsonObject reply = new JsonObject();
        Endpoint endpoint = endpoints.get(path);
        synchronized (this) {
            try {
                if (endpoint == null) {
                    throw new Refused("未知接口：" + path);
                }
                Object answer = endpoint.answer(form);
                Reply ok = answer instanceof Reply ? (Reply) answer : new Reply("成功", answer);
                reply.addProperty("code", "200");
                reply.addProperty("message", ok.message);
                reply.add("data", gson.toJsonTree(ok.data));
            } catch (Refused refused) {
                reply.addProperty("code", "500");
                reply.addProperty("message", refused.getMessage());
                JsonObject message = new JsonObject();
                message.addProperty("message", refused.getMessage());
                reply.add("data", message);
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    // ---- helpers the areas share ----

    /** The collection of that name in the store (created empty when absent). */
    JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of the collection whose key has that value, or null. */
    JsonObject find(String collection, String key, String value) {
        for (JsonElement row : list(collection)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** As find, but refuses the request with message when there is no such row. */
    JsonObject need(String collection, String key, String value, String message) throws Refused {
        JsonObject row = find(collection, key, value);
        if (row == null) {
            throw new Refused(message);
        }
        return row;
    }

    /** A new id, unique in this run (numeric text, as the app's beans expect). */
    synchronized String newId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis() % 100000000L * 10);
        return String.valueOf(lastId);
    }

    /** One page of rows, for pageNum (1-based) and pageSize. */
    static JsonArray page(JsonArray rows, Map<String, String> form) {
        int size = Integer.parseInt(value(form, "pageSize", "10"));
        int from = (Integer.parseInt(value(form, "pageNum", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    static String value(Map<String, String> form, String key, String otherwise) {
        String value = form.get(key);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    /** A page or picture of the stand-in as a full URL (paths in data.json follow the port). */
    static String url(String path) {
        return path.startsWith("http") ? path
                : "http://127.0.0.1:" + System.getProperty("obmetra.port", "8090") + "/" + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Money as the app shows it: two decimals. */
    static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** upper(md5_hex(text)), as the app signs passwords and chkValue. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
