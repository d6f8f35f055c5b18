/*
 * Builds an OkHttp logging interceptor at BODY level, writing headers and bodies through
 * Logger2.logError under the "OKHttp-----" tag.
 */
package com.torrelix.common.network.interceptor;

import com.torrelix.common.util.Logger2;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptorFactory {

    public static HttpLoggingInterceptor createLoggingInterceptor(){
        // 日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> Logger2.logError("OKHttp-----", message));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }
}
