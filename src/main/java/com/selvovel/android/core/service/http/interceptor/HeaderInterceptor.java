package com.selvovel.android.core.service.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app id, app secret, user id, token and request tag headers that are set (null clears
 * one) to every request.
 */
public class HeaderInterceptor implements Interceptor {
    public String appId;
    public String appSecret;
    public String userId;
    public String token;
    public String requestTAG;
    public boolean encry;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRequestTAG(String requestTAG) {
        this.requestTAG = requestTAG;
    }

    public String getToken() {
        return token;
    }

    /**
     * Kept as a flag: the body scheme it names is not in this code base, so bodies go as they are.
     */
    public void encryData(boolean encry) {
        this.encry = encry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        add(builder, "appId", appId);
        add(builder, "appSecret", appSecret);
        add(builder, "userId", userId);
        add(builder, "token", token);
        add(builder, "tag", requestTAG);
        return chain.proceed(builder.build());
    }

    private static void add(Request.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty()) {
            builder.header(name, value);
        }
    }
}
