package app.core.common.utils;

import android.text.TextUtils;

import java.io.File;

/** The local image files the Mine tab leaves behind (the cropped avatar once it is uploaded). */
public class ImageCacheUtil {
    public static void clearCache(String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (file.exists()) file.delete();
    }
}
