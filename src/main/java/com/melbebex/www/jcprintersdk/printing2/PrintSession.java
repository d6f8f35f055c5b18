package com.melbebex.www.jcprintersdk.printing2;

import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Printer information queries.
 */
public interface PrintSession {

    PrinterInfo readSettings(OutputStream outputStream, InputStream inputStream,
                             PrinterCallback printerCallback);

    String readVersion(OutputStream outputStream, InputStream inputStream,
                       PrinterCallback printerCallback);

    /**
     * Unlike the other queries, this takes the hardware version as well as the streams. It
     * returns an untyped map whose keys the caller must know.
     */
    HashMap<String, Object> readStatusMap(OutputStream outputStream, InputStream inputStream,
                                          PrinterCallback printerCallback, String hardwareVersion);

    String readSerial(OutputStream outputStream, InputStream inputStream,
                      PrinterCallback printerCallback);
}
