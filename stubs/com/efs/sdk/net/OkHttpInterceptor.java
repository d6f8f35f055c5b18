/* STAND-IN for Umeng APM network tracing (com.efs.sdk, not served by a registry): passes each call on unchanged. */
package com.efs.sdk.net;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
