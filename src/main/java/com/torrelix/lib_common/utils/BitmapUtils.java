package com.torrelix.lib_common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers for sharing, photos and the custom views: shrinking a bitmap before it is shared, PNG bytes, recycling. */
public class BitmapUtils {
    private static final int MAX_SIDE = 1280;

    /** Scales the bitmap down so that its longer side is at most 1280 px. */
    public static Bitmap downsampleBitmap(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) return bitmap;
        float s = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                Math.max(1, Math.round(bitmap.getHeight() * s)), true);
    }

    /** Scales both sides by the given factor. */
    public static Bitmap compressToSize(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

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
