package com.selvovel.android.library.logger;

/** One output of Logger: decides whether a line is logged and passes it to its format. */
public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
