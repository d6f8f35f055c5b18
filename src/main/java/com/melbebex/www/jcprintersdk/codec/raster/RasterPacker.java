/*
 * Compresses a 1-bit bitmap row by row into printer frames grouped in pages of at most 200 rows.
 * packBitmapPages walks the rows and merges each run of identical consecutive rows into one frame
 * carrying the run's first row and its row count. It closes a page on every 200th row and on the
 * image's last row. For each frame, analyzeBitmapPage splits the run's first row into pixel cells
 * and index buckets, and buildPageFrame picks an empty, sparse or dense frame. Every frame opens
 * with 0x55 0x55 and ends with an XOR checksum and 0xaa 0xaa.
 */
package com.melbebex.www.jcprintersdk.codec.raster;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 位图按行压缩编码
 */

public class RasterPacker {

    /**
     * 单个cell
     */
    public static class Cell {
        /**
         * 索引值
         */
        private int index;
        /**
         * 数值
         */
        private int value;

        /**
         * index is the bit position within the row; value is 0 for a set bit and 0xff for a clear
         * one, as analyzeBitmapPage builds them.
         */
        Cell(int index, int value) {
            this.index = index;
            this.value = value;
        }

        int getValue() {
            return value;
        }

        int getIndex() {
            return index;
        }

        /**
         * 判断2个cell是否相同
         *
         * @return 相同-true,不同false
         */
        @Override
        public boolean equals(Object obj) {
            // Cells with equal index and value are equal, matching hashCode; anything else falls
            // back to the identity check of Object.equals.
            if (obj instanceof Cell) {
                Cell item = (Cell) obj;
                if (item.index == this.index && item.value == this.value) {
                    return true;
                }
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + index;
            result = 31 * result + value;
            return result;
        }
    }

    /**
     * 每页的行数
     */
    private static int pageSize = 200;


    /**
     * 判断2个字节数组是否相等
     *
     * @param size 字节数组大小
     * @param d1   字节数组1
     * @param d2   字节数组2
     * @return 相等-true,不相等-false
     */
    private static boolean bytesIsEqual(int size, byte[] d1, byte[] d2) {
        // Compares only the first size bytes, so both arrays must hold at least that many.
        for (int i = 0; i < size; i++) {
            if (d1[i] != d2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 位图压缩功能
     *
     * @param graphicData 图像数据
     * @param rowSize     图片宽面大小（以字节为单位）
     * @param height      图片高度
     * @return 按页压缩好的图片
     */
    public static List<List<List<Byte>>> packBitmapPages(byte[] graphicData, int rowSize, int height) {
        //图像最终编码处理存储的位图处理后的数据
        List<List<List<Byte>>> allBytes = new ArrayList<>();
        //单页位图编码处理后的数据
        List<List<Byte>> singleBytes = new ArrayList<>();
        //第一行的图片数据
        byte[] oldLinePixels = new byte[rowSize];
        //总的重复行数,起始为1
        int repeatSum = 1;

        // repeatSum counts the rows of the current run up to the previous row, so i - repeatSum is
        // the run's first row. graphicData must hold rowSize * height bytes or System.arraycopy
        // throws, and height 0 yields an empty list.
        for (int i = 0; i < height; i++) {
            byte[] newLinePixels = new byte[rowSize];
            boolean isNeedPrint = false;
            // Rows with i % 200 == 199 and the image's last row close a page, so a run never
            // exceeds 200 rows and its count fits the one-byte field.
            if ((i % pageSize == (pageSize - 1)) || (i == (height - 1))) {
                //需要完成一个打印动作
                isNeedPrint = true;
            }

            //拷贝第i行的图片数据
            System.arraycopy(graphicData, rowSize * i, newLinePixels, 0, rowSize);
            // The first row only opens a run unless it is also the last row (height 1); then it
            // falls through and is flushed alone.
            if (i == 0 && !isNeedPrint) {
                //i=0时，反映的是第一行，如果是第一行，总的行数为1，执行下一行
                repeatSum = 1;
                oldLinePixels = newLinePixels;
                continue;
            }

            // A page's first row opens a new run because the previous page was already flushed. If
            // that row must also close the page, repeatSum becomes 0, and the equal branch below
            // (the row compared with itself) adds one and emits a one-row frame.
            if ((i % pageSize) == 0) {
                //i%pageSize == 0时，反映的是某一页的开头(如第201行，i%pageSize == 200%200 )
                repeatSum = isNeedPrint ? 0 : 1;
                oldLinePixels = newLinePixels;
                if (!isNeedPrint) {
                    continue;
                }
            }
            //判断是否跟历史数据相等
            boolean isEquals = bytesIsEqual(rowSize, oldLinePixels, newLinePixels);

            if (isEquals) {
                // A closing row equal to the run joins it, so the frame starts at i - repeatSum
                // and counts one more row. For example, rows A,A,A with height 3 give one frame
                // starting at row 0 for 3 rows.
                if (isNeedPrint) { // 相同但是要打印，加1,然后处理
                    //相同，记录起始行
                    int startLine = i - repeatSum;
                    List<List<Cell>> arrList = analyzeBitmapPage(graphicData, rowSize, startLine);
                    List<Cell> validCells = arrList.get(0);
                    repeatSum++;
                    List<Byte> pageBytes = buildPageFrame(startLine, repeatSum, arrList, validCells);

                    singleBytes.add(pageBytes);
                    // The finished page goes to the result and a new page list starts; the
                    // repeatSum of 0 is overwritten when the next row opens a page.
                    allBytes.add(singleBytes);
                    singleBytes = new ArrayList<>();
                    repeatSum = 0;
                } else {
                    repeatSum++;
                }
            } else { // 不相同
                // A differing row ends the previous run, whose frame covers rows i - repeatSum to
                // i - 1; the new row starts a run of 1.
                if (!isNeedPrint) { //不相同不打印

                    //重置起始行
                    int startLine = i - repeatSum;

                    List<List<Cell>> arrList = analyzeBitmapPage(graphicData, rowSize, startLine);
                    List<Cell> validCells = arrList.get(0);
                    //处理解析后的数据
                    List<Byte> pageBytes = buildPageFrame(startLine, repeatSum, arrList, validCells);

                    singleBytes.add(pageBytes);
                    //重置重复次数
                    repeatSum = 1;
                } else {
                    //重置起始行
                    int startLine = i - repeatSum;
                    // A closing row that differs sends the pending run and then the row itself as
                    // two frames in the same page. For example, rows A,A,B with height 3 give
                    // frames (start 0, 2 rows) and (start 2, 1 row).
                    List<List<Cell>> arrList = analyzeBitmapPage(graphicData, rowSize, startLine);
                    List<Cell> cellList = arrList.get(0);
                    List<Byte> byteList = buildPageFrame(startLine, repeatSum, arrList, cellList);
                    singleBytes.add(byteList);

                    //本次打印
                    arrList = analyzeBitmapPage(graphicData, rowSize, i);
                    cellList = arrList.get(0);
                    byteList = buildPageFrame(i, 1, arrList, cellList);

                    singleBytes.add(byteList);
                    allBytes.add(singleBytes);
                    singleBytes = new ArrayList<>();
                    repeatSum = 0;
                }
            }
            // The row becomes the reference for the next comparison; the branches that continue
            // set it themselves.
            oldLinePixels = newLinePixels;
        }
        return allBytes;
    }

    /**
     * 解析出当前行的图片数据集合
     *
     * @param graphicData 图像数据
     * @param rowSize     图片宽面大小（以字节为单位）
     * @param startLine   图片起始行
     * @return list 集合
     */
    private static List<List<Cell>> analyzeBitmapPage(byte[] graphicData, int rowSize, int startLine) {
        // Only the row at startLine is read, since every row of a run is identical. The returned
        // list has a fixed order that buildPageFrame and buildDenseFrame read by position: 0 is
        // set-bit cells, 1 is all cells, and 2, 3 and 4 are set cells with index below 128, from
        // 128 to 255, and from 256 on.
        List<Cell> validCellList = new ArrayList<>();
        List<Cell> validCellList1 = new ArrayList<>();
        List<Cell> validCellList2 = new ArrayList<>();
        List<Cell> validCellList3 = new ArrayList<>();
        List<Cell> cellList = new ArrayList<>();
        List<List<Cell>> arrList = new ArrayList<>();

        //数组拷贝
        byte[] newLinePixel = new byte[rowSize];

        //起始行索引
        int startPosition = startLine * rowSize;
        // startLine * rowSize is the row's offset; for example, rowSize 48 and startLine 3 read
        // bytes 144 to 191.
        System.arraycopy(graphicData, startPosition, newLinePixel, 0, rowSize);
        // 根据一行图片，变为bit来进行存储，
        byte[] bits = ByteUtils.bytesToBits(newLinePixel);
        Cell cell;
        for (int i = 0, length = bits.length; i < length; ++i) {
            int value;
            // A 1 from ByteUtils.bytesToBits is a set pixel: it gets value 0 and goes into the set
            // list and one bucket. Other bits get 0xff and appear only in the full list.
            if (bits[i] == 1) {
                value = 0;
                cell = new Cell(i, value);
                //有效byte
                validCellList.add(cell);
                //按索引分类：小于128、128到255、256及以上
                if (i < 128) {
                    validCellList1.add(cell);
                } else if (i < 256) {
                    validCellList2.add(cell);
                } else {
                    validCellList3.add(cell);
                }
            } else {
                value = 0xff;
                cell = new Cell(i, value);
            }

            cellList.add(cell);
        }

        arrList.add(validCellList);
        arrList.add(cellList);
        arrList.add(validCellList1);
        arrList.add(validCellList2);
        arrList.add(validCellList3);
        return arrList;
    }

    /**
     * 根据情况处理路由的数据
     *
     * @param startLine     起始行
     * @param repeatSum     行数
     * @param arrList       一行的所有byte
     * @param validCellList 有效byte
     * @return list 集合
     */
    private static List<Byte> buildPageFrame(int startLine, int repeatSum, List<List<Cell>> arrList, List<Cell> validCellList) {
        // The three bucket sizes go into the header of sparse and dense frames, one byte each.
        int len1 = arrList.get(2).size();
        int len2 = arrList.get(3).size();
        int len3 = arrList.get(4).size();

        // The start row is split into two bytes; for example, row 300 gives high 1 and low 44.
        byte highByte = (byte) (startLine / 256);
        byte lowByte = (byte) (startLine % 256);

        // No set pixels gives an empty frame, fewer than 24 a sparse frame of pixel indices, and
        // otherwise a dense frame of per-pixel flags.
        if (validCellList.size() == 0) {
            //空行的处理
            return buildEmptyFrame(repeatSum, highByte, lowByte);
        } else if (validCellList.size() < 24) {
            //有效字节较少的处理
            return buildSparseFrame(validCellList, repeatSum, len1, len2, len3, highByte, lowByte);
        } else {
            //有效字节较多
            return buildDenseFrame(arrList, repeatSum, len1, len2, len3, highByte, lowByte);
        }
    }

    /**
     * 处理有效字节较多的数据
     *
     * @param arrList    批量数据
     * @param numOfLines 总的行数
     * @param len1       小数据集合大小1
     * @param len2       小数据集合大小2
     * @param len3       小数据集合大小3
     * @param highByte   起始行高位字节
     * @param lowByte    起始行低位字节
     * @return 处理后的数据
     */
    private static List<Byte> buildDenseFrame(List<List<Cell>> arrList, int numOfLines, int len1, int len2, int len3, byte highByte, byte lowByte) {
        // Flags cover the full cell list (its first 384 cells) and are packed by
        // ByteUtils.packBits before framing.
        byte[] rleFlag = RasterEncoder.encodeFlags(arrList.get(1));
        List<Byte> packedFlags = ByteUtils.packBits(rleFlag);
        byte type = (byte) 0x85;
        // The length byte counts the six header bytes after it (start row high and low, three
        // bucket sizes and the row count) plus the payload.
        int length = packedFlags.size() + 6;
        // The checksum XORs type, length, header fields and each payload byte. The XOR runs on
        // sign-extended ints, but only its low byte is written, which equals the XOR of the bytes
        // as sent.
        int checkSum = type ^ length ^ highByte ^ lowByte ^ len1 ^ len2 ^ len3 ^ numOfLines;
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        list.add(type);
        list.add((byte) length);
        list.add(highByte);
        list.add(lowByte);
        list.add((byte) len1);
        list.add((byte) len2);
        list.add((byte) len3);
        list.add((byte) numOfLines);
        for (Byte aByte : packedFlags) {
            list.add(aByte);
            checkSum ^= aByte;
        }
        list.add((byte) checkSum);
        list.add((byte) 0xaa);
        list.add((byte) 0xaa);

        return list;
    }

    /**
     * An empty run has no buckets or payload: length 3 covers the start row high and low bytes and
     * the row count, and the checksum XORs type, length and those three.
     */
    private static List<Byte> buildEmptyFrame(int numOfLines, byte highByte, byte lowByte) {
        byte type = (byte) 0x84;
        byte length = (byte) 0x03;
        int checkSum = highByte ^ type ^ length ^ lowByte;
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0x55);
        list.add((byte) 0x55);
        list.add(type);
        list.add((byte) length);
        list.add(highByte);
        list.add(lowByte);
        list.add((byte) numOfLines);
        checkSum ^= numOfLines;
        list.add((byte) checkSum);
        list.add((byte) 0xaa);
        list.add((byte) 0xaa);
        return list;
    }

    /**
     * Used for 1 to 23 set pixels, each sent as a two-byte index. For example, 2 pixels give a
     * 4-byte payload, length 10 and a 17-byte frame; the header and checksum match
     * buildDenseFrame.
     */
    private static List<Byte> buildSparseFrame(List<Cell> validCellList, int numOfLines, int len1, int len2, int len3, byte highByte, byte lowByte) {

        byte[] rleIndex = RasterEncoder.encodeIndices(validCellList);
        byte type = (byte) 0x83;
        int length = rleIndex.length + 6;
        List<Byte> datas = new ArrayList<>();
        datas.add((byte) 0x55);
        datas.add((byte) 0x55);
        datas.add(type);
        datas.add((byte) length);
        datas.add(highByte);
        datas.add(lowByte);
        datas.add((byte) len1);
        datas.add((byte) len2);
        datas.add((byte) len3);
        datas.add((byte) numOfLines);
        int checkSum = type ^ length ^ highByte ^ lowByte ^ len1 ^ len2 ^ len3 ^ numOfLines;
        for (byte d : rleIndex) {
            datas.add(d);
            checkSum ^= d;
        }
        datas.add((byte) checkSum);
        datas.add((byte) 0xaa);
        datas.add((byte) 0xaa);
        return datas;
    }
}
