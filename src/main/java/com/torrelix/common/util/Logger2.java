/*
 * Writes error-level log entries only while AppConfig.getLoggingEnabled() returns true; otherwise
 * the call does nothing.
 */
package com.torrelix.common.util;

import android.util.Log;

import com.torrelix.common.network.AppConfig;

public class Logger2 {

    public static void logError(String title, String content) {
        if (AppConfig.getLoggingEnabled()) {
            Log.e(title, content);
        }
    }

}
