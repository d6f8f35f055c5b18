/*
 * Opens the QR scanner for callback id 1011 and starts it for a result with request code 100. It
 * passes the payload along only when the payload looks like a typed request.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import com.torrelix.common.utils.NavigationUtils;

/**
 * 跳转到扫码（会携带参数）
 */
@AutoService(JsCallback.class)
public class GotoQrWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1011;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        Bundle bundle = null;
        String contont = (String) msg.obj;
        // A bundle is built only for a non-empty payload that contains the text type. An empty
        // string, or any text without type, leaves bundle null, so the scanner starts without
        // extras.
        if (!TextUtils.isEmpty(contont) && contont.contains("type")) {
            bundle = new Bundle();
            bundle.putString("content", contont);
            bundle.putBoolean("homeSweep", true);
        }
        NavigationUtils.startActivityForResult(handler.getmActivity(), QrActivity.class, bundle, 100);
    }
}
