package com.melbebex.www.jcprintersdk.print.label;

import com.melbebex.www.jcprintersdk.codec.raster.BitmapPrintTask;

public class LabelPrintMode extends BitmapPrintTask {
    private static volatile LabelPrintMode instance4;
    public static BitmapPrintTask getInstance() {
        if (instance4 == null) {
            // Locks on BitmapPrintTask.class, not LabelPrintMode.class, so it shares that lock
            // with other code on the base class.
            synchronized (BitmapPrintTask.class) {
                if (instance4 == null) {
                    instance4 = new LabelPrintMode();
                }
            }
        }
        return instance4;
    }
}
