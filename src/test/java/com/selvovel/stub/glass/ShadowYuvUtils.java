/*
 * Converts an I420 frame (a full luma plane, then quarter-size U and V planes) to RGBA with BT.601
 * coefficients, clamping each channel to 0..255 and making alpha opaque.
 */
package com.selvovel.stub.glass;

import com.selvovel.glass3.library.utils.YuvUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native libyuv wrapper: I420 to RGBA (BT.601).
 */
@Implements(YuvUtils.class)
public class ShadowYuvUtils {

    @Implementation
    protected static byte[] nativeI420ToRGBA(byte[] data, int w, int h) {
        byte[] rgba = new byte[w * h * 4];
        int uPlane = w * h;
        int vPlane = uPlane + uPlane / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each 2x2 block of pixels shares one chroma sample: with w = 4, pixel (3, 1)
                // reads c = 0 * 2 + 1 = 1.
                int c = (y / 2) * (w / 2) + x / 2;
                int luma = data[y * w + x] & 0xff;
                int u = (data[uPlane + c] & 0xff) - 128;
                int v = (data[vPlane + c] & 0xff) - 128;
                int i = (y * w + x) * 4;
                // Neutral chroma of 128 gives u = v = 0, so grey stays grey.
                rgba[i] = (byte) clamp(luma + 1.402 * v);
                rgba[i + 1] = (byte) clamp(luma - 0.344 * u - 0.714 * v);
                rgba[i + 2] = (byte) clamp(luma + 1.772 * u);
                rgba[i + 3] = (byte) 0xff;
            }
        }
        return rgba;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
