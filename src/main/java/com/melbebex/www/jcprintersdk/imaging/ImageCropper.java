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

    /**
     * Returns null for a null src. Margins are applied first, then the image is trimmed by the
     * offset and thresholded. If the final decode fails, the unmodified src comes back.
     */
    public static Bitmap cropBitmap(int direction,
                                    int ditherAlgorithm,
                                    int gridOffsetX,
                                    Bitmap src,
                                    int marginTop, int marginRight, int marginBottom, int marginLeft,
                                    int widthMm, int gridHeight,
                                    int align) {
        if (src == null) return null;
        String base64 = new String(jcImageSdkApi.imageMarginPro(
                BitmapCodec.encodeBase64(src), marginTop, marginRight, marginBottom, marginLeft));
        int maxX = computeCropOffset(direction, ditherAlgorithm, gridOffsetX, align, gridHeight * widthMm);
        // A zero offset, like an unknown align, skips cropping but still thresholds.
        if (maxX == 0) {
            return thresholdBitmap(src, widthMm, base64);
        } else {
            byte[] cropped;
            if (align == ALIGN_END) {
                cropped = jcImageSdkApi.imageCrop(base64, 0, 0, 0, maxX);
            } else if (align == ALIGN_START) {
                cropped = jcImageSdkApi.imageCrop(base64, 0, maxX, 0, 0);
            } else if (align == ALIGN_CENTER) {
                // Centre trims maxX from both sides, which is why computeCropOffset halves the
                // excess in that mode.
                cropped = jcImageSdkApi.imageCrop(base64, 0, maxX, 0, maxX);
            } else {
                return thresholdBitmap(src, widthMm, base64);
            }
            return thresholdBitmap(src, widthMm, new String(cropped));
        }
    }

    private static Bitmap thresholdBitmap(Bitmap src, int widthMm, String base64) {
        byte[] data = jcImageSdkApi.thresholdImageProcess(base64, false, 1.0, 127, widthMm, true);
        Bitmap bitmap = BitmapCodec.decodeBase64(new String(data));
        // Falls back to the caller's original bitmap, not the margined one.
        return bitmap != null ? bitmap : src;
    }

    /**
     * target is gridHeight times widthMm. Directions 90 and 270 compare gridOffsetX, all others
     * compare ditherAlgorithm. For example, 400 against 384 gives 8 when centred and 16 otherwise.
     * Only centre mode can return a negative value, when the compared value is below target. A
     * difference of 1 halves to 0.
     */
    private static int computeCropOffset(int direction, int ditherAlgorithm, int gridOffsetX, int align,
                                         int target) {
        int maxX = 0;
        if (align == ALIGN_CENTER) {
            if ((direction != 90) && (direction != 270)) {
                if (ditherAlgorithm != target) {
                    maxX = (ditherAlgorithm - target) / 2;
                }
            } else {
                if (gridOffsetX != target) {
                    maxX = (gridOffsetX - target) / 2;
                }
            }
        } else {
            if ((direction != 90) && (direction != 270)) {
                if (ditherAlgorithm > target) {
                    maxX = ditherAlgorithm - target;
                }
            } else {
                if (gridOffsetX > target) {
                    maxX = gridOffsetX - target;
                }
            }
        }
        return maxX;
    }
}
