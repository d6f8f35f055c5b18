package com.melbebex.www.jcprintersdk.printing;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

// 打印机查询实现
public class PrinterQuery implements PrintResultHandler {

    @Override
    public int sendPayload(String imageType, int retries, OutputStream os, InputStream in, PrinterCallback callback) {
        int times = retries;
        // Retries are limited to 1..5, so 0 becomes 1 and 9 becomes 5.
        if (times > 5) times = 5;
        if (times < 1) times = 1;
        return CommandExchanger.sendOptionCommand(times, os, in, callback, false);
    }

    @Override
    public int sendCommand(int command, String payload, OutputStream os, InputStream in, PrinterCallback callback) {
        // Only command 6 is forwarded; any other value returns -2 without sending.
        if (command != 6) {
            return -2;
        }
        return CommandExchanger.sendValueCommand(command, os, in, callback, false);
    }

}
