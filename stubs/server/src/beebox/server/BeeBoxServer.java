/*
 * The backend replacement: a small working server in place of the app's lost backend. It keeps
 * its state in memory, seeded from a JSON data file, and answers each call the app makes under
 * /BeeBox/<name>.do (envelope code "200") and /WLGServerVer2/<name>.do (envelope code "OK").
 * Other paths under those folders answer the placeholder image. Start it with:
 * BeeBoxServer <port> <seed.json>
 */
package beebox.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BeeBoxServer {

    /** One call: the request's fields in, the reply's envelope out. */
    public interface Call {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer http;
    private final Path seedFile;
    private final Map<String, Call> calls = new HashMap<>();
    /** The state: one array of records per table, as in the seed file. */
    JSONObject db;
    /** While set, each request is dropped unanswered, as by a server that cannot be reached. */
    public volatile boolean down;

    public BeeBoxServer(int port, Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        UserCalls.register(this);
        AccountCalls.register(this);
        OrderCalls.register(this);
        AddressCalls.register(this);
        GoodsCalls.register(this);
        FriendCalls.register(this);
        GroupBuyCalls.register(this);
        ParcelCalls.register(this);
        HomeCalls.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        BeeBoxServer server = new BeeBoxServer(port, seed);
        server.start();
        System.out.println("BeeBox server on " + server.host());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Puts the state back to the seed file's. */
    public synchronized void reset() throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        OrderCalls.dateSeed(this);
        down = false;
    }

    void on(String name, Call call) {
        calls.put(name, call);
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Call call = name.endsWith(".do") ? calls.get(name.substring(0, name.length() - 3)) : null;
        byte[] body;
        String type;
        if (call != null) {
            Map<String, String> params = params(exchange);
            JSONObject reply;
            try {
                synchronized (this) {
                    reply = call.answer(params);
                }
            } catch (Exception e) {
                reply = fail("服务器错误: " + e);
            }
            if (path.startsWith("/WLGServerVer2/") && "200".equals(reply.getString("code"))) {
                reply.put("code", "OK");
            }
            body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (name.endsWith(".do")) {
            body = fail("未知请求: " + name).toJSONString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            body = file(name);
            type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file the replies name: a download kept beside the seed file, else the placeholder image. */
    private byte[] file(String name) throws IOException {
        Path dir = seedFile.toAbsolutePath().getParent();
        Path named = dir.resolve("files").resolve(name);
        return Files.readAllBytes(Files.isRegularFile(named) ? named : dir.resolve("placeholder.png"));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        parse(query, params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            parse(buffer.toString(StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- helpers shared by the calls ----

    static JSONObject ok(String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "200");
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "500");
        reply.put("msg", msg);
        return reply;
    }

    JSONArray table(String name) {
        JSONArray table = db.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            db.put(name, table);
        }
        return table;
    }

    /** The first record of the table whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object row : table(table)) {
            JSONObject record = (JSONObject) row;
            if (value != null && value.toString().equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    /** A new record id, one past the largest in the table. */
    String nextId(String table) {
        long max = 0;
        for (Object row : table(table)) {
            max = Math.max(max, ((JSONObject) row).getLongValue("id"));
        }
        return String.valueOf(max + 1);
    }

    /** The address of a file the server serves, for the image and download names it keeps. */
    String url(String file) {
        return file == null || file.startsWith("http") ? file : host() + "/BeeBox/upload/" + file;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
