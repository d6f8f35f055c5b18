package com.selvovel.android.library.logger;

/** Formats one log line and sends it to its output. */
public interface FormatStrategy {
    void log(int priority, String tag, String message);
}
