/*
 * Sends a request to a URL and reports the result to a callback.
 */
package com.torrelix.update;

/**
 * Http请求封装接口
 */

public interface HttpRequester {
    void request(HttpCallback callback, String url);
}
