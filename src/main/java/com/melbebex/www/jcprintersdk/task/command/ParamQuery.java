package com.melbebex.www.jcprintersdk.task.command;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

public class ParamQuery implements PrintResultHandler {
    @Override
    public int sendPayload(String selfTestModel, int paperType, OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback) {
        // Only paper types 1 to 5 are sent. Anything else returns -2 without any I/O.
        if (paperType > 5){
            return -2;
        }
        if (paperType < 1){
            return -2;
        }
        return CommandExchanger.sendOptionCommand(paperType, mOutputStream, mInputStream, printerCallback, false);
    }

    @Override
    public int sendCommand(int command, String firmwareVersion, OutputStream mOutputStream, InputStream mInputStream, PrinterCallback printerCallback) {
        // Only commands 1, 2, 3 and 5 are sent. Everything else returns -2 without any I/O.
        if (command == 4){
            return -2;
        }
        if (command > 5){
            return -2;
        }
        if (command < 1){
            return -2;
        }
        if (command == 5){
            // The version is compared as a decimal number, so "2.1" passes and "2.001" does not.
            // Text that is not a number throws instead of returning -2.
            double currentVersion = Double.parseDouble(firmwareVersion);
            if (currentVersion < 2.01){
                return -2;
            }
        }
        return CommandExchanger.sendValueCommand(command, mOutputStream, mInputStream, printerCallback, false);
    }


}
