/* STAND-IN backend (see BackendServer): the endpoints of the H5 pages and their bridge: the enterprise list of the
 * switch screen (grouped by system from the enterprises StartEndpoints keeps), the search history per user, and the
 * documents the pages open (kept by name). Every answer is computed from the store. */
package com.torrelix.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WebEndpoints {
    private WebEndpoints() {}

    /** Documents by file name (what /docs/{name} serves). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> docs(BackendServer server) {
        return (Map<String, String>) server.store.computeIfAbsent("web.docs", k -> new ConcurrentHashMap<>());
    }

    /** Search history (the search keys saved) by openId. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<String>> history(BackendServer server) {
        return (Map<String, List<String>>) server.store.computeIfAbsent("web.history", k -> new ConcurrentHashMap<>());
    }

    static void register(BackendServer server) {
        server.on("/search/entGroup", r -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            List<Map<String, Object>> special = new ArrayList<>();
            for (StartEndpoints.Enterprise e : StartEndpoints.ents(server).values()) {
                Map<String, Object> ent = new LinkedHashMap<>();
                ent.put("id", e.id);
                ent.put("entName", e.name);
                if (e.special) special.add(ent);
                for (String code : e.systemCodes) {
                    if (e.special) continue;
                    groups.computeIfAbsent(code, c -> {
                        Map<String, Object> g = new LinkedHashMap<>();
                        g.put("system", c);
                        g.put("ents", new ArrayList<>());
                        return g;
                    });
                    @SuppressWarnings("unchecked") List<Object> ents = (List<Object>) groups.get(code).get("ents");
                    ents.add(ent);
                }
            }
            for (Map<String, Object> g : groups.values()) g.put("specialEnts", special);
            return LoginEndpoints.ok(new ArrayList<>(groups.values()));
        });
        server.on("/search/history/list/{type}/{openId}", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String key : history(server).getOrDefault(r.path.substring(r.path.lastIndexOf('/') + 1), new ArrayList<>())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("searchKey", key);
                list.add(m);
            }
            return LoginEndpoints.ok(list);
        });
        server.on("/search/history/save", r -> {
            JsonObject p = JsonParser.parseString(r.body).getAsJsonObject();
            List<String> keys = history(server).computeIfAbsent(p.get("openId").getAsString(), k -> new ArrayList<>());
            keys.remove(p.get("searchKey").getAsString());
            keys.add(0, p.get("searchKey").getAsString());
            return LoginEndpoints.ok(null);
        });
        server.on("/search/history/delete", r -> {
            history(server).remove(JsonParser.parseString(r.body).getAsJsonObject().get("openId").getAsString());
            return LoginEndpoints.ok(null);
        });
        server.on("/docs/{name}", r -> {
            String doc = docs(server).get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (doc == null) throw new java.io.FileNotFoundException(r.path);
            return doc;
        });
    }
}
