/*
 * Checks a density or gap-type value before sending it through CommandExchanger, and returns -2
 * for any value it won't send, so a caller can tell a rejected value from a send result. Gap type
 * 5 also needs a software version of at least 2.01.
 */
package com.melbebex.www.jcprintersdk.task.command;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

public class ParamQuery implements PrintResultHandler {
    @Override
    public int sendPayload(String hardwareVersion, int density, OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback) {
        // Only densities 1 to 5 are sent. Anything else returns -2 without any I/O.
        if (density > 5){
            return -2;
        }
        if (density < 1){
            return -2;
        }
        // hardwareVersion is not used; the density is sent with the flag set to false.
        return CommandExchanger.sendOptionCommand(density, mOutputStream, mInputStream, printerCallback, false);
    }

    @Override
    public int sendCommand(int gapType, String softwareVersion, OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback) {
        // Only gap types 1, 2, 3 and 5 are sent. Everything else returns -2 without any I/O.
        if (gapType == 4){
            return -2;
        }
        if (gapType > 5){
            return -2;
        }
        if (gapType < 1){
            return -2;
        }
        if (gapType == 5){
            // The version must parse as a number: "2.0" is below 2.01 and returns -2, while "2.01"
            // passes. Non-numeric text throws NumberFormatException, and null throws
            // NullPointerException.
            double currentVersion = Double.parseDouble(softwareVersion);
            if (currentVersion < 2.01){
                return -2;
            }
        }
        return CommandExchanger.sendValueCommand(gapType, mOutputStream, mInputStream, printerCallback, false);
    }


}
