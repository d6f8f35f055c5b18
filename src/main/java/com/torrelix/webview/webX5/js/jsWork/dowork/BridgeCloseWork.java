/*
 * For callback id 1008, it calls onBackPressed on the handler's activity, so whatever that
 * activity does for the back key decides what closing means.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**
 * h5 页面需要关闭，调用
 */
@AutoService(JsCallback.class)
public class BridgeCloseWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1008;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        handler.getmActivity().onBackPressed();
    }
}
