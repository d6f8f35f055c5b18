package app.core.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Keeps content clear of the status bar. */
public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Moves the view down by the status bar's height (a top margin). */
    public static void applyStatusBarInset(Context context, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = getStatusBarHeight(context);
            view.setLayoutParams(lp);
        }
    }

    /** Pads the view's top by the status bar's height. */
    public static void applyStatusBarPadding(Context context, View view) {
        view.setPadding(view.getPaddingLeft(), getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
    }
}
