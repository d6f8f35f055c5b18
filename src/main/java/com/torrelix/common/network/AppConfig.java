/*
 * Holds the app-wide network configuration in static fields that the Retrofit clients and SSL
 * helpers read. Values are collected by chaining Builder setters and then calling build(). The
 * constructor copies every Builder field into the shared statics, so each build() replaces the
 * whole configuration, and fields left unset become null, false or the Builder defaults. setAppId
 * and setToken later change single values. buildDeviceParams gathers device details for uploads
 * using the stored context.
 */
package com.torrelix.common.network;

import android.content.Context;

import com.torrelix.common.util.AppContext;
import com.torrelix.common.util.AppInfoUtil;
import com.torrelix.common.util.DeviceId;
import com.torrelix.common.util.SystemInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    /**
     * build() replaces this with the Builder's map, and no Builder setter fills that map. It
     * therefore becomes null after build() unless code in this package sets the Builder field
     * directly.
     */
    private static Map<String, String> headers = new HashMap<>();
    private static boolean debug;
    private static boolean trustAllCerts;
    /**
     * The value is in milliseconds. The Builder copies it as its own default, so a build() that
     * leaves timeout alone keeps 20000, or whatever an earlier build() set.
     */
    private static int timeout = 20000;
    private static Context context = null;
    private static String appKey = "";// app 服务地址
    private static String environment;
    private static String appId = "";//服务标识
    private static String token = "";
    private static String userId = null;
    private static String deviceName;
    private static String deviceModel = "";
    private static String appVersion;
    private static String channel = "";//渠道标记
    private static String serverUrl;//应用内部地址
    /**
     * This boxed Boolean is null until the first build(), which sets it to the Builder value (true
     * unless changed).
     */
    private static Boolean loggingEnabled;
    /**
     * createSocketFactory closes this stream after reading it, so one stream can feed only one
     * socket factory.
     */
    private static InputStream certificate;//ssl证书

    /**
     * Although written as this.x, each assignment targets a static field, so creating an AppConfig
     * overwrites the global values. The object itself carries no state of its own.
     */
    private AppConfig(Builder builder) {
        this.timeout = builder.timeout;
        this.appKey = builder.appKey;
        this.serverUrl = builder.serverUrl;
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.trustAllCerts = builder.trustAllCerts;
        this.deviceName = builder.deviceName;
        this.headers = builder.headers;
        this.appVersion = builder.appVersion;
        this.certificate = builder.certificate;
        this.channel = builder.channel;
        this.loggingEnabled = builder.loggingEnabled;
        this.deviceModel = builder.deviceModel;
        this.context = builder.context;
        this.userId = builder.userId;
        this.token = builder.token;
        this.environment = builder.environment;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static InputStream getCertificate() {
        return certificate;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static Context getContext() {
        return context;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static Boolean getLoggingEnabled() {
        return loggingEnabled;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getToken() {
        return token;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static boolean isTrustAllCerts() {
        return trustAllCerts;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * 构建上传数据公共部分
     */
    public static Map<String, Object> buildDeviceParams() {
        // A new map is created on each call, so a caller may add entries without affecting other
        // callers. The stored context must already be set by build(), because the app name and
        // version lookups receive it.
        Map<String, Object> devicePart = new HashMap<>();
        devicePart.put("uniqueId", DeviceId.getUniqueId());
        devicePart.put("appName", AppInfoUtil.getAppName(context));
        devicePart.put("appVersion", AppInfoUtil.getVersionName(getContext()));
        devicePart.put("OS", "Android");
        devicePart.put("OSVersion", SystemInfo.getOsVersion());
        // Brand and model are joined by one space: brand "BrandA" and model "M1" give "BrandA M1".
        devicePart.put("deviceType", SystemInfo.getDeviceBrand() + " " + SystemInfo.getDeviceModel());
        devicePart.put("isSimulator", SystemInfo.isSimulator(getContext()));
        return devicePart;
    }

    /**
     * This is an instance method, so it needs an AppConfig from build(). It hands the application
     * to AppContext and does not change the static context field.
     */
    public void init(Context application) {
        AppContext.init(application);
    }

    public static String getEnvironment() {
        return environment;
    }

    /**
     * Fields are package-private, so code in this package can set values that have no setter, such
     * as timeout, headers, certificate, deviceName and appVersion.
     */
    public static final class Builder {
        /**
         * Logging defaults to on, while debug and trustAllCerts default to false.
         */
        boolean loggingEnabled = true;
        boolean debug;
        String appKey;//baseurl
        String serverUrl;//内部请求地址
        String appId;//appid
        String deviceName;
        String appVersion;
        String channel;//渠道
        String deviceModel;
        /**
         * This is read when the Builder is created, so it carries the current global timeout
         * forward.
         */
        int timeout = AppConfig.timeout;
        Context context;
        InputStream certificate;//ssl证书
        Map<String, String> headers;
        boolean trustAllCerts;//是否信任一切证书
        String userId;
        String token;
        String environment;

        public Builder setContext(Context mContext) {
            this.context = mContext;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setTrustAllCerts(boolean trustAllCerts) {
            this.trustAllCerts = trustAllCerts;
            return this;//返回Builder调用的build方法创建对象
        }

        public Builder setEnvironment(String environment) {
            this.environment = environment;
            return this;//返回Builder调用的build方法创建对象
        }

        /**
         * Each call overwrites the global configuration through the constructor.
         */
        public AppConfig build() {
            return new AppConfig(this);
        }
    }


    /**
     * Changes only the token and leaves the other values from the last build() in place.
     */
    public static void setToken(String token) {
        AppConfig.token = token;
    }
}
