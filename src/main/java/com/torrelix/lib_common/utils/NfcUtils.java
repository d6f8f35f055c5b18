/*
 * Static NFC helpers: reporting adapter state as an int code, and converting between hex strings,
 * bytes and fixed 16-character blocks. splitIntoBlocks uses getBlockCount and padLeft to cut a
 * string into 16-character pieces, left-padding the last one. trimPrefix and bytesToHex handle the
 * "0x" form. Apart from the log tag, no state is kept.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.util.Log;

public class NfcUtils {
    private static String TAG = "NFCUtils";

    public static int getNfcStatus(Activity activity) {//0：无NFC 1：已关闭 2：已开启
        int status = 0;
        // The status stays 0 when the device has no adapter.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                status = 2;
            } else {
                status = 1;
            }
        }
        return status;
    }

    public static String hexToString(String txtInHex) {
        if (txtInHex == null || txtInHex.equals("")) {
            return null;
        }
        //去掉空格
        String s = txtInHex.replace(" ", "");

        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        try {
            // new String(byte[]) decodes with the platform default charset.
            s = new String(baKeyword);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }

    /**
     * 每16个字符分一个数组
     *
     * @param content 16进制字符串
     * @return 区段后的数组
     */
    public static String[] splitIntoBlocks(String content) {
        String piece = null;
        // Null content throws here. Empty content counts as one block, which becomes sixteen "0"
        // characters.
        int numBlock = getBlockCount(content);
        String[] data = new String[numBlock];
        for (int i = 0; i < numBlock; i++) {
            if (i == (numBlock - 1)) {
                // The last block takes the remainder. A 20-character input gives two blocks; the
                // second holds 4 characters, left-padded with twelve "0"s.
                piece = content.substring(i * 16, content.length());
                if (piece.length() < 16) {
                    piece = padLeft(piece, "0");
                }
                data[i] = piece;
            } else {
                data[i] = content.substring(i * 16, (i + 1) * 16);
            }
        }
        return data;
    }

    /**
     * 按每16个字符一块计算总共需要分为多少块
     *
     * @param content 16进制字符串
     * @return 块数
     */
    public static int getBlockCount(String content) {
        // 空块算一块
        if (content.length() <= 16) {
            return 1;
        } else {
            // ceil returns a double whose string looks like "3.0", and the ".0" is cut before
            // parsing. For example, 33 characters gives 2.0625, then 3.0, then 3.
            String blockCount = String.valueOf(Math.ceil(content.length() / 16.0));
            return Integer.parseInt(blockCount.endsWith(".0") ? blockCount.substring(0, blockCount.indexOf(".0")) : blockCount);
        }
    }

    /**
     * 字符串长度不足16位，左侧补齐
     *
     * @param str     待补齐的字符串
     * @param sub     要补齐的内容
     * @return 补齐后的字符串
     */
    public static String padLeft(String str, String sub) {
        // sub is prepended once per missing character. Strings of 16 or more characters come back
        // unchanged.
        for (int i = str.length(); i < 16; i++) {
            str = sub + str;
        }
        return str;
    }

    /**
     * 去掉16进制字符串的"0x"前缀及前导字符
     *
     * @param content 原始16进制数据
     * @param prefix  要去除的前导字符
     * @return 去除前缀后的字符串
     */
    public static String trimPrefix(String content, String prefix) {
        // Only a lowercase "0x" is stripped. The loop then removes one character per pass while
        // the content starts with prefix, so trimPrefix("0x000a1", "0") gives "a1".
        if (content.startsWith("0x")) {
            content = content.substring(2, content.length());
        }
        while (content.startsWith(prefix)) {
            content = content.substring(1, content.length());
        }
        return content;
    }

    /**
     * 将字节数组转换成以"0x"开头的16进制字符串
     */
    public static String bytesToHex(byte[] bArray) {
        StringBuilder sb = new StringBuilder("0x");
        // A null or empty array returns null, not "0x".
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < bArray.length; i++) {
            // Each byte becomes two lowercase hex digits, high nibble first, so {0x0A, (byte)
            // 0xFF} gives "0x0aff".
            buffer[0] = Character.forDigit((bArray[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(bArray[i] & 0x0F, 16);
            System.out.println(buffer);
            sb.append(buffer);
        }
        return sb.toString();
    }


}
