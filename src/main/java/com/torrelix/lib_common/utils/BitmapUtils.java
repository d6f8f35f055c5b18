package com.torrelix.lib_common.utils;

import android.graphics.Bitmap;

/** Shrinks a bitmap before it is shared. */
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
}
