/* STAND-IN backend (see BackendServer): the endpoints of location reporting (GIS period/upload) and the update check (app version). */
package com.torrelix.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What it keeps in the store:
 * "device.appVersion": the version offered (Map: versionCode, versionName, updateContent, force);
 * "device.gisTasks": reporting tasks by code (Map: period, timeUnit);
 * "device.gisLocations": the uploads accepted; "device.gisRefused": the uploads refused.
 */
final class DeviceEndpoints {
    private static final Gson GSON = new Gson();

    private DeviceEndpoints() {}

    static void register(BackendServer server) {
        server.store.putIfAbsent("device.gisTasks", new ConcurrentHashMap<String, Map<String, Object>>());
        server.store.putIfAbsent("device.gisLocations", new CopyOnWriteArrayList<Map<String, Object>>());
        server.store.putIfAbsent("device.gisRefused", new CopyOnWriteArrayList<Map<String, Object>>());

        server.on("common/acme-riet-getAppVersion", request -> {
            JsonObject asked = GSON.fromJson(request.body, JsonObject.class);
            int installed = Integer.parseInt(asked.get("appVersion").getAsString());
            Map<String, Object> offered = (Map<String, Object>) server.store.get("device.appVersion");
            JsonObject data = new JsonObject();
            boolean newer = offered != null && ((Number) offered.get("versionCode")).intValue() > installed;
            data.addProperty("hasUpdate", newer);
            if (newer) {
                String name = String.valueOf(offered.get("versionName"));
                data.addProperty("versionCode", ((Number) offered.get("versionCode")).intValue());
                data.addProperty("versionName", name);
                data.addProperty("updateContent", String.valueOf(offered.get("updateContent")));
                data.addProperty("force", Boolean.TRUE.equals(offered.get("force")));
                data.addProperty("url", "http://" + request.headers.get("Host").get(0) + "/download/torrelix-" + name + ".apk");
            }
            return answer(200, "ok", data);
        });
        server.on(".apk", request -> "APK " + request.path);

        server.on("gis/registry", request -> {
            String code = query(request.query, "appCode");
            Map<String, Object> task = tasks(server).get(code);
            if (task == null) {
                return answer(404, "no reporting task " + code, null);
            }
            JsonObject data = GSON.toJsonTree(task).getAsJsonObject();
            data.addProperty("appCode", code);
            return answer(200, "ok", data);
        });
        server.on("gis/location", request -> {
            Map<String, Object> upload = GSON.fromJson(request.body, Map.class);
            if (!tasks(server).containsKey(String.valueOf(upload.get("appCode")))) {
                ((List<Map<String, Object>>) server.store.get("device.gisRefused")).add(upload);
                return answer(500, "reporting task " + upload.get("appCode") + " is closed", null);
            }
            ((List<Map<String, Object>>) server.store.get("device.gisLocations")).add(upload);
            return answer(200, "ok", null);
        });
    }

    private static Map<String, Map<String, Object>> tasks(BackendServer server) {
        return (Map<String, Map<String, Object>>) server.store.get("device.gisTasks");
    }

    private static String query(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return java.net.URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String answer(int code, String msg, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return out.toString();
    }
}
