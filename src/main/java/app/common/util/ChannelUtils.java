package app.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torrelix.lib_common.ui.app.BaseApplication;

/** The distribution channel the build names in its manifest (meta-data UMENG_CHANNEL), "" if none. */
public class ChannelUtils {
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
}
