/*
 * Turns one row's pixel entries into payload bytes for the print packets built by
 * RasterPacketEncoder. toIndexBytes writes each black pixel's x position as two bytes, high byte
 * first. toFlagBytes writes one byte per pixel: 1 for value 0 (black) and 0 for anything else.
 * Both stop after 672 entries, so a longer list is cut short rather than rejected.
 */
package com.melbebex.www.jcprintersdk.printing;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import java.util.List;

/**
 * 将像素信息的list数据转byte
 * <p>
 * 每个像素下标按2字节（高位在前）存储
 */
public class PixelListCodec {

    /**
     * @param bin_pixels 一行中黑点的像素数据
     * @return 每个黑点的x下标按2字节存储，最多编码672个
     */
    public static byte[] toIndexBytes(List<RasterPacketEncoder.PixelEntry> bin_pixels) {
        // The array is sized for the entries written, at most the first 672.
        int maxReadCount = Math.min(bin_pixels.size(), 672);
        byte[] indexBytes = new byte[maxReadCount * 2];
        for (int i = 0; i < maxReadCount; i++) {
            int index = bin_pixels.get(i).getIndex();
            byte[] bytes = ByteUtils.intToHexBytes(index);
            // For positions of 0xFF or less, the high byte is written as zero and the first byte
            // from ByteUtils.intToHexBytes goes in the low slot. Larger positions take the first
            // two bytes it returns.
            if (index > 0xFF) {
                indexBytes[i * 2] = bytes[0];
                indexBytes[i * 2 + 1] = bytes[1];
            } else {
                indexBytes[i * 2] = (byte) 0x00;
                indexBytes[i * 2 + 1] = bytes[0];
            }
        }
        return indexBytes;
    }

    public static byte[] toFlagBytes(List<RasterPacketEncoder.PixelEntry> colPixels) {
        //最多取672个像素，每个像素一个字节：黑点为1，白点为0
        int maxReadCount = Math.min(colPixels.size(), 2688 / 4);
        byte[] colPixelBytes = new byte[maxReadCount];
        for (int i = 0; i < maxReadCount; i++) {
            colPixelBytes[i] = colPixels.get(i).getValue() == 0 ? (byte) 0x01 : (byte) 0x00;
        }
        return colPixelBytes;
    }
}
