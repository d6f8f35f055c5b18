/*
 * Answers printer-information queries over the given streams: hardware version and serial number
 * are requested with a fixed command and decoded from the reply, RFID data is read only for SDK
 * versions 3 and up, and consumable info is never requested.
 */
package app.printer.mode;

import app.printer.Commands;
import app.printer.api.DataHandler;
import app.printer.bean.ConsumableInfo;
import app.printer.callback.InfoCallback;
import command.CommandHelper;
import command.PrinterIo;
import app.printer.util.ByteUtils;
import app.printer.util.PrintLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class D11PrinterInfoGetter implements DataHandler {

    @Override
    public HashMap<String, Object> getRfidInfo(OutputStream outputStream, InputStream inputStream, InfoCallback callback, String sdkVersion) {
        // sdkVersion must parse as a number; "2.9" skips the RFID read and returns the defaults
        // below.
        double delSDKVersion = 3d;// 低于该版本时返回默认值
        double currentSDKVersion = Double.parseDouble(sdkVersion);

        HashMap<String, Object> rfidInfo = new HashMap<>(7);

        if (currentSDKVersion >= delSDKVersion) {
            // The parsed map from CommandHelper replaces the empty default map entirely.
            byte[] data = PrinterIo.readRfid(outputStream, inputStream, callback, true);
            rfidInfo = CommandHelper.parseRfidInfo(data);
            return rfidInfo;
        }
        // Below version 3 the text fields are empty and the numeric fields hold -2.
        rfidInfo.put("RfidUuid", "");
        rfidInfo.put("RfidBarCode", "");
        rfidInfo.put("RfidBatchSerialNumber", "");
        //纸张总长度
        rfidInfo.put("RfidAllPaperMetres", -2);
        //已使用纸张长度
        rfidInfo.put("RfidUsedPaperMetres", -2);
        //耗材信息的类型
        rfidInfo.put("RfidConsumablesType", -2);
        rfidInfo.put("RfidDefaultState", -2);
        return rfidInfo;
    }

    @Override
    public String getHardwareVersion(OutputStream outputStream, InputStream inputStream, InfoCallback callback) {
        PrintLog.debug("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] purpose = Commands.hardwareVersionCommand;
        byte[] dataOut = PrinterIo.queryHardwareInfo(outputStream, inputStream, purpose, 9, callback, true);
        PrintLog.debug("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + ByteUtils.toHex(dataOut));
        byte[] parsed = CommandHelper.extractPayload(dataOut, purpose);
        PrintLog.debug("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + ByteUtils.toHex(dataOut));
        // "-1" is returned when the reply does not carry a payload for the command that was sent.
        if (parsed == null) {
            return "-1";
        }
        return CommandHelper.toVersionString(parsed, true);
    }

    @Override
    public ConsumableInfo getConsumableInfo(OutputStream outputStream, InputStream inputStream, InfoCallback callback) {
        // Returns status -2 without contacting the printer.
        ConsumableInfo consumableInfo = new ConsumableInfo();// 默认使用初始化值
        consumableInfo.setStatus(-2);
        return consumableInfo;
    }

    @Override
    public String getSerialNumber(OutputStream outputStream, InputStream inputStream, InfoCallback callback) {
        byte[] purpose = Commands.serialNumberCommand;
        byte[] dataOut = PrinterIo.querySerialInfo(outputStream, inputStream, purpose, 9, callback, true);
        // Same decoding as the hardware version, with "-1" when no payload is found.
        dataOut = CommandHelper.extractPayload(dataOut, purpose);
        if (dataOut == null) {
            return "-1";
        }
        return CommandHelper.toSerialString(dataOut, true);
    }
}
