/*
 * Converts dp values to pixels and reads the screen width and height from the default display's
 * metrics. The class is marked deprecated.
 */
package app.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

@Deprecated
public class DisplayUtils {

    /**
     * dp 转 像素值
     *
     * @param context 上下文环境
     * @param dpValue dp值
     */
    public static int dpToPx(Context context, float dpValue) {
        Resources r = context.getResources();
        // applyDimension multiplies by the display density and the cast truncates, so 1.5 dp at
        // density 2.75 gives 4.125 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics follow the current rotation, so width and height swap when the device turns.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
