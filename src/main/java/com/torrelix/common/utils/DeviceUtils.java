package com.torrelix.common.utils;

import android.os.Build;

import java.util.UUID;

/** The device fields the requests carry; the uuid is made once and kept in the preferences. */
public class DeviceUtils {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getUuid() {
        String uuid = SpUtils.getString("device_uuid");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SpUtils.putString("device_uuid", uuid);
        }
        return uuid;
    }
}
