/*
 * For callback id 1002, it hands the payload's string form to the handler's gotoNative. JsWxWork
 * routes id 1001 the same way.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

@AutoService(JsCallback.class)
public class JsNativeWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1002;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        handler.gotoNative(msg.obj.toString());
    }
}
