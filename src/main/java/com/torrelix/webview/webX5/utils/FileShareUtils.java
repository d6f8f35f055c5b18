package com.torrelix.webview.webX5.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Hands a file to another app through the system share sheet. */
public class FileShareUtils {
    public static void shareFile(Activity activity, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
