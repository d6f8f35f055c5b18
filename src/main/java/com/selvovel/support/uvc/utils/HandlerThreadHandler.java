/*
 * Starts a named HandlerThread and returns a Handler bound to its looper, so posted work runs on
 * that thread.
 */
package com.selvovel.support.uvc.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A Handler on a thread of its own.
 */
public class HandlerThreadHandler extends Handler {

    private HandlerThreadHandler(Looper looper) {
        super(looper);
    }

    public static HandlerThreadHandler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the looper is ready.
        thread.start();
        return new HandlerThreadHandler(thread.getLooper());
    }
}
