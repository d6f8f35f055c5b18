package com.selvovel.glass3.core.lcd.client;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvovel.glxss.common.utils.LogUtil;

public class DisplayUtils {
    private final static String TAG = "DisplayUtils";

    public static Presentation createPresentation(final Context context, View view,
                                                  Display display, int width, int height) {
        // Defaults isLcdVideo to true, so the overlay window type is applied.
        return createPresentation(context, view, display, width, height, true);
    }

    /**
     * Create LCD presentation
     * @param context Context of Application
     * @param view contents of view
     * @param display Display instance
     * @param width width of LCD video
     * @param height height of LCD video
     * @param isLcdVideo whether to set the window type for the LCD video device
     * @return the created presentation, or null if display is null
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Presentation createPresentation(final Context context, View view,
                                                  Display display, int width, int height, boolean isLcdVideo) {
        Presentation presentation = null;
        // Returns null when display is null. The presentation is never shown here; the caller must
        // call show().
        if (display != null)
        {
            try
            {
                // Built on the application context so it does not hold an activity. A window from
                // a non-activity context needs an explicit type, which is set below when
                // isLcdVideo is true before Android 12; from 12 on the presentation's own window
                // context fixes its type, and another type set later is refused.
                presentation = new GlxssPresentation(context.getApplicationContext(), display);
                // A view can have only one parent. It is detached first, or setContentView would
                // throw IllegalStateException.
                if (view.getParent() != null)
                {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setBackgroundColor(Color.rgb(1, 1, 1));
                presentation.setContentView(view);
                if (isLcdVideo && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    //set android type for LCD video device
                    Window window = presentation.getWindow();
                    if(window != null) {
                        // TYPE_APPLICATION_OVERLAY exists only from Android 8.0; earlier versions
                        // use TYPE_SYSTEM_ALERT. Both require the overlay permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                    }
                }
                // Size and flags are applied whether or not isLcdVideo is set.
                WindowManager.LayoutParams layoutParams = presentation.getWindow().getAttributes();
                layoutParams.width = width;
                layoutParams.height = height;
                // Assignment replaces every earlier flag, leaving only FLAG_NOT_FOCUSABLE, so the
                // presentation never takes key focus.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
                presentation.getWindow().setAttributes(layoutParams);
            } catch (WindowManager.InvalidDisplayException ex) {
                // Couldn't create presentation for some reason.
                LogUtil.e(TAG, "Couldn't show presentation!  Display was removed in "
                        + "the meantime.", ex);
            }
        }

        return presentation;
    }

    public static void destroyPresentation(Presentation presentation) {
        // A null presentation is ignored. Any exception from dismiss, such as one from a display
        // that has gone away, is printed and swallowed.
        if (presentation != null)
        {
            // We created a presentation but now it's no longer
            // needed, so dismiss it.
            LogUtil.d(TAG, "Dismissing presentation because the current route no "
                    + "longer has a presentation display.");
            try
            {
                presentation.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get virtual display
     * @param context Context of Application
     * @param displayId Id of virtual display
     * @return Display instance of the requested displayId.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Display getVirtualDisplay(Context context, int displayId) {
        DisplayManager displayManager = (DisplayManager) context.getApplicationContext()
                .getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null)
        {
            // getDisplay returns null for an unknown id, so callers must handle null from either
            // path.
            return displayManager.getDisplay(displayId);
        }

        return null;
    }
}
