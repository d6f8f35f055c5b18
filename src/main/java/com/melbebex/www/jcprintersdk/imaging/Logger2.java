/*
 * Each method passes the tag and message straight to one android.util.Log call at a fixed
 * priority, with no filtering or formatting. log and debug both write at debug level, error and
 * logError both write at error level, and print writes at verbose level.
 */
package com.melbebex.www.jcprintersdk.imaging;

import android.util.Log;

/**
 * SDK log: every level goes to android.util.Log under the caller's tag.
 */
public class Logger2 {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
