/*
 * Checks paper mode and print density against the allowed ranges and forwards them through
 * PrinterIo only when they pass, returning -2 for a rejected value without contacting the printer.
 */
package app.print.job;

import command.PrinterIo;

import app.callback.InfoCallback;
import app.api.HandshakeHandler;

import java.io.InputStream;
import java.io.OutputStream;

public class PrintParamChecker implements HandshakeHandler {
    @Override
    public int setPaperMode(int mode, String firmwareVersion, OutputStream outputStream, InputStream inputStream, InfoCallback infoCallback) {
        // Accepted modes are 1, 2, 3 and 5, and mode 5 also needs a firmware version of at least
        // 2.01; the version string is parsed only for mode 5.
        if (mode == 4) {
            return -2;
        } else if (mode > 5) {
            return -2;
        } else if (mode < 1) {
            return -2;
        } else if (mode == 5 && Double.parseDouble(firmwareVersion) < 2.01) {
            return -2;
        } else {
            int response = PrinterIo.setPaperMode(mode, outputStream, inputStream, infoCallback, false);
            return response;
        }
    }

    @Override
    public int setDensity(String firmwareVersion, int density, OutputStream outputStream, InputStream inputStream, InfoCallback infoCallback) {
        if (density > 5){
            return -2;
        }
        if (density < 1){
            return -2;
        }
        return PrinterIo.setDensity(density, outputStream, inputStream, infoCallback, false);
    }

}
