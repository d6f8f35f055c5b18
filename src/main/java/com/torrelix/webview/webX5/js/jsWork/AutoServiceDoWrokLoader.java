/*
 * Finds a JsCallback implementation by numeric id using Java's ServiceLoader, which creates each
 * registered provider lazily during iteration and stops at the first whose getCallBackId equals
 * the tag.
 */
package com.torrelix.webview.webX5.js.jsWork;

import com.torrelix.common.utils.LogUtils;

import java.util.ServiceLoader;

public final class AutoServiceDoWrokLoader {

    private AutoServiceDoWrokLoader() {

    }

    /**
     * 通过ServiceLoader查找callBackId与tag相同的JsCallback，未找到时返回null
     */

    public static JsCallback loadDoWork(int tag) {
        // Stays null when no provider matches, and an exception during loading also yields null,
        // so callers must handle null.
        JsCallback jsCallback = null;
        try {
            ServiceLoader<JsCallback> jsCallbacks = ServiceLoader.load(JsCallback.class);
            for (JsCallback candidate :
                    jsCallbacks) {
                LogUtils.log("ACTIONID>>>"+candidate.getCallBackId());
                if (tag == candidate.getCallBackId()) {
                    jsCallback = candidate;
                    break;
                }
            }
            return jsCallback;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
