package com.minovel.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * STAND-IN for the plate kernel vendor's display helper (not served): the screen's full height,
 * system bars included.
 */
public class DisplayUtils {
    public static int getFullHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
