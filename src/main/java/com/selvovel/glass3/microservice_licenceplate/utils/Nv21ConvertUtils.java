/*
 * Turns raw YUV camera frames into ARGB_8888 Bitmaps through native YuvUtils routines and can crop
 * a rectangle out of the result. Each converter allocates a full-frame Bitmap and copies the
 * native byte array into it unchanged, so the array must hold at least width × height × 4 bytes in
 * the Bitmap's pixel layout. The clip methods then cut the rectangle and recycle the larger
 * bitmap.
 */
package com.selvovel.glass3.microservice_licenceplate.utils;

import android.graphics.Bitmap;

import com.selvovel.glass3.library.utils.YuvUtils;

import java.nio.ByteBuffer;

public class Nv21ConvertUtils {
    public static Bitmap convertI420ScaleClip(byte[] data, int imaageWidth, int imaageHeight,
                                              int rectLeft, int rectTop, int rectWidth, int rectHeight) {

        Bitmap bitmap = convertI420toRGB(data, imaageWidth, imaageHeight);
        // The rectangle must lie inside the frame, or createBitmap throws
        // IllegalArgumentException.
        Bitmap out = Bitmap.createBitmap(bitmap, rectLeft, rectTop, rectWidth, rectHeight);
        bitmap.recycle();
        return out;
    }

    public static Bitmap convertI420toRGB(byte[] data, int imaageWidth, int imaageHeight) {
        byte[] argb = YuvUtils.nativeI420ToRGBA(data, imaageWidth, imaageHeight);
        Bitmap out = Bitmap.createBitmap(imaageWidth, imaageHeight, Bitmap.Config.ARGB_8888);
        out.copyPixelsFromBuffer(ByteBuffer.wrap(argb));
        return out;
    }

    /**
     * @param data        图像数据
     * @param imaageWidth  图像宽度
     * @param imaageHeight 图像高度
     * @return 返回bitmap
     */
    public static Bitmap convertNV21toRGB(byte[] data, int imaageWidth, int imaageHeight) {
        byte[] argb = YuvUtils.nativeCropYuvToARGB(data, imaageWidth, imaageHeight, 2, imaageWidth, imaageHeight,
                    9,0,0, imaageWidth, imaageHeight, 0);
        Bitmap out = Bitmap.createBitmap(imaageWidth, imaageHeight, Bitmap.Config.ARGB_8888);
        out.copyPixelsFromBuffer(ByteBuffer.wrap(argb));
        return out;
    }

    // 从已有 bitmap 中裁剪指定区域，并回收原 bitmap
    public Bitmap convertYUVScaleClip(Bitmap bp, int rectLeft, int rectTop, int rectWidth, int rectHeight) {
        // After this call, bp is recycled unless it is itself returned, and the caller must not
        // draw it.
        Bitmap out = Bitmap.createBitmap(bp, rectLeft, rectTop, rectWidth, rectHeight);
        // createBitmap can hand back bp itself when the crop covers the whole immutable source,
        // and recycling it then would also recycle the result.
        if (out != bp) {
            bp.recycle();
        }
        return out;
    }

}
