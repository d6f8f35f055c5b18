package app.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Logging and app facts for the update check.
 */
public class UpdateLog {
    /** Picks the test gateway when no base URL is set. */
    public static boolean testMode;

    public static void log(String message) {
        Log.d("Update", message);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The update check needs a context");
        }
    }
}
