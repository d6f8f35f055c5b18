package com.melbebex.www.jcprintersdk.encoding;

import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import java.util.List;

public class EntryCodec {

    /**
     * 在每个索引数据之前添加一个占位符"00"，补全x坐标占位
     *
     * @param indexList index列表
     * @return 添加占位符的结果
     */
    public static byte[] toIndexBytes(List<PacketBuilder.IndexedValue> indexList) {
        // Each position takes a two-byte slot, and indexes up to 255 get a 0 byte in front. Only
        // the first 120 entries are written.
        byte[] addPlaceholderList = new byte[Math.min(indexList.size(), 120) * 2];

        for (int i = 0, limit = Math.min(indexList.size(), 120); i < limit; i++) {
            int index = indexList.get(i).getIndex();
            byte[] indexListHex = ByteUtils.intToHexBytes(index);
            if (index > 255) {
                addPlaceholderList[i * 2] = indexListHex[0];
                addPlaceholderList[i * 2 + 1] = indexListHex[1];
            } else {
                addPlaceholderList[i * 2] = 0;
                addPlaceholderList[i * 2 + 1] = indexListHex[0];
            }
        }
        return addPlaceholderList;
    }

    /**
     * 转化为底层的位数据等（例如：1或0）
     *
     * @param bitChunks bit数据列表
     * @return bit数据数组等
     */
    public static byte[] toBitArray(List<PacketBuilder.IndexedValue> bitChunks) {
        // One byte per bit position: 1 for a set bit (value 0), 0 otherwise. Output is capped at
        // 120 bytes, so later positions are dropped.
        byte[] bitArray = new byte[Math.min(bitChunks.size(), 120)];
        for (int i = 0, limit = bitArray.length; i < limit; i++) {
            bitArray[i] = bitChunks.get(i).getValue() == 0 ? (byte) 1 : (byte) 0;
        }
        return bitArray;
    }
}
