package com.torrelix.common.utils;

import com.torrelix.lib_common.utils.codec.SafeBase64;

/** Encodes the ids, names and saved passwords kept in the preferences (URL-safe Base64). */
public class CompanyIdCodec {
    public static String encode(String value) {
        return value == null ? "" : SafeBase64.encodeSafe(value);
    }

    public static String decode(String value) {
        return value == null || value.isEmpty() ? "" : SafeBase64.decodeSafe(value);
    }

    public static String encrypt(String value) {
        return encode(value);
    }

    public static String decrypt(String value) {
        return decode(value);
    }

    /** The stored (encoded) company id as plain text. */
    public static String formatCompanyId(String stored) {
        return decode(stored);
    }
}
