/*
 * Writes messages to the Android log at a chosen level, cutting any message longer than 2000
 * characters into numbered pieces so that each piece goes out in its own log call; logError sends
 * its message through that splitting path at error level.
 */
package app.common.util;

import android.util.Log;

/**
 * @Description: 简单日志辅助类
 */
public class Logger {
    public enum LogLevel {
        I, E, D, W
    }

    private static final int LOG_MAX_LENGTH = 2000;

    /**
     * 输出error级别的日志信息
     */
    public static void logError(String tag, String msg) {
        logLong(LogLevel.E, tag, msg);
    }

    // 日志长度限制
    public static void logLong(LogLevel logType, String tag, String str) {
        // A 4500-character message goes out as tag[1] and tag[2] with 2000 characters each, then
        // tag[3] with the last 500, each piece starting with " \n"; a null message throws here.
        if (str.length() > LOG_MAX_LENGTH) {
            int index = 0;
            while (str.length() > LOG_MAX_LENGTH) {
                index++;
                printLog(logType, tag + "[" + index + "]", " \n" + str.substring(0, LOG_MAX_LENGTH));
                str = str.substring(LOG_MAX_LENGTH);
            }
            index++;
            printLog(logType, tag + "[" + index + "]", " \n" + str);
        } else {
            printLog(logType, tag, str);
        }
    }

    public static void printLog(LogLevel logLevel, String tag, String str) {
        // Each of the four levels has a case, so no default branch is reached.
        switch (logLevel) {
            case I:
                Log.i(tag, str);
                break;
            case E:
                Log.e(tag, str);
                break;
            case W:
                Log.w(tag, str);
                break;
            case D:
                Log.d(tag, str);
                break;
        }
    }
}
