/*
 * Declares static native routines, implemented in the YuvUtils_jni library, that convert between
 * RGB-family and YUV buffers and can also crop, scale and rotate. Most return the result as a byte
 * array. nativeARGBScale2 and nativeARGBScaleToYUV420P return nothing and take both source and
 * destination as ByteBuffers. nativeYuv420PToYuv420SP hands back a ByteBuffer. Format arguments
 * are the YuvFormat codes.
 */
package com.selvovel.glass3.library.utils;

import java.nio.ByteBuffer;

public class YuvUtils {

    static {
        // Runs once when the class is initialized, before any native method can be bound. If the
        // library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("YuvUtils_jni");
    }

    /**
     * @param fourccType  FOURCC_ARGB，FOURCC_NV12，FOURCC_I420
     */
    public static final native byte[] nativeABGRToYUV420(ByteBuffer abgrBuffer, int rgbWidth, int rgbHeight, @YuvFormat int fourccType);

    /**
     * @param hIn         顺时针旋转90*hIn
     * @param bufSrcfmt   FOURCC_ARGB，FOURCC_NV12，FOURCC_I420
     */
    public static final native byte[] nativeCropYuvToARGB(final byte[] bufSrc, int srcWidth, int srcHeight, @YuvFormat int bufSrcfmt, int xLeft, int yTop, @YuvFormat int bufDestFmt, int clipWidth, int clipHeight, int destWidth, int destHeight, int hIn);

    public static final native byte[] nativeARGBScale(final byte[] bufSrc, int srcWidth, int srcHeight, int destWidth, int destHeight, int hIn);

    /**
     * Void counterpart of nativeARGBScale that takes source and destination as ByteBuffers instead
     * of returning an array.
     */
    public static final native void nativeARGBScale2(ByteBuffer srcByteBuffer, int srcWidth, int srcHeight, ByteBuffer destByteBuffer, int destWidth, int destHeight, int hIn);

    public static final native byte[] nativeI420Scale(final byte[] bufSrc, int srcWidth, int srcHeight, int destWidth, int destHeight, int hIn);

    /**
     * @param iRotate:              0    90      180      270
     * 0    90   180    270
     * rgbaH    rgbaW   rgbaH   rgbaW
     * rgbaW    rgbaH   rgbaW   rgbaH
     * @return 数据是 I420格式， 顺序为：y u v
     */
    public static final native byte[] nativeRGBAToI420(int rgbaW, int rgbaH, byte[] rgba, int iRotate);

    public static final native byte[] nativeI420ToRGBA(byte[] data, int w, int h);

    /**
     * Takes separate source and destination format codes as well as a rotation, so one call covers
     * scaling, conversion and rotation into dstBuf.
     */
    public static final native void nativeARGBScaleToYUV420P(ByteBuffer srcBuf, int srcWidth, int srcHeight, @YuvFormat int srcFormat, ByteBuffer dstBuf, int dstWidth, int dstHeight, @YuvFormat int dstFormat, int iRotate);

    public static final native ByteBuffer nativeYuv420PToYuv420SP(ByteBuffer src, int width, int height, @YuvFormat int srcFormat, @YuvFormat int dstFormat);
}
