/*
 * Maps many method names onto four android.util.Log levels: debug, info, warn and error. Overloads
 * without a tag use the shared TAG, and those with one pass it through unchanged. Each message
 * goes through String.valueOf, so a null message is written as the text "null".
 */
package com.torrelix.common.utils;

import android.util.Log;

/** The app's log helper: every spelling the callers use writes to android.util.Log. */
public class LogUtils {
    /**
     * Default tag for the overloads that take only a message.
     */
    private static final String TAG = "torrelix";

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void dTag(String tag, String msg) { d(tag, msg); }
    /**
     * Single-argument debug logs under the default tag.
     */
    public static void debug(String msg) { d(TAG, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void logDebug(String tag, String msg) { d(tag, msg); }
    /**
     * The one-argument info, log, logMessage and print all end here, at info level under the
     * default tag.
     */
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void info(String msg) { i(msg); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void log(String msg) { i(msg); }
    /**
     * The two-argument log, logWithTag and printWithTag route to info, so they log at info level
     * under the caller's tag, not at debug.
     */
    public static void log(String tag, String msg) { info(tag, msg); }
    public static void logMessage(String msg) { i(msg); }
    public static void logWithTag(String tag, String msg) { info(tag, msg); }
    public static void print(String msg) { i(msg); }
    public static void printWithTag(String tag, String msg) { info(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void logError(String tag, String msg) { e(tag, msg); }
}
