/*
 * readVersion and readSerial each send a request frame through CommandExchanger and format the
 * reply payload as a decimal string. readSettings and readStatusMap build fixed results without
 * any I/O. The string results use "-1" when extractPayload returns null, and readSerial returns
 * "-2" when the reply contains frame00.
 */
package com.melbebex.www.jcprintersdk.task.command;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class RfidReader implements PrintSession {
    @Override
    public String readVersion(OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback) {
        // Only the payload belonging to frame4C is kept; a null from extractPayload gives "-1".
        byte[] bytes = CommandExchanger.sendPayload(mOutputStream, mInputStream, Commands.frame4C, 9, printerCallback, false);
        byte[] data = FrameParser.extractPayload(bytes, Commands.frame4C);
        if (data == null) {
            return "-1";
        }
        return FrameParser.formatDecimal(data, false);
    }

    @Override
    public PrinterInfo readSettings(OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback) {
        PrinterInfo printerInfo = new PrinterInfo();
        // No query is sent. setSupportGetPrinterInfo is set to -2 and every other field keeps
        // PrinterInfo's defaults.
        printerInfo.setSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    @Override
    public String readSerial(OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback) {
        //原始返回数据，包含状态码
        byte[] csnBytes = CommandExchanger.sendTaggedPayload(mOutputStream, mInputStream, Commands.frame49, 9, printerCallback, false);

        // The frame00 check runs before extraction, so a reply containing that sequence returns
        // "-2" even if it also carries a frame49 payload.
        if (FrameParser.containsSequence(csnBytes, Commands.frame00)) {
            return "-2";
        }
        //提取有效data数据
        byte[] data = FrameParser.extractPayload(csnBytes, Commands.frame49);
        if (data == null) {
            return "-1";
        }
        return FrameParser.formatDecimal(data, false);
    }

    @Override
    public HashMap<String, Object> readStatusMap(OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback, String hardwareVersion) {
        // Always the same placeholder map: empty strings and -2 for the numeric fields.
        // hardwareVersion is ignored.
        HashMap<String, Object> rfidInfo = new HashMap<>(7);
        rfidInfo.put("RfidUuid", "");
        rfidInfo.put("RfidBarCode", "");
        rfidInfo.put("RfidBatchSerialNumber", "");
        rfidInfo.put("RfidAllPaperMetres", -2);
        rfidInfo.put("RfidUsedPaperMetres", -2);
        rfidInfo.put("RfidConsumablesType", -2);
        rfidInfo.put("RfidDefaultState", -2);
        return rfidInfo;
    }
}
