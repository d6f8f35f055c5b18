package com.selvovel.android.library.ui.util;

import android.app.Activity;
import android.view.View;

/** Status bar appearance. */
public class LLStatusBarHelper {
    /** Dark status bar icons, for a light page behind them. */
    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
