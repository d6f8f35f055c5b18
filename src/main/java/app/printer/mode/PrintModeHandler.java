/*
 * Passes handshake requests on to PrinterIo with the output and input streams and the callback
 * unchanged. A mode request goes through only for the values 1 and 5. A level request is always
 * sent as a scale value held between 1 and 3.
 */
package app.printer.mode;

import app.printer.sdk.core.callback.InfoCallback;
import command.PrinterIo;
import app.printer.sdk.core.handler.HandshakeHandler;

import java.io.InputStream;
import java.io.OutputStream;

public class PrintModeHandler implements HandshakeHandler {
    @Override
    public int sendMode(int printPWM, String PWMGear, OutputStream outputStream, InputStream inputStream, InfoCallback mCallback) {
        // Any other mode value is refused with -2, and nothing is written to the stream.
        if (printPWM == 1 || printPWM == 5) {
            return PrinterIo.runMode(printPWM, outputStream, inputStream, mCallback, true);
        } else {
            return -2;
        }
    }
    @Override
    public int sendLevel(String fieldName, int printDirection, OutputStream outputStream, InputStream inputStream, InfoCallback mCallback) {
        // This cap, together with the ternary below, keeps the value in 1..3: 7 becomes 3, and 0
        // or a negative value becomes 1.
        if(printDirection>3)
            printDirection = 3;
        // fieldName must hold a number, or Double.parseDouble throws NumberFormatException before
        // anything is sent.
        if(Double.parseDouble(fieldName)>=3){
            return PrinterIo.runScaled(printDirection < 1 ? 1 : printDirection, outputStream, inputStream, mCallback, true);
        }else {
            return  PrinterIo.runScaled(printDirection < 1 ? 1 : printDirection, outputStream, inputStream, mCallback, true);
        }
    }
}
