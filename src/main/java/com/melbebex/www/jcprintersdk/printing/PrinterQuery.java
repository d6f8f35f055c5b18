package com.melbebex.www.jcprintersdk.printing;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

// 打印机查询实现
public class PrinterQuery implements PrintResultHandler {

    @Override
    public int sendPayload(String hardwareVersion, int density, OutputStream os, InputStream in, PrinterCallback callback) {
        int level = density;
        // The density is limited to 1..5, so 0 becomes 1 and 9 becomes 5.
        if (level > 5) level = 5;
        if (level < 1) level = 1;
        return CommandExchanger.sendOptionCommand(level, os, in, callback, false);
    }

    @Override
    public int sendCommand(int gapType, String softwareVersion, OutputStream os, InputStream in, PrinterCallback callback) {
        // Only gap type 6 is forwarded; any other value returns -2 without sending.
        if (gapType != 6) {
            return -2;
        }
        return CommandExchanger.sendValueCommand(gapType, os, in, callback, false);
    }

}
