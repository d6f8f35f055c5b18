package com.selvovel.glass3.microservice.force.utils;

import android.graphics.Bitmap;

import com.selvovel.glass3.library.utils.YuvUtils;

import java.nio.ByteBuffer;

/**
 * Nv21工具类.
 */

public class Nv21ConvertUtils {

    /**
     * 将i420数据格式的nv21转化成Bitmap图片并进行裁剪
     *
     * @param nv21       数据格式
     * @param nv21_width nv21_width
     * @param clipL      裁剪左范围
     * @param clipT      裁剪上范围
     * @param clipR      裁剪宽度
     * @param clipB      裁剪高度
     */
    public static Bitmap convertI420ScaleClip(byte[] nv21,
                                              int nv21_width,
                                              int nv21_height,
                                              int clipL,
                                              int clipT,
                                              int clipR,
                                              int clipB) {
        // clipR and clipB are used as width and height; the rectangle must lie inside the frame or
        // createBitmap throws. A 640×480 frame clipped at 100,50,200,150 gives a 200×150 bitmap.
        Bitmap bitmap = convertI420ToRgb(nv21, nv21_width, nv21_height);
        Bitmap bitmap_clip = Bitmap.createBitmap(bitmap, clipL, clipT, clipR, clipB);
        // The intermediate is mutable, so createBitmap returned a separate bitmap and the full
        // frame can be recycled at once.
        bitmap.recycle();
        return bitmap_clip;
    }

    /**
     * 转换i420重nv21转化成bitmap
     *
     * @param nv21_buffer I420 buffer.
     * @param nv21_width  I420 width.
     * @param nv21_height I420 height.
     * @return
     */
    public static Bitmap convertI420ToRgb(byte[] nv21_buffer, int nv21_width, int nv21_height) {
        byte[] rgba = YuvUtils.nativeI420ToRGBA(nv21_buffer, nv21_width, nv21_height);
        // 获取ARGB数据
        Bitmap bmSrc = Bitmap.createBitmap(nv21_width, nv21_height, Bitmap.Config.ARGB_8888);
        // The buffer must hold width×height×4 bytes, 1,228,800 for 640×480, in R,G,B,A byte order,
        // or copyPixelsFromBuffer throws.
        bmSrc.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return bmSrc;
    }


    /**
     * 将byte数组填充到Bitmap，convertNv21ToRgb
     *
     * @param nv21_buffer nv21_buffer
     * @param nv21_width  nv21_width
     * @param nv21_height nv21_height
     * @return bitmap
     */
    public static Bitmap convertNv21ToRgb(final byte[] nv21_buffer, final int nv21_width,
                                          final int nv21_height) {
        // The crop window is 0,0 to the full width and height, so the whole frame is converted.
        byte[] rgba = YuvUtils.nativeCropYuvToARGB(nv21_buffer,
                nv21_width, nv21_height,
                2,
                nv21_width, nv21_height, 9,
                0, 0, nv21_width, nv21_height,
                0);
        // 获取ARGB数据
        Bitmap bmSrc = Bitmap.createBitmap(nv21_width, nv21_height, Bitmap.Config.ARGB_8888);
        bmSrc.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return bmSrc;
    }

    /**
     * 裁剪bitmap数据
     *
     * @param bitmap    bitmap初始图片数据
     * @param clipL     裁剪左范围
     * @param clipT     裁剪上范围
     * @param clipWidth 裁剪宽度
     * @param clipH     裁剪高度
     */
    public Bitmap convertYuvScaleClip(Bitmap bitmap, int clipL, int clipT, int clipWidth,
                                      int clipH) {
        // The caller's bitmap is recycled unless it is itself returned, and must not be used afterwards.
        Bitmap bmpDst = Bitmap.createBitmap(bitmap, clipL, clipT, clipWidth, clipH);
        if (bmpDst != bitmap) {
            bitmap.recycle();
        }
        return bmpDst;
    }
}
