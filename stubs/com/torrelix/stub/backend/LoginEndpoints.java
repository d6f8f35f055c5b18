/* STAND-IN backend (see BackendServer): the endpoints of login and register (password/code/domain login, SMS codes, passwords, agreement, user info). */
package com.torrelix.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Accounts are kept under "login.accounts" (login name, phone or domain name -> Account), SMS codes under
 * "login.codes" (phone -> the last code issued, which is what an SMS would carry), reset signs under
 * "login.signs". Passwords are kept as the MD5 hex the app sends; "parameter" bodies and the login answer
 * are 3DES as the app's DesedeCipher reads them.
 */
public final class LoginEndpoints {
    private LoginEndpoints() {}

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Failed password logins after which check/login answers 524 (account locked: slider check). */
    static final int LOCK_AFTER = 3;

    /** One account of the stand-in. accountType 0 = personal (phone), 1 = enterprise account. */
    public static final class Account {
        public String userName, mobile, passwordMd5, openid, realName, safeMobile;
        public int accountType;
        public boolean domain, agreedPrivacy = true, initialPassword, allEntsQuit;
        public int failedLogins;
        public String token;
        /** The devices (the push token a login carries as "equip") the account has logged in from. */
        public final Set<String> devices = new CopyOnWriteArraySet<>();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Account> accounts(BackendServer server) {
        return (Map<String, Account>) server.store.computeIfAbsent("login.accounts", k -> new ConcurrentHashMap<>());
    }

    /** The SMS codes issued, by phone (what the phone would receive). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> codes(BackendServer server) {
        return (Map<String, String>) server.store.computeIfAbsent("login.codes", k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> signs(BackendServer server) {
        return (Map<String, String>) server.store.computeIfAbsent("login.signs", k -> new ConcurrentHashMap<>());
    }

    /** Adds an account with the given plain password (kept as its MD5, as the app sends it). */
    public static Account addAccount(BackendServer server, String userName, String mobile, String password, int accountType) {
        Account a = new Account();
        a.userName = userName;
        a.mobile = mobile;
        a.safeMobile = mobile;
        a.passwordMd5 = md5(password);
        a.openid = UUID.randomUUID().toString().replace("-", "");
        a.accountType = accountType;
        accounts(server).put(userName, a);
        routeAccount(server, a);
        return a;
    }

    // the server matches path suffixes: routes that end in a path parameter are added per account / code
    private static BackendServer.Endpoint SIGNATURE, ACCOUNT_CHECK, MOBILE_BY_ENT, CHECK_ENT_CODE;

    private static void routeAccount(BackendServer server, Account a) {
        server.on("/login/check/signature/" + a.userName, SIGNATURE);
        server.on("/account/check/" + a.userName, ACCOUNT_CHECK);
        if (a.mobile != null) server.on("/account/check/" + a.mobile, ACCOUNT_CHECK);
        if (a.accountType == 1) server.on("/v8/getMobileByEntAccount/" + a.userName, MOBILE_BY_ENT);
    }

    static void register(BackendServer server) {
        // ---- login ----
        server.on("/v3/login/check/login", r -> {
            JsonObject p = parameter(r.body);
            Account a = accounts(server).get(str(p, "userName"));
            if (a == null) return fail(1003, "账号不存在");
            if (a.failedLogins >= LOCK_AFTER) return fail(524, "账号已锁定，请完成安全验证");
            return ok(null);
        });
        SIGNATURE = r -> {
            Account a = accounts(server).get(last(r.path));
            if (a == null) return fail(1003, "账号不存在");
            a.failedLogins = 0;
            return ok(null);
        };
        server.on("/sso/v11/login", r -> {
            JsonObject p = parameter(r.body);
            Account a = accounts(server).get(str(p, "userName"));
            String sent = str(p, "password");
            int accSource = p.has("accSource") ? p.get("accSource").getAsInt() : 1;
            if (a == null) return fail(1003, "账号不存在");
            if (accSource == 2) {
                if (!a.domain) return fail(1004, "不是域账号");
                sent = md5(new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8));
            }
            if (!a.passwordMd5.equalsIgnoreCase(sent)) {
                a.failedLogins++;
                return fail(1001, "账号或密码错误");
            }
            if (a.initialPassword && a.accountType == 1 && accSource == 1 && a.mobile == null) {
                return fail(1521, "初始账号");
            }
            a.failedLogins = 0;
            Map<String, Object> info = userInfo(server, a, true);
            // a new device: the account has logged in before, never from this one (its code check trusts it)
            String equip = str(p, "equip");
            boolean remote = !a.devices.isEmpty() && !a.devices.contains(equip);
            if (!remote) a.devices.add(equip);
            info.put("remoteLogin", remote);
            return ok(encrypt(GSON.toJson(info)));
        });
        server.on("/login/queryAllEntsQuitFlag", r -> {
            Account a = current(server, r);
            return ok(a != null && a.allEntsQuit);
        });
        server.on("/login/confirm/privacyPolicy", r -> {
            JsonObject p = json(r.body);
            Account a = byOpenid(server, str(p, "openId"));
            if (a == null) a = byMobile(server, str(p, "mobile"));
            if (a == null) return fail(1003, "账号不存在");
            a.agreedPrivacy = p.has("flag") && p.get("flag").getAsBoolean();
            return ok(null);
        });

        // ---- SMS codes ----
        server.on("/getVerificationCode", r -> issue(server, r.path.split("/")[r.path.split("/").length - 2]));
        server.on("/change/getVerificationCode", r -> issue(server, r.path.split("/")[r.path.split("/").length - 3]));
        server.on("/v11/getMobileCode", r -> issue(server, query(r.query, "mobile")));
        server.on("/login/check/verificationCode", r -> {
            JsonObject p = json(r.body);
            return codeMatches(server, str(p, "phoneNumber"), str(p, "verificationCode")) ? ok(true) : badCode();
        });
        server.on("/v3/phone/verification/check", r -> {
            JsonObject p = json(r.body);
            if (!codeMatches(server, str(p, "phoneNum"), str(p, "verificationCode"))) return badCode();
            // the new-device check: the code sent to the account's phone trusts the device it is entered on
            Account a = current(server, r);
            if (a != null && str(p, "phoneNum").equals(a.mobile)) a.devices.add(str(p, "equip"));
            return ok(true);
        });
        server.on("/v2/phone/login", r -> {
            JsonObject p = json(r.body);
            String phone = str(p, "phoneNum");
            if (!codeMatches(server, phone, str(p, "verification"))) return badCode();
            Account a = byMobile(server, phone);
            if (a == null) {
                // a new user: not logged in yet, SetPasswordActivity finishes the registration
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("isLogin", false);
                Map<String, Object> cus = new LinkedHashMap<>();
                cus.put("mobile", phone);
                cus.put("inner", false);
                info.put("cusInfo", cus);
                return ok(info);
            }
            codes(server).remove(phone);
            return ok(userInfo(server, a, true));
        });
        server.on("/v1/account/modify/mobile", r -> {
            JsonObject p = json(r.body);
            String phone = str(p, "phoneNum");
            if (!codeMatches(server, phone, str(p, "verification"))) return badCode();
            Account a = byOpenid(server, str(p, "openid"));
            if (a == null) return fail(1003, "账号不存在");
            codes(server).remove(phone);
            a.mobile = phone;
            a.safeMobile = phone;
            return ok(null);
        });

        // ---- accounts and passwords ----
        ACCOUNT_CHECK = r -> {
            String name = last(r.path);
            Account a = accounts(server).get(name);
            if (a == null) a = byMobile(server, name);
            if (a == null) return fail(1003, "账号不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("accountType", a.accountType);
            d.put("mobile", a.accountType == 1 ? a.safeMobile : a.mobile);
            d.put("userName", a.userName);
            return ok(d);
        };
        MOBILE_BY_ENT = r -> {
            Account a = accounts(server).get(last(r.path));
            if (a == null || a.accountType != 1) return fail(1003, "企业账号不存在");
            return ok(a.safeMobile);
        };
        CHECK_ENT_CODE = r -> {
            String[] parts = r.path.split("/");
            Account a = accounts(server).get(parts[parts.length - 2]);
            if (a == null) return fail(1003, "企业账号不存在");
            if (!codeMatches(server, a.safeMobile, parts[parts.length - 1])) return badCode();
            codes(server).remove(a.safeMobile);
            return ok(newSign(server, a));
        };
        server.on("/v1/account/password/modify", r -> {
            JsonObject p = json(r.body);
            String phone = str(p, "phoneNumber");
            if (!codeMatches(server, phone, str(p, "verificationCode"))) return badCode();
            codes(server).remove(phone);
            Account a = byMobile(server, phone);
            if (a == null) {
                a = addAccount(server, phone, phone, "", 0);
            }
            a.passwordMd5 = str(p, "password");
            a.failedLogins = 0;
            return ok(true);
        });
        server.on("/v1/account/password/update", r -> {
            JsonObject p = json(r.body);
            Account a = current(server, r);
            if (a == null) return fail(401, "未登录");
            if (!a.passwordMd5.equalsIgnoreCase(str(p, "oldPwd"))) return fail(1001, "原密码错误");
            a.passwordMd5 = str(p, "newPwd");
            return ok(true);
        });
        server.on("/pwd/update", r -> {
            JsonObject p = parameter(r.body);
            Account a = accounts(server).get(str(p, "userName"));
            if (a == null) return fail(1003, "账号不存在");
            a.passwordMd5 = str(p, "password");
            a.initialPassword = false;
            return ok(true);
        });
        server.on("/v8/modify/initPwd", r -> {
            JsonObject p = json(r.body);
            Account a = bySign(server, str(p, "sign"));
            if (a == null) return fail(1005, "校验已失效");
            a.passwordMd5 = md5(str(p, "newPassword"));
            a.initialPassword = false;
            return ok(true);
        });
        server.on("/v8/reset/pwd", r -> {
            JsonObject p = json(r.body);
            Account a = bySign(server, str(p, "sign"));
            if (a == null || !a.userName.equals(str(p, "entAccountName"))) return fail(1005, "校验已失效");
            a.passwordMd5 = md5(str(p, "newPassword"));
            return ok(true);
        });
        server.on("/v8/change/safeMobile", r -> {
            JsonObject p = json(r.body);
            Account a = bySign(server, str(p, "sign"));
            String phone = str(p, "newMobile");
            if (a == null) return fail(1005, "校验已失效");
            if (!codeMatches(server, phone, str(p, "code"))) return badCode();
            codes(server).remove(phone);
            a.safeMobile = phone;
            return ok(null);
        });

        // ---- agreement and user info ----
        server.on("/v3/common/getUrl", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            String base = "http://127.0.0.1:" + r.headers.getOrDefault("Host", List.of("")).get(0).replaceAll(".*:", "");
            // the version DeviceEndpoints offers to the update check ("" when none is on record)
            @SuppressWarnings("unchecked")
            Map<String, Object> offered = (Map<String, Object>) server.store.get("device.appVersion");
            d.put("appVersion", offered == null ? "" : String.valueOf(offered.get("versionName")));
            d.put("companyIntroductionUrl", base + "/pages/company.html");
            d.put("policyAgreementUrl", base + "/pages/policy.html");
            d.put("serverConceal", base + "/pages/privacy.html");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", 200);
            out.put("msg", "success");
            out.put("data", d);
            out.putAll(d);
            return GSON.toJson(out);
        });
    }

    // ---- helpers ----

    static Map<String, Object> userInfo(BackendServer server, Account a, boolean login) {
        if (a.token == null) a.token = UUID.randomUUID().toString().replace("-", "");
        server.store.put("login.current", a.userName);
        Map<String, Object> cus = new LinkedHashMap<>();
        cus.put("mobile", a.mobile);
        cus.put("safeMobile", a.safeMobile);
        cus.put("openid", a.openid);
        cus.put("loginName", a.userName);
        cus.put("realName", a.realName);
        cus.put("isEntAccount", a.accountType);
        cus.put("isInitialized", a.initialPassword ? 1 : 0);
        cus.put("inner", false);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isLogin", login);
        info.put("token", a.token);
        info.put("userId", a.openid);
        info.put("cusInfo", cus);
        info.put("isAgreePrivacyPolicy", !a.agreedPrivacy);
        info.put("isBindMobile", a.mobile != null);
        info.put("remoteLogin", false);
        StartEndpoints.enterprise(server, a, info);
        return info;
    }

    private static Account current(BackendServer server, BackendServer.Request r) {
        List<String> tokens = r.headers.get("Token");
        if (tokens != null) {
            for (Account a : accounts(server).values()) {
                if (a.token != null && tokens.contains(a.token)) return a;
            }
        }
        Object name = server.store.get("login.current");
        return name == null ? null : accounts(server).get((String) name);
    }

    private static Account byMobile(BackendServer server, String mobile) {
        if (mobile == null) return null;
        for (Account a : accounts(server).values()) {
            if (mobile.equals(a.mobile) && a.accountType == 0) return a;
        }
        return null;
    }

    private static Account byOpenid(BackendServer server, String openid) {
        if (openid == null) return null;
        for (Account a : accounts(server).values()) {
            if (openid.equals(a.openid)) return a;
        }
        return null;
    }

    private static String newSign(BackendServer server, Account a) {
        String sign = UUID.randomUUID().toString().replace("-", "");
        signs(server).put(sign, a.userName);
        return sign;
    }

    private static Account bySign(BackendServer server, String sign) {
        String name = sign == null ? null : signs(server).remove(sign);
        return name == null ? null : accounts(server).get(name);
    }

    private static String issue(BackendServer server, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail(1006, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes(server).put(phone, code);
        for (Account a : accounts(server).values()) {
            if (a.accountType == 1 && phone.equals(a.safeMobile)) server.on("/v8/checkCodeByEntAccount/" + a.userName + "/" + code, CHECK_ENT_CODE);
        }
        return ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
    }

    private static boolean codeMatches(BackendServer server, String phone, String code) {
        return phone != null && code != null && code.equals(codes(server).get(phone));
    }

    private static String badCode() {
        return fail(1002, "验证码错误");
    }

    static String ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 200);
        out.put("msg", "success");
        out.put("data", data);
        return GSON.toJson(out);
    }

    static String fail(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        return GSON.toJson(out);
    }

    private static JsonObject json(String body) {
        return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** A body {"parameter": 3DES(json)} opened. */
    private static JsonObject parameter(String body) throws Exception {
        return json(decrypt(str(json(body), "parameter")));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String query(String query, String key) {
        if (query == null) return null;
        for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            if (p[0].equals(key) && p.length == 2) return java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // the app's DesedeCipher: DESede/CBC/PKCS5Padding, its key and IV, Base64
    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec("REPLACE_WITH_24BYTE_KEY!".getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String b64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }
}
