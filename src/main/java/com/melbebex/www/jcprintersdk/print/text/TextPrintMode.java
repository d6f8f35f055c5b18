/*
 * Text-mode print task shared as one lazily created instance via double-checked locking on a
 * volatile field, locking on TextPrintMode.class.
 */
package com.melbebex.www.jcprintersdk.print.text;

import com.melbebex.www.jcprintersdk.codec.raster.BitmapPrintTask;

public class TextPrintMode extends BitmapPrintTask {
    private static volatile TextPrintMode instance;

    public static BitmapPrintTask getInstance() {
        if (instance == null) {
            synchronized (TextPrintMode.class) {
                if (instance == null) {
                    instance = new TextPrintMode();
                }
            }
        }
        return instance;
    }
}
