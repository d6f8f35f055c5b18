/*
 * Converts between UTF-8 text and single-line Base64 strings, and turns a whole file's bytes into
 * one such Base64 string, using Android's Base64 codec.
 */
package com.torrelix.lib_common.utils.codec;

import com.torrelix.common.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

public class Base64Utils {
    /**
     * Throws IllegalArgumentException when the input is not valid Base64; decoded bytes that are
     * not valid UTF-8 become replacement characters.
     */
    public static String decode(String value) throws UnsupportedEncodingException {
        byte[] bytes = android.util.Base64.decode(value, android.util.Base64.NO_WRAP);
        return new String(bytes, "utf-8");
    }

    public static String encode(String value) throws UnsupportedEncodingException {
        byte[] bytes = value.getBytes("utf-8");
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /**
     * The file is held in memory twice, as raw bytes and as Base64 text about four thirds as long.
     */
    public static String encodeFile(File file) throws IOException {
        // Reading the whole file from file system
        byte[] bytes = Files.readAllBytes(file.toPath());
        LogUtils.debug("StopRecording","base642.....");
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);

    }
}
