/* STAND-IN backend (see BackendServer): the endpoints of the Mine tab (user info, avatar, staff, groups, roles, companies, invitation).
 * The organisation (groups, roles, customer companies, staff) is kept in the server's store; every answer is computed from it.
 * Encrypted bodies and answers use the app's own DesedeCipher, as the app's repositories and presenters expect. */
package com.torrelix.stub.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineEndpoints {
    private MineEndpoints() {}

    private static final Gson GSON = new Gson();

    /** Keys in the server's store. */
    static final String USERS = "mine.users", GROUPS = "mine.groups", ROLES = "mine.roles", COMPANIES = "mine.companies",
            FILES = "mine.files", PAGES = "mine.pages", ME = "mine.me", DEVICES = "mine.devices";

    @SuppressWarnings("unchecked")
    static void register(BackendServer server) {
        Map<String, Object> s = server.store;
        List<Map<String, Object>> groups = new ArrayList<>();
        groups.add(map("id", 1, "pid", 0, "groupName", "总部"));
        groups.add(map("id", 2, "pid", 1, "groupName", "研发部"));
        groups.add(map("id", 3, "pid", 1, "groupName", "市场部"));
        s.putIfAbsent(GROUPS, groups);
        List<Map<String, Object>> roles = new ArrayList<>();
        roles.add(map("id", 1, "roleName", "管理员"));
        roles.add(map("id", 2, "roleName", "员工"));
        s.putIfAbsent(ROLES, roles);
        List<Map<String, Object>> companies = new ArrayList<>();
        companies.add(map("customerEntId", "c1", "customerEntName", "甲公司"));
        companies.add(map("customerEntId", "c2", "customerEntName", "乙公司"));
        s.putIfAbsent(COMPANIES, companies);
        Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        users.put("u1", map("openid", "u1", "realName", "管理员", "mobile", "13800000000", "email", "admin@example.com",
                "groupIds", list("1"), "roleIds", list("1"), "customerEntIds", list("-1"), "main", true));
        s.putIfAbsent(USERS, users);
        s.putIfAbsent(ME, "u1");
        s.putIfAbsent(FILES, new LinkedHashMap<String, byte[]>());
        List<Map<String, Object>> pages = new ArrayList<>();
        for (String[] page : new String[][]{{"OWNER", "使用说明"}, {"FEEDBACK", "意见反馈"}, {"SERVICE_STATION", "服务站"}, {"ONLINE_CONSULTATION", "在线咨询"}}) {
            pages.add(map("uniqueKey", page[0], "description", page[1], "url", "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/pages/" + page[0].toLowerCase()));
        }
        s.putIfAbsent(PAGES, pages);
        s.putIfAbsent(DEVICES, new ArrayList<Map<String, Object>>());

        server.on("/v1/organization/getUserInfoById", r -> {
            Map<String, Object> u = users(s).get(form(r.body).get("openid"));
            if (u == null) return fail(404, "用户不存在");
            List<Map<String, Object>> vos = new ArrayList<>();
            for (Object g : (List<?>) u.get("groupIds")) {
                Map<String, Object> group = group(s, g);
                if (group != null) vos.add(map("id", g, "groupName", group.get("groupName"), "openid", u.get("openid")));
            }
            return ok(DesedeCipher.encrypt(GSON.toJson(map("loginName", u.get("mobile"), "realName", u.get("realName"),
                    "mobile", u.get("mobile"), "email", u.get("email"), "main", u.get("main"), "roleIds", u.get("roleIds"),
                    "groupVos", vos))));
        });
        server.on("/organization/getGroupList", r -> ok(groupList(s)));
        server.on("/login/user/assess/{equipType}", r -> ok(s.get(PAGES)));
        server.on("/common/customer/infos/{entId}", r -> {
            List<Map<String, Object>> providers = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) s.get(COMPANIES)) {
                providers.add(map("entName", c.get("customerEntName"), "mobile", c.getOrDefault("mobile", "")));
            }
            return ok(map("show", !providers.isEmpty(), "providers", providers));
        });
        server.on("/role/list", r -> { // the roles, in the form GroupEntity reads (id, groupName)
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> role : (List<Map<String, Object>>) s.get(ROLES)) out.add(map("id", String.valueOf(num(role.get("id"))), "groupName", role.get("roleName")));
            return ok(out);
        });
        server.on("/organization/group/groupList", r -> {
            Map<String, Object> q = decrypt(r.body);
            String groupId = String.valueOf(q.get("groupId"));
            int parent = groupId.isEmpty() || "null".equals(groupId) ? 0 : Integer.parseInt(groupId);
            List<Map<String, Object>> listGroup = new ArrayList<>();
            for (Map<String, Object> g : groups(s)) {
                if (num(g.get("pid")) == parent) listGroup.add(map("id", String.valueOf(num(g.get("id"))), "name", g.get("groupName"), "type", 1));
            }
            List<Map<String, Object>> listUser = new ArrayList<>();
            for (Map<String, Object> u : users(s).values()) {
                if (((List<?>) u.get("groupIds")).contains(String.valueOf(parent))) listUser.add(person(u));
            }
            return ok(DesedeCipher.encrypt(GSON.toJson(map("listGroup", listGroup, "listUser", listUser))));
        });
        server.on("/organization/selectEntMember", r -> {
            String name = query(r.query).getOrDefault("realName", "");
            List<Map<String, Object>> listGroup = new ArrayList<>(), listUser = new ArrayList<>();
            for (Map<String, Object> g : groups(s)) {
                if (String.valueOf(g.get("groupName")).contains(name)) listGroup.add(map("id", String.valueOf(num(g.get("id"))), "name", g.get("groupName"), "type", 1));
            }
            for (Map<String, Object> u : users(s).values()) {
                if (String.valueOf(u.get("realName")).contains(name)) listUser.add(person(u));
            }
            return ok(map("listGroup", listGroup, "listUser", listUser));
        });
        server.on("/organization/userGroup/tree", r -> ok(tree(s, 0)));
        server.on("/organization/queryRoleList", r -> {
            // isSelect 1: the logged-in user may hand the role out (an administrator any role, others all but administrator)
            boolean admin = ((List<?>) me(s).getOrDefault("roleIds", new ArrayList<>())).contains("1");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> role : (List<Map<String, Object>>) s.get(ROLES)) {
                Map<String, Object> r2 = new LinkedHashMap<>(role);
                r2.put("isSelect", admin || num(role.get("id")) != 1 ? 1 : 0);
                out.add(r2);
            }
            return ok(out);
        });
        server.on("/v1/queryChargeEntList/{entId}", r -> ok(map("allFlag", true, "customerAndManagerVOS", s.get(COMPANIES))));
        server.on("/v1/organization/group/saveUser", r -> {
            Map<String, Object> p = decrypt(r.body);
            String name = str(p.get("realName")), mobile = str(p.get("mobile"));
            if (name.isEmpty()) return fail(400, "姓名不能为空");
            String openid = str(p.get("openid"));
            Map<String, Object> u = users(s).get(openid);
            for (Map<String, Object> other : users(s).values()) {
                if (other != u && !mobile.isEmpty() && mobile.equals(other.get("mobile"))) return fail(1001, "手机号已存在");
            }
            if (u == null) {
                if (mobile.isEmpty()) return fail(400, "手机号不能为空");
                openid = "u" + (users(s).size() + 1);
                while (users(s).containsKey(openid)) openid = openid + "1";
                u = map("openid", openid, "main", false, "mobile", mobile, "customerEntIds", new ArrayList<>(), "roleIds", new ArrayList<>());
                users(s).put(openid, u);
            }
            u.put("realName", name);
            if (!mobile.isEmpty()) u.put("mobile", mobile);
            u.put("email", str(p.get("email")));
            u.put("groupIds", strings(p.get("groupIds")));
            if (p.containsKey("roleIds")) u.put("roleIds", strings(p.get("roleIds")));
            if (p.containsKey("customerEntIds")) u.put("customerEntIds", strings(p.get("customerEntIds")));
            return ok(openid);
        });
        server.on("/v1/group/deleteUserInfo", r -> {
            Map<String, Object> p = GSON.fromJson(r.body, new TypeToken<Map<String, Object>>() {}.getType());
            if (str(p.get("smsCode")).isEmpty()) return fail(400, "验证码不能为空");
            // the code must be the one last sent to the deleting user's own phone
            if (!str(p.get("smsCode")).equals(LoginEndpoints.codes(server).get(str(me(s).get("mobile"))))) return fail(400, "验证码错误");
            int removed = 0;
            for (String id : strings(p.get("openids"))) {
                if (users(s).remove(id) != null) removed++;
            }
            return removed == 0 ? fail(404, "用户不存在") : ok(removed);
        });
        server.on("/login/queryLoginUserMobileOrSafeMobile", r -> ok(me(s).get("mobile")));
        server.on("/v2/getInvitationUrl", r -> ok("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/invite?inviter="
                + me(s).get("openid") + "&groups=" + groups(s).size()));
        server.on("/common/app/upload", r -> {
            byte[] file = part(r.bytes);
            String md5 = md5(file);
            files(s).put(md5, file);
            return ok(map("url", "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/files/" + md5 + ".jpg", "md5", md5));
        });
        server.on("/login/update/user", r -> {
            Map<String, Object> p = GSON.fromJson(r.body, new TypeToken<Map<String, Object>>() {}.getType());
            Map<String, Object> u = users(s).get(str(p.get("openId")));
            if (u == null) return fail(404, "用户不存在");
            String image = str(p.get("headImageUrl"));
            if (!image.isEmpty() && !files(s).containsKey(image.replaceAll(".*/|\\.jpg$", ""))) return fail(400, "头像未上传");
            u.put("headImageUrl", image);
            if (!str(p.get("email")).isEmpty()) u.put("email", p.get("email"));
            return ok(null);
        });
        server.on("/account/check/pwd/{password}", r -> {
            // the settings' old-password check: the MD5 the app sends against the logged-in account's
            List<String> tokens = r.headers.get("Token");
            for (LoginEndpoints.Account a : LoginEndpoints.accounts(server).values()) {
                if (a.token != null && tokens != null && tokens.contains(a.token)) {
                    return ok(a.passwordMd5.equalsIgnoreCase(r.path.substring(r.path.lastIndexOf('/') + 1)));
                }
            }
            return fail(401, "未登录");
        });
        server.on("/sso/v1/login/out", r -> {
            Map<String, Object> p = GSON.fromJson(r.body, new TypeToken<Map<String, Object>>() {}.getType());
            devices(s).add(p);
            return ok(null);
        });
    }

    // ---- the organisation in the store

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> users(Map<String, Object> s) {
        return (Map<String, Map<String, Object>>) s.get(USERS);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> groups(Map<String, Object> s) {
        return (List<Map<String, Object>>) s.get(GROUPS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> files(Map<String, Object> s) {
        return (Map<String, byte[]>) s.get(FILES);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> devices(Map<String, Object> s) {
        return (List<Map<String, Object>>) s.get(DEVICES);
    }

    private static Map<String, Object> me(Map<String, Object> s) {
        Map<String, Object> u = users(s).get(String.valueOf(s.get(ME)));
        return u == null ? map() : u;
    }

    private static Map<String, Object> group(Map<String, Object> s, Object id) {
        for (Map<String, Object> g : groups(s)) {
            if (String.valueOf(num(g.get("id"))).equals(String.valueOf(id))) return g;
        }
        return null;
    }

    private static List<Map<String, Object>> groupList(Map<String, Object> s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groups(s)) out.add(map("id", String.valueOf(num(g.get("id"))), "groupName", g.get("groupName")));
        return out;
    }

    private static List<Map<String, Object>> tree(Map<String, Object> s, int parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groups(s)) {
            if (num(g.get("pid")) == parent) {
                Map<String, Object> node = new LinkedHashMap<>(g);
                node.put("children", tree(s, num(g.get("id"))));
                out.add(node);
            }
        }
        return out;
    }

    private static Map<String, Object> person(Map<String, Object> u) {
        return map("id", u.get("openid"), "name", u.get("realName"), "type", 2, "main", u.get("main"), "inner", true);
    }

    // ---- request and answer forms

    private static String ok(Object data) {
        return GSON.toJson(map("code", 200, "msg", "success", "data", data));
    }

    private static String fail(int code, String msg) {
        return GSON.toJson(map("code", code, "msg", msg));
    }

    /** A {"parameter": 3DES(json)} body. */
    private static Map<String, Object> decrypt(String body) throws Exception {
        Map<String, Object> wrapper = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
        return GSON.fromJson(DesedeCipher.decrypt(str(wrapper.get("parameter"))), new TypeToken<Map<String, Object>>() {}.getType());
    }

    private static Map<String, String> form(String body) throws Exception {
        return query(body);
    }

    private static Map<String, String> query(String q) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        if (q == null) return out;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    /** The content of the first part of a multipart body, byte for byte (ISO-8859-1 maps each byte to one char). */
    private static byte[] part(byte[] bytes) {
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n") + 4;
        // the part ends at the next delimiter line, the body's first line
        int end = body.indexOf("\r\n" + body.substring(0, Math.max(body.indexOf("\r\n"), 0)), start);
        return body.substring(start, end < 0 ? body.length() : end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static List<String> strings(Object array) {
        List<String> out = new ArrayList<>();
        if (array instanceof List) {
            for (Object o : (List<?>) array) out.add(o instanceof Double ? String.valueOf(((Double) o).intValue()) : String.valueOf(o));
        }
        return out;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
