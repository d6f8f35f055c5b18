/*
 * Encrypts UTF-8 text with Triple DES in CBC mode with PKCS5 padding and returns Base64, and
 * reverses that; each call rebuilds the key from PASSCODE and the IV from IV_DESEDE, so text only
 * decrypts with the same values.
 */
package com.torrelix.lib_common.utils.codec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesedeCipher {

    // 24-byte Triple DES key
    private static String PASSCODE = "REPLACE_WITH_24BYTE_KEY!";

    /**
     * CBC with Triple DES needs an 8-byte IV, so this string's bytes must come to exactly 8 or
     * init throws.
     */
    private static String IV_DESEDE = "01234567";

    public static String decrypt(String src) throws Exception {
        // DESedeKeySpec reads the first 24 key bytes and throws InvalidKeyException if fewer are
        // given.
        DESedeKeySpec dks = new DESedeKeySpec(PASSCODE.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(dks);

        Cipher desCipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV_DESEDE.getBytes());
        desCipher.init(Cipher.DECRYPT_MODE, key, iv);// 设置为解密
        // DEFAULT decoding skips the line breaks that encrypt inserts, so its output can be passed
        // back unchanged; a wrong key, wrong IV or truncated input makes doFinal throw.
        byte[] srcBytes = desCipher.doFinal(Base64.decode(src, Base64.DEFAULT));
        return new String(srcBytes, "utf-8");

    }

    public static String encrypt(String data) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(PASSCODE.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV_DESEDE.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);// 设置为加密
        byte[] cipherBytes = cipher.doFinal(data.getBytes("utf-8"));
        // DEFAULT wraps output at 76 characters and ends it with a newline.
        return Base64.encodeToString(cipherBytes, Base64.DEFAULT);
    }
}
