/*
 * For callback id 401, it shows a toast and logs the user out through LogoutUtils with the
 * handler's activity. This happens only when the stored go_type preference is 0, and the message
 * payload is never read.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import lib.common.core.utils.SpUtils;
import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.utils.LogoutUtils;

@AutoService(JsCallback.class)
public class TokenInvalidWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 401;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        tokenInvalid(handler);
    }

    private void tokenInvalid(WebViewHandler handler) {
        int go_type = SpUtils.getInt("go_type");
        // Any nonzero go_type makes this callback a no-op, with no toast and no logout.
        if (go_type == 0) {
            ToastUtils2.show("token失效！");
            LogoutUtils.logout(handler.getmActivity(), true);
        }
    }
}
