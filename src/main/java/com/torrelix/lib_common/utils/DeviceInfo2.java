package com.torrelix.lib_common.utils;

import android.os.Build;
import android.provider.Settings;

import com.torrelix.lib_common.ui.app.BaseApplication;

/** The device's brand, model and id (ANDROID_ID) as the push and report requests send them. */
public class DeviceInfo2 {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(BaseApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
