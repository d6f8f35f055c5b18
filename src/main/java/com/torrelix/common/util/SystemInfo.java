/*
 * Reads OS and device facts straight from the platform's Build fields; nothing here is cached or
 * stored.
 */
package com.torrelix.common.util;

import android.content.Context;
import android.os.Build;

/** OS and device facts for the report parameters. */
public class SystemInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isSimulator(Context context) {
        // Any single match counts, e.g. a fingerprint starting with "generic" or hardware
        // "ranchu"; a device matching none of the five checks returns false.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
