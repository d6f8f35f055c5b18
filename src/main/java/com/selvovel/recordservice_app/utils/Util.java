package com.selvovel.recordservice_app.utils;

import android.content.Context;
import android.os.StatFs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the record screens.
 */
public class Util {
    private static long lastClickTime;

    /** True for a second tap within 800 ms of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** Space left for recordings in the app's storage, in MB. */
    public static long getInternalToatalSpaceMB(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** A millisecond time stamp as "yyyy-MM-dd HH:mm"; other text is returned as it is. */
    public static String timeStamp2Date(String timeStamp) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(timeStamp)));
        } catch (NumberFormatException e) {
            return timeStamp;
        }
    }
}
