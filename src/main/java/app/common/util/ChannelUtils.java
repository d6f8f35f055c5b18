package app.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torrelix.lib_common.ui.app.BaseApplication;

import app.net.AppConfig;

/**
 * The gateways the message service posts to (both are the backend at the base URL setting), and the
 * distribution channel the build names in its manifest (meta-data UMENG_CHANNEL, "" if none).
 */
public class ChannelUtils {
    public static String getPrimaryBaseUrl() {
        return AppConfig.getAppId();
    }

    public static String getSecondaryBaseUrl() {
        return AppConfig.getAppId();
    }

    public static String getChannel() {
        try {
            BaseApplication app = BaseApplication.getApplication();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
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

    /** The URL with the distribution channel appended as a query parameter (unchanged when there is none). */
    public static String appendChannel(String url) {
        String channel = getChannel();
        if (channel.isEmpty() || url == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "channel=" + channel;
    }
}
