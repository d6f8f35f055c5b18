/*
 * Writes error messages to the Android log. Messages longer than 2000 characters are split into
 * numbered chunks. logError is the only public entry and always logs at level E. printChunked does
 * the splitting, and printLog maps the LogLevel to the matching Log method.
 */
package com.torrelix.lib_common.utils;

import android.util.Log;

public class Logger2 {

    public enum LogLevel {
        I, E, D, W
    }

    // 错误日志打印
    public static void logError(String tag, String message) {
        printChunked(LogLevel.E, tag, message);
    }

    // 按级别打印日志
    private static void printLog(LogLevel level, String tag, String message) {
        switch (level) {
            case I:
                Log.i(tag, message);
                break;
            case E:
                Log.e(tag, message);
                break;
            case W:
                Log.w(tag, message);
                break;
            case D:
                Log.d(tag, message);
                break;
        }
    }

    /**
     * 内部实现不同的LOG_LEVEL日志的分段输出
     *
     * @param tag 首部标签
     */
    private static void printChunked(LogLevel level, String tag, String message) {
        int maxLogSize = 2000;
        if (message.length() > maxLogSize) {
            int start = 0;
            int count = 1;
            while (message.length() > maxLogSize) {
                // The tag gets a running index. A 4500-character message logs tag[1] and tag[2]
                // with 2000 characters each, then tag[3] with the last 500; each chunk starts with
                // a space and a newline.
                printLog(level, tag+"["+(count++)+"]", " \n" + message.substring(start, maxLogSize));
                message = message.substring(maxLogSize);
            }
            // After the loop the remainder is always 2000 characters or fewer, so this branch
            // always runs.
            if (message.length() <= maxLogSize) {
                printLog(level, tag+"["+(count++)+"]", " \n" + message);
            }
        } else {
            printLog(level, tag, message);
        }
    }

}
