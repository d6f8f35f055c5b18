/*
 * Reads network facts from the system services, using the active connection for the connected
 * state and the network type. Missing services give NETWORK_NO or an empty operator name.
 */
package com.torrelix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** Network facts for the request monitor. */
public class NetworkUtil {
    public enum NetworkType { NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no ConnectivityManager or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = active(context);
        // This uses isAvailable, not isConnected, so a network that is available but still
        // connecting reports its type here while isConnected returns false.
        if (info == null || !info.isAvailable()) return NetworkType.NETWORK_NO;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.NETWORK_WIFI;
        // A non-Wi-Fi, non-mobile connection, such as Ethernet, reports NETWORK_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_UNKNOWN;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.NETWORK_UNKNOWN;
            // Every other mobile subtype, for example UMTS or HSPA, reports NETWORK_3G.
            default:
                return NetworkType.NETWORK_3G;
        }
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getDeviceCode(Context context) {
        // Can return null, as Settings.Secure.getString does for a missing value;
        // DeviceId.getUniqueId maps null to an empty string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** True when the system has an HTTP proxy set. */
    public static boolean isUsingProxy() {
        // Reads only the JVM's http.proxyHost property; unset or empty means false.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
