/*
 * Draws label content on a canvas sized in printer dots, 8 per millimetre, and streams it to the
 * printer as packets of raster rows on a background thread. One shared instance holds the job
 * state. drawShape sets the page size and resets counters, the draw methods and refreshCanvas
 * prepare a single page bitmap, and printImage starts a PrintThread that runs printPages.
 * printPages checks bounds and, if asked, printer status. sendPages then encodes each page once
 * and calls sendChunks per copy, which frames the rows with page-start, size and page-end
 * exchanges. Outcomes reach the caller only as PrintCallback calls, and SdkState stays disabled
 * while sending.
 */
package com.melbebex.www.jcprintersdk.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.imaging.BitmapCodec;
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.parse.PacketCodec;
import com.melbebex.www.jcprintersdk.parse.PrinterTransport;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.state.SdkState;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WiFiPrintTask implements PrintRenderer {

    /**
     * Created on first use by getInstance. It is volatile so the double-checked lock there hands
     * other threads a fully built object.
     */
    private static volatile WiFiPrintTask instance;

    /**
     * Page width and height in dots, set by drawShape. The side across the head (height for
     * 90/270, width otherwise) sets bytes per row and cropping. The other side is the row count
     * sent to the printer.
     */
    private int width = 0;

    private int height = 0;

    /**
     * Pages to send. refreshCanvas leaves exactly one bitmap here, and an empty list makes
     * printPages report code 5.
     */
    private List<Bitmap> pages = new ArrayList<>();

    private boolean jobDone;

    private boolean cancelled;


    private Bitmap previewBitmap;

    /**
     * The most recently started sender. drawShape and refreshCanvas wait on it before changing the
     * size or the pages, so a running job never sees them change.
     */
    private PrintThread printThread;

    /**
     * 累计打印份数
     */
    private int sentRows;

    /**
     * Copies asked for by the current job. sentRows counts the copies of all jobs since drawShape,
     * so sentRows - rowsBeforeJob is the number already reported by earlier jobs.
     */
    private int rowsBeforeJob;

    /**
     * Counts successful sends in the current job, one per copy of each page. It is reset at the
     * start of printPages.
     */
    private int pageProgress;




    protected WiFiPrintTask() {
    }


    /**
     * Always renders without inversion.
     */
    private byte[] renderPrintData(int rotation, int contentWidth, int contentHeight, int totalWidth, int totalHeight, Bitmap bitmap) {
        return thresholdBitmap(rotation, contentWidth, contentHeight, totalWidth, totalHeight, bitmap,false);
    }


    public static WiFiPrintTask getInstance() {
        if (instance == null) {
            synchronized (WiFiPrintTask.class) {
                if (instance == null) {
                    instance = new WiFiPrintTask();
                }
            }
        }
        return instance;
    }



    /**
     * Measures how far the side across the head exceeds 384 dots, never going below zero. For
     * example, width 400 at rotation 0 gives 16, and width 300 gives 0.
     */
    private int getCropOffset(int printOri) {
        return printOri == 90 || printOri == 270 ? Math.max(0, this.height - 384) : Math.max(0, this.width - 384);
    }

    @Override
    public void drawShape(double width, double height, int orientation, double contentWidth, double contentHeight, double marginLeft, double marginRight) {
        // Waits for any earlier job before resetting the cancel flag and counters, so a running
        // job does not have its progress numbers changed under it.
        PrintRenderer.awaitPrintThread(printThread);
        cancelled = false;
        PrinterTransport.forceCheck = false;
        sentRows = 0;
        rowsBeforeJob = 0;
        leftMargin = toDots(contentWidth);
        topMargin = toDots(marginLeft);
        rightMargin = toDots(contentHeight);
        bottomMargin = toDots(marginRight);
        this.width = toDots(width);
        this.height = toDots(height);
    }

    @Override
    public void drawCanvas(Canvas canvas, int rotation) {
        CanvasUtils.initCanvas(canvas, width, height, rotation);
    }

    @Override
    public void refreshCanvas(int rotation) {
        // Waits first, so the page list is not replaced while sendPages is reading it.
        PrintRenderer.awaitPrintThread(printThread);
        previewBitmap = CanvasUtils.rotateLastBitmap(width, height, rotation);
        pages.clear();
        pages.add(previewBitmap);
    }


    /**
     * In dots, these hold contentWidth, marginLeft, contentHeight and marginRight in that order.
     * PrintThread.run passes them as left, right, top, bottom, so printPages receives
     * contentWidth, contentHeight, totalWidth, totalHeight.
     */
    int leftMargin, topMargin, rightMargin, bottomMargin;

    @Override
    public void printImage(boolean needStatus, int obtainPageCount, int rotation, String hardwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // While cancelled, nothing starts and no callback fires. Otherwise the call returns before
        // any data is sent, because the work runs on the new thread with the dot values copied in.
        if (cancelled) {
            return;
        }
        printThread = new PrintThread(needStatus, obtainPageCount,
                rotation, leftMargin, topMargin, rightMargin, bottomMargin, outputStream, inputStream, callback);
        printThread.start();
    }

    /**
     * 打印页面
     *
     * @param needStatus       是否先查询打印机状态
     * @param obtainPageCount  份数
     * @param rotation         旋转角度
     * @param callback         回调方法
     * @param outputStream     输出流
     * @param inputStream      输入流
     */
    private void printPages(boolean needStatus, int obtainPageCount, int rotation, int contentWidth, int contentHeight, int totalWidth, int totalHeight, OutputStream outputStream,
                            InputStream inputStream, PrintCallback callback) {
        pageProgress = 0;
        // Example: after drawShape, a job of 2 copies reports progress 1 and 2. A second job of 3
        // copies sets sentRows 5 and rowsBeforeJob 3, so it reports 3, 4 and 5.
        sentRows += obtainPageCount;
        rowsBeforeJob = obtainPageCount;
        // Content that does not fit the page ends the job with code 24 before SdkState is disabled
        // or anything is sent.
        if (CanvasUtils.isOutOfBounds(rotation, contentWidth, contentHeight, totalWidth, totalHeight, width, height)) {
            callback.onResultCode(24);
            jobDone = true;
            SdkState.getInstance().setEnabled(true);
            return;
        }
        // Disabled for the whole send. Every early return below turns it back on.
        SdkState.getInstance().setEnabled(false);
        if (needStatus) {
            // Mapping of codes: -4 gives 22, -2 gives 8, -1 gives 16, and -3 gives no callback but
            // sets Commands.isInitialized. Only -1 leaves jobDone false among these exits.
            int returnCode = PrinterTransport.sendUntilDone(outputStream, inputStream, callback);
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return;
            }
            if (returnCode == -4) {
                jobDone = true;
                callback.onResultCode(22);
                SdkState.getInstance().setEnabled(true);
                return;
            } else if (returnCode == -3) {
                jobDone = true;
                Commands.isInitialized = true;
                SdkState.getInstance().setEnabled(true);
                return;
            } else if (returnCode == -2) {
                jobDone = true;
                callback.onResultCode(8);
                SdkState.getInstance().setEnabled(true);
                return;
            } else if (returnCode == -1) {
                jobDone = false;
                callback.onResultCode(16);
                SdkState.getInstance().setEnabled(true);
                return;
            }
            jobDone = false;
            // Both branches share this step: with no page prepared through refreshCanvas, code 5
            // is reported instead of sending.
            int pageCount = pages.size();
            if (pageCount != 0) {
                sendPages(obtainPageCount, rotation, contentWidth, contentHeight, totalWidth, totalHeight, outputStream, inputStream, callback, pageCount);
            } else {
                callback.onResultCode(5);
                SdkState.getInstance().setEnabled(true);
            }
        } else {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return;
            }
            int pageCount = pages.size();
            if (pageCount != 0) {
                sendPages(obtainPageCount, rotation, contentWidth, contentHeight, totalWidth, totalHeight, outputStream, inputStream, callback, pageCount);
            } else {
                callback.onResultCode(5);
                SdkState.getInstance().setEnabled(true);
            }
        }
    }


    /**
     * 发送图片
     *
     * @param copies           次数
     * @param rotation         旋转角度
     * @param callback         回调方法
     * @param outputStream     输出流
     * @param inputStream      输入流
     * @param pageCount        页数
     */
    private void sendPages(int copies, int rotation, int contentWidth, int contentHeight, int totalWidth, int totalHeight, OutputStream outputStream, InputStream inputStream, PrintCallback callback, int pageCount) {
        // The branches differ only in the row count given to sendChunks: width for 90/270, height
        // otherwise, matching the side splitBitmapRows uses.
        if (rotation == 90 || rotation == 270) {
            for (int k = 0; k < pageCount; k++) {
                Bitmap bitmap = pages.get(k);
                long start = System.currentTimeMillis();
                // Encoding is done once per page and reused for every copy.
                List<List<List<Byte>>> bitmapRows = splitBitmapRows(rotation, contentWidth, contentHeight, totalWidth, totalHeight, bitmap);
                long end = System.currentTimeMillis();
                Logger2.log("B21WiFiPrintTask", "SDK-功能测试-图片处理-开始时间:" + start + "\n" + "DK-功能测试-图片处理结束-时间:" + start +
                        "\n" + "DK-功能测试-图片处理-总时间:" + (end - start));
                boolean success = false;
                boolean stopped = false;
                // Each page is sent copies times. The first failure or cancel
                // stops this page and all later pages.
                for (int l = 0; l < copies; l++) {
                    // Every copy repeats the whole page exchange. If copies is 0 or less, nothing
                    // is sent and onCancel is not called for that page.
                    success = sendChunks(width, bitmapRows, outputStream, inputStream, callback);
                    if (success && callback != null) {
                        callback.onErrorCode(++pageProgress + (sentRows - rowsBeforeJob));
                    }
                    if (cancelled || !success) {
                        stopped = true;
                        break;
                    }
                }
                if (stopped) {
                    break;
                }
                // Runs only after the last copy of this page succeeded. It is followed by setting
                // PacketCodec.enabled.
                if (success && callback != null) {
                    callback.onCancel();
                    //更新打印进度
                    PacketCodec.enabled = true;
                    //继续发状态
                }
            }
        } else {
            for (int k = 0; k < pageCount; k++) {
                Bitmap bitmap = pages.get(k);
                long start = System.currentTimeMillis();
                List<List<List<Byte>>> bitmapRows = splitBitmapRows(rotation, contentWidth, contentHeight, totalWidth, totalHeight, bitmap);
                long end = System.currentTimeMillis();
                Logger2.log("B21WiFiPrintTask", "SDK-功能测试-图片处理-开始时间:" + start + "\n" + "DK-功能测试-图片处理结束-时间:" + start +
                        "\n" + "DK-功能测试-图片处理-总时间:" + (end - start));
                boolean success = false;
                boolean stopped = false;
                for (int l = 0; l < copies; l++) {
                    // The row count here is the page height, because at rotation 0/180 the width
                    // runs across the head.
                    success = sendChunks(height, bitmapRows, outputStream, inputStream, callback);
                    if (success && callback != null) {
                        callback.onErrorCode(++pageProgress + (sentRows - rowsBeforeJob));
                    }
                    if (cancelled || !success) {
                        stopped = true;
                        break;
                    }
                }
                if (stopped) {
                    break;
                }
                if (success && callback != null) {
                    callback.onCancel();
                    //更新打印进度
                    PacketCodec.enabled = true;
                    //继续发状态
                }
            }
        }
    }


    private List<List<List<Byte>>> splitBitmapRows(int printOri, int width, int height, int maxPageWidth, int maxPageHeight, Bitmap bitmap) {
        // 48 bytes is 384 dots across the head. A narrower side is rounded up to whole bytes:
        // width 300 gives 3000/8 = 375 in integer math, 37.5, then 38.
        int maxBytesPerRow = 48;
        List<List<List<Byte>>> bitmapRows;
        if (printOri == 90 || printOri == 270) {
            byte[] data = this.renderPrintData(printOri, width, height, maxPageWidth, maxPageHeight, bitmap);
            if (this.height <= 384) {
                double len = Math.ceil((double) ((float) (this.height * 10 / 8) / 10.0F));
                maxBytesPerRow = (int) len;
            }
            // The row count along the feed comes from the other dimension. sendChunks sends
            // element i of the result as packet i.
            bitmapRows = RunLengthEncoder.encode(data, maxBytesPerRow, this.width);
        } else {
            byte[] data = this.renderPrintData(printOri, width, height, maxPageWidth, maxPageHeight, bitmap);
            if (this.width <= 384) {
                double len = Math.ceil((double) ((float) (this.width * 10 / 8) / 10.0F));
                maxBytesPerRow = (int) len;
            }
            bitmapRows = RunLengthEncoder.encode(data, maxBytesPerRow, this.height);
        }
        return bitmapRows;
    }


    /***
     * 分块发送，每块200行，最后检查是否发送完成
     * @param height        长度
     * @param splitRowData  数据
     * @param outputStream  输出流
     * @param inputStream   输入流
     * @param callback      回调方法
     */
    private boolean sendChunks(int height, List<List<List<Byte>>> splitRowData, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Each page exchange is page-start, then the row count, then packets of up to 200 rows,
        // then a page-end reply. It returns true only when that page-end reply confirms.
        int chunkHeight = 200;
        // On -3 Commands.isInitialized is set with no callback. On -1 code 16 is reported unless
        // the job was cancelled; either way SdkState is enabled again.
        int returnCode = PrinterTransport.sendPageStart(outputStream, inputStream, callback);
        if (returnCode == -3) {
            Commands.isInitialized = true;
            return false;
        } else if (returnCode == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onResultCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }
        returnCode = PrinterTransport.sendSplitCommand(height, outputStream, inputStream, callback);
        if (returnCode == -3) {
            Commands.isInitialized = true;
            return false;
        } else if (returnCode == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onResultCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        } else {
            // Example: 450 rows gives 3 packets with a short last one of 50 rows. 400 rows gives 2
            // full packets.
            boolean lastPacketFull = height % chunkHeight == 0;//是否能被200整除
            int uniPacketSize = lastPacketFull ? height / chunkHeight : height / chunkHeight + 1;
            try {
                if (uniPacketSize == 1) {
                        writeRows(splitRowData.get(0), outputStream);
                    Logger2.log("B21WiFiPrintTask", "SDK-B21-发送完200行数据");
                    if (lastPacketFull) {
                        // A single packet is verified only when it holds exactly 200 rows. A
                        // shorter one goes straight to the page-end exchange.
                        boolean isPrint = PacketCodec.verifyDataWithResend(outputStream, inputStream, callback, 1, cancelled);
                        if (isPrint) {
                            //发送发包结束指令
                            boolean isDone = PacketCodec.parsePageEndCommandResponse(15, 1, outputStream, inputStream, callback, cancelled);
                            if (isDone) {
                                return true;
                            } else if (cancelled) {
                                return false;
                            }
                        }
                    } else {
                        //发送发包结束指令
                        boolean isDone = PacketCodec.parsePageEndCommandResponse(15, 1, outputStream, inputStream, callback, cancelled);
                        if (isDone) {
                            return true;
                        } else if (cancelled) {
                            return false;
                        }
                    }
                } else {
                    // Packet numbers given to verifyDataWithResend start at 1 and follow the
                    // packet order. For 450 rows, packets 1 and 2 are verified and packet 3 is
                    // not.
                    int num = 1;
                    for (int i = 0; i < uniPacketSize - 1; i++) {
                        writeRows(splitRowData.get(i), outputStream);
                        Logger2.log("B21WiFiPrintTask", "SDK-B21-发送完第" + i + "包200行数据");
                        if (!PacketCodec.verifyDataWithResend(outputStream, inputStream, callback, num, cancelled)) {
                            if (cancelled) {
                                return false;
                            }
                            return false;
                        }
                        num++;
                    }
                    writeRows(splitRowData.get(uniPacketSize - 1), outputStream);
                    Logger2.log("B21WiFiPrintTask", "SDK-B21-发送完最后包-200行数据");
                    // The last packet follows the same rule as the single-packet case: it is
                    // checked as packet num only if full.
                    if (lastPacketFull) {
                        boolean isPrint = PacketCodec.verifyDataWithResend(outputStream, inputStream, callback, num, cancelled);
                        if (isPrint) {
                            //发送发包结束指令
                            boolean isDone = PacketCodec.parsePageEndCommandResponse(15, 1, outputStream, inputStream, callback, cancelled);
                            if (isDone) {
                                return true;
                            } else if (cancelled) {
                                return false;
                            }
                        }else if (cancelled) {
                            return false;
                        }
                    } else {
                        //发送发包结束指令
                        boolean isDone = PacketCodec.parsePageEndCommandResponse(15, 1, outputStream, inputStream, callback, cancelled);
                        if (isDone) {
                            return true;
                        } else if (cancelled) {
                            return false;
                        }
                    }
                }
            } catch (IOException e) {
                // A write failure after cancel is silent. Otherwise code 19 is reported and
                // SdkState is enabled, but only when a callback is present.
                if (cancelled) {
                    return false;
                }
                if (callback != null) {
                    //保底异常回调
                    Logger2.log("B21WiFiPrintTask", "SDK-功能测试-打印发送数据io异常-打印机断开连接");
                    callback.onResultCode(19);
                    SdkState.getInstance().setEnabled(true);
                }
            }
        }
        return false;
    }


    /**
     * 循环写入200行数据
     *
     * @param dataList     行数据
     * @param outputStream 输出流
     * @throws IOException
     */
    private void writeRows(List<List<Byte>> dataList, OutputStream outputStream) throws IOException {
        // Each inner list is one row, turned into a byte array and written on its own. The catch
        // sits outside the loop, so an interrupt stops the remaining rows and is not passed on.
        try {
            int rowCount = dataList.size();
            for (int i = 0; i < rowCount; i++) {
                int innerSize = dataList.get(i).size();
                byte[] data = new byte[innerSize];
                for (int j = 0; j < innerSize; j++) {
                    data[j] = dataList.get(i).get(j);
                }
                outputStream.write(data);
                // Pauses 1 ms after each row, so a 200-row packet takes at least about 200 ms to
                // write.
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean checkStatus(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Ends the job with the page-end exchange using 2 where sendChunks uses 1. On failure it
        // clears the cancel flag and forceCheck so the next job starts fresh.
        if (PacketCodec.parsePageEndCommandResponse(15, 2, outputStream, inputStream,
                callback, cancelled)) {
            jobDone = true;
            Logger2.log("B21WiFiPrintTask", "SDK-功能测试-进入endJob方法-是否结束成功：" + jobDone);
            return jobDone;
        } else {
            cancelled = false;
            PrinterTransport.forceCheck = false;
            Logger2.log("B21WiFiPrintTask", "SDK-功能测试-进入打印endJob方法-是否结束成功：" + false);
            return false;
        }
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height,
                         double fontSize, double charSpacing, float lineSpacing, byte fontStyle, int align, int rotation, boolean fontSizeFitMode,
                         Typeface typeface) {
        // Positions and sizes are converted from mm to dots, while lineSpacing is passed on
        // unchanged.
        CanvasUtils.drawWrappedText(canvas, text, toDots(x), toDots(y),
                                    toDots(width), toDots(height), toDots(fontSize), toDots(charSpacing),
                                    lineSpacing, fontStyle,
                                    align, rotation, fontSizeFitMode, typeface);

    }

    @Override
    public void drawTextLine(Canvas canvas, String text, double x, double y, double size, int rotation) {
        CanvasUtils.drawBitmapText(canvas, text, toDots(x),
                toDots(y), toDots(size), rotation);
    }


    /**
     * mm转dots
     *
     * @param millis 毫米
     * @return dots
     */
    public int toDots(final double millis) {
        // Scales by 8 dots per mm and rounds any fraction up. The 1E-10 tolerance keeps exact
        // products whole: 2.5 mm gives 20 dots, 2.51 mm gives 20.08 and then 21, and 0.1 mm gives
        // 1.
        double d = millis * 8;
        double floor = Math.floor(d);
        int dots;
        if ((d - floor) < 1E-10) {
            dots = (int) d;
        } else {
            dots = (int) d + 1;
        }
        return dots;
    }


    /**
     * 二值化处理BitMap
     *
     * @param printOri     旋转模式
     * @param maxPageWidth 最大宽度
     * @param bitmap       数据
     * @return byte数组
     */
    private byte[] thresholdBitmap(int printOri, int width, int height, int maxPageWidth, int maxPageHeight, Bitmap bitmap, boolean isInvert) {
        // The bitmap is sent to the image library as Base64. Each stage's bytes become a String in
        // the platform default charset for the next call, and a null at any stage returns null.
        byte[] buf = jcImageSdkApi.imageMarginPro(BitmapCodec.encodeBase64(bitmap), width, height, maxPageWidth, maxPageHeight);
        if (buf == null) {
            return null;
        }
        // Cropping happens only when the side across the head is over 384 dots, using the offset
        // from getCropOffset.
        int offset = this.getCropOffset(printOri);
        if (offset != 0) {
            buf = jcImageSdkApi.imageCrop(new String(buf), 0, 0, 0, offset);
            if (buf == null) {
                return null;
            }
        }
        return jcImageSdkApi.thresholdImageProcess(new String(buf), false, 1.0D, 127, 8, isInvert);
    }

    /**
     * Holds copies of the job arguments taken when printImage ran, so later calls to drawShape do
     * not change a job already started.
     */
    class PrintThread extends Thread {

        boolean needStatus;
        int obtainPageCount;
        int rotation;
        OutputStream outputStream;
        InputStream inputStream;
        PrintCallback callback;
        int leftMargin, topMargin, rightMargin, bottomMargin;

        PrintThread(boolean needStatus, int obtainPageCount, int rotation,
                    int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                    OutputStream outputStream,
                    InputStream inputStream, PrintCallback callback) {
            this.needStatus = needStatus;
            this.obtainPageCount = obtainPageCount;
            this.rotation = rotation;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.callback = callback;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
        }

        @Override
        public void run() {
            super.run();
            // Argument order is left, right, top, bottom, which turns the margin-named fields back
            // into content width, content height, total width and total height.
            printPages(needStatus, obtainPageCount, rotation, leftMargin, rightMargin, topMargin, bottomMargin, outputStream, inputStream, callback);
        }
    }


}
