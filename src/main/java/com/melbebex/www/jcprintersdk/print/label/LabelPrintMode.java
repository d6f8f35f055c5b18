/*
 * Label-mode print task shared as one lazily created instance via double-checked locking on a
 * volatile field. The lock is taken on BitmapPrintTask.class.
 */
package com.melbebex.www.jcprintersdk.print.label;

import com.melbebex.www.jcprintersdk.codec.raster.BitmapPrintTask;

public class LabelPrintMode extends BitmapPrintTask {
    private static volatile LabelPrintMode instance;
    public static BitmapPrintTask getInstance() {
        if (instance == null) {
            synchronized (BitmapPrintTask.class) {
                if (instance == null) {
                    instance = new LabelPrintMode();
                }
            }
        }
        return instance;
    }
}
