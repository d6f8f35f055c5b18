/*
 * Turns a monochrome bitmap of h rows, each w bytes wide, into framed printer packets grouped in
 * blocks of up to 200 rows. encodePackets walks the rows in order and merges runs of identical
 * consecutive rows. For each run it calls analyzeRow on the run's first row, then buildPacket,
 * which picks one of three packet forms by how many set positions that row has. The packets of one
 * block collect in an inner list, which is added to the result when the block's last row or the
 * image's last row is reached. Every packet starts with two 0x55 bytes and ends with a function
 * code's XOR checksum followed by two 0xAA bytes.
 */
package com.melbebex.www.jcprintersdk.encoding;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import java.util.ArrayList;
import java.util.List;

public class PacketBuilder {

    /**
     * 将每行比特位的数据按命令描述组装成为u8类型的ArrayList
     *
     * @param matrix 比特位数据矩阵
     * @param w      单行比特宽度
     * @param h      行数
     * @return byte数据组包体
     */
    public static List<List<List<Byte>>> encodePackets(final byte[] matrix, final int w, final int h) {
        // 二维数组合集
        List<List<List<Byte>>> packetArray = new ArrayList<>();
        // 二维数组
        List<List<Byte>> packet = new ArrayList<>();

        // 上一行数据
        byte[] pLine = new byte[w];
        // 相同行数
        int sameRowFrom = 1;
        // sameRowFrom counts the rows in the run that ends at the previous row. A run is emitted
        // only when a different row breaks it or when a block or the image ends, so a run never
        // crosses a 200-row boundary.
        for (int i = 0; i < h; i++) {
            // 获取当前行数据
            byte[] line = new byte[w];
            // 最后一包数据标志位（每200行为一包）
            boolean isLastLine = (i % 200 == 199) || i == h - 1;
            // matrix must hold at least w*h bytes, or this arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(matrix, w * i, line, 0, w);
            // Row 0 only seeds pLine; unless it is the last row, its packet is built when a later
            // row ends its run.
            if (i != 0) {
                //当前行为新包起始行
                if (i % 200 == 0) {
                    // A block's first row always starts a new run, even if it matches the previous
                    // row. The previous block already emitted its rows on its last row and left
                    // sameRowFrom at 0.
                    sameRowFrom = 1;
                } else {
                    boolean isSameWithPLine = rowsEqual(w, pLine, line);
                    if (isSameWithPLine) {
                        if (!isLastLine) {
                            // 相同数据累加
                            ++sameRowFrom;
                        } else {
                            // Example: rows 5 to 7 are equal and row 7 is the last row. At i=7
                            // sameRowFrom is 2, so the run starts at 7-2=5 and covers 2+1=3 rows.
                            final int rowIndexStart = i - sameRowFrom;
                            final int rowNumber = sameRowFrom + 1;
                            final List<List<IndexedValue>> entryList = analyzeRow(matrix, w, rowIndexStart);
                            List<IndexedValue> blackEntries = entryList.get(0);
                            packet.add(buildPacket(rowIndexStart, rowNumber, entryList, blackEntries));
                            packetArray.add(packet);
                            packet = new ArrayList<>();
                            sameRowFrom = 0;
                        }
                    } else {
                        if (!isLastLine) {
                            // Example: sameRowFrom is 3 at i=10, so rows 7 to 9 are emitted as one
                            // run. Row 10 then starts a new run of length 1.
                            final int rowIndexStart = i - sameRowFrom;
                            final int rowNumber = sameRowFrom;
                            final List<List<IndexedValue>> entryList = analyzeRow(matrix, w, rowIndexStart);
                            List<IndexedValue> blackEntries = entryList.get(0);
                            packet.add(buildPacket(rowIndexStart, rowNumber, entryList, blackEntries));
                            sameRowFrom = 1;
                        } else {
                            // When the last row differs, the pending run is emitted first and row
                            // i follows as its own one-row packet. Together they close the block.
                            final int rowIndexStart = i - sameRowFrom;
                            final int rowNumber1 = sameRowFrom;
                            final int rowNumber2 = 1;
                            final List<List<IndexedValue>> entryListA = analyzeRow(matrix, w, rowIndexStart);
                            final List<List<IndexedValue>> entryListB = analyzeRow(matrix, w, i);
                            List<IndexedValue> blackEntriesA = entryListA.get(0);
                            List<IndexedValue> blackEntriesB = entryListB.get(0);
                            packet.add(buildPacket(rowIndexStart, rowNumber1, entryListA, blackEntriesA));
                            packet.add(buildPacket(i, rowNumber2, entryListB, blackEntriesB));
                            packetArray.add(packet);
                            packet = new ArrayList<>();
                            sameRowFrom = 0;
                        }
                    }
                }
            }
            if (i % 200 == 0 && isLastLine) {
                // A block's first row that is also the last row forms a one-row block.
                final List<List<IndexedValue>> entryList = analyzeRow(matrix, w, i);
                packet.add(buildPacket(i, 1, entryList, entryList.get(0)));
                packetArray.add(packet);
                packet = new ArrayList<>();
            }
            // Each iteration allocates a fresh line array, so keeping this reference for the next
            // comparison needs no copy.
            pLine = line;
        }
        return packetArray;
    }


    /**
     * 比较两行的数据是否相同
     *
     * @param width   Bit位行数据宽度
     * @param current 当前Bit位行数据
     * @param pre     上一行Bit位行数据
     * @return 比较结果
     */
    private static boolean rowsEqual(int width, byte[] current, byte[] pre) {
        // Only the first width bytes are compared, and the loop stops at the first mismatch.
        for (int i = 0; i < width; i++) {
            if (current[i] != pre[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 每行数据分析
     *
     * @param matrix   像素点矩阵
     * @param rowBytes 像素点矩阵数据单边长度
     * @param rowIndex 行号
     * @return 二维数组
     */
    private static List<List<IndexedValue>> analyzeRow(byte[] matrix, int rowBytes, int rowIndex) {
        List<IndexedValue> blackEntries = new ArrayList<>();
        List<IndexedValue> range0 = new ArrayList<>();
        List<IndexedValue> range1 = new ArrayList<>();
        List<IndexedValue> range2 = new ArrayList<>();
        List<IndexedValue> bitEntries = new ArrayList<>();
        List<List<IndexedValue>> listAll = new ArrayList<>();

        // 转换Bit位基础数据
        byte[] pixelLine = new byte[rowBytes];
        // The row's bytes start at rowIndex*rowBytes in the flat matrix.
        System.arraycopy(matrix, rowIndex * rowBytes, pixelLine, 0, rowBytes);
        byte[] bitLine = ByteUtils.bytesToBits(pixelLine);
        // Each bitLine element equal to 1 becomes an entry with value 0 and is also filed by
        // position: 0–31, 32–63, or 64 and above. Any other element gets value 255. Every position
        // lands in bitEntries.
        for (int i = 0; i < bitLine.length; i++) {
            IndexedValue entry;
            if (bitLine[i] == 1) {
                entry = new IndexedValue(i, 0);
                blackEntries.add(entry);
                if (i >= 0 && i < 32) {
                    range0.add(entry);
                } else if (i >= 32 && i < 64) {
                    range1.add(entry);
                } else {
                    range2.add(entry);
                }
            } else {
                entry = new IndexedValue(i, 255);
            }
            bitEntries.add(entry);
        }
        // 按顺序分别为Bit为1的数据列表，全部Bit位且值为0x00或0xff的数据列表，索引范围为0~32列表，索引范围为32~64列表，索引64及以上列表
        listAll.add(blackEntries);
        listAll.add(bitEntries);
        listAll.add(range0);
        listAll.add(range1);
        listAll.add(range2);
        return listAll;
    }

    /**
     * @param rowNumber    相同行数
     * @param startRow     起始行
     * @param entryList    起始行数据列表
     * @param blackEntries Bit位为1时索引数据列表
     * @return 数据包组装结果
     */
    private static List<Byte> buildPacket(int startRow, int rowNumber, final List<List<IndexedValue>> entryList, List<IndexedValue> blackEntries) {
        // Positions 2 to 4 of entryList hold the range lists, in the order analyzeRow adds them.
        int rangeSize0 = entryList.get(2).size();
        int rangeSize1 = entryList.get(3).size();
        int rangeSize2 = entryList.get(4).size();
        // Example: startRow 300 gives MSB 1 and LSB 44. The row index is sent as two bytes.
        byte startRowMSB = (byte) (startRow / 256);
        byte startRowLSB = (byte) (startRow % 256);
        // A row with 0 set positions gets an empty packet (0x84). A row with 1 to 5 gets a sparse
        // packet (0x83) listing their indexes. A row with 6 or more gets a bitmap packet (0x85).
        if (blackEntries.size() == 0) {
            return buildEmptyPacket(rowNumber, startRowMSB, startRowLSB);
        } else if (blackEntries.size() < 6) {
            return buildSparsePacket(blackEntries, rowNumber, rangeSize0, rangeSize1, rangeSize2, startRowMSB, startRowLSB);
        } else {
            return buildBitmapPacket(entryList, rowNumber, rangeSize0, rangeSize1, rangeSize2, startRowMSB, startRowLSB);
        }
    }

    /**
     * 组装位图数据包
     *
     * @param entryList   当前待组包二维数组数据
     * @param rowNumber   相同行数
     * @param rangeSize0  index为 0 到 31 范围内Bit为1的数据个数
     * @param rangeSize1  index为32 到 63 范围内Bit为1的数据个数
     * @param rangeSize2  index为64及以上范围内Bit为1的数据个数
     * @param startRowMSB 行数高位字节
     * @param startRowLSB 行数低位字节
     * @return 数据包组装结果
     */
    private static List<Byte> buildBitmapPacket(final List<List<IndexedValue>> entryList, final int rowNumber,
                                                int rangeSize0, int rangeSize1, int rangeSize2, byte startRowMSB, byte startRowLSB) {
        List<IndexedValue> bitEntries = entryList.get(1);
        // toBitArray maps value 0 back to 1 and value 255 to 0, keeping at most 120 positions,
        // before ByteUtils.packBits packs them.
        List<Byte> bitmapData = ByteUtils.packBits(EntryCodec.toBitArray(bitEntries));
        int bitmapSize = bitmapData.size();
        // The 6 bytes between the length byte and the payload are the two start-row bytes, the
        // three range counts and the row count.
        int packetSize = bitmapSize + 6;
        // 校验和：功能码(0x85)与各字段逐一异或
        int packetCheckSum = packetSize ^ -123 ^ startRowMSB ^ startRowLSB
                ^ rangeSize0 ^ rangeSize1 ^ rangeSize2 ^ rowNumber;

        // Byte operands sign-extend when XORed as ints. Only the low 8 bits survive the cast at
        // the end, and sign extension does not change them.
        List<Byte> packet = new ArrayList<>();
        // Frame header: two 0x55 bytes, then the function code and the length.
        packet.add((byte) 85);
        packet.add((byte) 85);

        packet.add((byte) -123);
        packet.add((byte) packetSize);
        packet.add(startRowMSB);
        packet.add(startRowLSB);
        packet.add((byte) rangeSize0);
        packet.add((byte) rangeSize1);
        packet.add((byte) rangeSize2);
        // Within a 200-row block a run is at most 200 rows long, so the count fits one unsigned
        // byte.
        packet.add((byte) rowNumber);

        // Each payload byte is both appended and folded into the checksum, so the checksum covers
        // the whole body after the header bytes.
        for (int i = 0, count = bitmapData.size(); i < count; i++) {
            packet.add(bitmapData.get(i));
            packetCheckSum ^= bitmapData.get(i);
        }
        packet.add((byte) packetCheckSum);
        // Frame trailer: two 0xAA bytes after the checksum.
        packet.add((byte) -86);
        packet.add((byte) -86);
        return packet;
    }

    /**
     * 组装空行数据包
     *
     * @param rowNumber   相同行数
     * @param startRowMSB 行数高位字节
     * @param startRowLSB 行数低位字节
     * @return 数据包组装结果
     */
    private static List<Byte> buildEmptyPacket(int rowNumber, byte startRowMSB, byte startRowLSB) {
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 85);
        packet.add((byte) 85);

        packet.add((byte) -124);
        // A length of 3 covers the two start-row bytes and the row count. This form has no range
        // counts and no payload.
        packet.add((byte) 3);
        packet.add(startRowMSB);
        packet.add(startRowLSB);
        packet.add((byte) rowNumber);
        // 校验和：功能码(0x84)、长度与各字段逐一异或
        int packetCheckSum = -124 ^ 3 ^ startRowMSB ^ startRowLSB
                ^ rowNumber;
        packet.add((byte) packetCheckSum);
        packet.add((byte) -86);
        packet.add((byte) -86);
        return packet;
    }

    /**
     * 组装绘图数据包
     *
     * @param entryList   当前待组包二维数组数据
     * @param rowNumber   相同行数
     * @param rangeSize0  index为 0 到 31 范围内Bit为1的数据个数
     * @param rangeSize1  index为32 到 63 范围内Bit为1的数据个数
     * @param rangeSize2  index为64及以上范围内Bit为1的数据个数
     * @param startRowMSB 行数高位字节
     * @param startRowLSB 行数低位字节
     * @return 数据包组装结果
     */
    private static List<Byte> buildSparsePacket(List<IndexedValue> entryList, int rowNumber,
                                                int rangeSize0, int rangeSize1, int rangeSize2, byte startRowMSB, byte startRowLSB) {
        // Each index takes two bytes, so 1 to 5 set positions give 2 to 10 payload bytes. For
        // example, 3 positions give 6 bytes and a packetSize of 12.
        byte[] indexData = EntryCodec.toIndexBytes(entryList);
        int packetSize = indexData.length + 6;
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 85);
        packet.add((byte) 85);

        packet.add((byte) -125);
        packet.add((byte) packetSize);
        packet.add(startRowMSB);
        packet.add(startRowLSB);
        packet.add((byte) rangeSize0);
        packet.add((byte) rangeSize1);
        packet.add((byte) rangeSize2);
        packet.add((byte) rowNumber);

        // 校验和：功能码(0x83)与各字段逐一异或
        int packetCheckSum = -125 ^ startRowMSB ^ packetSize ^ startRowLSB
                ^ rowNumber ^ rangeSize0 ^ rangeSize1 ^ rangeSize2;

        for (byte data : indexData) {
            packet.add(data);
            packetCheckSum ^= data;
        }

        packet.add((byte) packetCheckSum);
        packet.add((byte) -86);
        packet.add((byte) -86);
        return packet;
    }

    /**
     * 索引及索引值数据类
     */
    public static class IndexedValue {
        // Index索引
        private int index;
        // Index处的值
        private int value;

        IndexedValue(int index, int value) {
            this.index = index;
            this.value = value;
        }

        int getValue() {
            return value;
        }

        int getIndex() {
            return index;
        }

        @Override
        public boolean equals(Object obj) {
            // Two entries are equal when both index and value match. An entry for a set position
            // (value 0) never equals one for a clear position (value 255) at the same index.
            if (obj instanceof IndexedValue) {
                IndexedValue other = (IndexedValue) obj;
                return other.index == this.index && other.value == this.value;
            }
            // For any object that is not an IndexedValue, this falls back to Object identity,
            // which is false here.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal entries hash alike. Example:
            // index 2 with value 0 gives (527+2)*31+0 = 16399.
            return (527 + this.index) * 31 + this.value;
        }
    }
}
