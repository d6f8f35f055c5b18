/*
 * For callback id 1005, it relays the payload string unchanged to event bus subscribers tagged
 * home_savereport, without inspecting its contents.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**
 * 发送首页报告事件
 */
@AutoService(JsCallback.class)
public class SaveReportWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1005;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        EventBus.getDefault().post(msg.obj.toString(),"home_savereport");
    }
}
