/*
 * Forwards each message to a Callback held through a WeakReference, so queued messages alone don't
 * keep the callback reachable. The default Handler constructor binds it to the creating thread's
 * Looper.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用回调的Handler，回调被回收后不再分发消息
 */

public class WeakCallbackHandler extends Handler {
    public WeakReference<Callback> callbackRef;

    public WeakCallbackHandler(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef != null ? callbackRef.get() : null;
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
