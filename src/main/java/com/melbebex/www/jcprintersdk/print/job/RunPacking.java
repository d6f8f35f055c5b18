/*
 * Builds the payload bytes for RasterEncoder's short and long packets. encodeRunValues writes each
 * Run's position as two bytes, and toFlagBytes writes one 0/1 flag per Run. Each method reads at
 * most the first 120 Runs and ignores the rest.
 */
package com.melbebex.www.jcprintersdk.print.job;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;

import java.util.List;

public class RunPacking {
    /**
     * 将yRun中前120个点的索引按两字节（高位在前）写入数组
     */
    public static byte[] encodeRunValues(List<RasterEncoder.Run> yRun) {
        int len = Math.min(yRun.size(), 120);
        byte[] runlistgroup = new byte[len*2];
        for (int i = 0; i < len; i++) {
            int index = yRun.get(i).getIndex();
            byte[] indexBytes = ByteUtils.intToHexBytes(index);
            if (index > 255) {
                //indexBytes是两个byte
                runlistgroup[i * 2] = indexBytes[0];
                runlistgroup[i * 2 + 1] = indexBytes[1];
            } else {
                runlistgroup[i * 2] = 0x00;
                runlistgroup[i * 2 + 1] = indexBytes[0];
            }
        }
        return runlistgroup;
    }

    /**
     * 取yRun中前120个点，值为0的记为1，否则记为0
     */
    public static byte[] toFlagBytes(List<RasterEncoder.Run> yRun) {
        int len = Math.min(yRun.size(), 120);
        byte [] flags = new byte[len];
        for(int i = 0; i < len; i++)
        {
            // getValue returns the marker stored by extractRuns, 0 for a set bit and 255 for a
            // clear one, so set bits become flag 1.
            flags[i] = (byte)(yRun.get(i).getValue() == 0 ? 1 : 0);
        }
        return flags;
    }
}
