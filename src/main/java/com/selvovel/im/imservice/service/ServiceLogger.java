/*
 * Logging contract with error, info and debug levels, each keyed by a tag.
 */
package com.selvovel.im.imservice.service;

/**
 * 日志打印封装接口
 */

public interface ServiceLogger {

    void logError(String tag, String msg, Exception ex);

    void logInfo(String tag, String info);

    void logDebug(String tag, String msg);

}
