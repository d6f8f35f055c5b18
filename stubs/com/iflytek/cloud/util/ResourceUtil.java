/* Stand-in for the iFlytek MSC speech SDK (vendor jar and native engine, not served by a registry): the
 * calls this project makes, with no speech engine behind them. The speech service reports itself not
 * installed, so the app runs with voice control off. */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE { assets, res, path }

    /** The engine reads its resources from "fo|<path>" (a file path) or "assets|<path>". */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return (type == RESOURCE_TYPE.path ? "fo|" : type.name() + "|") + path;
    }
}
