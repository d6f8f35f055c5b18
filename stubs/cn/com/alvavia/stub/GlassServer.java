/*
 * STAND-IN for the glasses app's servers (not the real ones): one HTTP server on 127.0.0.1 playing
 * the Arise user server (login with the glasses' chip id, user update, app config, voice pack),
 * the storage/workflow host (base64 upload, storage config, templates and steps, mark PUT) and the
 * MinIO object store the storage config names (buckets and objects, S3 paths). It keeps what it is
 * sent in memory and answers from that; the envelope is the app's {code, message, data}.
 */
package cn.com.alvavia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GlassServer {
    public static final int DEFAULT_PORT = 18090;
    private static GlassServer running;

    /** One request as it arrived. */
    public static final class Request {
        public final String method, path, body;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;

        Request(String method, String path, Map<String, String> query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        JsonObject data() {
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    public final String base;
    /** Users by account name (the glasses' chip id). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Work templates, each with its chapters and steps. */
    public final List<JsonObject> templates = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded files (base64 uploads) by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Object store: bucket names and objects by "bucket/key". */
    public final Set<String> buckets = ConcurrentHashMap.newKeySet();
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Records whose marks were sent with PUT mark. */
    public final List<JsonObject> marks = Collections.synchronizedList(new ArrayList<>());
    /** Files of the voice pack, zipped when it is downloaded. */
    public final Map<String, String> voiceFiles = new ConcurrentHashMap<>();
    /** Live sessions by id, each with its "users" (ids of the users in it). */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** The MQTT broker a login names to the IM client (none when null). */
    public String imUrl;
    /** Every request received, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    /** The storage config that GET storageConfig answers: MinIO on this server unless changed. */
    public JsonObject storageConfig;

    private GlassServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        storageConfig = new JsonObject();
        storageConfig.addProperty("channel", 3);
        JsonObject minio = new JsonObject();
        minio.addProperty("endpoint", base);
        minio.addProperty("bucket", "records");
        minio.addProperty("accessKeyId", "glass-app");
        minio.addProperty("accessKeySecret", "glass-app-secret");
        minio.addProperty("uploadPath", "record");
        storageConfig.add("minio", minio);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once (the tests and the start share it). A server that an earlier class
     * loader started on the port (a test sandbox with other settings) is asked to stop first.
     */
    public static synchronized GlassServer start() throws IOException {
        int port = Integer.getInteger("glass.port", DEFAULT_PORT);
        for (int attempt = 0; running == null; attempt++) {
            try {
                running = new GlassServer(port);
            } catch (java.net.BindException e) {
                if (attempt == 5) {
                    throw e;
                }
                try {
                    java.net.HttpURLConnection stop = (java.net.HttpURLConnection)
                            new java.net.URL("http://127.0.0.1:" + port + "/stand-in/stop").openConnection();
                    stop.getResponseCode();
                    Thread.sleep(200);
                } catch (IOException | InterruptedException ignored) {
                    // the port may be free by now
                }
            }
        }
        return running;
    }

    /** Adds a work template of the group with one chapter holding the given steps. */
    public JsonObject addTemplate(String id, String name, String groupId, String type, String... steps) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("groupId", groupId);
        t.addProperty("templateType", type);
        t.addProperty("templateCode", "code-" + id);
        t.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        JsonObject chapter = new JsonObject();
        chapter.addProperty("id", id + "-1");
        chapter.addProperty("name", name);
        JsonArray stepList = new JsonArray();
        for (int i = 0; i < steps.length; i++) {
            JsonObject step = new JsonObject();
            step.addProperty("id", id + "-1-" + (i + 1));
            step.addProperty("templateId", id);
            step.addProperty("name", steps[i]);
            step.addProperty("stepName", steps[i]);
            step.addProperty("stepNo", String.valueOf(i + 1));
            stepList.add(step);
        }
        chapter.add("stepList", stepList);
        JsonArray list = new JsonArray();
        list.add(chapter);
        t.add("list", list);
        templates.add(t);
        return t;
    }

    private void handle(HttpExchange ex) throws IOException {
        // the request target as sent ("//api/..." is a path here, not a host)
        String target = ex.getRequestURI().toString();
        int q = target.indexOf('?');
        String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8);
        Map<String, String> query = parseQuery(q < 0 ? null : target.substring(q + 1));
        byte[] raw = read(ex);
        Request r = new Request(ex.getRequestMethod(), path, query, new String(raw, StandardCharsets.UTF_8),
                ex.getRequestHeaders());
        received.add(r);
        if (path.equals("/stand-in/stop")) {
            send(ex, 200, "text/plain", new byte[0]);
            new Thread(() -> server.stop(0)).start();
            return;
        }
        try {
            if (path.contains("/api/")) {
                send(ex, 200, "application/json;charset=utf-8", api(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] file = path.startsWith("/files/voice/") ? voicePack() : files.get(path.substring(7));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else {
                objectStore(ex, r, raw);
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", envelope(500, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the REST API ----

    private String api(Request r) {
        String p = r.path;
        if (p.endsWith("/arise/user/v5/login") || p.endsWith("/arise/user/v1/login")) {
            return login(r.data());
        }
        if (p.endsWith("/arise/user/v1/user")) {
            JsonObject user = userByToken(r.header("token"));
            if (user == null) {
                return envelope(2101, "token invalid", null);
            }
            JsonObject update = r.data();
            for (String field : new String[]{"avatar", "fullName", "description", "mobile"}) {
                if (update.has(field) && !update.get(field).isJsonNull()) {
                    user.add(field, update.get(field));
                }
            }
            return envelope(0, "", gson.toJsonTree("ok"));
        }
        if (p.contains("/api/msp/user/v1/config/")) {
            String appId = p.substring(p.lastIndexOf('/') + 1);
            JsonObject config = new JsonObject();
            config.addProperty("codeId", "config-" + appId);
            config.addProperty("appId", appId);
            config.addProperty("userUrl", base);
            config.addProperty("storageHost", base);
            return envelope(0, "", config);
        }
        if (p.endsWith("/api/msp/storage/v1/file/upload/base64")) {
            if (userByToken(r.header("token")) == null) {
                return envelope(2101, "token invalid", null);
            }
            JsonObject upload = r.data();
            String name = UUID.randomUUID() + "." + upload.get("fileType").getAsString();
            files.put(name, Base64.getDecoder().decode(upload.get("base64Data").getAsString()));
            JsonObject answer = new JsonObject();
            answer.addProperty("fileUrl", base + "/files/" + name);
            return envelope(0, "", answer);
        }
        if (p.contains("/api/msp/storage/v1/config/storageConfig")) {
            return envelope(0, "", storageConfig);
        }
        if (p.endsWith("/api/msp/workflow/v1/workTemplate")) {
            return templatePage(r.query);
        }
        if (p.endsWith("/api/msp/workflow/v1/workTemplateStep/stepList")) {
            JsonObject t = template("id", r.query.get("templateId"));
            return t == null ? envelope(404, "no such template", null) : envelope(0, "", t);
        }
        if (p.endsWith("/api/msp/workflow/v1/workTemplateStep/step")) {
            JsonObject t = template("templateCode", r.query.get("templateCode"));
            return t == null ? envelope(404, "no such template", null) : envelope(0, "", t);
        }
        if (p.endsWith("/api/msp/workflow/v1/mark") && r.method.equals("PUT")) {
            JsonObject record = r.data();
            marks.add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", String.valueOf(marks.size()));
            return envelope(0, "", answer);
        }
        if (p.contains("/api/arise/user/v1/resource/")) {
            String[] parts = p.substring(p.indexOf("/resource/") + 10).split("/");
            JsonObject audio = new JsonObject();
            audio.addProperty("project", parts[0]);
            audio.addProperty("name", parts[1]);
            audio.addProperty("version", r.query.get("version"));
            audio.addProperty("resUrl", base + "/files/voice/" + parts[1] + ".zip");
            return envelope(0, "", audio);
        }
        if (p.contains("/api/msp/")) {
            return live(r, p);
        }
        return envelope(404, "no such endpoint", null);
    }

    /** The live (MSP) server: token check, the app's users, sessions and their members. */
    private String live(Request r, String p) {
        JsonObject user = userByToken(r.header("token"));
        if (p.endsWith("/api/msp/token/v1/check")) {
            user = userByToken(r.data().get("value").getAsString());
            return user == null ? envelope(2101, "token invalid", null) : envelope(0, "", gson.toJsonTree("ok"));
        }
        if (user == null) {
            return envelope(2101, "token invalid", null);
        }
        if (p.endsWith("/api/msp/user/v1/group/members")) {
            JsonArray list = new JsonArray();
            int online = 0;
            for (JsonObject u : users.values()) {
                if (u.get("appId").getAsString().equals(r.query.get("appId"))) {
                    JsonObject member = liveUser(u);
                    list.add(member);
                    online += member.get("mqttStatus").getAsInt();
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("userList", list);
            answer.addProperty("onLineSize", String.valueOf(online));
            return envelope(0, "", answer);
        }
        if (p.endsWith("/api/msp/user/v1/logout")) {
            user.add("token", null);
            return envelope(0, "", gson.toJsonTree("ok"));
        }
        if (p.endsWith("/api/msp/live/session/v1/session") && r.method.equals("PUT")) {
            JsonObject session = r.data().deepCopy();
            String id = "session-" + (sessions.size() + 1);
            session.addProperty("id", id);
            session.addProperty("createtime", System.currentTimeMillis());
            session.addProperty("endflag", 0);
            session.add("users", new JsonArray());
            sessions.put(id, session);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            return envelope(0, "", answer);
        }
        if (p.endsWith("/api/msp/live/session/v1/user")) {
            JsonObject request = r.data();
            JsonObject session = sessions.get(request.get("sessionid").getAsString());
            if (session == null || session.get("endflag").getAsInt() == 1) {
                return envelope(3001, "no such session", null);
            }
            JsonArray members = session.getAsJsonArray("users");
            members.remove(request.get("id"));
            if (r.method.equals("PUT")) {
                members.add(request.get("id"));
                JsonObject answer = new JsonObject();
                answer.add("session", session);
                return envelope(0, "", answer);
            }
            return envelope(0, "", gson.toJsonTree("ok"));
        }
        if (p.endsWith("/api/msp/live/session/v1/endSession")) {
            JsonObject session = sessions.get(r.data().get("id").getAsString());
            if (session == null) {
                return envelope(3001, "no such session", null);
            }
            session.addProperty("endflag", 1);
            return envelope(0, "", gson.toJsonTree("ok"));
        }
        if (p.contains("/api/msp/live/session/v2/file/permission/")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("permission", sessions.containsKey(p.substring(p.lastIndexOf('/') + 1)));
            return envelope(0, "", answer);
        }
        return envelope(404, "no such endpoint", null);
    }

    /** A user as the live server lists it: online while it holds a login token. */
    private static JsonObject liveUser(JsonObject u) {
        JsonObject member = new JsonObject();
        member.add("id", u.get("userId"));
        member.add("name", u.get("userName"));
        member.add("fullName", u.get("fullName"));
        member.add("appId", u.get("appId"));
        member.add("groupId", u.get("groupId"));
        member.addProperty("mqttStatus", u.get("token").isJsonNull() ? 0 : 1);
        return member;
    }

    private String login(JsonObject account) {
        String name = account.get("name").getAsString();
        JsonObject user = users.computeIfAbsent(name, n -> {
            JsonObject u = new JsonObject();
            u.addProperty("userId", "user-" + (users.size() + 1));
            u.addProperty("userName", n);
            u.addProperty("appId", "arise");
            u.addProperty("appSecret", "arise-secret");
            u.addProperty("groupId", "group-1");
            u.addProperty("rootGroupId", "group-1");
            u.addProperty("rootGroupName", "Group 1");
            u.addProperty("userUrl", base);
            u.addProperty("storageHost", base);
            return u;
        });
        if (account.has("fullName")) {
            user.add("fullName", account.get("fullName"));
        }
        user.addProperty("token", UUID.randomUUID().toString());
        if (imUrl != null) {
            user.addProperty("imUrl", imUrl);
            user.addProperty("imClientId", "im-" + user.get("userId").getAsString());
            user.addProperty("imUserName", name);
        }
        return envelope(0, "", user);
    }

    private JsonObject userByToken(String token) {
        for (JsonObject user : users.values()) {
            if (token != null && !user.get("token").isJsonNull() && token.equals(user.get("token").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject template(String field, String value) {
        synchronized (templates) {
            for (JsonObject t : templates) {
                if (t.get(field).getAsString().equals(value)) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The group's templates of the type, page "index" (from 1) of "size". */
    private String templatePage(Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("size", "25"));
        int index = Integer.parseInt(q.getOrDefault("index", "1"));
        List<JsonObject> match = new ArrayList<>();
        synchronized (templates) {
            for (JsonObject t : templates) {
                if (t.get("groupId").getAsString().equals(q.get("groupId"))
                        && (q.get("type") == null || t.get("templateType").getAsString().equals(q.get("type")))) {
                    match.add(t);
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(match.size(), index * size); i++) {
            page.add(match.get(i));
        }
        JsonObject list = new JsonObject();
        list.add("list", page);
        list.addProperty("total", match.size());
        return envelope(0, "", list);
    }

    private byte[] voicePack() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : new HashMap<>(voiceFiles).entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private String envelope(int code, String message, JsonElement data) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.add("data", data);
        return gson.toJson(e);
    }

    // ---- the object store (S3 paths: /bucket and /bucket/key) ----

    private void objectStore(HttpExchange ex, Request r, byte[] body) throws IOException {
        // Requests are routed by path alone and the Authorization signature is never checked,
        // unlike S3 and MinIO, which by default reject a request whose signature does not match
        // the access keys.
        String path = r.path.substring(1);
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String xml = "application/xml";
        if (key.isEmpty() && r.query.containsKey("location")) {
            send(ex, 200, xml, "<LocationConstraint xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"></LocationConstraint>"
                    .getBytes(StandardCharsets.UTF_8));
        } else if (key.isEmpty() && r.method.equals("HEAD")) {
            send(ex, buckets.contains(bucket) ? 200 : 404, xml, null);
        } else if (key.isEmpty() && r.method.equals("PUT")) {
            buckets.add(bucket);
            send(ex, 200, xml, new byte[0]);
        } else if (!buckets.contains(bucket)) {
            send(ex, 404, xml, ("<Error><Code>NoSuchBucket</Code><Message>no bucket " + bucket
                    + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
        } else if (r.method.equals("PUT")) {
            objects.put(bucket + "/" + key, body);
            // Here the ETag is the hex of Java's array hash of the body, unlike S3, which for a
            // plain single-part PUT returns the hex MD5 of the body.
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            send(ex, 200, xml, new byte[0]);
        } else if (r.method.equals("DELETE")) {
            // A DELETE on the bucket itself has an empty key, so only "bucket/" is removed and the
            // bucket stays listed; S3 would delete an empty bucket.
            objects.remove(bucket + "/" + key);
            send(ex, 204, xml, null);
        } else {
            // A GET on the bucket itself looks up "bucket/" and answers 404 here, unlike S3, which
            // answers a GET on a bucket with an XML listing of its objects.
            byte[] object = objects.get(bucket + "/" + key);
            send(ex, object == null ? 404 : 200, "application/octet-stream", object == null ? new byte[0] : object);
        }
    }

    // ---- plumbing ----

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (out == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(b);
        return b.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
