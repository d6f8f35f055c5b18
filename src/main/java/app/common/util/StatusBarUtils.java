package app.common.util;

import android.content.Context;
import android.view.View;

/** Room for the status bar above a screen's own title (the screens draw under it). */
public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTitlePadding(Context context, View title) {
        title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + getStatusBarHeight(context),
                title.getPaddingRight(), title.getPaddingBottom());
    }
}
