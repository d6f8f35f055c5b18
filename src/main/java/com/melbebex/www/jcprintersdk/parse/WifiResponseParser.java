/*
 * WIFI counterpart of ResponseParser: it looks for 57 46 DB frames with AA AA at offsets 6 and 7
 * and treats status bytes 1 to 8 as an error state. isWifiResponseValid decides from the status
 * byte alone, without comparing the checksum byte. dispatchWifiCallback compares the checksum with
 * PacketCodec.calculateXorChecksum and then reports through onResultCode. Neither method counts
 * status 0B as an error.
 */
package com.melbebex.www.jcprintersdk.parse;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;

public class WifiResponseParser {


    /**
     * PacketCodec.readStatusByte is given offset 9 and the raw data; any result except -1 goes to
     * onProgress.
     */
    static void dispatchStatus(byte[] rawData, PrinterCallback callback) {
        int progressVal = PacketCodec.readStatusByte(9, rawData);
        if (progressVal != -1) {
            callback.onProgress(progressVal);
        }
    }

    /**
     * 判断返回数据中是否包含错误状态帧
     *
     * @param response 返回数据
     */
    public static boolean isWifiResponseValid(byte[] response) {

        if (response != null) {
            int len = response.length;
            // Returns false once fewer than 8 bytes remain from i. The first 57 46 DB frame found
            // decides the result, and any status outside 1 to 8 returns false without scanning
            // further.
            for (int i = 0; i < len; i++) {
                if ((i + 7) >= len) {
                    return false;
                }
                if (0x57 == response[i] && response[i + 1] == 0x46 && response[i + 6] == (byte) 0xaa && response[i + 7] == (byte) 0xaa && response[i + 2] == (byte) 0xdb) {
                    int statusByte = ByteUtils.unsignedByte(response[i + 4]);
                    // wifi方式进入错误状态不回调
                    switch (statusByte) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            Logger2.debug("DataProcessWifi", "SDK-功能测试-进入错误状态不调回调-错误值：" + ByteUtils.unsignedByte(response[i + 4]));
                            return true;
                        default:
                            return false;
                    }
                }
            }
        }
        return false;
    }

    static boolean dispatchWifiCallback(byte[] response, PrintCallback printCallback) {
        if (response != null) {
            int len = response.length;
            for (int i = 0; i < len; i++) {
                if ((i + 7) >= len) {
                    return false;//代表没有测试到
                }
                // A frame whose checksum does not match is skipped and the scan moves on; the
                // first frame that does match decides the result.
                if (0x57 == response[i] && response[i + 1] == 0x46 && response[i + 6] == (byte) 0xaa && response[i + 7] == (byte) 0xaa && response[i + 2] == (byte) 0xdb) {
                    if (response[i + 5] == PacketCodec.calculateXorChecksum(response, i)) { // 校验是否正确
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
                                Logger2.info("DataProcessWifi", "SDK-功能测试-进入错误状态-调回调" + ByteUtils.bytesToHexLiteral(response));
                                // Status 1 to 8 is reported as 0 to 7; for example, status 5 gives
                                // onResultCode(4).
                                printCallback.onResultCode(statusByte - 1);
                                return true; // 代表测试到
                            default:
                                Logger2.debug("DataProcessWifi", "SDK-功能测试-进入错误状态-需要调回调-不属于回调范围（1-7）-回调判断-错误值："+ByteUtils.unsignedByte(response[i + 4]));
                                return false;
                        }
                    }
                }
            }
        }
        return false;  //代表没有测试到
    }
}
