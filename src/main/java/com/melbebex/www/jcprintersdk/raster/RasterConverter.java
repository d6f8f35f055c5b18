/*
 * Turns a bitmap into a 1-bit raster. Each row is reduced to greyscale, thresholded to 0 or 1 per
 * pixel, and packed eight pixels to a byte through ByteUtils. bitmapToBytes joins the rows and
 * appends CR LF.
 */
package com.melbebex.www.jcprintersdk.raster;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;

import java.util.List;

public class RasterConverter {

    private static int THRESHOLD = 0x7F;//二值化阈值

    /**
     * 单行像素二值化，并按 8 位打包成字节。
     */
    private static byte[] binarizeRow(Bitmap bitmap, int width, int row) {
        byte[] rowBytes = new byte[width];
        int grey;
        int[] pixels = new int[width];
        bitmap.getPixels(pixels, 0, width, 0, row, width, 1);
        for (int i = 0; i < pixels.length; i++) {
            int red = pixels[i] & 0xff0000;
            red >>= 16;
            int green = pixels[i] & 0xff00;
            green >>= 8;
            int blue = pixels[i] & 0xff;
            // The weights 0.30, 0.59 and 0.11 give luminance, and alpha is ignored. Red 200, green
            // 100 and blue 50 give 124, which is below 127, so that pixel becomes 0.
            grey = (short) ((float) red * 0.30f + (float) green * 0.59f + (float) blue * 0.11f);
            if (grey < THRESHOLD) {
                rowBytes[i] = 0b0; //判断是否与阈值大小，如果大于返回白1
            } else {
                rowBytes[i] = 0b1;
            }
        }
        List<Integer> binList = ByteUtils.bytesToIntList(rowBytes);
        byte[] rowByte = new byte[binList.size()];
        for (int k = 0; k < binList.size(); k++) {
            // Index 3 of intToBytes is the low byte, which holds the eight packed pixels.
            rowByte[k] = ByteUtils.intToBytes(binList.get(k))[3];
        }
        return rowByte;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, int width, int height) {

        // Bytes per row round up: width 10 needs 2, and the last holds 2 pixels padded with zeros
        // on the left by ByteUtils. width and height must not exceed the bitmap's size, or
        // getPixels throws.
        int maxBytes = width / 8 + (width % 8 == 0 ? 0 : 1);
        byte[] data = new byte[maxBytes * height + 2];
        for (int row = 0; row < height; row++) {
            System.arraycopy(binarizeRow(bitmap, width, row), 0, data, row * maxBytes, maxBytes);
        }
        data[data.length - 2] = 0x0D;
        data[data.length - 1] = 0x0A;
        return data;
    }
}
