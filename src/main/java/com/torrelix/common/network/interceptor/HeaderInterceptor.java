/*
 * Adds a common set of headers to each outgoing OkHttp request before passing it on. These are a
 * JSON content type, the app id as token, the device model and environment when present, a signed
 * nonce and timestamp, and any extra headers from AppConfig. intercept() copies the request into a
 * builder, and addSignatureHeaders writes into that same builder. The rebuilt request then
 * proceeds down the chain.
 */
package com.torrelix.common.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.torrelix.common.network.AppConfig;
import com.torrelix.common.util.Signer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private void addSignatureHeaders(final Request.Builder builder, String channel) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = Long.toString(System.currentTimeMillis());
        // The three values are sorted as strings and joined before signing. For example, channel
        // "b7", timestamp "123" and nonce "a1" sort to "123", "a1", "b7" and give "123a1b7". A
        // null channel makes the sort throw NullPointerException.
        String[] arr = new String[]{channel, timestamp, nonce};
        Arrays.sort(arr);

        StringBuilder sb = new StringBuilder();

        for (String s : arr) {
            sb.append(s);
        }
        builder.addHeader("nonce", nonce);
        builder.addHeader("timestamp", timestamp);
        try {
            // If signing throws, the nonce and timestamp headers are still sent but no signature
            // header is added.
            builder.addHeader("signature", Signer.sign(sb.toString()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 添加通用请求头
        String appId = AppConfig.getAppId();
        //通用请求头添加
        Request.Builder builder = request.newBuilder()
                .header("Content-type", "application/json")
                .addHeader("token", appId)
                .removeHeader("Pragma");
        String deviceModel = AppConfig.getDeviceModel();
        if (!TextUtils.isEmpty(deviceModel)) {
            builder.addHeader("applicationName", deviceModel);
        }

        String environment = AppConfig.getEnvironment();
        if (!TextUtils.isEmpty(environment)) {
            builder.addHeader("X-GW-AccessKey", environment);
        }
        addSignatureHeaders(builder, AppConfig.getChannel());

        Map<String, String> headers = AppConfig.getHeaders();
        if (headers != null) {
            // Both branches add every entry with addHeader, so a name already set above gets a
            // second value instead of being replaced.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                headers.forEach(new BiConsumer<String, String>() {
                    @Override
                    public void accept(String name, String value) {
                        builder.addHeader(name, value);
                    }
                });
            } else {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        //设置统一的请求头部参数
        request = builder.build();
        return chain.proceed(request);
    }
}
