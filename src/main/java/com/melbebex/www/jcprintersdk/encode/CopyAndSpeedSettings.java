package com.melbebex.www.jcprintersdk.encode;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.PrinterTransport;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

public class CopyAndSpeedSettings implements PrintResultHandler {


    /**
     * 发送份数或速度
     *
     * @param hardwareVersion 未使用
     * @param density         设置值，限制在1到5之间
     * @param receiverStream  输出流
     * @param inputStream    输入流
     * @param callback       回调方法
     * @return 成功返回0，失败返回错误码
     */
    @Override
    public int sendPayload(String hardwareVersion, int density, OutputStream receiverStream, InputStream inputStream, PrinterCallback callback) {
        int state = PrinterTransport.sendAltQuery(receiverStream, inputStream, callback, false);
        if (state == -3) {
            return state;
        } else if (state == -1) {
            return state;
        }

        // Clamped only after the connection check. For example 0 is sent as 1 and 9 as 5.
        // hardwareVersion is ignored.
        if (density > 5) {
            density = 5;
        }
        if (density < 1) {
            density = 1;
        }
        boolean isSuccess = PrinterTransport.sendIndexedQuery(density, receiverStream, inputStream, callback, false);
        if (!isSuccess) {
            // -1 here means the send failed, as opposed to a -1 returned by the connection check
            // above.
            return -1;
        }
        return 0;
    }


    /**
     * 发送份数或速度
     *
     * @param gapType         设置值，1到5之间，4不支持
     * @param softwareVersion 未使用
     * @param receiverStream  输出流
     * @param inputStream    输入流
     * @param callback       回调方法
     * @return 成功返回0，失败返回错误码
     */
    @Override
    public int sendCommand(int gapType, String softwareVersion, OutputStream receiverStream, InputStream inputStream, PrinterCallback callback) {
        // Value 4 is rejected before any I/O.
        if (gapType == 4) {
            return -2;
        }
        int state = PrinterTransport.sendAltQuery(receiverStream, inputStream, callback, false);
        if (state == -3) {
            return state;
        } else if (state == -1) {
            return state;
        }

        // The range check runs after the connection check, so for values outside 1 to 5 a -3 or -1
        // from sendAltQuery is returned instead of -2.
        if (gapType > 5) {
            return -2;
        }
        if (gapType < 1) {
            return -2;
        }
        boolean isSuccess = PrinterTransport.sendIndexedCommand(gapType, receiverStream, inputStream, callback, false);
        if (!isSuccess) {
            return -1;
        }
        return 0;
    }
}
