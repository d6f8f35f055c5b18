package app.common.util;

import app.net.AppConfig;

/** The gateways the message service posts to: both are the backend at the base URL setting. */
public class ChannelUtils {
    public static String getPrimaryBaseUrl() {
        return AppConfig.getAppId();
    }

    public static String getSecondaryBaseUrl() {
        return AppConfig.getAppId();
    }
}
