package com.torrelix.common.util;

import android.provider.Settings;

/** The device's unique id (ANDROID_ID) for the report parameters. */
public class DeviceId {
    public static String getUniqueId() {
        String id = Settings.Secure.getString(AppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
