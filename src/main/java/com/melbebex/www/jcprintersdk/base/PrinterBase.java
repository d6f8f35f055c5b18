package com.melbebex.www.jcprintersdk.base;

import android.app.Application;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;

/**
 * The named API that JCAPI publishes, over the printer session.
 */
public class PrinterBase extends com.melbebex.www.jcprintersdk.session.PrinterBase {

    public PrinterBase(PrinterCallback printerCallback) {
        super(printerCallback);
    }

    /** 0 when the printer answers, -1 when it is not connected, -3 when busy. */
    public int getStatus() {
        return checkPrinterStatus();
    }

    /** The printer model code read at connect, -1 when none is connected. */
    public int getPrinterState() {
        return state;
    }

    @Override
    public int connect(Application application, String address, int type) {
        return super.connect(application, address, type);
    }

    /** The printers driven here have no speed setting. */
    public int setSpeed(int speedLevel) {
        return -2;
    }

    /** Sets up a page: width and height in mm, rotation, and the four margins in mm. */
    public void drawGraphic(double width, double height, int orientation, double marginLeft, double marginRight, double marginTop, double marginBottom) {
        startPage(width, height, orientation, marginLeft, marginRight, marginTop, marginBottom);
    }

    @Override
    public void drawCanvas() {
        super.drawCanvas();
    }

    @Override
    public void refreshCanvas() {
        super.refreshCanvas();
    }

    /** Prints the page: copies, gap type, density. */
    public void startPrinting(int copies, int gapType, int density, PrintCallback callback) {
        printJob(copies, gapType, density, callback);
    }

    @Override
    public boolean endJob() {
        return super.endJob();
    }

    public boolean isReady() {
        return checkPrinterStatus() == 0;
    }

    @Override
    public void drawText(String text, double left, double top, double width, double height, double fontSize, double charSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotation, boolean fontSizeFitMode, Typeface typeface) {
        super.drawText(text, left, top, width, height, fontSize, charSpacing, lineSpacing, fontStyle, textAlign, rotation, fontSizeFitMode, typeface);
    }

    /** Draws the content as a QR code at x, y (mm), height in mm, rotation. */
    public void drawBarcode(String content, double x, double y, double height, int rotation) {
        drawTextAt(content, x, y, height, rotation);
    }
}
