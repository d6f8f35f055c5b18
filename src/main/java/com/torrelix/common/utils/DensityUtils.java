/*
 * Converts dp and sp sizes to whole pixels using the context's current display metrics.
 */
package com.torrelix.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp/sp to pixel conversion and the screen's metrics. */
public class DensityUtils {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10dp is 27.5 and becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)));
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // sp also follows the user's font scale, so the same number can give more pixels here than
        // through dp2px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)));
    }
}
