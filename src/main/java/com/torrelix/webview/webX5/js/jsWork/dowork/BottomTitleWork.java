/*
 * For callback id 103, it posts the payload's string form to event bus subscribers tagged
 * refresh_bottom_title. It does nothing else with the handler.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**
 * 刷新 底部菜单 标题
 */
@AutoService(JsCallback.class)
public class BottomTitleWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 103;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // msg.obj must be non-null, because toString is called on it directly.
        EventBus.getDefault().post(msg.obj.toString(), "refresh_bottom_title");
    }
}
