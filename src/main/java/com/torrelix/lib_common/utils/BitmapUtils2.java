package com.torrelix.lib_common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers for sharing, photos and the custom views. */
public class BitmapUtils2 {
    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Frees the given bitmaps (null or recycled ones are skipped). */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }
}
