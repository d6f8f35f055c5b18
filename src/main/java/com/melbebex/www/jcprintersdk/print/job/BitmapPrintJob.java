/*
 * Renders one page bitmap and streams it to a printer on a background thread. drawShape converts
 * millimetre sizes and margins to dots at 8 per mm and resets the job flags. The draw methods
 * paint onto a canvas of that size, and refreshCanvas captures the rotated result as the only
 * page. printImage then starts a PrintWorker, which clears stale input, optionally queries the
 * printer state, turns each page into thresholded image data, and sends setup commands followed by
 * 200-line packets. It then polls the input stream for a status reply. The volatile flags are
 * written by the drawing calls and read by the worker thread.
 */
package com.melbebex.www.jcprintersdk.print.job;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.imaging.BitmapCodec;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.CommandFactory;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap printing job
 */
public class BitmapPrintJob implements PrintRenderer {
    /**
     * Shared instance created lazily by getInstance; volatile so the double-checked locking there
     * publishes a fully constructed object.
     */
    private static volatile BitmapPrintJob instance;
    private Bitmap pageBitmap;
    /**
     * Page size in printer dots, set by drawShape and read by drawCanvas, cropMargin, printBitmap
     * and renderImageDithered; both stay 0 until drawShape runs.
     */
    private int pageWidth = 0;
    private int pageHeight = 0;
    /**
     * Only refreshCanvas changes this list, clearing it and adding one bitmap, so it holds zero or
     * one page; printPages reports result code 5 when it is empty.
     */
    private List<Bitmap> pages = new ArrayList<>();
    /**
     * Margins in dots from drawShape; printImage passes them to the worker in the paperWidth,
     * cropWidth, paperHeight and cropHeight positions.
     */
    int marginTop,marginLeft,marginRight,marginBottom;
    /**
     * Checked between printing steps; while set, failures end quietly without a result code.
     * drawShape resets it to false.
     */
    private volatile boolean cancelled;

    /**
     * When set, waitForStatus stops polling early and skips onComplete; drawShape resets it.
     */
    private volatile boolean finished;
    /**
     * Most recent print thread; drawShape and refreshCanvas wait on it before changing page state
     * the thread reads.
     */
    private PrintWorker worker;
    /**
     * Total copies sent since drawShape reset it to 0; waitForStatus keeps polling until the
     * printer reports exactly this count.
     */
    private volatile int sentCount;

    /**
     * Carries one print call's arguments so the blocking stream I/O in printWithStatus runs off
     * the caller's thread.
     */
    class PrintWorker extends Thread {
        boolean withStatus;
        int copies;
        int pageLength;
        OutputStream output;
        InputStream input;
        PrintCallback callback;
        int paperWidth;
        int cropWidth;
        int paperHeight;
        int cropHeight;

        PrintWorker(boolean withStatus, int copies, int pageLength,
                    int paperWidth, int cropWidth, int paperHeight, int cropHeight,
                    OutputStream output, InputStream input, PrintCallback callback) {
            this.withStatus = withStatus;
            this.copies = copies;
            this.pageLength = pageLength;
            this.output = output;
            this.input = input;
            this.callback = callback;
            this.paperWidth = paperWidth;
            this.paperHeight = paperHeight;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
        }


        @Override
        public void run() {
            super.run();
            printWithStatus(withStatus, copies, paperWidth, cropWidth, paperHeight, cropHeight, pageLength, output, input, callback);
        }
    }

    /**
     * Dots to trim from the first side so the printed side fits 96 dots; 90 and 270 measure
     * pageHeight, other rotations pageWidth. For example, 100 dots gives (100 - 96) / 2 = 2, and
     * 96 or fewer gives 0.
     */
    private int cropMargin(int rotation) {
        if (rotation == 90 || rotation == 270) {
            if (pageHeight > 96) {
                return (pageHeight - 96) / 2;
            }
        } else {
            if (pageWidth > 96) {
                return (pageWidth - 96) / 2;
            }
        }
        return 0;
    }

    private BitmapPrintJob() {
    }

    public static BitmapPrintJob getInstance() {
        if (instance == null) {
            synchronized (BitmapPrintJob.class) {
                if (instance == null) {
                    instance = new BitmapPrintJob();
                }
            }
        }
        return instance;
    }

    @Override
    public void drawShape(double width, double height, int orientation,double marginTop,double marginLeft,double marginRight, double marginBottom) {
        // Waits for any running print thread first, so the resets below cannot change state it is
        // still reading.
        PrintRenderer.awaitPrintThread(worker);
        cancelled = false;
        // strictMode is a static field of CommandExchanger, so this change also applies to every
        // other user of that class.
        CommandExchanger.strictMode = false;
        finished = false;
        sentCount = 0;

        this.marginLeft=toDots(marginLeft);
        this.marginRight=toDots(marginRight);
        this.marginTop=toDots(marginTop);
        this.marginBottom=toDots(marginBottom);

        this.pageWidth = toDots(width);
        this.pageHeight = toDots(height);
    }

    @Override
    public void drawCanvas(Canvas canvas, int rotation) {
        CanvasUtils.initCanvas(canvas, pageWidth, pageHeight, rotation);
    }

    @Override
    public void refreshCanvas(int rotation) {
        PrintRenderer.awaitPrintThread(worker);
        // The rotated bitmap replaces any earlier page, so one print call sends only the last
        // captured canvas.
        this.pageBitmap = CanvasUtils.rotateLastBitmap(pageWidth, pageHeight, rotation);
        pages.clear();
        pages.add(pageBitmap);
    }


    @Override
    public void printImage(boolean withStatus, int copies, int pageLength, String hardwareVersion,
                           OutputStream output, InputStream input,PrintCallback callback)  {
        // Returns at once; all results reach the caller only through callback. hardwareVersion is
        // not used.
        worker = new PrintWorker(withStatus, copies, pageLength, marginTop,marginLeft,marginRight,marginBottom, output, input, callback);
        worker.start();
    }

    private void printWithStatus(boolean withStatus, int copies,int paperWidth,int cropWidth,int paperHeight,int cropHeight, int pageLength,
                                 OutputStream output, InputStream input,PrintCallback callback) {
        // Scratch space for draining bytes left from earlier exchanges, so they are not read as
        // this job's replies.
        byte[] dummyBuffer = new byte[40];

        try {
            CommandExchanger.drainInput(input, dummyBuffer);
        } catch (IOException e) {
            if (!cancelled)
                callback.onResultCode(19);
            return;
        }
        // Checks the page dots against the worker's paper and crop values and pageLength; a
        // mismatch reports 24 and sends nothing.
        if (CanvasUtils.isOutOfBounds(paperWidth,cropWidth,paperHeight,cropHeight,pageLength,pageWidth,pageHeight)) {
            callback.onResultCode(24);
            return;
        }
        // Added before the state query, so waitForStatus expects this job's copies; a later
        // failure leaves the total raised until drawShape resets it.
        sentCount += copies;
        if (withStatus) {
            int queryResult = CommandExchanger.queryState(output, input, callback);
            if (cancelled)
                return;
            // -3 ends silently, -2 reports 8, -1 reports 16, and any other value goes on to
            // printing.
            switch (queryResult) {
                case -3:
                    break;
                case -2:
                    callback.onResultCode(8);
                    break;
                case -1:
                    callback.onResultCode(16);
                    break;
                default:
                    printPages(copies,paperWidth,cropWidth,paperHeight,cropHeight,pageLength, output, input,  callback);
            }
        } else {
            printPages(copies,paperWidth,cropWidth,paperHeight,cropHeight, pageLength,  output, input,  callback);
        }
    }

    private void printPages(int copies,int paperWidth,int cropWidth,int paperHeight,int cropHeight, int pageLength, OutputStream output, InputStream input, PrintCallback callback) {
        int totalPages = pages.size();
        if (totalPages == 0) {
            callback.onResultCode(5);
            return;
        }
        int currentPage = 0;
        // printBitmap runs inside the loop condition, so a page is sent only while the thread is
        // neither interrupted nor cancelled. A false return ends the loop before waitForStatus
        // runs for that page.
        while (currentPage < totalPages && !Thread.currentThread().isInterrupted() && !cancelled
                && printBitmap(paperWidth, pages.get(currentPage), copies,cropWidth,paperHeight,cropHeight, pageLength, output, input, callback)) {
            try {
                // A true reply makes this call onCancel and set FrameParser.enabled again; an
                // IOException reports 19 unless cancelled, and the loop still moves on.
                if (waitForStatus(input, callback)) {
                    callback.onCancel();
                    FrameParser.enabled=true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!cancelled)
                    callback.onResultCode(19);
            }
            currentPage += 1;
        }
    }


    private boolean printBitmap(int rotation, Bitmap bitmap, int copies, int cropWidth,  int height, int cropHeight, int pageLength, OutputStream output, InputStream input, PrintCallback callback) {
        byte[] imageData = renderImage(rotation, cropWidth, height, cropHeight, pageLength, bitmap);
        // The across-feed side picks the blank line count: above 96 dots it stays 12, otherwise
        // ceil(side * 10 / 8 / 10F) with integer division first. For example, 80 gives 800 / 8 =
        // 100, then 10.0, so 10; 50 gives 62, then 6.2, so 7.
        int blankLineCount = 12;
        List<List<List<Byte>>> packet ;
        if (rotation == 90 || rotation == 270) {
            if (pageHeight <= 96) {
                blankLineCount = (int)Math.ceil(pageHeight* 10 / 8 / 10F);
            }
            // When the image is turned, pageWidth is the feed length, so it sets both the packet
            // split and the line count sent.
            packet= RasterEncoder.splitIntoPackets(imageData, blankLineCount, pageWidth);
            return sendPageData(pageWidth, packet, copies, output, input, callback);
        } else {
            if (pageWidth <= 96) {
                blankLineCount = (int)Math.ceil(pageWidth* 10 / 8 / 10F);
            }
            packet=RasterEncoder.splitIntoPackets(imageData, blankLineCount, pageHeight);
            return sendPageData(pageHeight, packet, copies, output, input, callback);
        }
    }

    /**
     * Sends page end, page count and speed in that order; after each, -3 returns false silently,
     * -1 reports 16 unless cancelled, and any other value continues. The data goes out in 200-line
     * packets, ceil(height / 200): 450 lines give 3, 400 give 2.
     */
    private boolean sendPageData(int height, List<List<List<Byte>>> packet, int copies, OutputStream output, InputStream input, PrintCallback callback) {
        int queryResult = CommandExchanger.sendPageEnd(output, input, callback);
        switch (queryResult) {
            case -3:
                return false;
            case -1:
                if (cancelled)
                    return false;
                callback.onResultCode(16);
                return false;
        }
        queryResult = CommandExchanger.setPageCount(height, output, input, callback);
        switch (queryResult) {
            case -3:
                return false;
            case -1:
                if (cancelled)
                    return false;
                callback.onResultCode(16);
                return false;
        }
        queryResult = CommandExchanger.setSpeed(copies, output, input, callback);
        switch (queryResult) {
            case -3:
                return false;
            case -1:
                if (cancelled)
                    return false;
                callback.onResultCode(16);
                return false;
        }
        boolean isDivisible = (height % 200) == 0;

        int packetCount;
        if (isDivisible) {
            packetCount = height / 200;
        } else {
            packetCount = height / 200 + 1;
        }

        try {
            if (packetCount == 1) {
                writeLines(packet.get(0), output);

                if (isDivisible)
                    if (FrameParser.verify200LineData(output, input, callback, 1,cancelled)) {
                        return FrameParser.runSelfTest(10, 1, output, input, callback,cancelled);
                    }
                    else return false;
                return FrameParser.runSelfTest(10, 1, output, input, callback,cancelled);
            }
            // One-based number of the packet being verified, passed to verify200LineData; every
            // packet before the last holds a full 200 lines.
            int consumed = 1;
            for (int idx = 0; idx < packetCount - 1; idx++) {
                writeLines(packet.get(idx), output);

                if (!FrameParser.verify200LineData(output, input, callback, consumed,cancelled))
                    return false;
                consumed++;
            }

            int lastIndex = packetCount - 1;
            writeLines(packet.get(lastIndex), output);

            // The last packet is verified only when it is full; its self-test result is the page's
            // result.
            if (isDivisible) {
                if (FrameParser.verify200LineData(output, input, callback, consumed,cancelled)) {
                    return FrameParser.runSelfTest(10, 1, output, input, callback,cancelled);
                } else if (cancelled)
                    return false;
                return false;
            }
            return FrameParser.runSelfTest(10, 1, output, input, callback,cancelled);
        } catch (IOException e) {
            e.getMessage();
            // Write or read failures report 19 unless the job was cancelled.
            if (cancelled)
                return false;
            callback.onResultCode(19);
            return false;
        }
    }

    /**
     * Copies each line's boxed bytes into an array, writes it, then pauses 1 ms. An interrupt
     * during the pause stops the remaining lines and returns normally.
     */
    private void writeLines(List<List<Byte>> packet, OutputStream output) throws IOException {
        try {
            int totalSize = packet.size();
            for (int idx = 0; idx < totalSize; idx++) {
                int lineSize = packet.get(idx).size();
                byte[] buffer = new byte[lineSize];
                for (int i = 0; i < lineSize; i++) {
                    buffer[i] = packet.get(idx).get(i).byteValue();
                }
                output.write(buffer);
                Thread.sleep(1L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkStatus(OutputStream outputStream, InputStream inputStream,PrintCallback callback) {
        // Same self-test used after each page, but with 2 as its second argument instead of 1.
        return  FrameParser.runSelfTest(10,2,outputStream,inputStream,callback,cancelled);
    }

    @Override
    public void drawText(Canvas page, String text, double left, double top, double width, double height
            , double fontSize, double charSpacing, float lineSpacing, byte fontStyle, int align, int rotation, boolean fontSizeFitMode, Typeface typeface)
    {
        // Position, box size, font size and character spacing convert to dots; lineSpacing passes
        // through unchanged.
        CanvasUtils.drawWrappedText(page, text, toDots(left), toDots(top), toDots(width), toDots(height)
                , toDots(fontSize), toDots(charSpacing), lineSpacing, fontStyle, align, rotation, fontSizeFitMode, typeface);
    }

    @Override
    public void drawTextLine(Canvas page, String text, double x, double y, double size, int rotation) {
        CanvasUtils.drawBitmapText(page, text, toDots(x), toDots(y), toDots(size), rotation);
    }

    public int toDots(double mm) {
        // Eight dots per millimetre; a remainder of at least 1e-10 rounds up, so 10 mm gives 80
        // and 10.01 mm gives 80.08, which becomes 81.
        double px = mm * 8;
        if (px - Math.floor(px) >= 1.0E-10) {
            return (int)px + 1;
        } else {
            return (int)px;
        }
    }

    /**
     * Returns true only when a status frame reports a count equal to sentCount and the job is not
     * cancelled. Silence, an interrupt, or a reply matching one of speed commands 0 to 7 returns
     * false; that match reports its index as the result code.
     */
    private Boolean waitForStatus(InputStream input, PrintCallback callback) throws IOException {
        boolean completed = true;
        while (!Thread.currentThread().isInterrupted()) {
            if (cancelled)
                return false;
            int available = 0;
            // Poll for a response, up to 500 waits of 10 ms unless the job is finished
            for (int i = 1; 0 == available; i++) {
                available = input.available();
                try {
                    // The check follows available(), so a reply that arrives on the last poll is
                    // still used.
                    if (finished || i > 500) {
                        break;
                    }
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    if (cancelled)
                        return false;
                    if (null != callback) {
                        callback.onResultCode(19);
                    }
                    return false;
                }
            }
            // No reply within the wait counts as success: onComplete fires unless finished is set.
            if (0 == available) {
                if (!finished) {
                    callback.onComplete();
                }
                return false;
            }
            // A read takes up to 20 bytes; bytes it does not fill stay zero, which cannot match a
            // status frame's start.
            byte[] response = new byte[20];
            available = input.available();
            if (available == 0) {
                if (!finished) {
                    callback.onComplete();
                }
                return false;
            }
            input.read(response);
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(0))) {
                callback.onResultCode(0);
                return false;
            }
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(1))) {
                callback.onResultCode(1);
                return false;
            }
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(2))) {
                callback.onResultCode(2);
                return false;
            }
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(3))) {
                callback.onResultCode(3);
                return false;
            }
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(4))) {
                callback.onResultCode(4);
                return false;
            }
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(5))) {
                callback.onResultCode(5);
                return false;
            }
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(6))) {
                callback.onResultCode(6);
                return false;
            }
            if (FrameParser.containsSequence(response, CommandFactory.buildSpeedCommand(7))) {
                callback.onResultCode(7);
                return false;
            }
            int success = parseStatusCode(response);
            if (null != callback) {
                if (success != -1)
                    callback.onErrorCode(success);
            }
            // Other counts go to onErrorCode, and the loop keeps polling until the printer reports
            // sentCount.
            if (success == sentCount - 1 && cancelled)
                completed = false;
            if (success != sentCount)
                continue;
            if (!cancelled)
                return completed;
            return false;
        }
        return completed;
    }

    /**
     * Scans for a 9-byte frame: 85, 85, -32, 2, two data bytes, an XOR of bytes 2 to 5, then -86,
     * -86. The i + 9 bound is tested before later bytes are read. The last matching frame wins and
     * its data bytes form a big-endian count, so 1 and 2 give 258; -1 means no frame.
     */
    private int parseStatusCode(byte[] response) {
        int length = response.length;
        int status = -1;
        if (0 == length)
            return status;
        for (int i = 0; i < length; i++) {
            if (response[i] == 85 && i + 9 <= length && response[i + 1] == 85 && response[i + 2] == -32 &&
                    response[i + 3] == 2 && response[i + 6] == (response[i + 2] ^ response[i + 3] ^ response[i + 4] ^ response[i + 5]) &&
                    response[i + 7] == -86 && response[i + 8] == -86)
                status = ByteUtils.unsignedByte(response[i + 4]) * 256 + ByteUtils.unsignedByte(response[i + 5]);
        }
        return status;
    }

    private byte[] renderImage(int rotation, int cropWidth,  int height, int cropHeight, int pageLength,Bitmap bitmap) {
        return renderImageDithered(rotation, cropWidth, height, cropHeight, pageLength, bitmap, false);
    }

    /**
     * Base64-encodes the bitmap, applies the crop and page length settings, trims the across-feed
     * side to 96 dots when wider, then thresholds at 127. A null from either image step returns
     * null.
     */
    private byte[] renderImageDithered(int rotation, int cropWidth,  int height, int cropHeight, int pageLength, Bitmap bitmap, boolean dither) {
        String encodedImage = BitmapCodec.encodeBase64(bitmap);
        byte[] alignedImage = jcImageSdkApi.imageMarginPro(encodedImage, cropWidth,height, cropHeight, pageLength);
        if (null == alignedImage)
            return null;
        int cropSize = cropMargin(rotation);
        int side = (rotation == 90 || rotation == 270) ? pageHeight : pageWidth;
        // An odd excess takes its extra dot from the second side, so 97 dots also keep 96.
        if (side > 96) {
            alignedImage = jcImageSdkApi.imageCrop(new String(alignedImage), 0, cropSize, 0, side - 96 - cropSize);
            if (null == alignedImage)
                return null;
        }
        return jcImageSdkApi.thresholdImageProcess(new String(alignedImage), false, 1.0D, 127, 8, dither);
    }
}
