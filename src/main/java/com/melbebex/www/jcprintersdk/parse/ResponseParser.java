/*
 * Scans raw printer replies for a DB status frame and turns it into callbacks. hasValidFrame and
 * dispatchCallback step through the buffer one offset at a time, looking for 55 55 DB with AA AA
 * at offsets 6 and 7 and a checksum that matches FrameParser.extractChecksum. Status bytes 1 to 8
 * and 0B count as an error state. hasValidFrame only returns that answer, while dispatchCallback
 * also reports a code to the PrintCallback. dispatchStatus is separate and forwards a progress
 * value to a PrinterCallback.
 */
package com.melbebex.www.jcprintersdk.parse;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;

/**
 * 打印机返回数据校验与回调分发
 * <p>集中处理状态通知、异常检测以及错误码回调</p>
 *
 */

public class ResponseParser {

    /**
     * Offset 9 and the raw data go to FrameParser.computeChecksum; its result is passed to
     * onProgress unless it is -1.
     */
    public static void dispatchStatus(byte[] rawData, PrinterCallback callback) {
        int progressVal = FrameParser.computeChecksum(9, rawData);
        if (progressVal != -1) {
            callback.onProgress(progressVal);
        }
    }

    /**
     * 返回数据中是否包含错误状态帧
     *
     * @param response 返回数据
     */
    static boolean hasValidFrame(byte[] response) {

        // Null input returns false. The loop returns false at the first offset where an eight-byte
        // frame would run past the end, so a buffer shorter than 8 bytes returns false at once.
        if (response != null) {
            int len = response.length;
            for (int i = 0; i < len; i++) {
                if ((i + 7) >= len) {
                    return false;
                }
                if (0x55 == response[i] && response[i + 1] == 0x55 && response[i + 6] == (byte) 0xaa && response[i + 7] == (byte) 0xaa && response[i + 2] == (byte) 0xdb) {
                    if (response[i + 5] == FrameParser.extractChecksum(response, i)) {
                        if (response[i + 2] == (byte) 0xdb && response[i + 5] == FrameParser.extractChecksum(response, i)) {
                            int statusByte = ByteUtils.unsignedByte(response[i + 4]);
                            // The first DB frame with a good checksum decides the result: a status
                            // outside the list returns false right away, and any later DB frame in
                            // the same buffer is never examined.
                            switch (statusByte) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 0x0b:
                                    Logger2.debug("DataProcess", "SDK-功能测试-进入错误状态-无回调" + ByteUtils.bytesToHexLiteral(response));
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    static boolean dispatchCallback(byte[] response, PrintCallback printCallback) {
        if (response != null) {
            int len = response.length;
            for (int i = 0; i < len; i++) {
                if ((i + 7) >= len) {
                    return false;//代表没有测试到
                }
                // Same search as hasValidFrame, with the same rule that the first DB frame with a
                // good checksum decides the result.
                if (0x55 == response[i] && response[i + 1] == 0x55 && response[i + 6] == (byte) 0xaa && response[i + 7] == (byte) 0xaa && response[i + 2] == (byte) 0xdb) {
                    if (response[i + 5] == FrameParser.extractChecksum(response, i)) { // 校验是否正确
                        int statusByte = ByteUtils.unsignedByte(response[i + 4]);
                        switch (statusByte) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                Logger2.debug("DataProcess", "SDK-功能测试-进入错误状态-调回调" + ByteUtils.bytesToHexLiteral(response));
                                // Status 1 to 8 is reported as 0 to 7; for example, status 3 gives
                                // onResultCode(2). Status 0B is reported separately as 27.
                                printCallback.onResultCode(statusByte - 1);
                                return true; // 代表测试到
                            case 0x0b:
                                printCallback.onResultCode(27);
                                return true;
                            default:
                                return false;
                        }
                    }
                }
            }
        }
        return false;  //代表没有测试到
    }
}
