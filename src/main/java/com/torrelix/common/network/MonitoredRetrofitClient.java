/*
 * Provides one lazily created Retrofit setup. Its OkHttp client adds header, logging, network and
 * monitoring interceptors, an event listener and a 100 MB disk cache. The client is built once, on
 * the first getInstance(), from the AppConfig values present at that moment. AppConfig must
 * therefore be built before that call, and later changes do not reach the timeouts or SSL
 * settings. Each createService call sets a base URL, rebuilds Retrofit around the same OkHttp
 * client and returns an implementation of the given interface.
 */
package com.torrelix.common.network;

import android.text.TextUtils;

import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.torrelix.common.network.interceptor.HeaderInterceptor;
import com.torrelix.common.network.interceptor.LoggingInterceptorFactory;
import com.torrelix.common.network.interceptor.MonitorInterceptor;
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

public class MonitoredRetrofitClient {
    private final Retrofit.Builder retrofitBuilder;
    private Retrofit retrofit;

    /**
     * The holder idiom defers construction until getInstance() first touches Holder. Class
     * initialization makes that construction happen once, even across threads.
     */
    private static class Holder {
        private static final MonitoredRetrofitClient INSTANCE = new MonitoredRetrofitClient();
    }

    public static final MonitoredRetrofitClient getInstance() {
        return Holder.INSTANCE;
    }

    private MonitoredRetrofitClient() {
        File cacheFile          = new File(AppContext.getInstance().getCacheDir(), "HttpCache");
        // The cache holds 1024 * 1024 * 100 = 104,857,600 bytes in the HttpCache folder under the
        // app cache directory.
        Cache cache             = new Cache(cacheFile, 1024 * 1024 * 100);
        // Application interceptors run in the order added: headers, logging, then monitoring. The
        // two network interceptors run only for requests that reach the network, not for responses
        // served from the cache.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder()
                .dns(Dns.SYSTEM)
                .eventListenerFactory(OkHttpListener.get())
                .readTimeout(AppConfig.getTimeout(), TimeUnit.MILLISECONDS) // 设置读取超时时间
                .connectTimeout(AppConfig.getTimeout(), TimeUnit.MILLISECONDS) // 设置连接超时时间
                .addInterceptor(new HeaderInterceptor()) // 设置请求头信息
                .addInterceptor(LoggingInterceptorFactory.createLoggingInterceptor())
                .addNetworkInterceptor(new NetworkInterceptor())//设置真实网络 拦截器
                .addNetworkInterceptor(new OkHttpInterceptor())
                .addInterceptor(new MonitorInterceptor()).cache(
                cache);
        // SSL settings change only in debug mode, and otherwise OkHttp's defaults stay. With
        // trustAllCerts, any server certificate and host name is accepted. Otherwise the factory
        // is built from AppConfig's certificate stream, and requireNonNull guards its result.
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
        // A null or empty appKey skips building here, which leaves retrofit null until a
        // createService call supplies a URL. Retrofit's build() throws when no base URL is set.
        if (!TextUtils.isEmpty(AppConfig.getAppKey())){
            retrofitBuilder.baseUrl(AppConfig.getAppKey());
            this.retrofit = retrofitBuilder.build();
        }
    }

    /**
     * Synchronized because both overloads change the shared builder before building. appKey is
     * read at call time, so a key set after startup is used here.
     */
    public synchronized <T> T createService( Class<T> clz) {
        retrofitBuilder.baseUrl(AppConfig.getAppKey());
        this.retrofit = retrofitBuilder.build();
        return retrofit.create(clz);
    }

    public synchronized <T> T createService(String baseUrl, Class<T> clz) {
        retrofitBuilder.baseUrl(baseUrl);
        this.retrofit = retrofitBuilder.build();
        return retrofit.create(clz);
    }
}
