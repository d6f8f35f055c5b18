/*
 * STAND-IN for the main app's REST backend (not the real server): a small HTTP server on 127.0.0.1
 * that keeps users, companies, staff and codes in memory and answers the endpoints the app's jobs call.
 * Each part of the app registers its endpoints from its own *Endpoints class.
 */
package com.torrelix.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** The port the app's base URL setting (string backend_base_url) names. */
    public static final int DEFAULT_PORT = 18080;

    /** One endpoint: gets the request's path, query and body, returns the JSON answer. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String method, path, query, body;
        /** The body's bytes as sent (an upload's file is binary, which the UTF-8 body text alters). */
        public final byte[] bytes;
        public final Map<String, java.util.List<String>> headers;

        Request(String method, String path, String query, byte[] bytes, Map<String, java.util.List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.headers = headers;
        }
    }

    private static BackendServer running;
    private volatile boolean stopped;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** What the server keeps: users, companies, staff, codes... keyed by each part's own names. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        StartEndpoints.register(this);
        LoginEndpoints.register(this);
        MineEndpoints.register(this);
        WebEndpoints.register(this);
        DeviceEndpoints.register(this);
        server.start();
    }

    /**
     * Starts the server once per class loader (the tests and the start share it). A server that another
     * Robolectric sandbox (a test class with other settings) started on the port is asked to stop first.
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null || running.stopped) {
            running = null;
            int port = Integer.getInteger("backend.port", DEFAULT_PORT);
            try {
                running = new BackendServer(port);
            } catch (java.net.BindException e) {
                java.net.HttpURLConnection stop = (java.net.HttpURLConnection)
                        new java.net.URL("http://127.0.0.1:" + port + "/stand-in/stop").openConnection();
                stop.getResponseCode();
                stop.disconnect();
                for (int i = 0; running == null; i++) {
                    try {
                        running = new BackendServer(port);
                    } catch (java.net.BindException again) {
                        if (i == 50) throw again;
                        try { Thread.sleep(100); } catch (InterruptedException ie) { throw again; }
                    }
                }
            }
        }
        return running;
    }

    /**
     * Answers requests whose path ends with the given suffix (the app's base URL may add a prefix). A
     * suffix segment written {name} matches any one path segment (a path parameter).
     */
    public void on(String pathSuffix, Endpoint endpoint) {
        endpoints.put(pathSuffix, endpoint);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/stand-in/stop")) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            stopped = true;
            new Thread(() -> server.stop(0)).start();
            return;
        }
        Endpoint found = null;
        int best = -1;
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            if (matches(path, e.getKey()) && e.getKey().length() > best) {
                found = e.getValue();
                best = e.getKey().length();
            }
        }
        byte[] out;
        int status = 200;
        try {
            if (found == null) {
                status = 404;
                out = "{\"code\":404,\"msg\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                byte[] body = read(ex.getRequestBody());
                out = found.answer(new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                        body, ex.getRequestHeaders())).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean matches(String path, String suffix) {
        if (!suffix.contains("{")) return path.endsWith(suffix);
        return java.util.regex.Pattern.compile(".*" + suffix.replaceAll("\\{[^/}]*\\}", "[^/]+")).matcher(path).matches();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }
}
