/*
 * Declares static native image operations (threshold, gradient, margin, crop and drawing) that run
 * in the jcImageSdk native library, which is loaded once when the class initializes.
 */
package com.jingchen.jcimagesdk;

public class jcImageSdkApi {

    static {
        // Runs during class initialization, before any native method can be called; if the library
        // is not found, System.loadLibrary throws UnsatisfiedLinkError and the class fails to
        // initialize.
        System.loadLibrary("jcImageSdk");
    }

    /**
     * Each method has its body in native code, so argument ranges and results are set by the
     * library, not here.
     */
    public static native boolean gradientImageTransfer(String src, String dst, double dXZoom, double dYZoom);

    public static native boolean thresholdImageTransfer(String src, String dst, boolean isBlockThreshold, double gradThreshold, double gradScale, int gradType);

    public static native boolean imageProcess(String url);

    public static native byte[] thresholdImageData(String src, boolean isBlockThreshold, double gradThreshold, int gradScale, int gradType);

    public static native byte[] thresholdImageProcess(String src, boolean isBlockThreshold, double gradThreshold, int gradScale, int gradType, boolean isInvert);

    public static native byte[] gradientImageProcess(String src, double gradThreshold, int gradScale, boolean isInvert);

    public static native byte[] gradientImageData(String url, double dXZoom, int dYZoom);

    public static native byte[] imageDataProcess(String src);

    public static native byte[] drawBitmap(String imgpath, int left, int top, int right, int bottom, int mark);

    public static native byte[]  P1marginPro(String url,int left,int top,int right,int bottom,int mark,int flag);
    public static native byte[]  imageMarginPro(String url,int left,int top,int right,int bottom);
    public static native byte[]  imageCrop(String url,int left,int top,int right,int bottom);
}
