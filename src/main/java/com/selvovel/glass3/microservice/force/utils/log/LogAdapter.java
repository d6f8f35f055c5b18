package com.selvovel.glass3.microservice.force.utils.log;

/**
 * Where a Printer's lines go: whether a priority and tag are logged, and the logging itself.
 */
public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
