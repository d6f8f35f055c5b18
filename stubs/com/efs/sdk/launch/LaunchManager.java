/* STAND-IN for Umeng APM launch tracing (com.efs.sdk, not served by a registry): records nothing. */
package com.efs.sdk.launch;

import android.content.Context;

public class LaunchManager {
    public static void onTracePage(Context context, String page, boolean begin) {}
}
