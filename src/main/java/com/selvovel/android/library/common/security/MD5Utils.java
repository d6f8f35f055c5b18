package com.selvovel.android.library.common.security;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /** The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String getMd5(String text) throws NoSuchAlgorithmException {
        return com.selvovel.glxss.common.security.MD5Utils.getMD5String(text.getBytes(StandardCharsets.UTF_8));
    }
}
