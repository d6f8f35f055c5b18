/*
 * For callback id 1006, it posts the fixed integer 3 on the event bus under the tag
 * red_point_refresh. Whatever payload the message carries is ignored.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**
 * 刷新红点
 */
@AutoService(JsCallback.class)
public class RedPointWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1006;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        EventBus.getDefault().post(3, "red_point_refresh");
    }
}
