/*
 * Routes the SDK's log calls through the static Logger facade and controls where they go. Every
 * public logging overload ends in one of six private helpers, which put the tag and message into
 * one line and pass it to Logger at the matching level; overloads without a tag use "GLXSS_SDK".
 * setDebug and setLogSaveLocal share the debug, saveLocal and logDir fields and rebuild Logger's
 * adapter list. That list holds a console adapter that prints only while debug is true, plus a CSV
 * disk adapter while saving is on.
 */
package com.selvovel.glxss.common.utils;

import com.selvovel.android.library.logger.AndroidLogAdapter;
import com.selvovel.android.library.logger.CsvFormatStrategy;
import com.selvovel.android.library.logger.DiskLogAdapter;
import com.selvovel.android.library.logger.Logger;
import com.selvovel.android.library.logger.PrettyFormatStrategy;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * log输出控制
 * 可根据环境控制Log输出到控制台或文件
 */
public class LogUtil {
    /**
     * Shared by every console adapter built in setDebug and setLogSaveLocal: tag GLXSS_SDK, thread
     * info shown, and a method count of 3 starting at offset 1.
     */
    private static final PrettyFormatStrategy prettyFormat = PrettyFormatStrategy
            .newBuilder()
            .tag("GLXSS_SDK")
            .showThreadInfo(true)
            .methodCount(3)
            .methodOffset(1)
            .build();

    /**
     * Each console adapter's isLoggable reads this on every call, so its value at the moment a
     * message is logged decides whether the console prints it.
     */
    private static boolean debug = false;
    /**
     * True while a disk adapter added by setLogSaveLocal should be registered; both
     * setLogSaveLocal overloads add a new disk adapter only when this is false.
     */
    private static boolean saveLocal = false;
    /**
     * Path given to the last disk adapter, or null when the one-argument overload was used;
     * setDebug hands it back to setLogSaveLocal when it rebuilds the adapters.
     */
    private static String logDir = null;
    private LogUtil() {

    }

    /**
     * Each level helper passes the same format string with TAG and msg as its two arguments, so
     * d("Net", "ok") is formatted as "tag = Net  | msg = ok"; msg is an Object so that JSON,
     * Collection and Map values pass through unconverted.
     */
    private static void logDebug(String TAG, Object msg) {
        Logger.d("tag = %s  | msg = %s", TAG, msg);
    }

    private static void logInfo(String TAG, Object msg) {
        Logger.i("tag = %s  | msg = %s", TAG, msg);
    }

    private static void logWarn(String TAG, Object msg) {
        Logger.w("tag = %s  | msg = %s", TAG, msg);
    }

    private static void logVerbose(String TAG, Object msg) {
        Logger.v("tag = %s  | msg = %s", TAG, msg);
    }

    private static void logErrorMessage(String TAG, Object msg) {
        Logger.e("tag = %s  | msg = %s", TAG, msg);
    }

    /**
     * Builds the same line as the other helpers, but passes the throwable to Logger's error call
     * as a separate first argument instead of putting it into the text.
     */
    private static void logErrorWithThrowable(String TAG, Object msg, Throwable throwable) {
        Logger.e(throwable, "tag = %s  | msg = %s", TAG, msg);
    }

    public static void d(String TAG, String msg) {
        logDebug(TAG, msg);
    }

    public static void d(String msg) {
        d("GLXSS_SDK", msg);
    }

    public static void i(String msg) {
        i("GLXSS_SDK", msg);
    }

    public static void i(String tag, String msg){
        logInfo(tag, msg);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isSaveLocal() {
        return saveLocal;
    }

    /**
     * Unlike w(String, Throwable), the string here is the message, not the tag: e("timeout", ex)
     * logs msg "timeout" under tag GLXSS_SDK together with ex.
     */
    public static void e(String msg, Throwable tr) {
        e("GLXSS_SDK", msg, tr);
    }

    public static void e(String tag, String msg) {
        logErrorMessage(tag, msg);
    }

    public static void v(String TAG, String msg) {
        logVerbose(TAG, msg);
    }

    public static void v(String msg) {
        v("GLXSS_SDK", msg);
    }

    public static void w(String msg) {
        w("GLXSS_SDK", msg);
    }

    public static void w(String TAG, String msg){
        logWarn(TAG, msg);
    }

    /**
     * Only tr.getMessage() is logged, with no stack trace; a throwable without a message logs msg
     * as null, and a null tr throws NullPointerException.
     */
    public static void w(Throwable tr) {
        w("GLXSS_SDK", tr.getMessage());
    }

    public static void w(String TAG,Throwable tr){
        logWarn(TAG,tr.getMessage());
    }


    public static void e(String msg) {
        e("GLXSS_SDK", msg);
    }

    public static void setDebug(boolean isDebug) {

        // Does nothing when the flag is unchanged, so repeated calls don't stack adapters.
        // Otherwise every adapter is replaced, and a disk adapter added by setLogSaveLocal is
        // added back afterwards, in its folder, when saveLocal is true.
        if (isDebug != debug) {
            debug = isDebug;
            Logger.clearLogAdapters();
            // The adapter checks the live debug field rather than the isDebug argument, so it
            // keeps following the field if it changes later.
            Logger.addLogAdapter(new AndroidLogAdapter(prettyFormat) {
                @Override
                public boolean isLoggable(int priority, String tag) {

                    return LogUtil.debug;
                }
            });
            if (saveLocal) {
                // Reset first because setLogSaveLocal adds a disk adapter only when saveLocal is
                // false; without it, the disk adapter that clearLogAdapters just removed would not
                // come back.
                saveLocal = false;
                setLogSaveLocal(true, logDir);
            }
        }
    }


    /**
     * Starts disk logging at the CSV strategy's default location and records logDir as null, so a
     * later setDebug rebuild calls the two-argument overload with a null path.
     */
    public static void setLogSaveLocal(boolean _saveLocal){
        if (_saveLocal){
            // Guards against stacking: a second call with true adds nothing, and the first disk
            // adapter keeps running.
            if (!saveLocal) {
                logDir = null;
                CsvFormatStrategy formatStrategy = CsvFormatStrategy.newBuilder()
                        .tag("GLXSS_SDK")
                        .build();
                Logger.addLogAdapter(new DiskLogAdapter(formatStrategy));
            }
        }
        else {
            // Turning saving off clears every adapter, including any not created here, and then
            // restores a console adapter gated by debug, even if setDebug was never called.
            Logger.clearLogAdapters();
            Logger.addLogAdapter(new AndroidLogAdapter(prettyFormat){
                @Override
                public boolean isLoggable(int priority, String tag) {

                    return LogUtil.debug;
                }
            });
        }
        saveLocal = _saveLocal;
    }

    /**
     * Works like the one-argument form, but builds the CSV strategy with logPath and remembers
     * that path in logDir for setDebug.
     */
    public static void setLogSaveLocal(boolean _saveLocal, String logPath) {

        if (_saveLocal) {
            // A new path is ignored while saving is on: after setLogSaveLocal(true, "/a"), a call
            // with "/b" changes nothing and logDir stays "/a". Pass false first to switch folders.
            if (!saveLocal) {
                logDir = logPath;
                CsvFormatStrategy formatStrategy = CsvFormatStrategy.newBuilder()
                        .tag("GLXSS_SDK")
                        .path(logPath)
                        .build();
                Logger.addLogAdapter(new DiskLogAdapter(formatStrategy));
            }
        } else {
            Logger.clearLogAdapters();
            Logger.addLogAdapter(new AndroidLogAdapter(prettyFormat) {
                @Override
                public boolean isLoggable(int priority, String tag) {

                    return LogUtil.debug;
                }
            });
        }
        saveLocal = _saveLocal;


    }

    /**
     * The structured overloads pass the JSONArray, JSONObject, Collection or Map itself as the msg
     * argument, so its text form is whatever Logger makes of that object.
     */
    public static void d(String TAG, JSONArray array) {
        logDebug(TAG, array);
    }

    public static void d(String TAG, JSONObject object) {
        logDebug(TAG, object);
    }

    public static void d(String TAG, Collection collection) {
        logDebug(TAG, collection);
    }

    public static void d(String TAG, Map map) {
        logDebug(TAG, map);
    }

    /**
     * The error overloads mirror the debug ones; the three-argument forms go through
     * logErrorWithThrowable so that the throwable stays separate from the text.
     */
    public static void e(String TAG, Collection collection) {
        logErrorMessage(TAG, collection);
    }

    public static void e(String TAG, JSONArray array) {
        logErrorMessage(TAG, array);
    }

    public static void e(String TAG, JSONObject object) {
        logErrorMessage(TAG, object);
    }

    public static void e(String TAG, JSONArray array, Throwable throwable) {
        logErrorWithThrowable(TAG, array, throwable);
    }

    public static void e(String TAG, String msg, Throwable throwable) {
        logErrorWithThrowable(TAG, msg, throwable);
    }

    public static void e(String TAG, JSONObject object, Throwable throwable) {
        logErrorWithThrowable(TAG, object, throwable);
    }

    public static void e(String TAG, Map map) {
        logErrorMessage(TAG, map);
    }

    public static void e(String TAG, Map map, Throwable throwable) {
        logErrorWithThrowable(TAG, map, throwable);
    }

    public static void e(String TAG, Collection collection, Throwable throwable) {
        logErrorWithThrowable(TAG, collection, throwable);
    }

    /**
     * Tagless overloads fill in GLXSS_SDK and defer to the tagged form of the same level.
     */
    public static void d(JSONArray array) {
        d("GLXSS_SDK", array);
    }

    public static void d(JSONObject object) {
        d("GLXSS_SDK", object);
    }

    public static void d(Collection collection) {
        d("GLXSS_SDK", collection);
    }

    public static void d(Map map) {
        d("GLXSS_SDK", map);
    }

    public static void i(String TAG, JSONArray array) {
        logInfo(TAG, array);
    }

    public static void i(String TAG, JSONObject object) {
        logInfo(TAG, object);
    }

    public static void i(String TAG, Collection collection) {
        logInfo(TAG, collection);
    }

    public static void i(String TAG, Map map) {
        logInfo(TAG, map);
    }

    public static void v(String TAG, JSONArray array) {
        logVerbose(TAG, array);
    }

    public static void v(String TAG, JSONObject object) {
        logVerbose(TAG, object);
    }

    public static void v(String TAG, Collection collection) {
        logVerbose(TAG, collection);
    }

    public static void v(String TAG, Map map) {
        logVerbose(TAG, map);
    }

    public static void w(String TAG, JSONArray array) {
        logWarn(TAG, array);
    }

    public static void w(String TAG, JSONObject object) {
        logWarn(TAG, object);
    }

    public static void w(String TAG, Collection collection) {
        logWarn(TAG, collection);
    }

    public static void w(String TAG, Map map) {
        logWarn(TAG, map);
    }

    public static void v(JSONArray array) {
        v("GLXSS_SDK", array);
    }

    public static void v(JSONObject object) {
        v("GLXSS_SDK", object);
    }

    public static void v(Collection collection) {
        v("GLXSS_SDK", collection);
    }

    public static void v(Map map) {
        v("GLXSS_SDK", map);
    }

    public static void w(JSONArray array) {
        w("GLXSS_SDK", array);
    }

    public static void w(JSONObject object) {
        w("GLXSS_SDK", object);
    }

    public static void w(Collection collection) {
        w("GLXSS_SDK", collection);
    }

    public static void w(Map map) {
        w("GLXSS_SDK", map);
    }

    public static void i(JSONArray array) {
        i("GLXSS_SDK", array);
    }

    public static void i(JSONObject object) {
        i("GLXSS_SDK", object);
    }

    public static void i(Collection collection) {
        i("GLXSS_SDK", collection);
    }

    public static void i(Map map) {
        i("GLXSS_SDK", map);
    }

    public static void e(JSONArray array, Throwable throwable) {
        e("GLXSS_SDK", array, throwable);
    }

    public static void e(JSONObject object, Throwable throwable) {
        e("GLXSS_SDK", object, throwable);
    }

    public static void e(Collection collection, Throwable throwable) {
        e("GLXSS_SDK", collection, throwable);
    }

    public static void e(Map map, Throwable throwable) {
        e("GLXSS_SDK", map, throwable);
    }

    public static void e(Collection collection) {
        e("GLXSS_SDK", collection);
    }

    public static void e(JSONArray array) {
        e("GLXSS_SDK", array);
    }

    public static void e(JSONObject JSONObject) {
        e("GLXSS_SDK", JSONObject);
    }

    public static void e(Map map) {
        e("GLXSS_SDK", map);
    }
}
