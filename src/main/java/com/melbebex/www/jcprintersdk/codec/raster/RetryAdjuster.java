package com.melbebex.www.jcprintersdk.codec.raster;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

public class RetryAdjuster implements PrintResultHandler {
    @Override
    public int sendPayload(String hardwareVersion, int density, OutputStream out, InputStream in, PrinterCallback callback) {
        // The density is clamped into 1..5 rather than rejected, so 9 is sent as 5.
        if(density > 5){
            density = 5;
        }
        if(density < 1){
            density = 1;
        }
        return CommandExchanger.sendOptionCommand(density, out, in, callback, false);
    }

    @Override
    public int sendCommand(int gapType, String softwareVersion, OutputStream out, InputStream in, PrinterCallback callback) {
        // Unlike sendPayload, bad values are refused with -2 without contacting the printer; only
        // gap types 1, 2, 3 and 5 are accepted.
        if(gapType == 4){
            return -2;
        }
        if(gapType > 5){
            return -2;
        }
        if(gapType < 1){
            return -2;
        }
        return CommandExchanger.sendValueCommand(gapType, out, in, callback, false);
    }
}
