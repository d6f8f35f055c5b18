/*
 * For callback id 1004, it posts the payload's string form under the tag torrelix_guide. The
 * actual navigation is left to whichever component subscribes to that tag.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**
 * 跳转新手指南
 */
@AutoService(JsCallback.class)
public class GuiDeWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1004;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        EventBus.getDefault().post(msg.obj.toString(), "torrelix_guide");
    }
}
