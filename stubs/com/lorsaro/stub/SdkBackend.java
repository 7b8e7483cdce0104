// Stand-in for the SDK's back end (the real one is not rebuilt): an HTTP server on 127.0.0.1 that
// answers the HttpDNS query with its own address and serves each IMUrl path from a JSON settings
// file. What it receives is kept per path, so a test can read it back.
// Start: java -cp <classes + android-all> com.lorsaro.stub.SdkBackend PORT SETTINGS.json
package com.lorsaro.stub;

import com.lorsaro.common.util.HttpDNSUtils;
import com.lorsaro.msdk.utils.ZipString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkBackend implements HttpHandler {
    /** The settings: gid, code, active (the active answer's data keys), payNotice, activationCodes, ttl. */
    public volatile JSONObject settings;
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public SdkBackend(int port, JSONObject settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        SdkBackend backend = new SdkBackend(port, new JSONObject(json));
        System.out.println("SDK back-end stand-in on http://" + backend.address()
                + ", HttpDNS at " + backend.httpDnsUrl());
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String httpDnsUrl() {
        return "http://" + address() + "/d";
    }

    /** The parameters of each request received at this path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** New settings, and nothing received yet. */
    public synchronized void reset(JSONObject settings) {
        this.settings = settings;
        received.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        synchronized (this) {
            if (!received.containsKey(path)) {
                received.put(path, new ArrayList<Map<String, String>>());
            }
            received.get(path).add(params);
        }
        String answer;
        try {
            answer = answer(path, params);
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        JSONObject s = settings;
        JSONObject data = new JSONObject();
        switch (path) {
            case "/d":
                if (HttpDNSUtils.deEBC(String.valueOf(p.get("dn"))).isEmpty()) {
                    return null;
                }
                return HttpDNSUtils.enEBC(address() + ";" + address() + "," + s.optInt("ttl", 60));
            case "/sdk/active":
                if (!s.optString("gid").equals(p.get("gid"))) {
                    return reply(0, "unknown gid: " + p.get("gid"), data);
                }
                JSONObject active = s.optJSONObject("active");
                if (active != null) {
                    for (Iterator<String> keys = active.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, active.get(key));
                    }
                }
                data.put("dev", UUID.nameUUIDFromBytes((p.get("imei") + "|" + p.get("mac"))
                        .getBytes(StandardCharsets.UTF_8)).toString());
                if (s.has("code")) {
                    data.put("sdata", ZipString.json2ZipString(new JSONObject().put("code", s.getInt("code")).toString()));
                }
                return reply(1, "ok", data);
            case "/sdk/role":
                return p.containsKey("roleId") ? reply(1, "ok", data) : reply(0, "roleId missing", data);
            case "/sdk/statistics":
            case "/sdk/device":
            case "/sdk/track":
                return reply(1, "ok", data);
            case "/sdk/pay/query":
                JSONObject notices = s.optJSONObject("payNotice");
                if (notices != null && notices.has(String.valueOf(p.get("oid")))) {
                    data.put("nurl", notices.getString(p.get("oid")));
                }
                return reply(1, "ok", data);
            case "/sdk/activation/check":
                JSONArray codes = s.optJSONArray("activationCodes");
                for (int i = 0; codes != null && i < codes.length(); i++) {
                    if (codes.getString(i).equals(p.get("code"))) {
                        return reply(1, "ok", data);
                    }
                }
                return reply(0, "激活码无效", data);
            default:
                return null;
        }
    }

    private static String reply(int state, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("state", state).put("msg", msg).put("data", data).toString();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }
}
