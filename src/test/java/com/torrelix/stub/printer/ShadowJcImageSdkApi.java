package com.torrelix.stub.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.jingchen.jcimagesdk.jcImageSdkApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the printer SDK's native image library (libjcImageSdk.so, not to be had), a
 * Robolectric shadow of jcImageSdkApi's native methods: the three calls the print tasks make, in plain Java. Images travel as Base64 text of an encoded bitmap,
 * as the callers pass them; the margin and crop steps answer the Base64 text of the new image as
 * bytes, and the threshold step answers the 1-bit raster the packet encoders read.
 */
@Implements(jcImageSdkApi.class)
public class ShadowJcImageSdkApi {

    /** Paints the given number of dots along each edge white; the size stays. */
    @Implementation
    public static byte[] imageMarginPro(String url, int left, int top, int right, int bottom) {
        Bitmap bitmap = decode(url);
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        int w = out.getWidth();
        int h = out.getHeight();
        canvas.drawRect(0, 0, Math.max(0, left), h, white);
        canvas.drawRect(0, 0, w, Math.max(0, top), white);
        canvas.drawRect(w - Math.max(0, right), 0, w, h, white);
        canvas.drawRect(0, h - Math.max(0, bottom), w, h, white);
        return encode(out);
    }

    /** Cuts the given number of dots off each edge. */
    @Implementation
    public static byte[] imageCrop(String url, int left, int top, int right, int bottom) {
        Bitmap bitmap = decode(url);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth() - left - right;
        int h = bitmap.getHeight() - top - bottom;
        if (w <= 0 || h <= 0) {
            return null;
        }
        return encode(Bitmap.createBitmap(bitmap, left, top, w, h));
    }

    /**
     * One bit a dot, rows of ceil(width / 8) bytes, most significant bit first; a dot whose grey
     * level is below gradScale is set (printed), or the other way round when isInvert is true.
     */
    @Implementation
    public static byte[] thresholdImageProcess(String src, boolean isBlockThreshold, double gradThreshold, int gradScale, int gradType, boolean isInvert) {
        Bitmap bitmap = decode(src);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bytesPerRow = (w + 7) / 8;
        byte[] out = new byte[bytesPerRow * h];
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int alpha = Color.alpha(c);
                // transparent dots count as white paper
                int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                grey = (grey * alpha + 255 * (255 - alpha)) / 255;
                boolean dark = grey < gradScale;
                if (dark != isInvert) {
                    out[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return Base64.encode(os.toByteArray(), Base64.DEFAULT);
    }
}
