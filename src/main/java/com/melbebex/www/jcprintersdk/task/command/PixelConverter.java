/*
 * Converts BitmapPacketEncoder pixel lists into frame data: toIndexBytes builds the position list
 * for index-list frames, and toBitArray builds the bit array for bitmap frames.
 */
package com.melbebex.www.jcprintersdk.task.command;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;

import java.util.List;

public class PixelConverter {

    /**
     * Two bytes per pixel, with a zero first byte for indexes up to 255. Only the first 576 are
     * written.
     */
    public static byte[] toIndexBytes(List<BitmapPacketEncoder.Pixel> pixelList) {
        int min = Math.min(pixelList.size(), 576);
        byte[] indexBytes = new byte[min * 2];
        for (int index = 0; index < min; index++) {
            BitmapPacketEncoder.Pixel pixel = pixelList.get(index);
            int pixelIndex = pixel.getIndex();
            byte[] bytes = ByteUtils.intToHexBytes(pixelIndex);
            // For indexes above 255, the first two bytes from intToHexBytes are copied as they
            // stand; otherwise only its first byte is used, after the zero.
            if (pixelIndex > 255) {
                indexBytes[index * 2] = bytes[0];
                indexBytes[index * 2 + 1] = bytes[1];
            } else {
                indexBytes[index * 2] = 0;
                indexBytes[index * 2 + 1] = bytes[0];
            }
        }
        return indexBytes;
    }

    /**
     * Gives one byte per pixel in list order, 1 for value 0 and 0 for any other value, capped at
     * 576 entries. For example, values 0, 255, 0 give 1, 0, 1.
     */
    public static byte[] toBitArray(List<BitmapPacketEncoder.Pixel> pixelList) {
        int min = Math.min(pixelList.size(), 576);
        byte[] pixelBits = new byte[min];
        for (int index = 0; index < min; index++) {
            BitmapPacketEncoder.Pixel pixel = pixelList.get(index);
            int pixelValue = pixel.getValue();
            pixelBits[index] = (byte) (pixelValue == 0 ? 1 : 0);
        }
        return pixelBits;
    }
}
