/*
 * Turns an image stored row by row, bytePerRow bytes per row, into printer row frames. encodeRows
 * walks the rows in blocks of 200 and merges each run of identical consecutive rows into one frame
 * with a repeat count. It collects the frames of each block into one list. For each frame,
 * analyzeRow splits the row's bits into pixel lists, and buildRowPacket picks an empty, index-list
 * or bitmap frame from how many bits are set. Every frame starts with 0x55 0x55 and ends with an
 * XOR checksum followed by 0xAA 0xAA.
 */
package com.melbebex.www.jcprintersdk.task.command;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BitmapPacketEncoder {

    /**
     * Compares only the first bytePerRow bytes, so both arrays must be at least that long.
     */
    private static boolean rowsEqual(int bytePerRow, byte[] previousRow, byte[] currentBytes) {
        for (int index = 0; index < bytePerRow; index++) {
            if (previousRow[index] != currentBytes[index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns one inner list per block of up to 200 rows, with each block's frames in row order.
     * imageBytes must hold at least bytePerRow * lineCount bytes, and a lineCount of 0 gives an
     * empty list. For example, 450 rows give three blocks: rows 0-199, 200-399 and 400-449.
     */
    public static List<List<List<Byte>>> encodeRows(byte[] imageBytes, int bytePerRow, int lineCount) {
        List<List<List<Byte>>> packets = new ArrayList<>();
        List<List<Byte>> packet = new ArrayList<>();
        // Holds the first row of the current run of identical rows. It is replaced at each block
        // start and whenever a row differs from it.
        byte[] previousRow = new byte[bytePerRow];
        // Counts the rows of the current run, including its first row, so lineNo - repeat is the
        // index of that first row.
        int repeat = 1;
        for (int lineNo = 0; lineNo < lineCount; lineNo++) {
            byte[] currentBytes = new byte[bytePerRow];
            // True on the 200th row of a block or the image's last row. Each such row closes the
            // block's packet and stores it.
            boolean isLastByPacket = (lineNo % 200 == 199) || (lineNo == (lineCount - 1));
            System.arraycopy(imageBytes, bytePerRow * lineNo, currentBytes, 0, bytePerRow);
            // A block that holds only its first line sends that row alone with count 1.
            if ((lineNo % 200 == 0) && isLastByPacket) {
                List<List<Pixel>> singleSpecialPixelList = analyzeRow(imageBytes, bytePerRow, lineNo);
                packet.add(buildRowPacket(lineNo, 1, singleSpecialPixelList, singleSpecialPixelList.get(0)));
                packets.add(packet);
                packet = new ArrayList<>();
                continue;
            }
            // The first row only opens a run; nothing is sent until a later row differs or the
            // block ends.
            if (lineNo == 0) {
                previousRow = currentBytes;
                continue;
            }
            // Each block starts a fresh run with this row, so runs never cross a block boundary
            // and a repeat count never exceeds 200.
            if (lineNo % 200 == 0) {
                repeat = 1;
                previousRow = currentBytes;
                continue;
            }

            if (rowsEqual(bytePerRow, previousRow, currentBytes)) {
                if (!isLastByPacket) {
                    repeat++;
                    continue;
                }
                // On the last row of a block the equal row joins the run. For example, if rows
                // 0-199 are all equal, repeat is 199 here, so the start is 199 - 199 = 0 and the
                // count sent is 200.
                int currentModified = lineNo - repeat;
                List<List<Pixel>> currentSpecialPixelList = analyzeRow(imageBytes, bytePerRow, currentModified);
                List<Pixel> currentPixelList = currentSpecialPixelList.get(0);
                packet.add(buildRowPacket(currentModified, repeat + 1, currentSpecialPixelList, currentPixelList));
                packets.add(packet);
                packet = new ArrayList<>();
                // The value 0 is never read: the next row either starts a new block, which sets
                // repeat to 1, or does not exist.
                repeat = 0;
                continue;
            }

            // A differing row ends the run: the run's first row is sent with the run length, and
            // this row starts a new run of 1. For example, if rows 5-7 are equal and row 8
            // differs, the start is 8 - 3 = 5 and the count is 3.
            if (!isLastByPacket) {
                int currentModified = lineNo - repeat;
                List<List<Pixel>> currentSpecialPixelList = analyzeRow(imageBytes, bytePerRow, currentModified);
                List<Pixel> currentPixelList = currentSpecialPixelList.get(0);
                packet.add(buildRowPacket(currentModified, repeat, currentSpecialPixelList, currentPixelList));
                repeat = 1;
            } else {
                // On the block's last row two frames are written: the closing run, then this row
                // alone with count 1.
                int currentModified = lineNo - repeat;
                List<List<Pixel>> currentSpecialPixelList = analyzeRow(imageBytes, bytePerRow, currentModified);
                List<Pixel> currentPixelList = currentSpecialPixelList.get(0);
                packet.add(buildRowPacket(currentModified, repeat, currentSpecialPixelList, currentPixelList));

                currentSpecialPixelList = analyzeRow(imageBytes, bytePerRow, lineNo);
                currentPixelList = currentSpecialPixelList.get(0);
                packet.add(buildRowPacket(lineNo, 1, currentSpecialPixelList, currentPixelList));
                packets.add(packet);
                packet = new ArrayList<>();
                repeat = 0;
            }
            previousRow = currentBytes;
        }
        Logger2.log("B3SBitmapUtil", "SDK-功能测试-B3S图片处理结束时间：" + System.currentTimeMillis());
        return packets;
    }

    /**
     * Returns five lists in a fixed order that buildRowPacket reads by position. List 0 holds bits
     * equal to 1 and list 1 holds every bit. Lists 2, 3 and 4 hold bits equal to 1 at indexes
     * below 192, from 192 to 383, and from 384 up.
     */
    private static List<List<Pixel>> analyzeRow(byte[] imageBytes, int bytePerRow, int currentLine) {
        List<Pixel> pixels = new ArrayList<>();
        List<Pixel> pixelsL = new ArrayList<>();
        List<Pixel> pixelsM = new ArrayList<>();
        List<Pixel> pixelsR = new ArrayList<>();
        List<Pixel> originPixels = new ArrayList<>();

        List<List<Pixel>> lists = new ArrayList<>();

        byte[] bytes = new byte[bytePerRow];
        System.arraycopy(imageBytes, currentLine * bytePerRow, bytes, 0, bytePerRow);
        byte[] rowBits = ByteUtils.bytesToBits(bytes);
        for (int index = 0; index < rowBits.length; index++) {
            // A bit equal to 1 becomes a pixel of value 0, and any other bit a pixel of value 255.
            // toBitArray later turns value 0 back into 1.
            if (rowBits[index] == 1) {
                Pixel pixel = new Pixel(index, 0);
                pixels.add(pixel);
                if (index < 192) {
                    pixelsL.add(pixel);
                } else if (index < 384) {
                    pixelsM.add(pixel);
                } else {
                    pixelsR.add(pixel);
                }
                originPixels.add(pixel);
            } else {
                Pixel pixel = new Pixel(index, 255);
                originPixels.add(pixel);
            }
        }
        lists.add(pixels);
        lists.add(originPixels);
        lists.add(pixelsL);
        lists.add(pixelsM);
        lists.add(pixelsR);
        return lists;
    }

    /**
     * Chooses the frame by the number of set pixels: none gives an empty frame, 1 to 35 an index
     * list, and 36 or more the packed bits of the whole row. Every call site passes list 0 as
     * specialPixels.
     */
    private static List<Byte> buildRowPacket(int currentLine, int currentRepeatCount, List<List<Pixel>> specialPixelList, List<Pixel> specialPixels) {
        int leftCount = specialPixelList.get(2).size();
        int midCount = specialPixelList.get(3).size();
        int rightCount = specialPixelList.get(4).size();
        // Splits the row number into two bytes; for example, row 300 gives 1 and 44.
        byte lineIndex = (byte) (currentLine / 256);
        byte indexRemainder = (byte) (currentLine % 256);
        if (specialPixels.size() == 0) {
            //empty
            return buildEmptyPacket(currentRepeatCount, lineIndex, indexRemainder);
        }
        if (specialPixels.size() < 36) {
            //Row
            return buildRunPacket(specialPixels, currentRepeatCount, leftCount, midCount, rightCount, lineIndex, indexRemainder);
        }
        //实体位图
        return buildBitmapPacket(specialPixelList, currentRepeatCount, leftCount, midCount, rightCount, lineIndex, indexRemainder);
    }

    /**
     * The data is the packed form of every bit of the row, capped at 576 bits by toBitArray.
     */
    private static List<Byte> buildBitmapPacket(List<List<Pixel>> specialPixelList, int currentRepeatCount, int leftCount, int midCount, int rightCount, byte lineIndex, byte indexRemainder) {
        byte[] bits = PixelConverter.toBitArray(specialPixelList.get(1));
        List<Byte> rowDataBytes = ByteUtils.packBits(bits);
        // The length counts the six bytes after it (two line bytes, three counts and the repeat
        // count) plus the data. It excludes the markers, type and checksum.
        int length = 6 + rowDataBytes.size();
        // Byte operands sign-extend, but only the low 8 bits of checksum are written. The result
        // therefore equals the XOR of the written bytes from type through data.
        int checksum = 0x85 ^ length ^ lineIndex ^ indexRemainder ^ leftCount ^ midCount ^ rightCount ^ currentRepeatCount;
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x85);
        bytes.add((byte) length);
        bytes.add(lineIndex);
        bytes.add(indexRemainder);
        bytes.add((byte) leftCount);
        bytes.add((byte) midCount);
        bytes.add((byte) rightCount);
        bytes.add((byte) currentRepeatCount);
        for (Byte rowData : rowDataBytes) {
            bytes.add(rowData);
            checksum ^= rowData;
        }
        bytes.add((byte) checksum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * Has no counts and no data, so this frame is always 10 bytes long.
     */
    private static List<Byte> buildEmptyPacket(int currentRepeatCount, byte lineIndex, byte indexRemainder) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x84);
        bytes.add((byte) 3);
        bytes.add(lineIndex);
        bytes.add(indexRemainder);
        bytes.add((byte) currentRepeatCount);
        // checksum covers the type byte and the length byte (3)
        int checksum = 0x84 ^ 3 ^ lineIndex ^ indexRemainder ^ currentRepeatCount;
        bytes.add((byte) checksum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * Same layout and checksum scheme as the bitmap frame but with type 0x83, and the data lists
     * the set pixels' indexes. Fewer than 36 set pixels keep the data to at most 70 bytes and the
     * length to at most 76.
     */
    private static List<Byte> buildRunPacket(List<Pixel> specialPixel, int currentRepeatCount, int leftCount, int midCount, int rightCount, byte lineIndex, byte indexRemainder) {
        byte[] rangeBytes = PixelConverter.toIndexBytes(specialPixel);
        int length = 6 + rangeBytes.length;
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x55);
        bytes.add((byte) 0x83);
        bytes.add((byte) length);
        bytes.add(lineIndex);
        bytes.add(indexRemainder);
        bytes.add((byte) leftCount);
        bytes.add((byte) midCount);
        bytes.add((byte) rightCount);
        bytes.add((byte) currentRepeatCount);
        int checksum = 0x83 ^ length ^ lineIndex ^ indexRemainder ^ leftCount ^ midCount ^ rightCount ^ currentRepeatCount;
        for (byte range : rangeBytes) {
            bytes.add(range);
            checksum ^= range;
        }
        bytes.add((byte) checksum);
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0xAA);
        return bytes;
    }

    /**
     * One bit of a row: index is its position in the row, and value is 0 for a set bit and 255 for
     * a clear one, as assigned in analyzeRow.
     */
    public static class Pixel {
        private int value;
        private int index;

        Pixel(int index, int value) {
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
         * Two pixels are equal when both index and value match; hashCode uses the same two fields,
         * so the two stay consistent in hash-based collections.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Pixel) {
                Pixel pixel = (Pixel) obj;
                return pixel.index == this.index && pixel.value == this.value;
            }
            // An object that is not a Pixel cannot be this instance, so Object.equals returns
            // false here.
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
}
