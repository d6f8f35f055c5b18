/*
 * Reads the firmware version, serial number and RFID label data from the printer over an
 * output/input stream pair. Each read first runs the connection check in
 * PrinterTransport.sendAltQuery and stops at once on -3 or -1, returning that code in a form that
 * fits the return type. Otherwise it sends one framed request and lets PacketCodec decode the
 * reply. readSettings never talks to the printer.
 */
package com.melbebex.www.jcprintersdk.encode;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.parse.CommandBuilder;
import com.melbebex.www.jcprintersdk.parse.PacketCodec;
import com.melbebex.www.jcprintersdk.parse.PrinterTransport;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class RfidInfoQuery implements PrintSession {


    /**
     * 获取固件版本号
     *
     * @param receiverStream 输出流
     * @param inputStream    输入流
     * @return 版本号
     */
    @Override
    public String readVersion(OutputStream receiverStream, InputStream inputStream, PrinterCallback callback) {
        // The connection check runs before any frame is sent. A result of -3 or -1 comes back as
        // the text "-3" or "-1", not as null.
        int suc = PrinterTransport.sendAltQuery(receiverStream, inputStream, callback, false);
        if (suc == -3) {
            return "" + suc;
        } else if (suc == -1) {
            return "" + suc;
        }

        // Builds the request from header 49 with the argument 9 and reads the reply. extractData
        // takes the payload for that same header, and a null payload is reported as "-1".
        byte[] receiverBytes = PrinterTransport.sendFrameAlt(receiverStream, inputStream, CommandBuilder.getInstance().getCommandHeader49(), 9, callback, false);
        byte[] versionBytes = PacketCodec.extractData(receiverBytes, CommandBuilder.getInstance().getCommandHeader49());
        if (versionBytes == null) {
            return "-1";
        }
        return PacketCodec.formatDecimalPair(versionBytes);
    }

    /**
     * 获取打印机配置项
     *
     * @param receiverStream 输出流
     * @param inputStream    输入流
     * @param callback       回调方法
     * @return 打印机信息
     */
    @Override
    public PrinterInfo readSettings(OutputStream receiverStream, InputStream inputStream, PrinterCallback callback) {
        PrinterInfo printerInfo = new PrinterInfo();
        // No request is sent. The returned object only carries -2 in its support flag, and every
        // other field keeps what the PrinterInfo constructor gives it.
        printerInfo.setSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    /**
     * 获取序列号
     *
     * @param receiverStream 输出流
     * @param inputStream    输入流
     * @param callback       回调方法
     * @return 序列号
     */
    @Override
    public String readSerial(OutputStream receiverStream, InputStream inputStream, PrinterCallback callback) {
        int suc = PrinterTransport.sendAltQuery(receiverStream, inputStream, callback, false);
        if (suc == -3) {
            return "" + suc;
        } else if (suc == -1) {
            return "" + suc;
        }
        // Unlike readVersion, this goes through sendFrame rather than sendFrameAlt, and
        // formatTwoByteValue renders the header 4C payload.
        byte[] result = PrinterTransport.sendFrame(receiverStream, inputStream, CommandBuilder.getInstance().getCommandHeader4C(), 9, callback, false);

        byte[] res = PacketCodec.extractData(result, CommandBuilder.getInstance().getCommandHeader4C());

        if (res == null) {
            return "-1";
        }
        return PacketCodec.formatTwoByteValue(res);
    }

    /**
     * 获取RFID信息
     *
     * @param receiverStream 输出流
     * @param inputStream    输入流
     * @param callback       回调方法
     * @param hardwareVersion 硬件版本号
     * @return RFID信息Map
     */
    @Override
    public HashMap<String, Object> readStatusMap(OutputStream receiverStream, InputStream inputStream, PrinterCallback callback, String hardwareVersion) {
        // On -3 all seven keys are filled by hand, and RfidDefaultState holds the code. On -1 the
        // defaults come from PacketCodec.fillDefaultRfid instead.
        HashMap<String, Object> hashMap = new HashMap<>(7);
        int suc = PrinterTransport.sendAltQuery(receiverStream, inputStream, callback, false);
        if (suc == -3) {
            hashMap.put("RfidUuid", "");
            hashMap.put("RfidBarCode", "");
            hashMap.put("RfidBatchSerialNumber", "");
            hashMap.put("RfidAllPaperMetres", -1);
            hashMap.put("RfidUsedPaperMetres", -1);
            hashMap.put("RfidConsumablesType", -1);
            hashMap.put("RfidDefaultState", suc);
            return hashMap;
        } else if (suc == -1) {
            PacketCodec.fillDefaultRfid(hashMap);
            return hashMap;
        }
        // On success the map built above is not returned. The caller gets the map that
        // parseResponse builds from the raw reply bytes.
        byte[] bytes = PrinterTransport.sendSimpleCommand(receiverStream, inputStream, callback);
        return PacketCodec.parseResponse (bytes);
    }
}
