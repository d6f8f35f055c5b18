/*
 * Checks the active network before each request. When there is none, or it is not connected, the
 * request is rewritten with FORCE_CACHE so OkHttp answers from its cache.
 */
package com.torrelix.common.network.interceptor;

import com.torrelix.common.util.AppContext;

import java.io.IOException;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Network interceptor: with no connection the request is answered from the HTTP cache only. */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Needs AppContext.init to have run, because getInstance is null before that.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            // With FORCE_CACHE and no usable cached response, OkHttp answers with 504 instead of
            // going to the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
