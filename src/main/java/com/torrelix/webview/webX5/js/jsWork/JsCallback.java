/*
 * Handles one kind of JS-bridge Message: getCallBackId is its what, and doWork processes it.
 */
package com.torrelix.webview.webX5.js.jsWork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;

/**
 * 一个JS桥消息（what = getCallBackId()）的处理
 */
public interface JsCallback {
    int getCallBackId();

    void doWork(WebViewHandler handler, Message msg);
}
