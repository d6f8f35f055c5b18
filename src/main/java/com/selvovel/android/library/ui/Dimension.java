package com.selvovel.android.library.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 常用的单位转换的类
 */
public class Dimension {

    /** 1.将px值转换为dip或dp值，保证尺寸大小不变 */
	public static int px2dip(float px, Context ctx) {
		// Adding 0.5 before the int cast rounds positive values to nearest, e.g. 45 px at density
		// 2.0 gives 22.5 + 0.5 = 23.
		return (int) (px / getDensity(ctx) + 0.5f);
	}
	
	/** 2.将dip或dp值转换为px值，保证尺寸大小不变 */
	public static int dip2px(float dp, Context ctx) {
		return (int) (dp * getDensity(ctx) + 0.5f);
	}

	/** 3.将 px值转换为sp值，保证文字大小不变 */
	public static int px2sp(float pxValue, Context ctx) {
		// Divides by the scaled density, which includes the user's font-scale factor.
		return (int) (pxValue / ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** 4.将 sp值转换为px值，保证文字大小不变 */
	public static int sp2px(float spValue, Context ctx) {
		return (int) (spValue * ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

    /** 5.通过 {@link Resources#getDisplayMetrics()} 获取 {@link DisplayMetrics#density}. */
    public static float getDensity(Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

}
