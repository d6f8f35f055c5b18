/*
 * Lazily created shared Handler on the main looper, so anything posted through getInstance runs on
 * the UI thread.
 */
package com.selvovel.glass3.microservice.force.client.handler;

import android.os.Handler;
import android.os.Looper;

public class UiHandler extends Handler {

    /**
     * UiHandler单例
     */
    public static volatile UiHandler singleton;

    public UiHandler() {
        super(Looper.getMainLooper());
    }

    public static UiHandler getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully built
        // instance.
        if (singleton == null) {
            synchronized (UiHandler.class) {
                if (singleton == null) {
                    singleton = new UiHandler();
                }
            }
        }
        return singleton;
    }
}
