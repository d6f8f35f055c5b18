/*
 * Handles bridge callback id 1003. It parses the payload's string form as a JSON array of
 * WebAction objects and posts the resulting list on the event bus under the tag web_add_action.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.entity.WebAction;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import app.common.util.JsonUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

@AutoService(JsCallback.class)
public class AddActionTagWork implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1003;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // msg.obj must be non-null here, because toString is called on it.
        List<WebAction> webActions = JsonUtils.jsonToList(msg.obj.toString(), WebAction[].class);
        EventBus.getDefault().post(webActions, "web_add_action");
    }
}
