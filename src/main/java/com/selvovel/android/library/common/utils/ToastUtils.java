package com.selvovel.android.library.common.utils;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts from a text or a string resource. */
public class ToastUtils {
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        showShort(context, context.getString(resId));
    }

    /** The third argument is the toast's duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static void showShort(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }
}
