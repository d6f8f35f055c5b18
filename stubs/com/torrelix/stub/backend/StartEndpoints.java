/* STAND-IN backend (see BackendServer): the endpoints of the start chain (auto-login, system code, white list, config URLs, adverts, product report, device registration, logout). */
package com.torrelix.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Enterprises are kept under "start.ents" (id -> Enterprise: name, system codes, the menus that become
 * the home screen's tabs, adverts by position, product report date), the enterprise each user works in
 * under "start.userEnts", the devices registered for push under "start.devices" (openid -> token),
 * the users who saw a product report under "start.reportsSeen", and the agreement texts under
 * "start.agreements". Answers that the app decrypts are 3DES as its DesedeCipher reads them.
 */
public final class StartEndpoints {
    private StartEndpoints() {}

    private static final Gson GSON = new Gson();

    /** One enterprise of the stand-in. */
    public static final class Enterprise {
        public String id, name, reportDate;
        /** special: listed among the special enterprises; inner: its users are the operator's own staff. */
        public boolean special, inner;
        public final List<String> systemCodes = new ArrayList<>();
        /** The home tabs: maps with uniqueKey, description, url (and optional iconUrl, uncheckUrl). */
        public final List<Map<String, Object>> menus = new ArrayList<>();
        /** Adverts by position ("index", "popup"): each a list of picture URLs. */
        public final Map<String, List<String>> adverts = new ConcurrentHashMap<>();
        /** Config URLs by uniqueKey (FEEDBACK, OWNER, SERVICE_STATION, ONLINE_CONSULTATION). */
        public final Map<String, String> configUrls = new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Enterprise> ents(BackendServer server) {
        return (Map<String, Enterprise>) server.store.computeIfAbsent("start.ents", k -> new ConcurrentHashMap<>());
    }

    /** The enterprise each user (login name or mobile) works in. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> userEnts(BackendServer server) {
        return (Map<String, String>) server.store.computeIfAbsent("start.userEnts", k -> new ConcurrentHashMap<>());
    }

    /** Push device tokens registered, by openid. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> devices(BackendServer server) {
        return (Map<String, String>) server.store.computeIfAbsent("start.devices", k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Boolean> reportsSeen(BackendServer server) {
        return (Map<String, Boolean>) server.store.computeIfAbsent("start.reportsSeen", k -> new ConcurrentHashMap<>());
    }

    /** The request monitor's reports (their query strings), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> monitorReports(BackendServer server) {
        return (List<String>) server.store.computeIfAbsent("start.monitor", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    }

    /** Agreement texts by kind ("user", "privacy"). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> agreements(BackendServer server) {
        return (Map<String, String>) server.store.computeIfAbsent("start.agreements", k -> new ConcurrentHashMap<>());
    }

    /** Adds an enterprise with one system code; its menus and adverts are added to the returned object. */
    public static Enterprise addEnterprise(BackendServer server, String id, String name, String systemCode) {
        Enterprise e = new Enterprise();
        e.id = id;
        e.name = name;
        if (systemCode != null) e.systemCodes.add(systemCode);
        ents(server).put(id, e);
        return e;
    }

    /** Adds a home tab to the enterprise's menu list. */
    public static void addMenu(Enterprise e, String uniqueKey, String description, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.menus.size() + 1);
        m.put("uniqueKey", uniqueKey);
        m.put("description", description);
        m.put("url", url);
        e.menus.add(m);
    }

    static void register(BackendServer server) {
        // ---- auto-login: the saved account logs in again; the answer carries the enterprise's menus ----
        server.on("/v11/login/auto", r -> {
            JsonObject p = JsonParser.parseString(decrypt(json(r.body).get("parameter").getAsString())).getAsJsonObject();
            String name = p.has("userName") ? p.get("userName").getAsString() : "";
            LoginEndpoints.Account a = LoginEndpoints.accounts(server).get(name);
            for (LoginEndpoints.Account x : LoginEndpoints.accounts(server).values()) {
                if (a == null && name.equals(x.mobile)) a = x;
            }
            if (a == null) return fail(1003, "账号不存在");
            return ok(encrypt(GSON.toJson(LoginEndpoints.userInfo(server, a, true))));
        });
        // ---- the enterprise's systems and menus (enterprise switching) ----
        server.on("/sso/v11/system/list/{entId}/{type}/{equipType}", r -> {
            String[] seg = r.path.split("/");
            Enterprise e = ents(server).get(seg[seg.length - 3]);
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> systems = new ArrayList<>();
            if (e != null) {
                for (String code : e.systemCodes) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("code", code);
                    systems.add(s);
                }
                data.put("menus", e.menus);
                data.put("ticket", java.util.UUID.randomUUID().toString().replace("-", ""));
            }
            data.put("systems", systems);
            return ok(encrypt(GSON.toJson(data)));
        });
        // ---- the enterprises the app may switch to ----
        server.on("/v10/whiteEnts/get", r -> {
            List<Map<String, Object>> ents = new ArrayList<>(), special = new ArrayList<>();
            for (Enterprise e : ents(server).values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.id);
                m.put("entName", e.name);
                (e.special ? special : ents).add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ents", ents);
            data.put("specialEnts", special);
            return ok(data);
        });
        // ---- the configured page URLs of the user's enterprise ----
        server.on("/v10/configUrlList/get", r -> {
            Enterprise e = ents(server).get(str(json(r.body), "entId"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (e != null) {
                for (Map.Entry<String, String> u : e.configUrls.entrySet()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uniqueKey", u.getKey());
                    m.put("url", u.getValue());
                    list.add(m);
                }
            }
            return ok(list);
        });
        // ---- adverts of a position: one activity (v1) or each picture as an activity (v2) ----
        server.on("/common/act/find/by/entId", r -> {
            List<String> pics = adverts(server, r.query);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("show", !pics.isEmpty());
            if (!pics.isEmpty()) data.put("actInfoVO", activity(query(r.query, "position"), pics));
            return ok(data);
        });
        server.on("/v2/act/find/by/entId", r -> {
            List<String> pics = adverts(server, r.query);
            List<Object> acts = new ArrayList<>();
            if (!pics.isEmpty()) acts.add(activity(query(r.query, "position"), pics));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("show", !pics.isEmpty());
            data.put("actInfoVO", acts);
            return ok(data);
        });
        // ---- the product iteration notice: shown to each user once per report date ----
        server.on("/product/report/showIndex", r -> {
            JsonObject p = json(r.body);
            Enterprise e = ents(server).get(str(p, "entId"));
            Map<String, Object> data = new LinkedHashMap<>();
            boolean popUp = false;
            if (e != null && e.reportDate != null) {
                popUp = reportsSeen(server).putIfAbsent(str(p, "openId") + "@" + e.reportDate, true) == null;
                data.put("iterationDate", e.reportDate);
            }
            data.put("isPopUp", popUp);
            return ok(data);
        });
        // ---- push device registration (isDelete 1 removes it) ----
        server.on("/message/saveOrUpdate", r -> {
            JsonObject p = json(r.body);
            String openid = str(p, "openid");
            if (openid == null || openid.isEmpty()) return fail(400, "openid 为空");
            if (p.has("isDelete") && p.get("isDelete").getAsInt() == 1) devices(server).remove(openid);
            else devices(server).put(openid, str(p, "deviceToken"));
            return ok(null);
        });
        // ---- logout: the device no longer gets pushes ----
        server.on("/sso/v1/login/out", r -> {
            JsonObject p = json(r.body);
            String openid = str(p, "openid") != null ? str(p, "openid") : str(p, "openId");
            if (openid != null) devices(server).remove(openid);
            return ok(null);
        });
        // ---- the request monitor's reports (the ARMS stand-in at the monitor's base URL): kept in order ----
        server.on("/r.png", r -> {
            monitorReports(server).add(r.query);
            return ok(null);
        });
        // ---- the agreement pages the privacy dialog links to ----
        server.on("/agreement/{kind}", r -> {
            String text = agreements(server).get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (text == null) return fail(404, "no such agreement");
            return "<html><body>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</body></html>";
        });
    }

    /** A login answer's enterprise part (every login answers it): the enterprise the user works in, its system and menus. */
    static void enterprise(BackendServer server, LoginEndpoints.Account a, Map<String, Object> info) {
        Enterprise e = entOf(server, a.userName);
        Map<String, Object> cus = cast(info.get("cusInfo"));
        cus.put("inner", e != null && e.inner);
        if (e != null) {
            cus.put("entId", e.id);
            cus.put("entName", e.name);
            info.put("entId", e.id);
            info.put("systemCode", e.systemCodes.isEmpty() ? null : e.systemCodes.get(0));
            info.put("indexPageUrl", e.menus);
        }
    }

    private static Enterprise entOf(BackendServer server, String userName) {
        String id = userEnts(server).get(userName);
        return id == null ? null : ents(server).get(id);
    }

    private static List<String> adverts(BackendServer server, String query) {
        Enterprise e = ents(server).get(query(query, "entId"));
        List<String> pics = e == null ? null : e.adverts.get(query(query, "position"));
        return pics == null ? new ArrayList<>() : pics;
    }

    private static Map<String, Object> activity(String position, List<String> pics) {
        Map<String, Object> act = new LinkedHashMap<>();
        act.put("id", Math.abs((position + pics).hashCode()));
        act.put("actName", position);
        act.put("position", position);
        act.put("channel", "app");
        act.put("rotationTime", 3);
        act.put("showType", "image");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String url : pics) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("fileUrl", url);
            pic.put("fileLink", url);
            list.add(pic);
        }
        act.put("actPicList", list);
        return act;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private static JsonObject json(String body) {
        return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String query(String query, String key) {
        if (query == null) return null;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(key)) return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    static String ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "success");
        m.put("data", data);
        return GSON.toJson(m);
    }

    static String fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return GSON.toJson(m);
    }

    // 3DES as the app's DesedeCipher: the key and IV it holds, Base64 with line breaks (android DEFAULT)
    private static final byte[] KEY = "REPLACE_WITH_24BYTE_KEY!".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "01234567".getBytes(StandardCharsets.US_ASCII);

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY)), new IvParameterSpec(IV));
        return c;
    }

    static String encrypt(String plain) throws Exception {
        return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8))) + "\n";
    }

    static String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
