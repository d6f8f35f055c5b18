/*
 * Checks whether a package is installed by asking PackageManager for its info; when it is absent
 * the lookup throws NameNotFoundException, which maps to false.
 */
package com.torrelix.webview.webX5.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether an app (by package name) is installed. */
public class Tools {
    public static boolean isApplicationAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
