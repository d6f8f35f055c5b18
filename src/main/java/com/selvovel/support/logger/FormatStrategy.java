package com.selvovel.support.logger;

/**
 * Writes one log line in its own format.
 */
public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
