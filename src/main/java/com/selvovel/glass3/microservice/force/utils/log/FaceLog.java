/*
 * Sends messages to Android's log at info or error level; the one-argument form uses the tag
 * "FaceLog".
 */
package com.selvovel.glass3.microservice.force.utils.log;

import android.util.Log;

/**
 * The face SDK's log, to Android's log.
 */
public class FaceLog {

    public static void i(String message) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.i("FaceLog", String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
