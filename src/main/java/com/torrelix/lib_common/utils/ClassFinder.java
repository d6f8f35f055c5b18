/*
 * Searches the activities declared in the app's own manifest and returns the first fully qualified
 * name ending in "." plus the given simple name.
 */
package com.torrelix.lib_common.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Finds the app's declared activity whose simple class name is the one given ("" if none). */
public class ClassFinder {
    public static String findActivityClass(Context context, String simpleName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    // The leading dot keeps "MainActivity" from matching "OtherMainActivity"; if
                    // several names match, the first in the returned array wins.
                    if (a.name.endsWith("." + simpleName)) return a.name;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }
}
