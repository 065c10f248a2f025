/*
 * Stand-in for the task platform's HTTP API (https://api.example/...), which cannot be had here.
 * A small HTTP server on a free loopback port, started in-process by the tests and the start command;
 * point the app at it with the system property api.host. Its state lives in memory, seeded from
 * stubs/platform-data.json (tasks, the latest version per package, the APK to serve), and every
 * answer is computed from that state and the request: {"status":…, "msg":…, "data":…}.
 * The signed body's "param" holds the caller's fields; the events endpoint takes a JSON array.
 */
package com.jallerix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformStub {

    public static final File DATA = new File("stubs/platform-data.json");

    private final HttpServer server;
    private final JSONObject seed;

    /** taskId → task */
    public final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    /** packageName → {updateType, versionCode, versionName, changelog} */
    public final Map<String, JSONObject> versions = new HashMap<>();
    /** orderNo → user|taskId */
    public final Map<String, String> orders = new HashMap<>();
    /** user|taskId of every finished task */
    public final Set<String> finished = Collections.synchronizedSet(new HashSet<>());
    /** the params of every open-status call */
    public final List<JSONObject> opens = new CopyOnWriteArrayList<>();
    /** oaid|imei → deviceId */
    public final Map<String, String> deviceIds = new HashMap<>();
    /** every reported event (dotBis*) */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** every collected ecpm */
    public final List<String> ecpms = new CopyOnWriteArrayList<>();
    /** path → params of every signed request, in order */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();
    private final byte[] apk;

    private PlatformStub() throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        JSONArray taskArray = seed.getJSONArray("tasks");
        for (int i = 0; i < taskArray.length(); i++) {
            JSONObject task = taskArray.getJSONObject(i);
            tasks.put(task.getString("taskId"), task);
        }
        JSONObject versionObj = seed.getJSONObject("versions");
        for (java.util.Iterator<String> it = versionObj.keys(); it.hasNext(); ) {
            String pkg = it.next();
            versions.put(pkg, versionObj.getJSONObject(pkg));
        }
        apk = Files.readAllBytes(new File(DATA.getParentFile(), seed.getString("apk")).toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformStub start() throws Exception {
        return new PlatformStub();
    }

    /** e.g. http://127.0.0.1:PORT, the value for api.host */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/download/" + seed.getString("apk"))) {
                send(exchange, 200, apk);
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            JSONObject reply = answer(path, body);
            if (reply == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, String body) throws Exception {
        if (path.equals("/api/dot/bisv3")) {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                events.add(array.getJSONObject(i));
            }
            return reply(200, "ok", null);
        }
        JSONObject param = new JSONObject(body).optJSONObject("param");
        if (param == null) {
            return reply(400, "param missing", null);
        }
        requests.add(new String[]{path, param.toString()});
        String user = param.optString("cid") + "|" + param.optString("cuid");
        String taskId = param.optString("taskId");
        JSONObject task = tasks.get(taskId);
        switch (path) {
            case "/api/app/getVersion": {
                JSONObject version = versions.get(param.optString("packageName"));
                if (version == null) {
                    return reply(404, "no version for this package", null);
                }
                JSONObject data = new JSONObject(version.toString());
                data.put("downloadUrl", host() + "/download/" + seed.getString("apk"));
                return reply(200, "ok", data);
            }
            case "/api/app/setOpenStatus":
                opens.add(param);
                return reply(200, "ok", null);
            case "/api/v2/task/start": {
                if (task == null) {
                    return reply(404, "unknown task", null);
                }
                String orderNo = "ORD" + (orders.size() + 1);
                orders.put(orderNo, user + "|" + taskId);
                return reply(200, "ok", new JSONObject().put("orderNo", orderNo));
            }
            case "/api/v2/task/finish":
            case "/api/task/finish/": {
                String order = orders.get(param.optString("orderNo"));
                if (order != null) {
                    finished.add(order);
                } else if (task != null) {
                    finished.add(user + "|" + taskId);
                } else {
                    return reply(404, "unknown order or task", null);
                }
                return reply(200, "ok", null);
            }
            case "/api/v2/task/list": {
                JSONArray subtypes = param.optJSONObject("filter") == null ? null
                        : param.getJSONObject("filter").optJSONArray("subtypes");
                JSONArray list = new JSONArray();
                for (JSONObject t : tasks.values()) {
                    boolean wanted = subtypes == null || subtypes.toString().contains("\"" + t.optString("subtype") + "\"");
                    if (wanted && !finished.contains(user + "|" + t.getString("taskId"))) {
                        list.put(t);
                    }
                }
                return reply(200, "ok", new JSONObject().put("tasks", list));
            }
            case "/api/v2/task/getDetail":
                if (task == null) {
                    return reply(404, "unknown task", null);
                }
                return reply(200, "ok", new JSONObject().put("taskId", taskId).put("task", task));
            case "/api/tracking/getDeviceId": {
                String key = param.optString("oaid") + "|" + param.optString("imei");
                if (!deviceIds.containsKey(key)) {
                    deviceIds.put(key, "DEV" + (deviceIds.size() + 1));
                }
                return reply(200, "ok", new JSONObject().put("deviceId", deviceIds.get(key)));
            }
            case "/api/v2/ecpm/collect":
                ecpms.add(param.optString("ecpm"));
                return reply(200, "ok", null);
            case "/api/v2/task/getSwitch":
                return reply(200, "ok", seed.get("switch"));
            case "/api/h5/getAppTaskConfig/":
                return reply(200, "ok", seed.get("taskConfig"));
            default:
                return null;
        }
    }

    private static JSONObject reply(int status, String msg, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("status", status).put("msg", msg);
        return data == null ? reply : reply.put("data", data);
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
