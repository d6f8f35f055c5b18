/*
 * Reads the current display metrics. sp2px scales by the font-scaled density and adds 0.5 to
 * round, so 14 sp at 2.0 gives 28 px.
 */
package com.selvovel.android.library.ui.util;

import android.content.Context;

/** Screen sizes and unit conversion. */
public class LLDisplayHelper {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
