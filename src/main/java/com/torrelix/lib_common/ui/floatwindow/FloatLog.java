/*
 * Writes error messages to the Android log under the tag FloatWindow.
 */
package com.torrelix.lib_common.ui.floatwindow;

import android.util.Log;

/**
 * 日志输出类
 */
class FloatLog {
    static final String TAG = "FloatWindow";
    static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
