/*
 * Computes the MD5 digest of a string's bytes and renders it as lowercase hex, two characters per
 * byte, so a 16-byte digest yields 32 characters.
 */
package com.torrelix.common.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * 16进制字符
     */
    private static final String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9",
            "a", "b", "c", "d", "e", "f"};

    /**
     * 由byte数组转16进制
     */
    public static String toHex(byte data[]) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            result.append(byteToHex(data[i]));
        }
        return result.toString();
    }

    /**
     * 字节由16进制表示
     */
    private static String byteToHex(byte data) {
        int value = data;
        // Maps the signed byte into 0..255 first; for example, -1 becomes 255, giving high 15 and
        // low 15 and hence "ff", while 10 gives "0a".
        if (value < 0) value += 256;
        int high = value / 16;
        int low = value % 16;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

    /**
     * 计算字符串的MD5摘要（单向），返回16进制字符串
     */
    public static String md5(String data) {
        // Stays null if hashing throws, which includes the case where data is null.
        String result = null;
        try {
            result = new String(data);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] dataBuf = result.getBytes();
            byte[] res = md.digest(dataBuf);
            result = toHex(res);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
