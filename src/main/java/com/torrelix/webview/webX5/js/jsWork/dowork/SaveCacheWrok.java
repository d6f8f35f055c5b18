/*
 * For callback id 1009, it stores the payload's string form through SpUtils under the single key
 * json_cache. No parsing or validation of the JSON happens here.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import lib.common.core.utils.SpUtils;

/**
 * 缓存 json 数据
 */
@AutoService(JsCallback.class)
public class SaveCacheWrok implements JsCallback {
    @Override
    public int getCallBackId() {
        return 1009;
    }

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        SpUtils.putString("json_cache", msg.obj.toString());
    }
}
