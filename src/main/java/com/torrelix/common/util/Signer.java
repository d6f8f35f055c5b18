/*
 * Hashes the string's UTF-8 bytes with SHA-256 and returns the digest as 64 lower-case hex
 * characters, two for each of the 32 bytes.
 */
package com.torrelix.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Signs the request's sorted channel+timestamp+nonce: SHA-256, lower-case hex. */
public class Signer {
    public static String sign(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // %02x keeps the leading zero, so byte 0x0a becomes "0a", and a negative byte such as -1
        // prints as "ff".
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
