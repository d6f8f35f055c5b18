package app.common.util;

import android.net.Uri;

/** Tells a URL from a page title, and takes a URL's host. */
public class ChannelUtils {
    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("file://"));
    }

    public static String extractHost(String url) {
        if (!isUrl(url)) return "";
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
