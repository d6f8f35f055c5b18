package com.sensorsdata.analytics.android.sdk;

import android.view.View;

/** Stand-in for the Sensors Data analytics SDK (an analytics service, not rebuilt): records nothing. */
public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }
}
