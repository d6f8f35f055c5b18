/* STAND-IN for Umeng APM network tracing (com.efs.sdk, not served by a registry): an event listener that records nothing. */
package com.efs.sdk.net;

import okhttp3.EventListener;

public class OkHttpListener {
    public static EventListener.Factory get() {
        return call -> EventListener.NONE;
    }
}
