/*
 * Reads version, serial and device information by sending fixed frames through CommandExchanger
 * and decoding the replies with FrameParser. readVersion and readSerial share one pattern: error
 * frames are checked before the payload is extracted, and failures come back as the strings "-2",
 * "-3" or "-1" instead of a value. readSettings does not contact the printer.
 */
package com.melbebex.www.jcprintersdk.codec.raster;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 状态查询
 */
public class StatusQuery implements PrintSession {

    @Override
    public String readVersion(OutputStream out, InputStream in, PrinterCallback callback) {
        byte[] response = CommandExchanger.sendPayload(out, in, Commands.frame4C, 9, callback, false);
        // Order matters: a reply containing frame00 gives "-2" and one containing frameC4Zero
        // gives "-3" before any payload is looked for; "-1" then means the reply held no frame4C
        // payload.
        if (FrameParser.containsSequence(response, Commands.frame00)) {
            return "-2";
        } else if (FrameParser.containsSequence(response, Commands.frameC4Zero)) {
            return "-3";
        }
        byte[] version = FrameParser.extractPayload(response, Commands.frame4C);
        if (null == version) {
            return "-1";
        }
        return FrameParser.formatDecimal(version, false);
    }

    @Override
    public PrinterInfo readSettings(OutputStream os, InputStream is, PrinterCallback threading) {
        PrinterInfo printerInfo = new PrinterInfo();
        // Reports -2 for the info-support flag and leaves the other fields as a new PrinterInfo
        // has them.
        printerInfo.setSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    @Override
    public String readSerial(OutputStream out, InputStream in, PrinterCallback callback) {
        byte[] response = CommandExchanger.sendTaggedPayload(out, in, Commands.frame49, 9, callback, false);
        if (FrameParser.containsSequence(response, Commands.frame00)) {
            return "-2";
        } else if (FrameParser.containsSequence(response, Commands.frameC4Zero)) {
            return "-3";
        }
        byte[] sn = FrameParser.extractPayload(response, Commands.frame49);
        if (null == sn) {
            return "-1";
        }
        return FrameParser.formatDecimal(sn, false);
    }

    @Override
    public HashMap<String, Object> readStatusMap(OutputStream out, InputStream in, PrinterCallback callback, String type) {
        // The raw device-info reply goes straight to parseRfidResult; the type argument is not
        // used.
        byte[] buffer = CommandExchanger.readDeviceInfo(out, in, callback, false);
        return FrameParser.parseRfidResult(buffer);
    }
}
