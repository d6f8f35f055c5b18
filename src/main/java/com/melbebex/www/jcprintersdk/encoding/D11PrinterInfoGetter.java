/*
 * Answers the D11 model's print-session queries. Each query sends a request frame through
 * CommandExchanger, strips the reply with FrameParser and turns the payload into a string, a
 * PrinterInfo or a map. The class has no fields, so calls share no state and may come in any
 * order. Failures come back as values rather than exceptions: "-1" when a reply can't be
 * extracted, and -2 where the model doesn't supply a value.
 */
package com.melbebex.www.jcprintersdk.encoding;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * @remark: D11打印机信息获取子类
 */
public class D11PrinterInfoGetter implements PrintSession {

    @Override
    public String readVersion(OutputStream os, InputStream is, PrinterCallback cb) {
        Logger2.log("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        //获取打印机软件版本号，数据帧命令
        byte[] tempData = CommandExchanger.sendPayload(os, is, Commands.frame4C, 9, cb, true);
        Logger2.log("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + ByteUtils.bytesToHexLiteral(tempData));
        byte[] parsedData = FrameParser.extractPayload(tempData, Commands.frame4C);
        Logger2.log("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + ByteUtils.bytesToHexLiteral(tempData));
        // A null from extractPayload counts as a failed read, and the caller gets "-1" instead of
        // a formatted version.
        if (parsedData == null) {
            return "-1";
        }else{
            return FrameParser.formatDecimal(parsedData,true);
        }
    }

    @Override
    public PrinterInfo readSettings(OutputStream os, InputStream is, PrinterCallback cb) {
        // readSettings sends nothing to the printer. The fresh PrinterInfo carries only the -2
        // marker, and callers must check it before trusting any other field.
        PrinterInfo printerInfo = new PrinterInfo();
        //不支持这样的功能
        printerInfo.setSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    @Override
    public String readSerial(OutputStream os, InputStream is, PrinterCallback cb) {
        //查询打印机序列号数据帧命令
        byte[] data_sn = CommandExchanger.sendTaggedPayload(os, is, Commands.frame49, 9, cb, true);
        data_sn = FrameParser.extractPayload(data_sn, Commands.frame49);
        // The raw reply has already been replaced by its extracted payload, so null here means
        // extraction failed.
        if (data_sn == null) {
            return "-1";
        } else {
            return FrameParser.formatFixedPoint(data_sn, true);
        }
    }

    /**
     * The version string must parse as a decimal. parseDouble throws NumberFormatException for
     * text like "V3" and NullPointerException for null. "3.0" and "3.10" take the device-info
     * path, while "2.9" gets the placeholders.
     */
    @Override
    public HashMap<String, Object> readStatusMap(OutputStream os, InputStream is, PrinterCallback cb, String version) {
        // The capacity of 7 matches the seven placeholder keys. On the new-version path this map
        // is discarded and replaced by the one parseRfidResult returns.
        HashMap<String, Object> map = new HashMap<>(7);
        //D11新版本 走读取设备信息
        if (Double.parseDouble(version) >= 3.0) {
            byte[] devicedDataNew = CommandExchanger.readDeviceInfo(os, is, cb, true);
            map = FrameParser.parseRfidResult(devicedDataNew);
        } else {
            //旧版本不支持，返回固定值
            map.put("RfidUuid", "");
            // Text fields get empty strings and numeric fields get -2, so old firmware still
            // yields all seven keys.
            map.put("RfidBarCode", "");
            map.put("RfidBatchSerialNumber", "");
            map.put("RfidAllPaperMetres", -2);
            map.put("RfidUsedPaperMetres", -2);
            map.put("RfidConsumablesType", -2);
            map.put("RfidDefaultState", -2);
        }
        return map;
    }
}
