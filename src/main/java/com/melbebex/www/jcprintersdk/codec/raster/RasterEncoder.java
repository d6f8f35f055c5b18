/*
 * Turns a row's pixel cells into frame payloads: encodeIndices writes two bytes per cell index for
 * sparse rows, and encodeFlags writes one flag byte per cell for dense rows; both stop after 384
 * cells.
 */
package com.melbebex.www.jcprintersdk.codec.raster;

import com.melbebex.www.jcprintersdk.codec.raster.RasterPacker.Cell;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;

import java.util.List;

/**
 * 位图行数据编码
 */

public class RasterEncoder {

    /**
     * 编码索引
     *
     * @param cellList 图像数据集合
     * @return 编码后的byte
     */
    public static byte[] encodeIndices(List<Cell> cellList) {
        // Cells past the 384th are dropped, so the result is at most 768 bytes; indices above 0xff
        // take the first two bytes of ByteUtils.intToHexBytes, smaller ones a zero byte then its
        // first byte.
        int length = Math.min(cellList.size(), 384);
        //每个索引占2字节
        byte[] elements = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            Cell cell = cellList.get(i);
            int index = cell.getIndex();
            byte[] datas = ByteUtils.intToHexBytes(index);
            if (index > 0xff) {
                elements[i * 2] = datas[0];
                elements[i * 2 + 1] = datas[1];
            } else {
                elements[i * 2] = 0;
                elements[i * 2 + 1] = datas[0];
            }
        }

        return elements;
    }

    /**
     * 编码标志位
     *
     * @param cellList 图像数据集合
     * @return 编码后的byte
     */
    public static byte[] encodeFlags(List<Cell> cellList) {
        int length = Math.min(cellList.size(), 384);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            Cell cell = cellList.get(i);
            int value = cell.getValue();
            // A value of 0 marks a set pixel and becomes flag 0x01; the 0xff of a clear pixel
            // becomes 0.
            result[i] = (byte) (value == 0 ? 0x01 : 0);
        }
        return result;
    }
}
