/*
 * Encodes a 1-bit raster into framed print packets. buildBlocks walks the rows in groups of 200
 * and merges each stretch of identical consecutive rows into a run. For each run it calls
 * buildRunPacket on the run's first row. scanRow splits that row's pixels into lists, and
 * buildRunPacket uses the black-pixel count to pick an empty, index-list or bitmap packet. Every
 * packet is framed as 0x55 0x55, a command byte, a length byte, the payload, an XOR checksum and
 * 0xaa 0xaa. Each group's packets form one block, and the blocks are returned in row order.
 */
package com.melbebex.www.jcprintersdk.printing;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 将单色位图按行编码为打印数据包：
 * 连续相同的行合并为一个数据包，每200行为一组。
 */
public class RasterPacketEncoder {

    /**
     * Returns one list of packets per 200-row group, and rows are never merged across a group
     * boundary. rowByteSize must be positive, because zero makes the division below throw
     * ArithmeticException. Trailing bytes that do not fill a whole row are ignored, and empty
     * rawData returns an empty list.
     */
    public static List<List<List<Byte>>> buildBlocks(byte[] rawData, int rowByteSize, int blockSize) {
        int yAmount = rawData.length / rowByteSize;
        List<List<List<Byte>>> blockGroup = new ArrayList<>();
        List<List<Byte>> block = new ArrayList<>();
        // runLength counts the rows seen so far in the current run. When the run is closed, its
        // first row is line - runLength.
        int runLength = 1;
        byte[] lastRowBytes = new byte[rowByteSize];
        for (int line = 0; line < yAmount; line++) {
            byte[] rowBytes = new byte[rowByteSize];
            // A block is closed and added only on the last row of a group (rows 199, 399, ...) or
            // on the last row of the image.
            boolean isEndLine = (line % 200 == 199) || line == yAmount - 1;
            System.arraycopy(rawData, line * rowByteSize, rowBytes, 0, rowByteSize);
            if (line != 0) {
                if (line % 200 != 0) {
                    if (rowsEqual(rowByteSize, lastRowBytes, rowBytes)) {
                        if (!isEndLine) {
                            runLength = runLength + 1;
                        } else {
                            int runStartRow = line - runLength;
                            List<List<PixelEntry>> curRow = scanRow(rawData, rowByteSize, runStartRow);
                            List<PixelEntry> lastRow = curRow.get(0);
                            runLength = runLength + 1;
                            block.add(buildRunPacket(runStartRow, runLength, curRow, lastRow));
                            blockGroup.add(block);
                            block = new ArrayList<>();
                            // The 0 set here never reaches a packet, because the next line starts
                            // a new group and resets runLength to 1.
                            runLength = 0;
                        }
                    } else {
                        if (!isEndLine) {
                            int runStartRow = line - runLength;
                            List<List<PixelEntry>> curRow = scanRow(rawData, rowByteSize, runStartRow);
                            block.add(buildRunPacket(runStartRow, runLength, curRow, curRow.get(0)));
                            runLength = 1;
                        } else {
                            int runStartRow = line - runLength;
                            List<List<PixelEntry>> curRow = scanRow(rawData, rowByteSize, runStartRow);
                            // On a group's last row that differs from the one before it, the
                            // previous run and this row each get their own packet.
                            block.add(buildRunPacket(runStartRow, runLength, curRow, curRow.get(0)));
                            List<List<PixelEntry>> rowContent = scanRow(rawData, rowByteSize, line);
                            block.add(buildRunPacket(line, 1, rowContent, rowContent.get(0)));
                            blockGroup.add(block);
                            block = new ArrayList<>();
                            runLength = 0;
                        }
                    }
                } else {
                    // A group's first row starts a fresh run without being compared to the
                    // previous group's last row.
                    runLength = 1;
                }
            }
            if (line % 200 == 0 && isEndLine) {
                // A group's first row that is also the final row forms a one-row group on its own.
                List<List<PixelEntry>> rowContent = scanRow(rawData, rowByteSize, line);
                block.add(buildRunPacket(line, 1, rowContent, rowContent.get(0)));
                blockGroup.add(block);
                block = new ArrayList<>();
            }
            // lastRowBytes is updated on every row, group starts included, so each row is compared
            // with the row directly before it.
            lastRowBytes = rowBytes;
        }
        return blockGroup;
    }

    /**
     * Compares only the first rowByteSize bytes of the two rows and stops at the first mismatch.
     */
    private static boolean rowsEqual(int rowByteSize, byte[] lastRowBytes, byte[] byteRow) {
        for (int i = 0; i < rowByteSize; i++) {
            if (lastRowBytes[i] != byteRow[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据一行像素块分类
     *
     * @param rawData     原始像素数据
     * @param rowByteSize 每行像素转换的字节长度
     * @param line        行号
     * @return (黑点, 全部像素, 下标0-223的黑点, 下标224-447的黑点, 下标448以后的黑点)
     */
    private static List<List<PixelEntry>> scanRow(byte[] rawData, int rowByteSize, int line) {
        List<PixelEntry> toBlackPixelEntries = new ArrayList<>();
        List<PixelEntry> pixels0 = new ArrayList<>();
        List<PixelEntry> pixels1 = new ArrayList<>();
        List<PixelEntry> pixels2 = new ArrayList<>();
        List<PixelEntry> pixelEntries = new ArrayList<>();
        List<List<PixelEntry>> result = new ArrayList<>();
        byte[] bytRow = new byte[rowByteSize];
        System.arraycopy(rawData, line * rowByteSize, bytRow, 0, rowByteSize);
        byte[] bitBytes = ByteUtils.bytesToBits(bytRow);
        for (int index = 0; index < bitBytes.length; index++) {
            PixelEntry pixelEntry;
            if (bitBytes[index] == 1) {
                pixelEntry = new PixelEntry(index, 0);
                toBlackPixelEntries.add(pixelEntry);
                if (index < 224) {
                    pixels0.add(pixelEntry);
                } else if (index < 448) {
                    pixels1.add(pixelEntry);
                } else {
                    pixels2.add(pixelEntry);
                }
            } else {
                pixelEntry = new PixelEntry(index, 255);
            }
            pixelEntries.add(pixelEntry);
        }
        //(list: toBlackPixelEntries, list: pixelEntries, list: pixels0, list: pixels1, list: pixels2)
        result.add(toBlackPixelEntries);
        result.add(pixelEntries);
        result.add(pixels0);
        result.add(pixels1);
        result.add(pixels2);
        return result;
    }

    /**
     * Chooses the packet type from lastRow, which both callers pass as curRow.get(0), the black
     * pixels of the run's first row. Each per-band black count goes into the header as a single
     * byte, and a band holds at most 224 pixels, so every count fits.
     */
    private static List<Byte> buildRunPacket(int runStartRow, int runLength, List<List<PixelEntry>> curRow,
                                             List<PixelEntry> lastRow) {
        int content0StartIndex = curRow.get(2).size();
        int content1StartIndex = curRow.get(3).size();
        int content2StartIndex = curRow.get(4).size();
        // The start row is split into a high and a low byte: row 300 gives 1 and 44.
        byte lineStart0 = (byte) (runStartRow / 256);
        byte lineStart1 = (byte) (runStartRow % 256);
        //——【行全白】——
        if (lastRow.size() == 0) {
            //space line
            return buildEmptyPacket(runLength, lineStart0, lineStart1);
        }
        //——【黑点少于42个】——
        if (lastRow.size() < 420 / 10) {
            //按黑点下标编码
            return buildDataPacket(lastRow, runLength, content0StartIndex, content1StartIndex,
                    content2StartIndex, lineStart0, lineStart1);
        }
        //——【黑点较多，按位图编码】——
        return buildBitmapPacket(curRow, runLength, content0StartIndex, content1StartIndex,
                content2StartIndex, lineStart0, lineStart1);
    }

    /**
     * 以整行位图（压缩后）编码
     */
    private static List<Byte> buildBitmapPacket(List<List<PixelEntry>> curRow,
                                                int runLength, int content0StartIndex, int content1StartIndex,
                                                int content2StartIndex, byte lineStart0, byte lineStart1) {
        // The payload is the flag of every pixel (up to 672) passed through ByteUtils.packBits.
        // The size of that result sets the length byte.
        byte[] rawBytes = PixelListCodec.toFlagBytes(curRow.get(1));
        List<Byte> colPixelBytes = ByteUtils.packBits(rawBytes);
        int byteCount = colPixelBytes.size();
        int headerTotalByte = 6;
        // The length byte counts everything between itself and the checksum: six header bytes (two
        // row bytes, three band counts, run length) plus the payload.
        int otherSum = headerTotalByte + byteCount;
        // The checksum XORs the command byte, the length and every later byte through the end of
        // the payload. Byte fields sign-extend when widened to int, but the final cast keeps only
        // the low eight bits, so the result is unaffected.
        int xorValue = runLength ^ content0StartIndex ^ content1StartIndex ^ content2StartIndex ^
                lineStart0 ^ lineStart1 ^ 0x85 ^ otherSum;

        List<Byte> resultBytes = new ArrayList<>();
        resultBytes.add((byte) 0x55);
        resultBytes.add((byte) 0x55);
        resultBytes.add((byte) 0x85);
        resultBytes.add((byte) otherSum);
        resultBytes.add(lineStart0);     //line_start_0
        resultBytes.add(lineStart1);     //line_start_1
        resultBytes.add((byte) content0StartIndex);
        resultBytes.add((byte) content1StartIndex);
        resultBytes.add((byte) content2StartIndex);
        // runLength is at most 200, so it fits in one unsigned byte.
        resultBytes.add((byte) runLength);
        for (Byte colByte : colPixelBytes) {
            resultBytes.add(colByte);
            xorValue = xorValue ^ colByte;
        }
        resultBytes.add((byte) xorValue);
        resultBytes.add((byte) 0xaa);
        resultBytes.add((byte) 0xaa);
        return resultBytes;
    }

    /**
     * For an all-white run, only the row start and the run length follow the length byte, so the
     * length is 3. Example: a run of 5 rows starting at row 300 gives 55 55 84 03 01 2C 05. The
     * checksum is 0x84^0x03^0x01^0x2C^0x05 = 0xAF, followed by AA AA.
     */
    public static List<Byte> buildEmptyPacket(int runLength, byte lineStart0, byte lineStart1) {
        int headerTotalByte = 3;
        int xorValue = 0x84 ^ headerTotalByte ^ runLength ^ lineStart0 ^ lineStart1;
        List<Byte> resultBytes = new ArrayList<>();
        resultBytes.add((byte) 0x55);
        resultBytes.add((byte) 0x55);
        resultBytes.add((byte) 0x84);
        resultBytes.add((byte) headerTotalByte);
        resultBytes.add(lineStart0);     //line_start_0
        resultBytes.add(lineStart1);     //line_start_1
        resultBytes.add((byte) runLength);
        resultBytes.add((byte) xorValue);
        resultBytes.add((byte) 0xaa);
        resultBytes.add((byte) 0xaa);
        return resultBytes;
    }

    private static List<Byte> buildDataPacket(List<PixelEntry> lastRow,
                                              int runLength, int content0StartIndex, int content1StartIndex,
                                              int content2StartIndex, byte lineStart0, byte lineStart1) {
        // Fewer than 42 black pixels means at most 41 two-byte positions, so the length byte is at
        // most 6 + 82 = 88.
        byte[] colPixelBytes = PixelListCodec.toIndexBytes(lastRow);
        int headerTotalByte = 6;
        int otherSum = headerTotalByte + colPixelBytes.length;
        int xorValue = 0x83 ^ otherSum ^ lineStart0 ^ lineStart1 ^ content0StartIndex ^ content1StartIndex ^ content2StartIndex ^ runLength;
        List<Byte> resultBytes = new ArrayList<>();
        resultBytes.add((byte) 0x55);
        resultBytes.add((byte) 0x55);
        // Command 0x83 marks an index-list payload. The header, checksum and trailer are laid out
        // as in the bitmap packet.
        resultBytes.add((byte) 0x83);
        resultBytes.add((byte) otherSum);
        resultBytes.add(lineStart0);     //line_start_0
        resultBytes.add(lineStart1);     //line_start_1
        resultBytes.add((byte) content0StartIndex);
        resultBytes.add((byte) content1StartIndex);
        resultBytes.add((byte) content2StartIndex);
        resultBytes.add((byte) runLength);

        for (byte colByte : colPixelBytes) {
            resultBytes.add(colByte);
            xorValue = xorValue ^ colByte;
        }
        resultBytes.add((byte) xorValue);
        resultBytes.add((byte) 0xaa);
        resultBytes.add((byte) 0xaa);
        return resultBytes;
    }

    /**
     * Holds one pixel of a scanned row: its x position and a value that scanRow sets to 0 for
     * black or 255 for white. PixelListCodec reads both fields.
     */
    public static class PixelEntry {
        private int value;
        private int index;

        PixelEntry(int index, int value) {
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
            if (obj instanceof PixelEntry) {
                PixelEntry pixelEntry = (PixelEntry) obj;
                if (pixelEntry.index == index && pixelEntry.value == value) {
                    return true;
                }
            }
            // When the fields differ, this falls back to identity comparison, which is false for
            // distinct objects. hashCode uses the same two fields, so equal entries hash alike.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return (527 + index) * 31 + value;
        }
    }

}
