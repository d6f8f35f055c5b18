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

    /** Whether a page title is in fact a URL. */
    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("file://"));
    }

    /** A URL's host ("" for other text). */
    public static String extractHost(String url) {
        if (!isUrl(url)) return "";
        String host = android.net.Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
