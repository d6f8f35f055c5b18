/*
 * Checks whether the app may draw overlay windows, choosing the method by Android version. From M
 * on, Settings.canDrawOverlays answers, and below M checkOpCompat calls AppOpsManager.checkOp
 * through reflection. hasOverlayPermission handles Android 8.0 alone by actually adding and
 * removing a zero-size overlay view and reporting whether that worked.
 */
package app.floatwindow;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

public class PermissionChecker {

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }

        return checkOpCompat(context);
    }


    /**
     * Passes op code 24, the calling uid and the package name, and only MODE_ALLOWED counts as
     * granted; any exception, such as a missing method, leaves the result false.
     */
    public static boolean checkOpCompat(Context context) {
        boolean ok = false;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            Integer result = (Integer) method.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()});
            ok = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ignored) {

        }
        return ok;
    }

    /**
     * Adds a 0x0 view typed TYPE_APPLICATION_OVERLAY on O and later, TYPE_SYSTEM_ALERT before
     * that, then removes it at once; if either step throws, the error is logged and false is
     * returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkOverlayPermissionO(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null == windowManager) {
                return false;
            }
            View toastView = new View(context);
            WindowManager.LayoutParams layoutParams;
            int overlayType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams = new WindowManager.LayoutParams(0, 0, overlayType, 24, PixelFormat.TRANSPARENT);
            toastView.setLayoutParams(layoutParams);
            windowManager.addView(toastView, layoutParams);
            windowManager.removeView(toastView);
            return true;
        } catch (Exception e) {
            FloatLog.logError("hasPermissionForO e:" + e.toString());
            return false;
        }
    }

    /***
     * Compatible with Android 8.0
     */
    public static boolean hasOverlayPermission(Context context) {
        // Exact match on O: only 8.0 takes the trial-window path, while later versions fall
        // through to canDrawOverlays.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 special
            return checkOverlayPermissionO(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return checkOpCompat(context);
        }
    }


}
