/*
 * Encodes a thresholded bitmap into printer row commands, grouped into strips of up to 200 image
 * rows. encodeStrips walks the rows and merges each run of identical consecutive rows. For each
 * run it passes the run's first row to classifyDots, which lists that row's dots by position and
 * zone. buildRowCommand then picks the empty, sparse or dense command form from the number of set
 * dots. Each command is a byte list between 55 55 and AA AA. It carries a type byte, a length, the
 * row number, the run count and a byte that is the XOR of the fields before it.
 */
package app.printer.raster;

import app.printer.sdk.core.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class RasterEncoder {
    /**
     * Compares the first areaSize bytes. Both arrays must hold at least that many, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean equalPrefix(int areaSize, byte[] data1, byte[] data2) {
        for (int num = 0; num < areaSize; num++) {
            if (data1[num] != data2[num]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the command for count identical rows starting at row. The form depends on
     * how many black dots the first row has: none, fewer than six, or more.
     */
    public static List<Byte> buildRowCommand(int row, int count, List<List<Dot>> dots, List<Dot> firstRowDots) {
        byte rowByte1;
        byte rowByte2;

        // dots must be the five-list result of classifyDots, because indexes 2, 3 and 4 give the
        // per-zone counts. Each count is written as a single byte.
        int splitSizeOne = dots.get(2).size();
        int splitSizeTwo = dots.get(3).size();
        int splitSizeThree = dots.get(4).size();
        // The row number is split high byte first, so row 300 gives 1 and 44.
        rowByte1 = (byte)(row / 256);
        rowByte2 = (byte)(row % 256);
        if (firstRowDots.size() == 0) {
            return buildEmptyRow(count, rowByte1, rowByte2);
        } else if (firstRowDots.size() < 6) {
            return buildSparseRow(firstRowDots, count, splitSizeOne, splitSizeTwo, splitSizeThree, rowByte1, rowByte2);
        } else {
            return buildDenseRow(dots, count, splitSizeOne, splitSizeTwo, splitSizeThree, rowByte1, rowByte2);
        }
    }

    /**
     * A fixed ten-byte command. The byte before the trailer is the XOR of type 0x84, the length 3,
     * the row bytes and the count. 0xFFFFFF87 is 0x84 XOR 3 with high bits that the byte cast
     * drops. The byte cast also wraps any count above 255.
     */
    public static List<Byte> buildEmptyRow(int rowCount, byte rowByte1, byte rowByte2) {
        List<Byte> rowData = new ArrayList<Byte>();
        int firstByte = 3;
        rowData.add((byte)0x55);
        rowData.add((byte)0x55);
        rowData.add((byte)0x84);
        rowData.add((byte)firstByte);
        rowData.add(rowByte1);
        rowData.add(rowByte2);
        rowData.add((byte)rowCount);
        rowData.add((byte)(rowCount ^ ((rowByte1 ^ 0xFFFFFF87 ^ rowByte2))));
        rowData.add((byte)0xAA);
        rowData.add((byte)0xAA);
        return rowData;
    }

    public static List<Byte> buildSparseRow(List<Dot> firstRowDots, int rowCount, int splitSizeOne, int splitSizeTwo, int splitSizeThree, byte rowByte1, byte rowByte2) {
        byte[] converted = DotBytes.toBytePairs(firstRowDots);
        // The length byte is the payload plus six header fields. For example, three dots give 6
        // position bytes and a length of 12.
        int firstByte = converted.length + 6;
        List<Byte> rowData = new ArrayList<Byte>();
        int offset;
        rowData.add((byte)0x55);
        rowData.add((byte)0x55);
        rowData.add((byte)0x83);
        rowData.add((byte)firstByte);
        rowData.add(rowByte1);
        rowData.add(rowByte2);
        rowData.add((byte)splitSizeOne);
        rowData.add((byte)splitSizeTwo);
        rowData.add((byte)splitSizeThree);
        rowData.add((byte)rowCount);
        // Starts the XOR over type 0x83, the length, the row bytes, the zone counts and the count.
        // The high bits of 0xFFFFFF83 and of sign-extended bytes disappear in the final byte cast.
        int compKey = rowCount ^ (splitSizeOne ^ (rowByte1 ^ (firstByte ^ 0xFFFFFF83) ^ rowByte2)) ^ splitSizeTwo ^ splitSizeThree;
        int compLength = converted.length;
        offset = 0;

        // Appends each position byte and folds it into the XOR, then closes with the XOR byte and
        // the trailer.
        while (true) {
            if (offset >= compLength) {
                rowData.add((byte)compKey);
                rowData.add((byte)0xAA);
                rowData.add((byte)0xAA);
                return rowData;
            }

            rowData.add(converted[offset]);
            compKey ^= converted[offset];
            ++offset;
        }
    }

    public static List<Byte> buildDenseRow(List<List<Dot>> dots, int rowCount, int splitSizeOne, int splitSizeTwo, int splitSizeThree, byte rowByte1, byte rowByte2) {
        // Uses list 1 of classifyDots, which holds every dot of the row, so the payload has one
        // flag byte per dot, up to 120.
        List<Byte> dsumList1 = ByteUtils.toByteList(DotBytes.toBitFlags(dots.get(1)));
        int firstByte = 6 + dsumList1.size();
        // Uses the same XOR scheme as the sparse form, over type 0x85 and the header fields, and
        // continues it over each payload byte below.
        int secondByte = firstByte ^ 0x85 ^rowByte1 ^ rowByte2 ^ splitSizeOne ^ splitSizeTwo ^ splitSizeThree ^rowCount;
        List<Byte> rowData = new ArrayList<Byte>();
        rowData.add((byte)0x55);
        rowData.add((byte)0x55);
        rowData.add((byte)0x85);
        rowData.add((byte)firstByte);
        rowData.add(rowByte1);
        rowData.add(rowByte2);
        rowData.add((byte)splitSizeOne);
        rowData.add((byte)splitSizeTwo);
        rowData.add((byte)splitSizeThree);
        rowData.add((byte)rowCount);
        int compKey  = secondByte;
        for (Byte b : dsumList1) {
            rowData.add(b);
            compKey = compKey ^ b;
        }
        rowData.add((byte)compKey);
        rowData.add((byte)0xaa);
        rowData.add((byte)0xaa);
        return rowData;
    }

    /**
     * Splits one row into five lists in a fixed order that callers read by index. List 0 holds the
     * set bits as value 0. List 1 holds every dot, with value 0 or 255. Lists 2 to 4 hold the set
     * bits by position: below 192, from 192 to 385, and from 386 on.
     */
    public static List<List<Dot>> classifyDots(byte[] bitmapData, int processdByteSize, int row) {
        List<Dot> dsumList1 = new ArrayList();
        List<Dot> dsumList2 = new ArrayList();
        List<Dot> dsumList3 = new ArrayList();
        List<Dot> dsumList4 = new ArrayList();
        List<Dot> blackDots = new ArrayList();
        List<List<Dot>> result = new ArrayList();
        byte[] singleRowData = new byte[processdByteSize];
        // Row row starts at row * processdByteSize, and bitmapData must hold that whole row.
        System.arraycopy(bitmapData, row * processdByteSize, singleRowData, 0, processdByteSize);
        byte[] bita = ByteUtils.toBitArray(singleRowData);
        for(int i = 0; i < bita.length; ++i) {
            Dot dot;
            if (bita[i] == (byte) 1) {
                dot = new Dot(i, 0);
                dsumList1.add(dot);
                if (i < 192) {
                    dsumList2.add(dot);
                } else if (i < 386) {
                    dsumList3.add(dot);
                } else {
                    dsumList4.add(dot);
                }
            } else {
                dot = new Dot(i, 255);
            }
            blackDots.add(dot);
        }
        result.add(dsumList1);
        result.add(blackDots);
        result.add(dsumList2);
        result.add(dsumList3);
        result.add(dsumList4);
        return result;
    }

    /**
     * Encodes the image row by row, merging runs of identical rows, and groups the
     * commands into strips of at most 200 rows.
     */
    public static List<List<List<Byte>>> encodeStrips(byte[] bitmapArray, int processdByteSize, int imgHeight) {
        List<List<List<Byte>>> strips = new ArrayList();
        List<List<Byte>> frames = new ArrayList();
        byte[] singleRowDatatemp = null;
        // The length of the current run of equal rows that ends at the previous row.
        int total = 1;

        for(int row = 0; row < imgHeight; ++row) {
            byte[] singleRowData = new byte[processdByteSize];
            boolean isTillLastRow = false;
            // Rows 199, 399 and so on close a strip, and so does the image's last row.
            if (row % 200 == 199 || row == imgHeight - 1) {
                isTillLastRow = true;
            }

            System.arraycopy(bitmapArray, processdByteSize * row, singleRowData, 0, processdByteSize);
            // A strip's first row that is also the last image row forms a strip of its own.
            if (row % 200 == 0 && isTillLastRow) {
                List<List<Dot>> dotssLast = classifyDots(bitmapArray, processdByteSize, row);
                frames.add(buildRowCommand(row, 1, dotssLast, dotssLast.get(0)));
                strips.add(frames);
                frames = new ArrayList();
                continue;
            }
            // Otherwise row 0 and each strip's first row are only remembered here. They are
            // emitted as the start of a later run.
            if (row != 0) {
                if (row % 200 == 0) {
                    singleRowDatatemp = singleRowData;
                    total = 1;
                    continue;
                }

                // Compares with the previous row, or with the remembered first row of the strip.
                // Equal rows only make the run longer.
                boolean curLineEqPreLine = equalPrefix(processdByteSize, singleRowDatatemp, singleRowData);
                int startRow;
                List<List<Dot>> dotss;
                if (curLineEqPreLine) {
                    if (isTillLastRow) {
                        // For example, if rows 195 to 199 are equal, total is 4 at row 199. That
                        // gives startRow 195 and a count of 5, and one command closes the strip.
                        startRow = row - total;
                        dotss = classifyDots(bitmapArray, processdByteSize, startRow);
                        List<Dot> dotsslist = dotss.get(0);
                        ++total;
                        frames.add(buildRowCommand(startRow, total, dotss, dotsslist));
                        strips.add(frames);
                        frames = new ArrayList();
                        // total is set to 0 here, but the first row of the next strip sets it to 1
                        // before it is used.
                        total = 0;
                    } else {
                        ++total;
                    }
                } else if (isTillLastRow) {
                    // A changed row that closes a strip first emits the pending run, then itself
                    // as a run of one.
                    startRow = row - total;
                    dotss = classifyDots(bitmapArray, processdByteSize, startRow);
                    frames.add(buildRowCommand(startRow, total, dotss, dotss.get(0)));
                    startRow = row;
                    List<List<Dot>> dotss0 = classifyDots(bitmapArray, processdByteSize, startRow);
                    frames.add(buildRowCommand(startRow, 1, dotss0, dotss0.get(0)));
                    strips.add(frames);
                    frames = new ArrayList();
                    total = 0;
                } else {
                    // A changed row emits the pending run now and starts a new run of one.
                    startRow = row - total;
                    dotss = classifyDots(bitmapArray, processdByteSize, startRow);
                    frames.add(buildRowCommand(startRow, total, dotss, dotss.get(0)));
                    total = 1;
                }
            }

            // The current row becomes the reference for the next comparison.
            singleRowDatatemp = singleRowData;
        }

        return strips;
    }

    /**
     * One dot of a row: its bit position, and value 0 for a set bit or 255 otherwise, as
     * classifyDots assigns them.
     */
    public static class Dot {
        public int value;
        public int position;

        public Dot(int point, int value) {
            this.position = point;
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public int getPosition() {
            return this.position;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Dot) {
                Dot dot = (Dot)obj;
                return dot.position == this.position && dot.value == this.value;
            } else {
                return super.equals(obj);
            }
        }

        @Override
        public int hashCode() {
            // Combines the fields as 31 * (17 * 31 + position) + value, so dots that are equal by
            // equals get the same hash.
            int hash1 = 31 * (527 + this.position) + this.value;
            return hash1;
        }
    }
}
