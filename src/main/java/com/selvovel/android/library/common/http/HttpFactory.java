/*
 * Builder collects a base URL, interceptors, call adapter and converter factories, and a debug
 * flag, then build() runs the constructor. The constructor creates one OkHttpClient with 15 s
 * connect and 30 s read timeouts, then calls baseUrl to make the Retrofit. create() always uses
 * the current Retrofit. Proxies made before a later baseUrl call keep the old base, while later
 * proxies use the new one.
 */
package com.selvovel.android.library.common.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds Retrofit request proxies on one OkHttp client; baseUrl rebuilds Retrofit on a new base.
 */
public class HttpFactory {
    public final OkHttpClient client;
    /**
     * This is the same list object as the builder's, not a copy, so factories added to the builder
     * after build() are picked up by the next baseUrl call.
     */
    public final List<CallAdapter.Factory> adapters;
    public final List<Converter.Factory> converters;
    public Retrofit retrofit;

    HttpFactory(Builder builder) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // Interceptors run in the order they were added to the builder.
        for (Interceptor interceptor : builder.interceptors) {
            client.addInterceptor(interceptor);
        }
        if (builder.debug) {
            // The logging interceptor is added after every other interceptor, so it logs each
            // request after the earlier interceptors have changed it, headers included.
            client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        this.client = client.build();
        this.adapters = builder.adapters;
        this.converters = builder.converters;
        // The Retrofit is built at construction, so create() works right away; builder.baseUrl
        // must not be null, or endsWith throws.
        baseUrl(builder.baseUrl);
    }

    public void baseUrl(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder().client(client)
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        for (CallAdapter.Factory adapter : adapters) {
            builder.addCallAdapterFactory(adapter);
        }
        for (Converter.Factory converter : converters) {
            builder.addConverterFactory(converter);
        }
        // Assigning a new Retrofit leaves the client and its interceptors unchanged; only the base
        // URL and the factory lists are read again.
        retrofit = builder.build();
    }

    public <T> T create(Class<T> service) {
        // Returns a proxy whose calls all go to the base URL in effect at the moment of this call.
        return retrofit.create(service);
    }

    public static class Builder {
        final String baseUrl;
        final List<Interceptor> interceptors = new ArrayList<>();
        final List<CallAdapter.Factory> adapters = new ArrayList<>();
        final List<Converter.Factory> converters = new ArrayList<>();
        boolean debug;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder addInterceptorFactory(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addAdapterFactory(CallAdapter.Factory factory) {
            adapters.add(factory);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converters.add(factory);
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public HttpFactory build() {
            return new HttpFactory(this);
        }
    }
}
