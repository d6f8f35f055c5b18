package com.torrelix.lib_common.utils;

import android.graphics.Bitmap;

/** Bitmap helpers of the custom views. */
public class BitmapUtils2 {
    /** Frees the given bitmaps (null or recycled ones are skipped). */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }
}
