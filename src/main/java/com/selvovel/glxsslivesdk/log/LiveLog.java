package com.selvovel.glxsslivesdk.log;

import android.util.Log;

/**
 * The live SDK's log: errors always go to the Android log; debug lines only after setDebug(true).
 */
public class LiveLog {
    public static final String TAG = "LiveSDK";
    public static boolean debug;
    public static boolean saveLocal;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void setLogSaveLocal(boolean enable) {
        saveLocal = enable;
    }

    public static void d(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
