/*
 * Builds a QR code bitmap with ZXing. generateQrCode encodes the text into a BitMatrix and paints
 * the set modules black. If the matrix is smaller than codeSize it scales the bitmap up, then
 * passes it to overlayLogo, which can draw a logo shrunk to a fifth of the code's width at its
 * centre.
 */
package com.melbebex.www.jcprintersdk.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码渲染。
 */
public class QrCodeRenderer {

    /**
     * Generate QR code.
     *
     * @param content String to be converted into QR code
     * @param codeSize QR code size (px)
     * @param overlay QR code overlay logo
     * @return QR code Bitmap
     */
    public static Bitmap generateQrCode(String content, int codeSize, Bitmap overlay) {
        Bitmap result = null;
        try {
            // Null or empty content returns null, and a WriterException from encoding is logged
            // and also gives null.
            if (content == null || "".equals(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level L error correction and a zero margin give the fewest modules and no quiet zone
            // around the code.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, codeSize, codeSize, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // The array starts as zeros, which are fully transparent in ARGB, so unset modules
            // stay transparent rather than white. They show white only on a white background, such
            // as a canvas filled by initCanvas.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (codeSize > width) {
                Bitmap scaled = BitmapScaler.scaleBitmap(bitmap, codeSize, codeSize);
                result = overlayLogo(scaled, overlay);
            } else {
                result = overlayLogo(bitmap, overlay);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Bitmap overlayLogo(Bitmap src, Bitmap overlay) {
        Bitmap result = null;
        if (src == null) {
            return null;
        }
        if (overlay == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (overlayWidth == 0 || overlayHeight == 0) {
            return src;
        }
        // The scale makes the logo one fifth of the code width: a 200-pixel code and a 100-pixel
        // logo give 0.4, so the logo is drawn 40 pixels wide.
        float scaleSize = srcWidth * 1.0F / 5 / overlayWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred in unscaled coordinates
            // keeps it centred after scaling.
            canvas.scale(scaleSize, scaleSize, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(overlay, (srcWidth - overlayWidth) / 2, (srcHeight - overlayHeight) / 2, null);
            result = bitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;
    }
}
