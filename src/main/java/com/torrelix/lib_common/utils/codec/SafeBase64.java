/*
 * Wraps Base64Utils so that failures return a fallback instead of throwing: decodeSafe gives an
 * empty string for null or invalid input, and encodeSafe gives null.
 */
package com.torrelix.lib_common.utils.codec;

import java.io.UnsupportedEncodingException;

public class SafeBase64 {

    public static String decodeSafe(String value) {
        if (value == null) {
            return "";
        }

        try {
            return Base64Utils.decode(value);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
    }

    public static String encodeSafe(String value) {
        if (value == null) {
            return null;
        }

        try {
            return Base64Utils.encode(value);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
