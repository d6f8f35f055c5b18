package com.torrelix.lib_common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers for sharing and photos. */
public class BitmapUtils2 {
    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
