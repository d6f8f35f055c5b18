package com.melbebex.www.jcprintersdk.printing2;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends printer commands and returns their results.
 */
public interface PrintResultHandler {

    /**
     * sendCommand and sendPayload take the value and the version in opposite order. Check
     * positions when calling either.
     */
    int sendCommand(int gapType, String softwareVersion, OutputStream outputStream,
                    InputStream inputStream, PrinterCallback printerCallback);

    int sendPayload(String hardwareVersion, int density, OutputStream outputStream,
                    InputStream inputStream, PrinterCallback printerCallback);
}
