/*
 * Process-wide Handler bound to the main looper, so posted work runs on the UI thread. It is
 * created lazily with double-checked locking on the volatile field.
 */
package com.selvovel.glass3.microservice_licenceplate.handler;

import android.os.Handler;
import android.os.Looper;

public class UiHandler extends Handler {
    private static volatile UiHandler singleton = null;

    private UiHandler() {
        super(Looper.getMainLooper());
    }


    public static UiHandler getInstance() {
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
