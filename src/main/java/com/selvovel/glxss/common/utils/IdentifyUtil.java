package com.selvovel.glxss.common.utils;

/**
 * One key for a device and a service on it.
 */
public final class IdentifyUtil {

    private IdentifyUtil() {
    }

    public static String createIdentify(int deviceId, int serviceId) {
        return deviceId + "_" + serviceId;
    }

    public static int createIdentifyHashCode(int deviceId, int serviceId) {
        return createIdentify(deviceId, serviceId).hashCode();
    }
}
