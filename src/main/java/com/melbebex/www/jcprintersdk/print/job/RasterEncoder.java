/*
 * Encodes a bitmap, given as consecutive rows of blockByteSize bytes, into printer packets.
 * splitIntoPackets walks the rows and merges each run of identical consecutive rows into one
 * packet carrying its start row and repeat count. It closes a group after every 200th row and
 * after the last row. For each run, extractRuns expands the start row into bit positions, and
 * buildRunPacket picks an empty, short or long packet form by how many bits are set. Everything is
 * static and keeps no state between calls.
 */
package com.melbebex.www.jcprintersdk.print.job;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class RasterEncoder{

    /**
     * Pairs a bit position with a marker. extractRuns stores the position in value, and stores 0
     * for a set bit or 255 for a clear bit in index.
     */
    public static class Run {
        private int value;
        private int index;
        Run(int value, int index) {
            this.value = value;
            this.index = index;
        }
        /**
         * Returns the index field, i.e. the 0/255 marker, while getIndex returns the position held
         * in value. RunPacking reads both getters this way round.
         */
        int getValue() {
            return index;
        }
        int getIndex() {
            return value;
        }
        @Override
        public boolean equals(Object obj) {
            // Two Runs are equal only when both fields match, and hashCode mixes the same two
            // fields, so equal Runs hash alike.
            if (obj instanceof Run) {
                Run run = (Run) obj;
                return run.value == this.value && run.index == this.index;
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 17;
            result = prime * result + this.value;
            result = prime * result + this.index;
            return result;
        }
    }

    /**
     * 比较两个字节数组（块）的前size个字节
     */
    private static boolean compareBlocks(int size, byte[] block, byte[] last) {
        // Both arrays must hold at least size bytes, or indexing throws. A size of 0 returns true.
        for(int i = 0; i < size; i ++) {
            if(block[i] == last[i]) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * @param data 图片数据
     * @param blockByteSize 一帧行Y的偏移量
     * @param segment 循环次数
     */
    public static List<List<List<Byte>>> splitIntoPackets(byte[] data, int blockByteSize, int segment) {
        // The outer list holds one group per 200-row slice, the middle list holds that slice's
        // packets, and the inner list holds one packet's bytes. A segment of 0 returns an empty
        // list. data must hold at least segment * blockByteSize bytes, or arraycopy throws.
        List<List<List<Byte>>> retTotal = new ArrayList<List<List<Byte>>>();
        List<List<Byte>> ret = new ArrayList<List<Byte>>();
        // Invariant: the counter rows starting at i - counter are identical and have not yet been
        // emitted.
        int counter = 1; //计数器 计算连续重复帧数 包括本身
        byte[] last = new byte[blockByteSize];
        for (int i = 0; i < segment; i++) {
            byte[] block = new byte[blockByteSize];
            //是否当前包刚好凑够200帧数或到达最后一帧 需要生成数据包
            boolean isSplit = (i % 200 == 199 || i == segment - 1);
            System.arraycopy(data, i * blockByteSize, block, 0, blockByteSize);
            // A row can be both the first of a group and a split point only when it is the final
            // row, since i % 200 == 199 never holds when i % 200 == 0. A last row at index 400,
            // say, becomes a one-row packet in a group of its own.
            if(i % 200 == 0 && isSplit) {
                List<List<RasterEncoder.Run>> net = extractRuns(data, blockByteSize, i);
                ret.add(buildRunPacket(i, 1, net, net.get(0)));
                retTotal.add(ret);
                ret = new ArrayList<>();
                continue;
            }
            // Row 0 only seeds last, because the initial counter of 1 already counts it.
            if(i == 0) {
                last = block;
                continue;
            } else if(i % 200 == 0) { //每200帧的第一帧直接保存 除第一个外
                counter = 1;
                last = block;
                continue;
            }else {
                // last holds the first row of the pending run, so each new row is compared against
                // that run's content.
                if (compareBlocks(blockByteSize, last, block)) {
                    //一样的每帧 计数器+1
                    if (isSplit) {
                        //需要分包 生成最终数据包（包含当前帧），并重置计数器为0
                        int start = i - counter;
                        // Example: if rows 190 to 199 match, counter is 9 here at i = 199, start
                        // is 190 and the packet covers 10 rows. A group of 200 identical rows
                        // gives repeatCount 200, which still fits one byte.
                        List<List<RasterEncoder.Run>> net = extractRuns(data, blockByteSize, start);
                        List<RasterEncoder.Run> yRun = net.get(0);
                        counter = counter + 1;
                        ret.add(buildRunPacket(start, counter, net, yRun));
                        //添加最终结果
                        retTotal.add(ret);
                        ret = new ArrayList<>();
                        last = block;
                        // A counter of 0 is never used, because the next row either opens a new
                        // group, which sets counter to 1, or the loop ends.
                        counter = 0;
                    } else {
                        //无需分包 累计
                        counter = counter + 1;
                    }
                } else {
                    if (isSplit) {
                        //需要分包 先生成之前重复帧的数据包，再生成当前帧的数据包，并重置计数器为0
                        //首先计算初始帧和索引
                        int start = i - counter;
                        List<List<RasterEncoder.Run>> net = extractRuns(data, blockByteSize, start);
                        //primitiveFrameData1组包
                        ret.add(buildRunPacket(start, counter, net, net.get(0)));
                        //primitiveFrameData2组包
                        net = extractRuns(data, blockByteSize, i);
                        ret.add(buildRunPacket(i, 1, net, net.get(0)));
                        //最终结果
                        retTotal.add(ret);
                        ret = new ArrayList<>();
                        last = block;
                        counter = 0;
                    } else {
                        //不重复且无需分包 生成之前重复帧的数据包,counter=1
                        int start = i - counter;
                        List<List<RasterEncoder.Run>> net = extractRuns(data, blockByteSize, start);
                        //primitiveFrameData组包
                        ret.add(buildRunPacket(start, counter, net, net.get(0)));
                        // The differing row opens a new pending run of length 1, and nothing is
                        // emitted for it until that run ends.
                        last = block;
                        counter = 1;
                    }
                }
            }

        }
        return retTotal;
    }

    /**
     * 提取连跳码 返回值：返回值是一个基于RasterEncoder$Run对象的集合nets; <br>
     * nets.get(0)是y为开始 byteBlockSize为偏移 从data中提取的 该行中位值为1的点集合yRun; <br>
     * nets.get(1)是y为开始 byteBlockSize为偏移 从data中提取的所有点collects;<br>
     * nets.get(2),nets.get(3),nets.get(4)分别是yRun中索引<192,<386,>=386的点集合
     * @param data 图片数据
     * @param byteBlockSize 一帧行Y的偏移量
     * @param y 索引Y
     */
    private static List<List<Run>> extractRuns(byte[] data, int byteBlockSize, int y) {
        //nets.get(1)
        List<Run> collects = new ArrayList<Run>();
        //nets.get(2)
        List<Run> outw1 = new ArrayList<Run>();
        //nets.get(3)
        List<Run> outw2 = new ArrayList<Run>();
        //nets.get(4)
        List<Run> outw3 = new ArrayList<Run>();
        //nets.get(0)
        List<Run> yRun = new ArrayList<Run>();
        //List<List<Run>> nets
        List<List<Run>> nets = new ArrayList<List<Run>>();
        byte[] block = new byte[byteBlockSize];
        System.arraycopy(data, y * byteBlockSize, block, 0, byteBlockSize);
        // Each entry of byteCol stands for one bit position, and only entries equal to 1 count as
        // set.
        byte[] byteCol = ByteUtils.bytesToBits(block);
        for(int i = 0; i < byteCol.length; i ++)
        {
            RasterEncoder.Run p = null;
            //位值为1的点 值记为0，否则记为255
            if(byteCol[i] == 1)
            {
                // The same Run object goes into yRun and into one band list, so the band sizes
                // always add up to yRun's size.
                p = new RasterEncoder.Run(i, 0);
                yRun.add(p);
                // Example: set positions 5, 200 and 400 give lowCount, midCount and highCount of 1
                // each.
                if(i < 192) {
                    outw1.add(p);
                }else if(i < 386){
                    outw2.add(p);
                } else {
                    outw3.add(p);
                }
            }else
            {
                p = new RasterEncoder.Run(i, 255);
            }
            collects.add(p);
        }
        nets.add(yRun);
        nets.add(collects);
        nets.add(outw1);
        nets.add(outw2);
        nets.add(outw3);
        return nets;
    }

    /**
     * 生成打印帧 连跳码
     * @param startLine 起始帧
     * @param repeatCount 重复帧数
     */
    private static List<Byte> buildRunPacket(int startLine, int repeatCount, List<List<Run>> nets, List<Run> yRun) {
        int lowCount = nets.get(2).size();
        int midCount = nets.get(3).size();
        int highCount = nets.get(4).size();
        // Example: start row 300 gives a high byte of 1 and a low byte of 44. The byte cast keeps
        // only the low 8 bits of the quotient, so rows from 65536 upward wrap.
        byte startLineByteHigh = (byte) (startLine / 256);
        byte startLineByteLow = (byte) (startLine % 256);

        // A row with no set bits gets the 0x84 packet, one with 1 to 5 set bits gets the 0x83
        // packet, and one with 6 or more gets the 0x85 packet.
        if(yRun.size() == 0)
        {
            return buildEmptyPacket(repeatCount, startLineByteHigh, startLineByteLow);
        }
        if(yRun.size() < 6){
            return buildShortRunPacket(yRun, repeatCount, lowCount, midCount, highCount, startLineByteHigh, startLineByteLow);
        }
        else
        {
            return buildLongRunPacket(nets, repeatCount, lowCount, midCount, highCount, startLineByteHigh, startLineByteLow);
        }
    }

    /**
     *
     * @param repeatCount 重复帧数
     * @param lowCount 索引<192的点数
     * @param midCount 索引<386的点数
     * @param highCount 索引>=386的点数
     * @param startLineByteHigh 重复起始帧 高八位
     * @param startLineByteLow 重复起始帧 低八位
     */
    private static List<Byte> buildLongRunPacket(List<List<Run>> nets, int repeatCount, int lowCount, int midCount, int highCount, byte startLineByteHigh, byte startLineByteLow) {
        byte[] collects1 = RunPacking.toFlagBytes(nets.get(1));
        List<Byte> runListGroup = ByteUtils.packBits(collects1);
        // The +6 counts the two start-row bytes, the three band counts and the repeat count, which
        // sit between the length byte and the payload.
        int dataLength = runListGroup.size() + 6;
        // The checksum is the XOR of the command byte, the length byte and every later byte up to
        // the payload's end. The 0x55 header and 0xAA trailer are left out. Negative bytes
        // sign-extend into the int, but the final byte cast keeps only the low 8 bits.
        int chkSum = dataLength ^ 0x85 ^ startLineByteHigh ^ startLineByteLow;
        chkSum = chkSum ^ lowCount ^ midCount ^ highCount ^ repeatCount;
        List<Byte> packet = new ArrayList<Byte>();
        // 55帧头 85命令 带长度
        packet.add((byte)(0x55));
        packet.add((byte)(0x55));
        // 85命令-123 带长度
        packet.add((byte)(0x85));
        packet.add((byte)dataLength);
        //重复起始帧 高八位
        packet.add(startLineByteHigh);
        //重复起始帧 低八位
        packet.add(startLineByteLow);
        // Each count is cast to a byte, so only its low 8 bits are sent.
        packet.add((byte)lowCount);
        packet.add((byte)midCount);
        packet.add((byte)highCount);
        packet.add((byte)repeatCount);
        for (Byte b : runListGroup) {
            packet.add(b);
            chkSum = chkSum ^ b;
        }
        packet.add((byte)chkSum);
        packet.add((byte)(0xaa));
        packet.add((byte)(0xaa));
        // The packet is 13 bytes longer than the payload: 2 header, command, length, 6 fields,
        // checksum and 2 trailer.
        return packet;
    }

    /**
     * 空行（无黑点）打印帧
     * @param repeatCount 帧数
     * @param startLineByteHigh 重复起始帧 高八位
     * @param startLineByteLow 重复起始帧 低八位
     */
    private static List<Byte> buildEmptyPacket(int repeatCount, byte startLineByteHigh, byte startLineByteLow) {
        List<Byte> packet = new ArrayList<>();
        // 55帧头 84命令 带长度
        packet.add((byte)(0x55));
        packet.add((byte)(0x55));
        // 84命令-124 带长度
        packet.add((byte)(0x84));
        // Length 3 counts the two start-row bytes and the repeat count.
        packet.add((byte)(0x03));
        //重复起始帧 高八位
        packet.add(startLineByteHigh);
        //重复起始帧 低八位
        packet.add(startLineByteLow);
        packet.add((byte)repeatCount);
        // Example: start row 300 and repeat 2 give 0x84 ^ 0x03 ^ 0x01 ^ 0x2C ^ 0x02, which is
        // 0xA8.
        byte bsum = (byte)(0x84 ^ 0x03 ^ startLineByteHigh ^ startLineByteLow ^ repeatCount);
        packet.add(bsum);
        packet.add((byte)(0xaa));
        packet.add((byte)(0xaa));
        return packet;
    }

    /**
     * 短码（黑点少于6个）模式1
     * @param repeatCount 帧数
     * @param lowCount 索引<192的点数
     * @param midCount 索引<386的点数
     * @param highCount 索引>=386的点数
     * @param startLineByteHigh 重复起始帧 高八位
     * @param startLineByteLow 重复起始帧 低八位
     */
    private static List<Byte> buildShortRunPacket(List<Run> yRun, int repeatCount, int lowCount, int midCount, int highCount, byte startLineByteHigh, byte startLineByteLow) {
        // At most five set positions reach here, so the payload holds at most ten bytes. Example:
        // three set bits give six payload bytes, a length byte of 12 and a 19-byte packet.
        byte[] runlistGroup = RunPacking.encodeRunValues(yRun);
        int runlistlength = runlistGroup.length + 6;
        // This uses the same XOR checksum scheme as the long packet, but seeded with command 0x83.
        int chkSumOffset = runlistlength ^ 0x83 ^ startLineByteHigh ^ startLineByteLow;
        chkSumOffset = chkSumOffset ^ lowCount ^ midCount ^ highCount ^ repeatCount;
        List<Byte> packet = new ArrayList<>();
        // 55帧头 83命令 带长度
        packet.add((byte)(0x55));
        packet.add((byte)(0x55));
        // 83命令-125
        packet.add((byte)(0x83));
        packet.add((byte)(runlistlength));
        //重复起始帧 高八位
        packet.add(startLineByteHigh);
        //重复起始帧 低八位
        packet.add(startLineByteLow);
        packet.add((byte)(lowCount));
        packet.add((byte)(midCount));
        packet.add((byte)(highCount));
        // 重复帧长度
        packet.add((byte)repeatCount);
        int chkSum = chkSumOffset;
        for (byte b : runlistGroup) {
            chkSum = chkSum ^ b;
            packet.add(b);
        }
        // 校验和
        packet.add((byte)(chkSum));
        // 帧尾（AA AA）
        packet.add((byte)(0xaa));
        packet.add((byte)(0xaa));
        return packet;
    }
}
