package com.selvovel.android.library.common.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

/** MIME types of media files. */
public class MediaFile {
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    public static boolean isVideoFileType(String mimeType) {
        // A null type counts as not a video.
        return mimeType != null && mimeType.startsWith("video/");
    }
}
