/*
 * For callback id 1010, it decodes the payload into a WebGotoBean. It then sets isOrientation to
 * true on the handler's shared bundle and opens a web view screen with that bean.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.entity.WebGotoBean;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import app.common.util.JsonUtils;

/**
 * 横屏打开webView
 */
@AutoService(JsCallback.class)
public class HorizontalScreenWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1010;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        WebGotoBean bean = JsonUtils.jsonToBean(msg.obj.toString(), WebGotoBean.class);
        // When the payload does not decode to a bean, nothing is launched and the bundle flag is
        // not set.
        if (bean != null) {
            handler.getBundle().putBoolean("isOrientation", true);
            handler.gotoWebViewActivity(bean);
        }
    }
}
