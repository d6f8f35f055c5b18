/*
 * Holds the networking settings as static fields that the HTTP clients and other code read through
 * static getters. A ConfigBuilder collects values, and build() runs the constructor, which copies
 * every builder field into the statics. Each build therefore replaces the whole configuration,
 * writing null for anything the builder left unset. Until the first build the statics keep their
 * initial values. getDeviceInfo assembles a fresh map of device and app details from the stored
 * context.
 */
package app.net;

import android.content.Context;

import com.torrelix.common.util.AppInfoUtil;
import com.torrelix.common.util.AppContext;
import com.torrelix.common.util.DeviceId;
import com.torrelix.common.util.SystemInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    /**
     * 20 * 1000 = 20,000 ms, that is 20 seconds, applied by both clients to connect and read
     * timeouts when they are constructed.
     */
    public static int timeoutMs = 20 * 1000;
    public static String appId = "";
    public static String appName = "";

    public static String apiKey = "";

    public static String token = "";

    public static String certAlias;
    public static boolean trustAllCerts;
    public static String sslProtocol;
    public static String certType;
    /**
     * SslUtils.createSocketFactory closes this stream after reading it, so one stream serves a
     * single client construction.
     */
    public static InputStream certStream;
    public static boolean debugMode;
    public static String serverUrl;
    public static Map<String, String> headers = new HashMap<>();

    public static Context appContext = null;

    /**
     * Null until an AppConfig is built; unboxing getEnableLog() before then throws
     * NullPointerException.
     */
    public static Boolean enableLog;

    public static String channel = "";
    public static String sessionId = null;

    /**
     * Because the fields are static, a builder that never called setAppId turns the initial empty
     * appId into null. Headers, token, certType, sslProtocol and certStream have no setter in
     * ConfigBuilder, so they become null unless their public builder fields were assigned
     * directly.
     */
    public AppConfig(ConfigBuilder builder) {
        timeoutMs = builder.timeoutMs;
        appId = builder.appId;
        serverUrl = builder.serverUrl;
        appName = builder.appName;
        debugMode = builder.debugMode;
        trustAllCerts = builder.trustAllCerts;
        sslProtocol = builder.sslProtocol;
        headers = builder.headers;
        certType = builder.certType;
        certStream = builder.certStream;
        apiKey = builder.apiKey;
        enableLog = builder.enableLog;
        token = builder.token;
        appContext = builder.appContext;
        sessionId = builder.sessionId;
        channel = builder.channel;
        certAlias = builder.certAlias;
    }

    /**
     * Only forwards to AppContext.init; it is an instance method, so it needs an AppConfig
     * returned by build().
     */
    public void init(Context context) {
        AppContext.init(context);
    }

    public static String getCertAlias() {
        return certAlias;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getToken() {
        return token;
    }

    public static InputStream getCertStream() {
        return certStream;
    }

    public static String getCertType() {
        return certType;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static Boolean getEnableLog() {
        return enableLog;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getSslProtocol() {
        return sslProtocol;
    }
    public static String getServerUrl() {
        return serverUrl;
    }

    public static boolean isTrustAllCerts() {
        return trustAllCerts;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getApiKey() {
        return apiKey;
    }

    /**
     * Reads appContext, so call it only after a build that set one; every call creates a new
     * HashMap.
     */
    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("uniqueId", DeviceId.getUniqueId());
        deviceInfo.put("appName", AppInfoUtil.getAppName(appContext));
        deviceInfo.put("appVersion", AppInfoUtil.getVersionName(AppConfig.getAppContext()));
        deviceInfo.put("OS", "Android");
        deviceInfo.put("OSVersion", SystemInfo.getOsVersion());
        // Brand and model are joined by one space, so brand A and model B give "A B".
        deviceInfo.put("deviceType", SystemInfo.getDeviceBrand() + " " + SystemInfo.getDeviceModel());
        deviceInfo.put("isSimulator", SystemInfo.isSimulator(AppConfig.getAppContext()));
        return deviceInfo;
    }
    /**
     * Every setter returns this for chaining; fields without a setter are public and can be
     * assigned directly before build().
     */
    public static final class ConfigBuilder {
        // 请求超时
        public int timeoutMs = 20 * 1000;
        public Map<String, String> headers;
        public String appName;
        public String appId;
        public String serverUrl;
        public String sslProtocol;
        public String certType;
        /**
         * Defaults to true, so a built AppConfig reports logging enabled unless
         * setEnableLog(false) is called.
         */
        public boolean enableLog = true;
        public boolean debugMode;
        public boolean trustAllCerts;
        public String apiKey;;

        public String token;

        public String certAlias;
        public InputStream certStream;

        public Context appContext;
        public String sessionId;
        public String channel;

        /**
         * Each call makes a new AppConfig and overwrites all the static settings; the returned
         * object itself holds no fields.
         */
        public AppConfig build() {
            return new AppConfig(this);
        }

        public ConfigBuilder setCertAlias(String certAlias) {
            this.certAlias = certAlias;
            return this;
        }

        public ConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public ConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
        public ConfigBuilder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public ConfigBuilder setAppContext(Context appContext) {
            this.appContext = appContext;
            return this;
        }

        public ConfigBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public ConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public ConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }



        public ConfigBuilder setServerUrl(String url) {
            this.serverUrl = url;
            return this;
        }

        public ConfigBuilder setTrustAllCerts(boolean trustAllCerts) {
            this.trustAllCerts = trustAllCerts;
            return this;
        }

        public ConfigBuilder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }
    }

    /** The action of the token-invalid broadcast that the screens' quit receivers listen for: the server URL setting. */
    public static String getQuitAction() {
        return serverUrl;
    }

    /**
     * These three setters change one static field in place without a new build, and the next
     * build() overwrites them again with builder values.
     */
    public static void setToken(String aToken) {
        token = aToken;
    }

    public static void setChannel(String aChannel) {
        channel = aChannel;
    }

    public static void setAppName(String aAppName) {
        appName = aAppName;
    }
}
