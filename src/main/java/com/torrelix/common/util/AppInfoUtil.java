/*
 * Reads the app's label, package name and version name from PackageManager, returning a built-in
 * default when the lookup throws. getAppName and getPackageName are static synchronized, so they
 * share the class lock and never run at the same time.
 */
package com.torrelix.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {

    /**获取app名称*/
    public synchronized static String getAppName(Context context ) {
        // Returned as is if any step below throws.
        String appName = "示例应用";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // labelRes is 0 when the label is not a string resource; the label is then loaded
            // from the application info.
            int labelRid = packageInfo.applicationInfo.labelRes;
            // A non-zero labelRes is resolved through the app's own resources, so the text follows
            // the current resource configuration.
            appName = labelRid != 0 ? context.getResources().getString(labelRid)
                    : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {

        }
        return appName;
    }

    /**获取包名*/
    public synchronized static String getPackageName(Context context) {
        String packName = "com.example.app";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            packName = packageInfo.packageName;
        } catch (Exception e) {
        }
        return packName;
    }

    /**
     * 获取app版本名称
     */
    public static String getVersionName(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here; other exceptions reach the caller, unlike
            // in the two methods above.
            return "0.0.1";
        }
    }


}
