package com.melbebex.www.jcprintersdk.print.text;

import com.melbebex.www.jcprintersdk.codec.raster.BitmapPrintTask;

public class TextPrintMode extends BitmapPrintTask {
    private static volatile TextPrintMode instance3;

    /**
     * Lazy singleton with double-checked locking on TextPrintMode.class.
     */
    public static BitmapPrintTask getInstance() {
        if (instance3 == null) {
            synchronized (TextPrintMode.class) {
                if (instance3 == null) {
                    instance3 = new TextPrintMode();
                }
            }
        }
        return instance3;
    }
}
