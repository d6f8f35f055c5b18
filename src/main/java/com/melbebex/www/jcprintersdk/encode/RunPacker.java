/*
 * Converts a row's Run list into frame payloads: packRuns writes each set position's index as two
 * bytes, and toBits writes one byte per position. Both are capped at 384 entries.
 */
package com.melbebex.www.jcprintersdk.encode;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;

import java.util.List;

public class RunPacker {
    public static byte[] packRuns(List<RunLengthEncoder.Run> runs) {
        // Two bytes per run; indices up to 255 get a leading zero byte. Only the first 384 runs
        // are written.
        int length = Math.min(runs.size(), 384);
        byte[] indexBytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            int index = runs.get(i).getIndex();
            byte[] dataBytes = ByteUtils.intToHexBytes(index);
            if (index > 255) {
                indexBytes[i * 2] = dataBytes[0];
                indexBytes[i * 2 + 1] = dataBytes[1];
            } else {
                indexBytes[i * 2] = 0;
                indexBytes[i * 2 + 1] = dataBytes[0];
            }
        }
        return indexBytes;
    }

    /**
     * Maps value 0 (a set bit) to 1 and any other value to 0, in list order.
     */
    public static byte[] toBits(List<RunLengthEncoder.Run> runs) {
        int length = Math.min(runs.size(), 384);
        byte[] res = new byte[length];
        for (int i = 0; i < length; i++) {
            res[i] = ((byte) (runs.get(i).getValue() == 0 ? 1 : 0));
        }
        return res;
    }
}
