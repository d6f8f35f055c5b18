/*
 * Converts between bytes, arrays of single bits, hexadecimal text and integer byte forms. A bit
 * array holds one 0 or 1 per element, most significant bit first. bytesToBits expands each byte
 * through byteToBits, and packBits reverses it. bytesToIntList joins a 0/1 array into text, cuts
 * it into 8-character chunks through toBitChunks, splitChunks and substringPadded, and parses each
 * chunk as binary.
 */
package com.melbebex.www.jcprintersdk.imaging;

import java.util.ArrayList;
import java.util.List;

/**
 * byte 与 bit / 十六进制字符串之间的互转工具。
 */
public class ByteUtils {

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    /**
     * byte 转 bit 数组：byte 表示范围 [0, 255]。
     */
    private static byte[] byteToBits(int b) {
        final byte[] bits = new byte[8];
        // The mask makes negative bytes count as 128 to 255. Bits fill from the end, and the loop
        // may stop once the value reaches 0 because the leading entries are already 0, so 5 gives
        // 0,0,0,0,0,1,0,1.
        b = b & 0x000000ff;
        int i = bits.length;
        do {
            i--;
            bits[i] = (byte) (b & 1);
            b = b >>> 1;
        } while (b != 0 && i > 0);
        return bits;
    }

    public static byte[] bytesToBits(byte[] array) {
        final int length = array.length * 8;
        final byte[] bits = new byte[length];
        for (int i = 0; i < array.length; i++) {
            final int b = unsignedByte(array[i]);
            final byte[] bit = byteToBits(b);
            System.arraycopy(bit, 0, bits, i * 8, bit.length);
        }
        return bits;
    }

    public static List<Byte> packBits(byte[] bits) {
        int bitsLength = bits.length;
        List<Byte> bytes = new ArrayList<>();
        // bits.length must be a multiple of 8, otherwise the inner loop reads past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < bitsLength; i += 8) {
            byte data = (byte) 0;
            for (int j = i, bt = 0; j < i + 8; j++, bt++) {
                int bitData = bits[j];
                if (bitData != 0) {
                    // The compound assignment narrows back to byte, so a set first bit gives a
                    // negative value: 1,0,0,0,0,0,0,0 becomes -128.
                    data += (1 << (7 - bt));
                }
            }
            bytes.add(data);
        }
        return bytes;
    }

    public static String bytesToHex(byte... bytes) {
        StringBuilder hexStr = new StringBuilder();
        if (bytes == null) {
            return hexStr.append("").toString();
        }
        for (byte it : bytes) {
            // & binds before |, so the byte's low 8 bits are ORed onto ffffff00 and the 8-digit
            // hex string always ends in exactly two digits: 0x0A gives ffffff0a, then 0a.
            hexStr.append(Integer.toHexString(0xFF & it | 0xFFFFFF00).substring(6));
        }
        return hexStr.toString();
    }

    public static String bytesToHexLiteral(byte[] bytes) {
        StringBuilder hexStr = new StringBuilder();
        if (bytes == null) {
            return hexStr.append("").toString();
        }
        for (byte it : bytes) {
            hexStr.append("0x" + Integer.toHexString(0xFF & it | 0xFFFFFF00).substring(6));
            hexStr.append(", ");
        }
        return hexStr.toString();
    }

    public static List<Integer> bytesToIntList(byte[] array) {
        StringBuilder sb = new StringBuilder();
        // Each value is appended as decimal text, so only an array of 0s and 1s forms a binary
        // string that parseInt accepts.
        for (byte data : array) {
            sb.append(data);
        }
        List<String> list = toBitChunks(sb.toString());
        List<Integer> mList = new ArrayList<>();
        for (int i = 0, count = list.size(); i < count; i++) {
            mList.add(Integer.parseInt(list.get(i), 2));
        }
        return mList;
    }

    public static byte[] intToHexBytes(int i) {
        String hex = Integer.toHexString(i);
        // Padding to an even digit count lets each pair become one byte, big-endian with no
        // leading zero bytes. 256 gives 100, then 0100, then 0x01 0x00; 0 gives one zero byte, and
        // a negative value gives four bytes.
        if (hex.length() % 2 != 0) hex = "0" + hex;

        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int j = 0; j < len; j++) {
            bytes[j] = (byte) Integer.parseInt(hex.substring(j * 2, j * 2 + 2), 16);
        }
        return bytes;
    }

    public static byte[] intToBytes(int res) {
        return new byte[]{
                (byte) ((res >> 24) & 0xff),
                (byte) ((res >> 16) & 0xff),
                (byte) ((res >> 8) & 0xff),
                (byte) (res & 0xff)
        };
    }

    private static List<String> splitChunks(String string, int nbChunks) {
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < nbChunks; i++) {
            chunks.add(substringPadded(string, 8 * i, 8 * (i + 1)));
        }
        return chunks;
    }

    private static List<String> toBitChunks(String text) {
        int length = text.length() / 8;
        return splitChunks(text, (text.length() % 8 != 0 ? length + 1 : length));
    }

    private static String substringPadded(String str, int start, int end) {
        StringBuilder sb;
        if (start > str.length()) {
            return null;
        }
        if (end <= str.length()) {
            return str.substring(start, end);
        } else {
            sb = new StringBuilder(str.substring(start, str.length()));
        }
        // A short final chunk is padded with zeros on the left, so a trailing 101 becomes 00000101
        // and parses as 5.
        for (int i = 0, subLength = 8 - (str.substring(start, str.length())).length(); i < subLength; i++) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }
}
