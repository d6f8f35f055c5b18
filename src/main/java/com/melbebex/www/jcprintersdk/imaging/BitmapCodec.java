/*
 * Converts between Bitmap and Base64 text. encodeBase64 compresses the bitmap to JPEG and encodes
 * the bytes, and decodeBase64 reverses both steps, so callers can pass images around as strings.
 */
package com.melbebex.www.jcprintersdk.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * base64 与 Bitmap 编解码。
 */
public class BitmapCodec {

    public static String encodeBase64(Bitmap bitmap) {
        String value = null;
        ByteArrayOutputStream os = null;
        try {
            if (bitmap != null) {
                os = new ByteArrayOutputStream();
                // JPEG at quality 100 still loses detail and has no alpha channel, so transparency
                // does not survive a round trip. Closing a ByteArrayOutputStream has no effect, so
                // toByteArray still works after close and the second close in finally is harmless.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
                byte[] bytes = os.toByteArray();
                value = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static Bitmap decodeBase64(String base64) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, and bytes that are
        // not an image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
