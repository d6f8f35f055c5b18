package com.selvovel.recordservice_app.utils;

import android.content.Context;

import java.io.File;

/**
 * App folders on external storage.
 */
public class FileUtils {
    /** The app's external folder of that name, made when missing; the path ends with "/". */
    public static String getExternalStoragePath(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
