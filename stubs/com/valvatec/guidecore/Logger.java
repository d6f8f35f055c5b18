/*
 * Stand-in for the thermal vendor SDK's logger (com.valvatec.guidecore.Logger, not served by any registry):
 * writes to logcat.
 */
package com.valvatec.guidecore;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
