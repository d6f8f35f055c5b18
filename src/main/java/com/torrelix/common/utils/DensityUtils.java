package com.torrelix.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes and unit conversions. */
public class DensityUtils {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * getDisplayMetrics(context).scaledDensity + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }
}
