package com.braravex.detector.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's API server and image hosts, on loopback. The JVM's http proxy properties
 * point every host the app names here, the release and the test server alike.
 * stress/v2/migrate/getEvaluate answers page "start" of "count" messages from messages.json when
 * the "sig" header is right; any path ending in a file name of images/ gets that placeholder.
 */
public class ApiServer {
    static final File DIR = new File("stubs/server");
    private static HttpServer server;
    /** The last API request, so a run can tell the release from the test server, and which page. */
    public static volatile URI lastRequest;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/stress/v2/migrate/getEvaluate")) {
            lastRequest = exchange.getRequestURI();
            body = evaluate(exchange).toJSONString().getBytes(StandardCharsets.UTF_8);
        } else {
            File image = new File(DIR, "images/" + path.substring(path.lastIndexOf('/') + 1));
            if (!image.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(image.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject evaluate(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject result = new JSONObject();
        String ver = exchange.getRequestHeaders().getFirst("ver");
        if (!sig(params, ver).equals(exchange.getRequestHeaders().getFirst("sig"))) {
            result.put("status", 0);
            result.put("msg", "签名错误");
            return result;
        }
        JSONArray messages = JSON.parseArray(new String(Files.readAllBytes(new File(DIR, "messages.json").toPath()),
                StandardCharsets.UTF_8));
        int count = Integer.parseInt(params.get("count"));
        int from = Math.min(messages.size(), Integer.parseInt(params.get("start")) * count);
        result.put("status", 1);
        result.put("data", messages.subList(from, Math.min(messages.size(), from + count)));
        return result;
    }

    /** MD5(ver=VER&SALT&k0=v0&...&kn=vn&SALT), keys in order, as lowercase hex. */
    static String sig(Map<String, String> sorted, String ver) {
        StringBuilder sn = new StringBuilder("ver=" + ver + "&YOUR_SIG_SALT");
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sn.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        sn.append("&YOUR_SIG_SALT");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sn.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
