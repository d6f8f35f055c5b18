/*
 * STAND-IN for the AMap location SDK (com.amap.api.location, not served by a registry): only the
 * privacy-compliance calls the start makes; it keeps what it was told.
 */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    static boolean privacyShown, privacyContained, privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
