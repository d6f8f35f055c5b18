/*
 * STAND-IN for the AMap location SDK (com.amap.api.location, not served by a registry): the
 * privacy-compliance calls the start makes (it keeps what it was told), and a one-shot fix that
 * hands on to Android's LocationManager (the last known GPS or network location).
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
    static boolean privacyShown, privacyContained, privacyAgreed;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Delivers one fix (or an error code) to the listener. */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            listener.onLocationChanged(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage()));
            return;
        }
        if (best == null || (!option.mockEnable && best.isFromMockProvider())) {
            listener.onLocationChanged(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location"));
        } else {
            listener.onLocationChanged(new AMapLocation(best));
        }
    }
}
