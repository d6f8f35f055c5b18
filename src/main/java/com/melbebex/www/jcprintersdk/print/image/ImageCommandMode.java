package com.melbebex.www.jcprintersdk.print.image;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.codec.raster.RetryAdjuster;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image-mode commands: the JSON arguments are ignored and only the numeric mode or cmd is sent.
 */
public class ImageCommandMode extends RetryAdjuster {

    @Override
    public int sendPayload(String modeJsonObject, int mode, OutputStream os, InputStream dis, PrinterCallback callback) {
        return CommandExchanger.sendOptionCommand(mode, os, dis, callback, false);
    }

    @Override
    public int sendCommand(int cmd, String labelJsonObject, OutputStream os, InputStream dis, PrinterCallback callback) {
        return CommandExchanger.sendValueCommand(cmd, os, dis, callback, false);
    }
}
