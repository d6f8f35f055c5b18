package com.selvovel.glxss.common.utils;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The int as 4 bytes, low byte first.
     */
    public static byte[] intToBytesLow(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Reads 4 bytes from offset, low byte first.
     */
    public static int bytesToIntLow(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    public static int ensureNumberIsEven(int number) {
        return number % 2 == 0 ? number : number - 1;
    }
}
