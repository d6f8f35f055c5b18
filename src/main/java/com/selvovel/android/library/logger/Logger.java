/*
 * A static facade: each level method formats its message and fans it out to the registered
 * adapters in the order they were added. The adapter list is copy-on-write, so adding or clearing
 * adapters on another thread does not disturb an iteration already in progress. Nothing is logged
 * until at least one adapter has been added.
 */
package com.selvovel.android.library.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Formats a message and hands it to every adapter that takes its level. */
public final class Logger {
    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static void clearLogAdapters() {
        ADAPTERS.clear();
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    private static void log(int priority, Throwable throwable, String message, Object... args) {
        // String.format runs only when arguments are given, so a message with a literal % and no
        // arguments passes through unchanged. With arguments, ("id %d", 7) gives "id 7".
        String text = args == null || args.length == 0 ? message : String.format(message, args);
        if (throwable != null) {
            text = text + " : " + Log.getStackTraceString(throwable);
        }
        for (LogAdapter adapter : ADAPTERS) {
            // The tag passed to adapters is null in every call made here, so format strategies use
            // only their own base tag.
            if (adapter.isLoggable(priority, null)) {
                adapter.log(priority, null, text);
            }
        }
    }
}
