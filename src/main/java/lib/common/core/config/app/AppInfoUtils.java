/*
 * Reads the app's own versionName from PackageManager. A null versionName and a
 * NameNotFoundException both become an empty string, so callers never get null.
 */
package lib.common.core.config.app;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed version name of the app ("" when unknown). */
public class AppInfoUtils {
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
