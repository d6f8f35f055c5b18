/*
 * Reads printer identity and RFID consumable data over the given streams. readVersion and
 * readSerial each send one framed request and format its payload as a decimal string, returning
 * "-1" when no payload is extracted. readSettings only reports -2 for printer-info support and
 * does not contact the printer. readStatusMap returns RFID paper data with its metre counts scaled
 * by ten.
 */
package com.melbebex.www.jcprintersdk.printing;

import androidx.annotation.RequiresApi;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

// 打印机信息与RFID读取实现
public class RfidReader implements PrintSession {

    @Override
    public String readVersion(OutputStream os, InputStream in, PrinterCallback callback) {
        byte[] packet = CommandExchanger.sendPayload(os, in, Commands.frame4C, 9, callback, false);
        byte[] result = FrameParser.extractPayload(packet, Commands.frame4C);
        if (result == null) return "-1";
        return FrameParser.formatDecimal(result, false);
    }

    @Override
    public PrinterInfo readSettings(OutputStream os, InputStream in, PrinterCallback callback) {
        PrinterInfo info = new PrinterInfo();
        info.setSupportGetPrinterInfo(-2);
        return info;
    }

    @Override
    public String readSerial(OutputStream os, InputStream in, PrinterCallback callback) {
        byte[] packet = CommandExchanger.sendTaggedPayload(os, in, Commands.frame49, 9, callback, false);
        byte[] result = FrameParser.extractPayload(packet, Commands.frame49);
        if (result == null) return "-1";
        return FrameParser.formatDecimal(result, false);
    }

    @Override
    @RequiresApi(api = 24)
    public HashMap<String, Object> readStatusMap(OutputStream os, InputStream in, PrinterCallback callback, String version) {
        HashMap<String, Object> paper = new HashMap<>(7);
        // Versions below 1.01, and a version that parses to NaN, get a placeholder map of empty
        // strings and -2 with no exchange. A non-numeric version throws NumberFormatException.
        if (!(Double.parseDouble(version) >= 1.01)) {
            paper.put("RfidUuid", "");
            paper.put("RfidBarCode", "");
            paper.put("RfidBatchSerialNumber", "");
            paper.put("RfidAllPaperMetres", -2);
            paper.put("RfidUsedPaperMetres", -2);
            paper.put("RfidConsumablesType", -2);
            paper.put("RfidDefaultState", -2);
            return paper;
        }
        // 发送RFID读取指令
        byte[] result = CommandExchanger.readDeviceInfo(os, in, callback, true);
        // 解析结果
        paper = FrameParser.parseRfidResult(result);
        // 解析完成后-统一放大10倍
        Object object = paper.get("RfidAllPaperMetres");
        // Non-negative metre values are multiplied by ten, so 12 becomes 120, and negative values
        // such as -2 stay as they are. isInteger comes from the total-metres value and is reused
        // for the used-metres check below.
        boolean isInteger = object instanceof Integer;
        if (isInteger && (int) object >= 0) {
            paper.replace("RfidAllPaperMetres", (int) object * 10);
        }
        object = paper.get("RfidUsedPaperMetres");
        if (isInteger && (int) object >= 0) {
            paper.replace("RfidUsedPaperMetres", (int) object * 10);
        }
        return paper;
    }

}
