/*
 * Static check of the running Android version; the private constructor leaves it without
 * instances.
 */
package com.selvovel.support.uvc.utils;

import android.os.Build;

public final class BuildCheck {

    private BuildCheck() {
    }

    /**
     * Android 10 (Q) or later.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
