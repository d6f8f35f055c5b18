/*
 * Image mode overrides both command hooks of RetryAdjuster: density goes out through
 * sendOptionCommand and gap type through sendValueCommand, with false as the last flag on both.
 */
package com.melbebex.www.jcprintersdk.print.image;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.codec.raster.RetryAdjuster;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image-mode commands: the version arguments are ignored and only the density or gap type is sent.
 */
public class ImageCommandMode extends RetryAdjuster {

    @Override
    public int sendPayload(String hardwareVersion, int density, OutputStream os, InputStream dis, PrinterCallback callback) {
        return CommandExchanger.sendOptionCommand(density, os, dis, callback, false);
    }

    @Override
    public int sendCommand(int gapType, String softwareVersion, OutputStream os, InputStream dis, PrinterCallback callback) {
        return CommandExchanger.sendValueCommand(gapType, os, dis, callback, false);
    }
}
