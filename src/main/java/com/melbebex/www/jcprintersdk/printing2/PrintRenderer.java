package com.melbebex.www.jcprintersdk.printing2;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Canvas drawing and print operations.
 */
public interface PrintRenderer {

    /**
     * Returns nothing, so a print's outcome reaches the caller only through printCallback or an
     * exception.
     */
    void printImage(boolean needStatus, int copies, int rotation,
                    String hardwareVersion, OutputStream outputStream, InputStream inputStream,
                    PrintCallback printCallback);

    void drawText(Canvas canvas, String content, double itemX, double itemY,
                  double itemWidth, double itemHeight, double fontSize, double charSpacing,
                  float lineSpacing, byte fontStyle, int align, int rotation,
                  boolean fontSizeFitMode, Typeface typeface);

    void drawTextLine(Canvas canvas, String content, double itemX, double itemY,
                      double itemWidth, int itemRotation);

    void drawCanvas(Canvas canvas, int rotation);

    void drawShape(double pageWidth, double pageHeight, int orientation, double marginLeft,
                   double marginRight, double marginTop, double marginBottom);

    void refreshCanvas(int rotation);

    /**
     * Uses the same stream pair as printImage. The boolean is its only direct result.
     */
    boolean checkStatus(OutputStream outputStream, InputStream inputStream,
                        PrintCallback printCallback);

    /**
     * Waits for a print thread that is still sending, so that preparing the next label
     * (drawShape, refreshCanvas) does not change the page state it reads. The print thread itself
     * does not wait.
     */
    static void awaitPrintThread(Thread running) {
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
