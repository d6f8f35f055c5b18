/*
 * For callback id 1012, it posts the fixed integer 1 under the tag open_location. The message
 * payload is ignored, so any content triggers the same event.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**
 * 通知打开定位
 */
@AutoService(JsCallback.class)
public class OpenLocationWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1012;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        EventBus.getDefault().post(1, "open_location");
    }
}
