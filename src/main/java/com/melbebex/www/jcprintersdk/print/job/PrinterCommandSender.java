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
    public int sendPayload(String hardwareVersion, int density, OutputStream out, InputStream in, PrinterCallback printerCallback) {
        // Clamps the density into 1..3, so 0 sends 1 and 5 sends 3; hardwareVersion is not used.
        int highDensity = density > 3 ? 3 : density;
        int size =   highDensity < 1 ?1:highDensity;
       return CommandExchanger.sendOptionCommand(size,out,in,printerCallback,true);
    }
    @Override
    public int sendCommand(int gapType, String softwareVersion, OutputStream out, InputStream in, PrinterCallback printerCallback) {
        if(gapType!=1 && gapType!=5){
            // Only gap types 1 and 5 are supported
            return -2;
        }
        if(gapType==5){
           // softwareVersion must parse as a number. Below 1.1 the command is refused with -2, and
           // non-numeric text throws NumberFormatException.
           double version=Double.parseDouble(softwareVersion);
           if(version<1.1)
               return -2;

        }
      return   CommandExchanger.sendValueCommand(gapType,out,in,printerCallback,true);
    }
}
