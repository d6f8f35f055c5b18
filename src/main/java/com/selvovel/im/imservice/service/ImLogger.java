/*
 * Logging contract that takes a tag with each message; error also carries the exception.
 */
package com.selvovel.im.imservice.service;

public interface ImLogger {
    void error(String tag, String msg, Exception ex);

    void info(String tag, String msg);

    void debug(String tag, String msg);
}
