package com.melbebex.www.jcprintersdk.imaging;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * SDK version and the Wi-Fi check made before a Wi-Fi connection.
 */
public class VersionInfo {
    /** The last part is the protocol version byte of Wi-Fi packets. */
    private static final String VERSION_NAME = "3.1.1";

    public static String getVersionName() {
        return VERSION_NAME;
    }

    /** Wi-Fi is usable when the Wi-Fi radio is on. */
    public static boolean isSupported(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
