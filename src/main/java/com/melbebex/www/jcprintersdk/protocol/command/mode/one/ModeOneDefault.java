/*
 * Image-mode handler factory: each method hands ProtocolFactory one of the image print classes.
 */
package com.melbebex.www.jcprintersdk.protocol.command.mode.one;

import com.melbebex.www.jcprintersdk.print.image.BitmapPrintMode;
import com.melbebex.www.jcprintersdk.print.image.ImageCommandMode;
import com.melbebex.www.jcprintersdk.print.image.ImageStatusMode;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.protocol.command.mode.ModeBase;

/**
 * 图片模式
 *
 */

public class ModeOneDefault extends ModeBase {

    /**
     * Returns the object from BitmapPrintMode.getInstance(), while the two methods below build a
     * new ImageStatusMode or ImageCommandMode on every call.
     */
    @Override
    public PrintRenderer createStatusHandler() {
        return BitmapPrintMode.getInstance();
    }

    @Override
    public PrintSession createDataHandler() {
        return new ImageStatusMode();
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return new ImageCommandMode();
    }
}
