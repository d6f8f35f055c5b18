/*
 * Sets the window's status bar colour, first adding the flag that lets the window draw the system
 * bar backgrounds, which the colour needs in order to show.
 */
package app.base.common.util;

import android.app.Activity;
import android.view.WindowManager;

/** Colours the status bar of a screen. */
public class StatusBarHelper {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
