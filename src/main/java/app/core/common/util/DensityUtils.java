/*
 * Converts dp to pixels by the display density, rounding to nearest: 10dp at density 2.75 gives
 * 27.5 + 0.5, cast to 28.
 */
package app.core.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** dp to pixels, and the display's metrics. */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
