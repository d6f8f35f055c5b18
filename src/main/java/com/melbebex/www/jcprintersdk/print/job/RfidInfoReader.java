/*
 * Answers printer session queries for a device that supports only version and serial reads. Each
 * read sends a fixed frame, strips it from the reply, and formats the payload as decimal text; a
 * missing payload yields "-1". Settings and RFID status return -2 markers without touching the
 * streams.
 */
package com.melbebex.www.jcprintersdk.print.job;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * RFID related information reading and processing
 */
public class RfidInfoReader implements PrintSession {

    public RfidInfoReader() {
    }

    @Override
    public String readVersion(OutputStream out, InputStream in,PrinterCallback callback) {
        // The version uses sendPayload with frame4C, while readSerial uses sendTaggedPayload with
        // frame49.
        byte[] response=CommandExchanger.sendPayload(out,in, Commands.frame4C,9,callback,true);
        response=FrameParser.extractPayload(response,Commands.frame4C);
        if(null==response)
            return "-1";
        return FrameParser.formatDecimal(response,true);
    }
    @Override
    public PrinterInfo readSettings(OutputStream out, InputStream in,PrinterCallback callback) {
        PrinterInfo info =new PrinterInfo();
        // -2 marks the query as unsupported; the other PrinterInfo fields keep their defaults.
        info.setSupportGetPrinterInfo(-2);
        return info;
    }
    @Override
    public  String readSerial(OutputStream out, InputStream in,PrinterCallback callback) {
        byte[] response=CommandExchanger.sendTaggedPayload(out,in, Commands.frame49,9,callback,true);
        response=FrameParser.extractPayload(response,Commands.frame49);
        if(null==response)
            return "-1";
        return FrameParser.formatDecimal(response,true);
    }
    @Override
    public HashMap<String, Object> readStatusMap(OutputStream out, InputStream in, PrinterCallback callback, String hardwareVersion) {
        // Holds seven keys: text fields empty and numeric ones -2. The streams and hardwareVersion
        // are not used.
        HashMap<String, Object> map=new HashMap<>(7);
        map.put("RfidUuid","");
        map.put("RfidBarCode","");
        map.put("RfidBatchSerialNumber","");
        Integer unsupported = -2;
        map.put("RfidAllPaperMetres",unsupported);
        map.put("RfidUsedPaperMetres",unsupported);
        map.put("RfidConsumablesType",unsupported);
        map.put("RfidDefaultState",unsupported);
        return map;
    }
}
