/*
 * Works like MonitoredRetrofitClient but has no event listener and no monitoring interceptors. A
 * lazily created singleton builds one OkHttp client from AppConfig, with header, logging and
 * network interceptors and a 100 MB disk cache. That client is fixed on the first getInstance(),
 * so AppConfig must be built before then. createService rebuilds Retrofit for the given base URL
 * on each call and reuses the client.
 */
package com.torrelix.common.network;

import android.text.TextUtils;

import com.torrelix.common.network.interceptor.HeaderInterceptor;
import com.torrelix.common.network.interceptor.LoggingInterceptorFactory;
import com.torrelix.common.network.interceptor.NetworkInterceptor;
import com.torrelix.common.util.AppContext;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class RetrofitClient {
    private final Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder clientBuilder;
    private Retrofit retrofit;

    private static class Holder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static final RetrofitClient getInstance() {
        return Holder.INSTANCE;
    }

    private RetrofitClient() {
        File cacheFile          = new File(AppContext.getInstance().getCacheDir(), "HttpCache");
        // The cache size is 1024 * 1024 * 100 = 104,857,600 bytes.
        Cache cache             = new Cache(cacheFile, 1024 * 1024 * 100);
        // The header interceptor runs before logging. The network interceptor runs only when a
        // request actually goes to the network, not for cache hits.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder()
                .dns(Dns.SYSTEM)
                .readTimeout(AppConfig.getTimeout(), TimeUnit.MILLISECONDS) // 设置读取超时时间
                .connectTimeout(AppConfig.getTimeout(), TimeUnit.MILLISECONDS) // 设置连接超时时间
                .addInterceptor(new HeaderInterceptor()) // 设置请求头信息
                .addInterceptor(LoggingInterceptorFactory.createLoggingInterceptor())
                .addNetworkInterceptor(new NetworkInterceptor())//设置真实网络 拦截器
                .cache(cache);
        // SSL is customised only in debug mode. trustAllCerts accepts any certificate and host.
        // Otherwise the factory is built from the certificate stream, and requireNonNull guards
        // it.
        if (AppConfig.isDebug()) {
            if (AppConfig.isTrustAllCerts()) {
                clientBuilder.sslSocketFactory(SslUtils.createTrustAllSocketFactory(), new TrustAllCertsManager())
                        .hostnameVerifier(SslUtils.createAllowAllHostnameVerifier());
            } else {
                clientBuilder.sslSocketFactory(
                        Objects.requireNonNull(SslUtils.createSocketFactory(AppConfig.getCertificate())),
                        new TrustAllCertsManager()).hostnameVerifier(SslUtils.createAllowAllHostnameVerifier());
            }
        }
        this.clientBuilder = clientBuilder;
        OkHttpClient client = clientBuilder.build();
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(client);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        this.retrofitBuilder = retrofitBuilder;
        // A null or empty appKey leaves retrofit unset, because Retrofit cannot build without a
        // base URL.
        if (!TextUtils.isEmpty(AppConfig.getAppKey())){
            retrofitBuilder.baseUrl(AppConfig.getAppKey());
            this.retrofit = retrofitBuilder.build();
        }
    }

    /**
     * Callers must pass the base URL each time, and its path must end in "/". Synchronized because
     * the shared builder is changed before each build.
     */
    public synchronized <T> T createService(String baseUrl,Class<T> clz) {
        retrofitBuilder.baseUrl(baseUrl);
        this.retrofit = retrofitBuilder.build();
        return retrofit.create(clz);
    }
}
