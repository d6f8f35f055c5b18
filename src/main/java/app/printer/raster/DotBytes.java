/*
 * Turns the dot list of one row into the payload bytes of a row command. There are two forms: two
 * position bytes per dot for the sparse command, or one flag byte per dot for the dense command.
 * Both forms stop after 120 dots.
 */
package app.printer.raster;

import app.printer.sdk.core.util.ByteUtils;

import java.util.List;

public class DotBytes {
    /**
     * Two bytes per dot, for the first 120 dots only. Positions up to 255 get a zero first byte.
     */
    public static byte[] toBytePairs(List<RasterEncoder.Dot> data) {
        int length = Math.min(data.size(), 120);
        byte[] d = new byte[length * 2];

        for(int i = 0; i < length; ++i) {
            int position = data.get(i).getPosition();
            byte[] point = ByteUtils.toTwoBytes(position);
            if (position > 255) {
                d[i * 2] = point[0];
                d[i * 2 + 1] = point[1];
            } else {
                d[i * 2] = 0;
                d[i * 2 + 1] = (byte) position;
            }
        }

        return d;
    }

    /**
     * Gives one byte per dot, with the value inverted. A dot with value 0 (a set bit in
     * classifyDots) gives 1, and any other value, such as 255, gives 0.
     */
    public static byte[] toBitFlags(List<RasterEncoder.Dot> data) {
        int length = Math.min(data.size(), 120);
        byte[] d = new byte[length];

        for(int i = 0; i < length; ++i) {
            int value = data.get(i).getValue();
            d[i] = (byte)(value == 0 ? 1 : 0);
        }

        return d;
    }
}
