/*
 * Resizes a bitmap by nearest-neighbour sampling. scaleBitmap turns the target dimensions into
 * per-axis factors, and scaleBitmapByFactor copies to each destination pixel the source pixel that
 * its coordinates map back to.
 */
package com.melbebex.www.jcprintersdk.imaging;

import android.graphics.Bitmap;

/**
 * Bitmap 缩放（最近邻采样）。
 */
public class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap bitmap,
                                     int dstWidth, int dstHeight) {
        float mulX = dstWidth / ((float) bitmap.getWidth());
        float mulY = dstHeight / ((float) bitmap.getHeight());
        return scaleBitmapByFactor(bitmap, mulX, mulY);
    }

    private static Bitmap scaleBitmapByFactor(Bitmap bitmap,
                                              float widthFactor, float heightFactor) {
        // A target size of zero or less gives a factor of zero or less, and this returns null
        // rather than an empty bitmap.
        if (widthFactor <= 0 || heightFactor <= 0) {
            return null;
        }
        float reciprocalX = 1.0f / widthFactor;
        float reciprocalY = 1.0f / heightFactor;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int dstWidth = Math.round(width * widthFactor);
        int dstHeight = Math.round(height * heightFactor);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] dstPixels = new int[dstWidth * dstHeight];
        for (int dstY = 0; dstY < dstHeight; dstY++) {
            for (int dstX = 0; dstX < dstWidth; dstX++) {
                // The source index is the floor of the destination position times the reciprocal
                // factor. For example, scaling 4 pixels to 8 gives factor 2 and reciprocal 0.5, so
                // destination columns 0..7 read source columns 0,0,1,1,2,2,3,3.
                dstPixels[(dstY * dstWidth + dstX)] = pixels[((int) (dstY * reciprocalY) * width
                        + (int) (dstX * reciprocalX))];
            }
        }
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(dstPixels, 0, dstWidth, 0, 0, dstWidth, dstHeight);
        return result;
    }
}
