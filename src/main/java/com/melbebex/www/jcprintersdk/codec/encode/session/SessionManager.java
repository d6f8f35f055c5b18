/*
 * Picks the PrintRenderer for a connect type, BitmapPrintTask's for 0 and WiFiPrintTask's
 * otherwise, and stores it in current. This current is a separate field from the same-named field
 * in the other manager classes.
 */
package com.melbebex.www.jcprintersdk.codec.encode.session;

import com.melbebex.www.jcprintersdk.codec.raster.BitmapPrintTask;
import com.melbebex.www.jcprintersdk.encode.WiFiPrintTask;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;

public class SessionManager {
    public static PrintRenderer current;

    public static PrintRenderer forMode(int connectType) {
        if (connectType == 0) {
            current = BitmapPrintTask.getInstance();
        } else {
            current = WiFiPrintTask.getInstance();
        }
        return current;
    }
}
