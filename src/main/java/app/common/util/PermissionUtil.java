package app.common.util;

import android.app.Activity;

/** The permission helper under the name this layer imports. */
public class PermissionUtil extends com.torrelix.lib_common.utils.PermissionUtils {
    public static void openSettings(Activity activity) {
        openAppSettings(activity);
    }
}
