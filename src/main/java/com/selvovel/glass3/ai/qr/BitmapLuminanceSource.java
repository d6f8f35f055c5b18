/*
 * Converts a Bitmap's ARGB pixels once, in the constructor, into one luminance byte per pixel
 * stored row by row, then serves single rows or the whole buffer to ZXing from that array.
 */
package com.selvovel.glass3.ai.qr;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a Bitmap's pixels, for ZXing's binarizers.
 */
public class BitmapLuminanceSource extends LuminanceSource {
    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[getWidth() * getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        luminances = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Integer form of 0.299R + 0.587G + 0.114B, with alpha ignored. Pure red gives
            // 255*299/1000 = 76, and white gives 255, which is stored as byte -1 and read back as
            // 255 once masked with 0xff.
            luminances[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < getWidth()) {
            row = new byte[getWidth()];
        }
        // Row y starts at y * width; with width 640, row 2 starts at index 1280. A passed-in row
        // that is too short is replaced, so callers must use the returned array.
        System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
