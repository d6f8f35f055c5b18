package app.common.util;

import android.content.Context;
import android.view.View;

/** Room for the status bar above a screen's own title (the screens draw under it). */
public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        return app.core.lib.utils.StatusBarUtils.getStatusBarHeight(context);
    }

    public static void setTitlePadding(Context context, View title) {
        title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + getStatusBarHeight(context),
                title.getPaddingRight(), title.getPaddingBottom());
    }
}
