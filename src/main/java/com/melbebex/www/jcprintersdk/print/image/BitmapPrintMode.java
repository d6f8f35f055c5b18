/*
 * Image-mode print task, shared through a lazily created singleton. Before sizing the print, it
 * limits the height sent to the printer to 384. It prepares a bitmap in up to three image-SDK
 * steps: margin adjustment on the Base64-encoded bitmap, an optional vertical crop sized by the
 * inherited getCropOffset, and thresholding to a 1-bit image. Each step's byte result is passed to
 * the next as a String, and processImage returns null as soon as the margin or crop step returns
 * null.
 */
package com.melbebex.www.jcprintersdk.print.image;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.imaging.BitmapCodec;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.codec.raster.BitmapPrintTask;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.InputStream;
import java.io.OutputStream;

public class BitmapPrintMode extends BitmapPrintTask {
    private static volatile BitmapPrintMode instance;

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * call this at once.
     */
    public static BitmapPrintTask getInstance() {
        if (instance == null) {
            synchronized (BitmapPrintMode.class) {
                if (instance == null) {
                    instance = new BitmapPrintMode();
                }
            }
        }
        return instance;
    }

    @Override
    protected int sendStatusQuery(int width, int height, OutputStream os, InputStream dis, PrintCallback callback) {
        // Heights above 384 are clamped, e.g. 500 is sent as 384; smaller heights pass unchanged.
        if (height > 384)
            height = 384;
        return CommandExchanger.setSize(width, height, os, dis, callback);
    }

    @Override
    protected byte[] processImage(int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap, boolean isInvert){
        byte[] imagemarginPro = jcImageSdkApi.imageMarginPro(BitmapCodec.encodeBase64(bitmap), marginLeft, marginTop, marginRight, marginBottom);
        if(null == imagemarginPro)
            return null;
        // Integer halving, so an excess of 7 gives 3 for the first cropped edge and 4 for the
        // second; an excess of 0 skips the crop.
        int excess = getCropOffset(rotation);
        int offset = (excess / 2);
        if (excess != 0) {
            imagemarginPro = jcImageSdkApi.imageCrop(
                    new String(imagemarginPro), 0, offset, 0, excess - offset
            );
            if(null == imagemarginPro)
                return null;
        }
        // Fixed threshold of 127; only isInvert varies per call.
        return jcImageSdkApi.thresholdImageProcess(
                new String(imagemarginPro),
                false, 1.0, 127, 8, isInvert);
    }
}
