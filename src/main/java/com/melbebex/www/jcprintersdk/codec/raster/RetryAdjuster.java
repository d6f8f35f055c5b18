package com.melbebex.www.jcprintersdk.codec.raster;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

public class RetryAdjuster implements PrintResultHandler {
    @Override
    public int sendPayload(String payload, int loudness, OutputStream out, InputStream in, PrinterCallback callback) {
        // Loudness is clamped into 1..5 rather than rejected, so 9 is sent as 5.
        if(loudness > 5){
            loudness = 5;
        }
        if(loudness < 1){
            loudness = 1;
        }
        return CommandExchanger.sendOptionCommand(loudness, out, in, callback, false);
    }

    @Override
    public int sendCommand(int speed, String byteCount, OutputStream out, InputStream in, PrinterCallback callback) {
        // Unlike sendPayload, bad values are refused with -2 without contacting the printer; only
        // speeds 1, 2, 3 and 5 are accepted.
        if(speed == 4){
            return -2;
        }
        if(speed > 5){
            return -2;
        }
        if(speed < 1){
            return -2;
        }
        return CommandExchanger.sendValueCommand(speed, out, in, callback, false);
    }
}
