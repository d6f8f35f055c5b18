package com.sensorsdata.analytics.android.sdk;

/** Stand-in for the Sensors Data analytics SDK's marker annotation (see SensorsDataAutoTrackHelper). */
public @interface SensorsDataInstrumented {
}
