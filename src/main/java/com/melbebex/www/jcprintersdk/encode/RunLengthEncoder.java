/*
 * Turns a packed 1-bit bitmap into printer raster frames, one frame per run of identical rows.
 * encode walks the rows and uses sameBlock to extend a pending run of repeated rows. When a run
 * ends, it calls getRuns on the run's first row to list that row's set bits. It then calls
 * buildRunHeader, which picks one of three frame forms by how many bits are set. Frames are
 * grouped into blocks that close at every 200th row and at the last row, and each frame carries
 * the version byte read from CommandBuilder.
 */
package com.melbebex.www.jcprintersdk.encode;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.parse.CommandBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程编码，用于传输图片数据
 */
public class RunLengthEncoder {
    /**
     * 块大小
     */
    private static int blockSize = 200;

    /**
     * 比较两行是否相同
     *
     * @param length 比较长度
     * @param a      数组1
     * @param b      数组2
     * @return 是否相同
     */
    private static boolean sameBlock(int length, byte[] a, byte[] b) {
        // Compares only the first length bytes, so both arrays must hold at least that many.
        for (int i = 0; i < length; i++) {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }

    /**
     * 行程编码  用于传输图片数据
     *
     * @param pixels 位图字节
     * @param w      每行字节数
     * @param h      行数
     * @return 按块分组的指令字节
     */
    public static List<List<List<Byte>>> encode(byte[] pixels, int w, int h) {
        List<List<List<Byte>>> blocks = new ArrayList<>();
        List<List<Byte>> rows = new ArrayList<>();
        int reps = 1;
        byte[] previous = new byte[w];
        for (int line = 0; line < h; line++) {
            byte[] current = new byte[w];
            // find marks the row that closes a block: with blockSize 200 that is rows 199, 399 and
            // so on, plus the final row h-1.
            boolean find = (((line % blockSize == (blockSize - 1)) || (line == h - 1)) ? true : false);
            // Row line occupies bytes line*w to line*w+w-1 of pixels, so pixels must hold at least
            // w*h bytes.
            System.arraycopy(pixels, line * w, current, 0, w);
            //首行
            if (line == 0) {
                // Row 0 only opens a pending run, since reps already starts at 1. Its frame is
                // written later when the run ends, or right here when the bitmap has a single row.
                previous = current;
                if (find) {
                    List<List<Run>> data = getRuns(pixels, w, line);
                    rows.add(buildRunHeader(line, 1, data, data.get(0)));
                    blocks.add(rows);
                }
                continue;
            }
            // reps counts the pending run of identical rows that ends at the previous row, so that
            // run's first row is line - reps.
            if (line % 200 != 0) {
                if (sameBlock(w, previous, current)) {
                    if (!find) {
                        reps++;
                    } else {
                        // The current row joins the pending run, so the closing frame covers reps
                        // + 1 rows starting at line - reps.
                        int startline = line - reps;
                        List<List<Run>> data = getRuns(pixels, w, startline);
                        reps = reps + 1;
                        List<Run> runs = data.get(0);
                        rows.add(buildRunHeader(startline, reps, data, runs));
                        blocks.add(rows);
                        rows = new ArrayList<>();
                        // After a block closes, reps is 0. The next row, if any, is a multiple of
                        // 200, whose branch resets reps to 1.
                        reps = 0;
                    }
                } else {
                    if (!find) {
                        // A differing row ends the pending run: its frame is written from the
                        // run's first row, and the current row becomes a new run of one. Example:
                        // rows A,A,B with h of 4 or more give, at row 2, startline 0 and reps 2.
                        int startline = line - reps;
                        List<List<Run>> data = getRuns(pixels, w, startline);
                        List<Run> runs = data.get(0);
                        rows.add(buildRunHeader(startline, reps, data, runs));
                        reps = 1;
                    } else {
                        //结束并开始新块
                        int startline = line - reps;
                        List<List<Run>> data = getRuns(pixels, w, startline);
                        List<Run> runs = data.get(0);
                        rows.add(buildRunHeader(startline, reps, data, runs));
                        //结束块后新增一个行
                        startline = line;
                        data = getRuns(pixels, w, startline);
                        runs = data.get(0);
                        rows.add(buildRunHeader(startline, 1, data, runs));
                        //提交该块并创建新块
                        blocks.add(rows);
                        rows = new ArrayList<>();
                        reps = 0;
                    }
                }
            } else {
                //同一块的第一行，重置重复行数
                reps = 1;
                // The first row of a block stays pending unless it is also the last row; in that
                // case it gets its own frame and closes the block.
                if (find) {
                    List<List<Run>> data = getRuns(pixels, w, line);
                    rows.add(buildRunHeader(line, 1, data, data.get(0)));
                    blocks.add(rows);
                    rows = new ArrayList<>();
                }
            }
            // previous keeps the row before the next one so sameBlock can compare them.
            previous = current;
        }

        return blocks;
    }


    /**
     * 将指定行转换为位并收集各点
     *
     * @param pixels 位图字节
     * @param w      每行字节数
     * @param j      行号
     * @return 依次为：黑点、全部点、0-127的黑点、128-255的黑点、256及以后的黑点
     */
    private static List<List<Run>> getRuns(byte[] pixels, int w, int j) {
        List<Run> runs = new ArrayList<>();
        List<Run> firstRuns = new ArrayList<>();
        List<Run> secondRuns = new ArrayList<>();
        List<Run> thirdRuns = new ArrayList<>();
        List<Run> ensureRuns = new ArrayList<>();
        List<List<Run>> c = new ArrayList<>();
        byte[] current = new byte[w];
        System.arraycopy(pixels, j * w, current, 0, w);
        byte[] bits = ByteUtils.bytesToBits(current);
        // Each element of bits at index i is treated as one position. Set ones (1) become Run(i,
        // 0) and are also filed by position into the under-128, 128–255 or 256-and-up list, so the
        // three range lists together hold exactly the set runs.
        for (int i = 0; i < bits.length; i++) {
            byte bit = bits[i];
            Run r;
            if (bit == 1) {
                r = new Run(i, 0);
                runs.add(r);
                if (i < 128) {
                    firstRuns.add(r);
                } else if (i < 256) {
                    secondRuns.add(r);
                } else {
                    thirdRuns.add(r);
                }
            } else {
                // Clear positions get value 255 and appear only in ensureRuns, which keeps every
                // position in order for the full-bitmap frame.
                r = new Run(i, 255);
            }
            ensureRuns.add(r);
        }
        c.add(runs);
        c.add(ensureRuns);
        c.add(firstRuns);
        c.add(secondRuns);
        c.add(thirdRuns);
        return c;
    }


    /**
     * Picks the frame form from how many bits are set in the row. None gives the fixed-size short
     * frame, 1 to 23 list each set position as two bytes, and 24 or more send the whole row as
     * packed bits. The three counts come from the range lists at indexes 2 to 4, and the start row
     * is split into two bytes, e.g. 300 gives high 1 and low 44.
     */
    private static List<Byte> buildRunHeader(int startline, int reps, List<List<Run>> data, List<Run> runs) {
        int run1 = data.get(2).size();
        int run2 = data.get(3).size();
        int run3 = data.get(4).size();
        byte startLineByteHighYu = (byte) (startline / 256);
        byte startLineByteLowYu = (byte) (startline % 256);
        if (runs.size() == 0) {
            return buildShortHeader(reps, startLineByteHighYu, startLineByteLowYu);
        }
        if (runs.size() < 24) {
            return buildRunPayload(runs, reps, run1, run2, run3, startLineByteHighYu, startLineByteLowYu);
        }
        return buildBlockHeader(data, reps, run1, run2, run3, startLineByteHighYu, startLineByteLowYu);
    }

    /**
     * toBits turns the all-positions list into 1 for set and 0 for clear, at most 384 entries, and
     * packBits packs that into the payload. The length byte is payload size plus 6, for the six
     * fields from start-row high through reps.
     */
    private static List<Byte> buildBlockHeader(List<List<Run>> data, int reps, int run1, int run2, int run3, byte startLineByteHigh, byte startLineByteLow) {
        List<Byte> packedToBytes = ByteUtils.packBits(RunPacker.toBits(data.get(1)));
        int packedToBytesSize = packedToBytes.size();
        int totalLength = packedToBytesSize + 6;
        // The checksum starts as the XOR of the version, the command byte, the length and the six
        // header fields. The loop then folds in each payload byte, so the written low byte is the
        // XOR of everything between the 0x57 0x46 prefix and the checksum.
        int checksum = (totalLength ^ 0x85 ^ startLineByteHigh ^ startLineByteLow ^ run1 ^ run2 ^ run3 ^ reps ^ CommandBuilder.getInstance().getVersion());
        List<Byte> frame = new ArrayList<Byte>();
        frame.add((byte) 0x57);
        frame.add((byte) 0x46);
        frame.add(CommandBuilder.getInstance().getVersion());
        frame.add((byte) 0x85);
        frame.add((byte) totalLength);
        frame.add(startLineByteHigh);
        frame.add(startLineByteLow);
        frame.add((byte) run1);
        frame.add((byte) run2);
        frame.add((byte) run3);
        frame.add((byte) reps);
        for (Byte aByte : packedToBytes) {
            frame.add(aByte);
            checksum = (checksum ^ aByte);
        }
        frame.add((byte) checksum);
        // Every frame form ends with two 0xAA bytes after the checksum.
        frame.add((byte)0xAA);
        frame.add((byte)0xAA);
        return frame;
    }

    /**
     * Rows with no set bits need no payload, so the length byte is fixed at 3 (start row high,
     * start row low, reps).
     */
    private static List<Byte> buildShortHeader(int reps, byte startLineByteHigh, byte startLineByteLow) {
        List<Byte> frame = new ArrayList<Byte>();
        frame.add((byte) 0x57);
        frame.add((byte) 0x46);
        frame.add(CommandBuilder.getInstance().getVersion());
        frame.add((byte) 0x84);
        frame.add((byte) 0x03);
        frame.add(startLineByteHigh);
        frame.add(startLineByteLow);
        frame.add((byte) reps);
        // 0x87 is 0x84 XOR 0x03, which folds the command and length bytes into the same XOR
        // checksum the other forms use.
        frame.add((byte) (0x87 ^ startLineByteHigh ^ startLineByteLow ^ reps ^ CommandBuilder.getInstance().getVersion()));
        frame.add((byte)0xAA);
        frame.add((byte)0xAA);
        return frame;
    }

    private static List<Byte> buildRunPayload(List<Run> runs, int reps, int run1, int run2, int run3, byte startLineByteHigh, byte startLineByteLow) {
        // Two bytes per set position, so with fewer than 24 runs the payload is at most 46 bytes.
        // For 3 set bits it is 6 bytes and the length byte is 12.
        byte[] payload = RunPacker.packRuns(runs);
        int totalLength = payload.length + 6;
        List<Byte> frame = new ArrayList<Byte>();
        frame.add((byte) 0x57);
        frame.add((byte) 0x46);
        frame.add(CommandBuilder.getInstance().getVersion());
        frame.add((byte) 0x83);
        frame.add((byte) totalLength);
        frame.add(startLineByteHigh);
        frame.add(startLineByteLow);
        frame.add((byte) run1);
        frame.add((byte) run2);
        frame.add((byte) run3);
        frame.add((byte) reps);

        // Same XOR rule as buildBlockHeader, with command byte 0x83.
        int checksum = (0x83 ^ totalLength ^ startLineByteHigh ^ startLineByteLow ^ run1 ^ run2 ^ run3 ^ reps ^ CommandBuilder.getInstance().getVersion());
        for (byte b : payload) {
            frame.add(b);
            checksum = (checksum ^ b);
        }
        frame.add((byte) checksum);
        frame.add((byte)0xAA);
        frame.add((byte)0xAA);
        return frame;
    }

    /**
     * One position of a row: index is its bit position, and value is 0 for a set bit and 255 for a
     * clear one, as getRuns assigns.
     */
    public static class Run {
        private int index;
        private int value;

        Run(int index, int value) {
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
            // Two runs with the same index and value are equal, matching hashCode, which combines
            // the same two fields.
            if (obj instanceof Run) {
                Run r = (Run) obj;
                if (r.index == index && r.value == value)
                    return true;
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + this.index;
            result = 31 * result + this.value;
            return result;
        }
    }
}
