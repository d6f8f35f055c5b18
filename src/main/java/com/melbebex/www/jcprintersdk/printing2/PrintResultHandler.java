package com.melbebex.www.jcprintersdk.printing2;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends printer commands and returns their results.
 */
public interface PrintResultHandler {

    /**
     * sendCommand and sendPayload take commandType and source in opposite order. Check positions
     * when calling either.
     */
    int sendCommand(int commandType, String source, OutputStream outputStream,
                    InputStream inputStream, PrinterCallback printerCallback);

    int sendPayload(String source, int commandType, OutputStream outputStream,
                    InputStream inputStream, PrinterCallback printerCallback);
}
