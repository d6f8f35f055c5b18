package com.melbebex.www.jcprintersdk.util;

import android.util.Log;

/**
 * Log of the data checks (200-row acknowledgements, status changes).
 */
public class DataCheckUtil {

    public static void logMessage(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logStatus(String tag, String msg) {
        Log.i(tag, msg);
    }
}
