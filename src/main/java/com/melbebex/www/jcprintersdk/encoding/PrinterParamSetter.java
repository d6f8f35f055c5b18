package com.melbebex.www.jcprintersdk.encoding;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * @remark: 发送打印任务，子类
 */
public class PrinterParamSetter implements PrintResultHandler {

    /**
     * 发送打印任务，份数限制在1到3之间
     */
    @Override
    public int sendPayload(String version, int copyNum, OutputStream os, InputStream is, PrinterCallback cb) {
        // Copies are clamped to 1..3, so 0 becomes 1 and 5 becomes 3. The version is parsed even
        // though both branches send the same command.
        if (copyNum > 3) {
            copyNum = 3;
        }
        if (Double.parseDouble(version) >= 3.0) {
            //新版启动打印任务
            if (copyNum < 1) {
                copyNum = 1;
            }
            return CommandExchanger.sendOptionCommand(copyNum, os, is, cb, true);
        } else {
            if (copyNum < 1) {
                copyNum = 1;
            }
            return CommandExchanger.sendOptionCommand(copyNum, os, is, cb, true);
        }
    }

    /**
     * 发送指令，仅支持1和5，其余返回-2
     */
    @Override
    public int sendCommand(int step, String version, OutputStream os, InputStream is, PrinterCallback cb) {
        // Only steps 1 and 5 reach the printer. Any other step returns -2 without sending
        // anything.
        if (step == 1 || step == 5) {
            return CommandExchanger.sendValueCommand(step, os, is, cb, true);
        }
        return -2;
    }

}
