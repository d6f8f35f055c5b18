/*
 * Decides whether the app may draw overlay windows, choosing a check by API level. canDrawOverlays
 * uses Settings.canDrawOverlays from API 23 and otherwise calls AppOpsManager.checkOp by
 * reflection. hasOverlayPermission does the same except on API 26 exactly. On that version it adds
 * a zero-sized overlay view and removes it again, treating any exception as no permission.
 */
package com.torrelix.lib_common.ui.floatwindow;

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

public class OverlayPermissionUtil {

  public static boolean canDrawOverlays(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return Settings.canDrawOverlays(context);
    } else {
      return checkOpLegacy(context);
    }
  }

  /**
   * 反射调用AppOpsManager中方法，检测用户是否授予权限
   *
   * @param context 上下文
   * @return 是否开启
   */
  static boolean checkOpLegacy(final Context context) {
    // Any failure, such as a missing method or a null manager, is caught and reported as not
    // granted.
    try {
      AppOpsManager mgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
      // 24 为悬浮窗权限对应的操作码
      int mode = (Integer) method.invoke(mgr, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
      // Only MODE_ALLOWED counts; every other mode returns false.
      return (mode == AppOpsManager.MODE_ALLOWED);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 在 Android O 上判断是否有悬浮窗权限
   *
   * @param context 上下文
   * @return 是否有悬浮窗权限
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private static boolean hasOverlayPermissionO(Context context) {
    WindowManager.LayoutParams mParams = null;
    View mLayout;
    try {
      WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      if (mWindowManager == null) return false;
      mLayout = new View(context);
      // Only reached on API 26, so TYPE_APPLICATION_OVERLAY is the branch taken; the zero size and
      // both flags keep the probe from showing or taking input.
      mParams = new WindowManager.LayoutParams(
              0,
              0,
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
              , PixelFormat.TRANSPARENT);
      mLayout.setLayoutParams(mParams);
      // addView throws when the permission is missing, and the catch turns that into false;
      // removeView then undoes the probe.
      mWindowManager.addView(mLayout, mParams);
      mWindowManager.removeView(mLayout);
    } catch (Exception e) {
      FloatLog.logError("hasPermissionForO e:" + e.toString());
      return false;
    }
    return true;
  }

  /**
   * 判断是有有悬浮窗权限
   *
   * @param context 上下文
   * @return 是否有悬浮窗权限
   */
  public static boolean hasOverlayPermission(Context context) {
    // Example: API 26 runs the view probe, API 28 uses Settings.canDrawOverlays, and API 21 uses
    // checkOpLegacy.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      return hasOverlayPermissionO(context);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return Settings.canDrawOverlays(context);
    } else {
      return OverlayPermissionUtil.checkOpLegacy(context);
    }
  }

}
