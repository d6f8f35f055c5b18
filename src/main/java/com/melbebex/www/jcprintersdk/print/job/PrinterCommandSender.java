package com.melbebex.www.jcprintersdk.print.job;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Printer command sending
 */
public class PrinterCommandSender implements PrintResultHandler {
    @Override
    public int sendPayload(String version, int parameter, OutputStream out, InputStream in, PrinterCallback printerCallback) {
        // Clamps the value into 1..3, so 0 sends 1 and 5 sends 3; version is not used.
        int highDensity = parameter > 3 ? 3 : parameter;
        int size =   highDensity < 1 ?1:highDensity;
       return CommandExchanger.sendOptionCommand(size,out,in,printerCallback,true);
    }
    @Override
    public int sendCommand(int type, String name, OutputStream out, InputStream in, PrinterCallback printerCallback) {
        if(type!=1 && type!=5){
            // Only types 1 and 5 are supported
            return -2;
        }
        if(type==5){
           // name must parse as a number. Below 1.1 the command is refused with -2, and
           // non-numeric text throws NumberFormatException.
           double version=Double.parseDouble(name);
           if(version<1.1)
               return -2;

        }
      return   CommandExchanger.sendValueCommand(type,out,in,printerCallback,true);
    }
}
