/*
 * STAND-IN for the UVC camera library's UIThreadHelper (a vendor library renamed into
 * com.selvovel.support.uvc, not served): runs a task on the main thread.
 */
package com.selvovel.support.uvc.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
