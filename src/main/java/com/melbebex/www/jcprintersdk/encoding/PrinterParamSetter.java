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
    public int sendPayload(String hardwareVersion, int density, OutputStream os, InputStream is, PrinterCallback cb) {
        // The density is clamped to 1..3, so 0 becomes 1 and 5 becomes 3. The version is parsed
        // even though both branches send the same command.
        if (density > 3) {
            density = 3;
        }
        if (Double.parseDouble(hardwareVersion) >= 3.0) {
            //新版启动打印任务
            if (density < 1) {
                density = 1;
            }
            return CommandExchanger.sendOptionCommand(density, os, is, cb, true);
        } else {
            if (density < 1) {
                density = 1;
            }
            return CommandExchanger.sendOptionCommand(density, os, is, cb, true);
        }
    }

    /**
     * 发送指令，仅支持1和5，其余返回-2
     */
    @Override
    public int sendCommand(int gapType, String softwareVersion, OutputStream os, InputStream is, PrinterCallback cb) {
        // Only gap types 1 and 5 reach the printer. Any other value returns -2 without sending
        // anything.
        if (gapType == 1 || gapType == 5) {
            return CommandExchanger.sendValueCommand(gapType, os, is, cb, true);
        }
        return -2;
    }

}
