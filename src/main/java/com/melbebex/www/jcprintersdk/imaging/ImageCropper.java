/*
 * Prepares a bitmap for printing through jcImageSdkApi. cropBitmap encodes the source as Base64
 * JPEG, applies the four margins with imageMarginPro, and computes a crop amount from the print
 * width. It then crops on the side chosen by align, and thresholdBitmap binarises the result and
 * decodes it back to a Bitmap. Between steps the image travels as Base64 text in Strings.
 */
package com.melbebex.www.jcprintersdk.imaging;

import android.graphics.Bitmap;

import com.jingchen.jcimagesdk.jcImageSdkApi;

/**
 * 通过 {@link jcImageSdkApi} 对 Bitmap 做留边裁切与二值化。
 */
public class ImageCropper {

    public static int WIDTH_48MM = 48;
    public static int WIDTH_74MM = 74;

    public static int ALIGN_START = 1;
    public static int ALIGN_END = 2;
    public static int ALIGN_CENTER = 3;

    public static Bitmap cropBitmap(int direction,
                                    int widthDots,
                                    int heightDots,
                                    Bitmap src,
                                    int marginTop, int marginRight, int marginBottom, int marginLeft,
                                    int dpmm, int maxWidthMm,
                                    int align) {
        if (src == null) return null;
        String base64 = new String(jcImageSdkApi.imageMarginPro(
                BitmapCodec.encodeBase64(src), marginTop, marginRight, marginBottom, marginLeft));
        // The target width in dots is maxWidthMm times dpmm; for example, 48 mm at 8 dots per mm
        // gives 384. The offset comes from widthDots or heightDots as passed, not from the image
        // itself.
        int maxX = computeCropOffset(direction, widthDots, heightDots, align, maxWidthMm * dpmm);
        // A zero offset skips cropping, and so does an align value other than the three constants.
        if (maxX == 0) {
            return thresholdBitmap(src, dpmm, base64);
        } else {
            byte[] cropped;
            // END and START pass maxX in different argument positions of imageCrop, and CENTER
            // passes the halved offset in both. A negative centre offset is passed on unchanged.
            if (align == ALIGN_END) {
                cropped = jcImageSdkApi.imageCrop(base64, 0, 0, 0, maxX);
            } else if (align == ALIGN_START) {
                cropped = jcImageSdkApi.imageCrop(base64, 0, maxX, 0, 0);
            } else if (align == ALIGN_CENTER) {
                cropped = jcImageSdkApi.imageCrop(base64, 0, maxX, 0, maxX);
            } else {
                return thresholdBitmap(src, dpmm, base64);
            }
            return thresholdBitmap(src, dpmm, new String(cropped));
        }
    }

    private static Bitmap thresholdBitmap(Bitmap src, int dpmm, String base64) {
        byte[] data = jcImageSdkApi.thresholdImageProcess(base64, false, 1.0, 127, dpmm, true);
        Bitmap bitmap = BitmapCodec.decodeBase64(new String(data));
        // When the processed data does not decode as an image, the unprocessed src is returned, so
        // callers get a bitmap either way.
        return bitmap != null ? bitmap : src;
    }

    /**
     * target is maxWidthMm times dpmm. Directions 90 and 270 compare heightDots, all others
     * compare widthDots. For example, 400 against 384 gives 8 when centred and 16 otherwise.
     * Only centre mode can return a negative value, when the compared value is below target. A
     * difference of 1 halves to 0.
     */
    private static int computeCropOffset(int direction, int widthDots, int heightDots, int align,
                                         int target) {
        int maxX = 0;
        if (align == ALIGN_CENTER) {
            if ((direction != 90) && (direction != 270)) {
                if (widthDots != target) {
                    maxX = (widthDots - target) / 2;
                }
            } else {
                if (heightDots != target) {
                    maxX = (heightDots - target) / 2;
                }
            }
        } else {
            if ((direction != 90) && (direction != 270)) {
                if (widthDots > target) {
                    maxX = widthDots - target;
                }
            } else {
                if (heightDots > target) {
                    maxX = heightDots - target;
                }
            }
        }
        return maxX;
    }
}
