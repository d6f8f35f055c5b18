/*
 * STAND-IN for the face ("force mode") and licence-plate microservice servers (not the real ones):
 * one HTTP server on 127.0.0.1 (a free port; baseUrl() gives the address to hand the SDKs). It keeps
 * what it is sent in memory and answers from that in the SDKs' {code, message, data} envelope:
 * face databases, faces (the photo's feature computed by FaceEngine), the initialisation (the
 * system settings it holds and every stored face), face records, and the car records and their list.
 */
package com.selvovel.stub.msp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MspServer {
    /** The face model name the SDK accepts features of. */
    public static final String FACE_MODEL = "LocalModel_g26_201904";

    private final HttpServer server;
    /** The face service's system settings (GsConfData fields). */
    public final JsonObject settings = new JsonObject();
    public final List<JsonObject> warehouses = new ArrayList<>();
    public final List<JsonObject> faces = new ArrayList<>();
    public final List<JsonObject> carRecords = new ArrayList<>();

    public static MspServer start() throws IOException {
        return new MspServer();
    }

    private MspServer() throws IOException {
        settings.addProperty("similarity", 80);
        settings.addProperty("collectMode", 1);
        settings.addProperty("sharpness", 100);
        settings.addProperty("angle", 30);
        settings.addProperty("compareMode", 1);
        settings.addProperty("temperatureThreshold", 37.3);
        settings.addProperty("temperatureType", 1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = read(exchange.getRequestBody());
        JsonElement data;
        if (path.endsWith("/offline/v1/initialization")) {
            JsonObject init = new JsonObject();
            init.add("systemConfData", settings);
            JsonArray list = new JsonArray();
            faces.forEach(list::add);
            init.add("list", list);
            data = init;
        } else if (path.endsWith("/offline/v1/addWarehouse")) {
            JsonObject warehouse = new JsonObject();
            warehouse.addProperty("id", warehouses.size() + 1);
            warehouse.addProperty("name", query.get("name"));
            warehouses.add(warehouse);
            data = warehouse;
        } else if (path.endsWith("/offline/v1/addFace")) {
            data = addFace(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } else if (path.endsWith("/carRecord")) {
            JsonObject record = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
            record.addProperty("id", carRecords.size() + 1);
            carRecords.add(record);
            data = record;
        } else if (path.endsWith("/carRecordList")) {
            JsonObject page = new JsonObject();
            JsonArray list = new JsonArray();
            carRecords.forEach(list::add);
            page.add("carList", list);
            page.addProperty("total", carRecords.size());
            data = page;
        } else {
            reply(exchange, 404, "{\"code\":404,\"message\":\"no such service\"}");
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("message", "");
        envelope.add("data", data);
        reply(exchange, 200, new Gson().toJson(envelope));
    }

    /** A face sent as a multipart form: its fields, and the feature of its photo. */
    private JsonObject addFace(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        byte[] photo = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int nameAt = headers.indexOf("name=\"");
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            if (headers.contains("filename=")) {
                photo = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        JsonObject face = new JsonObject();
        face.addProperty("personId", faces.size() + 1);
        face.addProperty("personName", fields.get("name"));
        face.addProperty("personCard", fields.get("card"));
        face.addProperty("isWarning", "1".equals(fields.get("status")) || "true".equals(fields.get("status")) ? 1 : 0);
        face.addProperty("warehouseId", fields.containsKey("libId") ? Integer.valueOf(fields.get("libId")) : 0);
        face.addProperty("sex", 1);
        face.addProperty("hash", java.util.Base64.getEncoder().encodeToString(FaceEngine.feature(photo)));
        face.addProperty("model", FACE_MODEL);
        faces.add(face);
        return face;
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
