package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.content.Intent;

/** Opens the image picker for up to count images; the result comes back to requestCode. */
public class EasyPhotosHelper {
    public static void startPhotoPicker(Activity activity, int count, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
