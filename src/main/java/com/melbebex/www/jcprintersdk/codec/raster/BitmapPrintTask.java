/*
 * Singleton renderer that turns a label drawn on an Android canvas into raster rows and streams
 * them to the printer on a background thread. drawShape converts the label size and margins from
 * millimetres to dots and resets the cancel state and counters. The draw methods paint the canvas,
 * and refreshCanvas captures the result as the one bitmap to print. printImage starts a
 * PrintThread that runs printPages, which checks bounds (and, for the compressed flag, the
 * connection and printer state) before printBitmaps renders the bitmap with processImage, packs it
 * with RasterPacker and sends it once per copy through sendPage. drawShape and refreshCanvas first
 * wait for any running print thread, and isCancel, the counters and the SdkState enabled flag are
 * shared between the caller and that thread.
 */
package com.melbebex.www.jcprintersdk.codec.raster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.imaging.BitmapCodec;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.state.SdkState;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础类
 */
public class BitmapPrintTask implements PrintRenderer {
    //标志位：取消打印任务
    private boolean isCancel = false;
    //标签宽度
    private int widthDots = 0;
    //标签高度
    private int heightDots = 0;
    //已打印总次数
    private int allCount;
    //当前任务打印次数
    private int currentCount;
    //每次打印进度次数
    private int onErrorCode;
    //位图列表
    private List<Bitmap> bitmapList = new ArrayList<>();
    //refreshCanvas生成的位图
    private Bitmap bitmap;
    //打印线程
    private PrintThread printThread;
    /**
     * 记录边距参数    left, top, right, bottom
     */
    int marginLeft;
    int marginRight;
    int marginTop;
    int marginBottom;
    /**
     * Lazily created shared instance; volatile so the double-checked lock in getInstance publishes
     * a fully built object to other threads.
     */
    private static volatile BitmapPrintTask instance;

    protected BitmapPrintTask() {

    }

    /**
     * The unsynchronized null test skips the lock once the instance exists, and the second test
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static BitmapPrintTask getInstance() {
        if (instance == null) {
            synchronized (BitmapPrintTask.class) {
                if (instance == null) {
                    instance = new BitmapPrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * Returns how far the dimension across the print head exceeds 384 dots, or 0 if it fits; for
     * rotation 90 or 270 that dimension is heightDots, otherwise widthDots. Example: widthDots 400
     * at rotation 0 gives 16, and widthDots 300 gives 0. processImage crops this many dots so each
     * row fits the 48 bytes that toPrintData allows.
     */
    protected int getCropOffset(int rotation) {
        if (rotation == 90 || rotation == 270) {
            return Math.max(0, heightDots - 384);
        }
        return Math.max(0, widthDots - 384);
    }

    @Override
    public void drawShape(double width, double height, int orientation, double top, double right, double bottom, double left) {
        // Waits for an earlier print to finish before the size, margins and counters that it reads
        // are overwritten.
        PrintRenderer.awaitPrintThread(printThread);
        // Clearing isCancel here is what lets printImage start threads again after a failed
        // checkStatus.
        isCancel = false;
        CommandExchanger.strictMode = false;
        // Resetting allCount restarts the copy numbers that printBitmaps reports; calling
        // printImage again without drawShape keeps adding to them.
        allCount = 0;
        currentCount = 0;
        marginLeft = toDots(top);
        marginRight = toDots(bottom);
        marginTop = toDots(right);
        marginBottom = toDots(left);
        // Label size in dots at 8 dots per mm, so a 50 × 30 mm label gives 400 × 240.
        widthDots = toDots(width);
        heightDots = toDots(height);
    }

    @Override
    public void drawCanvas(Canvas canvas, int angle) {
        // drawShape must run first, or the canvas is set up with both sizes at 0.
        CanvasUtils.initCanvas(canvas, widthDots, heightDots, angle);
    }

    @Override
    public void refreshCanvas(int rotation) {
        // Waits so the bitmap list is not replaced while a print thread is still reading it.
        PrintRenderer.awaitPrintThread(printThread);
        bitmap = CanvasUtils.rotateLastBitmap(widthDots, heightDots, rotation);
        // Clearing first means the list holds exactly the one bitmap just captured, never one from
        // an earlier label.
        bitmapList.clear();
        bitmapList.add(bitmap);
    }

    @Override
    public void printImage(boolean huffmanCompress, int quantity, int rotation,
                           String hardwareVersion, OutputStream out, InputStream in,
                           PrintCallback printCallback) {
        // A cancel set by a failed checkStatus stays in force until the next drawShape, so no
        // thread is started and the callback hears nothing.
        if(isCancel){
            return;
        }
        // The margins are copied into the thread when it is created, but the label size and bitmap
        // list are read from the fields while it runs.
        printThread = new PrintThread(huffmanCompress, quantity, rotation, marginLeft, marginTop, marginRight, marginBottom, out, in, printCallback);
        printThread.start();
    }

    /**
     * Worker that carries one printImage call's arguments into printPages, off the caller's
     * thread.
     */
    class PrintThread extends Thread {
        boolean huffmanCompress;
        int quantity;
        int rotation;
        OutputStream out;
        InputStream in;
        PrintCallback printCallback;

        int marginLeft;
        int marginRight;
        int marginTop;
        int marginBottom;

        PrintThread(boolean huffmanCompress, int quantity, int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom,
                    OutputStream out, InputStream in, PrintCallback printCallback) {
            this.huffmanCompress = huffmanCompress;
            this.quantity = quantity;
            this.rotation = rotation;
            this.out = out;
            this.in = in;
            this.printCallback = printCallback;

            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void run() {
            super.run();
            printPages(huffmanCompress, quantity, rotation, marginLeft, marginTop, marginRight, marginBottom, out, in, printCallback);
        }
    }

    private void printPages(boolean huffmanCompress, int copies, int rotation,
                            int left, int top, int right, int bottom,
                            OutputStream out, InputStream in, PrintCallback printCallback) {
        // The per-call copy counter restarts at 0 while allCount grows by copies, so copies are
        // numbered across printImage calls: a first call with 3 copies reports 1, 2, 3 and a
        // second with 2 reports 4, 5.
        onErrorCode = 0;
        allCount = allCount + copies;
        currentCount = copies;
        //标签尺寸与参数超出范围，引发打印失败
        if (CanvasUtils.isOutOfBounds(rotation, left, top, right, bottom, widthDots, heightDots)) {
            // Code 24 reports an out-of-range size or margins. Each early return in printPages
            // sets the enabled flag back to true; it is false only while a job goes ahead.
            printCallback.onResultCode(24);
            SdkState.getInstance().setEnabled(true);
            return;
        } else {
            SdkState.getInstance().setEnabled(false);
        }

        // Both branches render and send in the same way; the flag only decides whether a
        // connection test and a state query come first.
        if (!huffmanCompress) {
            if (isCancel) {
                SdkState.getInstance().setEnabled(true);
                return;
            }
            // 非压缩打印
            //打印位图
            int bitmapCount = bitmapList.size();
            // The list is empty only if refreshCanvas has never run on this instance; that case is
            // reported as code 5.
            if (bitmapCount != 0) {
                printBitmaps(copies, rotation, left, top, right,
                        bottom, out, in, printCallback, bitmapCount);
            } else {
                //bitmap异常
                printCallback.onResultCode(5);
                SdkState.getInstance().setEnabled(true);
            }
        } else {
            //压缩打印
            if (!CommandExchanger.testConnection(out, in)) {
                SdkState.getInstance().setEnabled(true);
                printCallback.onResultCode(22);
                return;
            }
            // Results map to callback codes: -4 to 22 (as for a failed connection test), -2 to 8
            // and -1 to 16. A -3 only sets Commands.isInitialized and reports nothing. Any other
            // value goes on to printing, but a cancel seen after the query stops the job first.
            int result = CommandExchanger.queryState(out, in, printCallback);
            if (isCancel) {
                SdkState.getInstance().setEnabled(true);
                return;
            }
            if (result == -4) {
                printCallback.onResultCode(22);
                SdkState.getInstance().setEnabled(true);
                return;
            } else if (result == -3) {
                Commands.isInitialized = true;
                SdkState.getInstance().setEnabled(true);
                return;
            } else if (result == -2) {
                printCallback.onResultCode(8);
                SdkState.getInstance().setEnabled(true);
                return;
            } else if (result == -1) {
                printCallback.onResultCode(16);
                SdkState.getInstance().setEnabled(true);
                return;
            }
            //打印图片
            int bitmapCount = bitmapList.size();
            if (bitmapCount != 0) {
                printBitmaps(copies, rotation, left, top, right,
                        bottom, out, in, printCallback, bitmapCount);
            } else {
                //bitmap异常
                printCallback.onResultCode(5);
                SdkState.getInstance().setEnabled(true);
            }
        }
    }

    /**
     * 打印图片
     *
     * @param copies      份数
     * @param rotation    旋转角度
     * @param marginLeft
     * @param marginTop
     * @param marginRight
     * @param marginBottom
     * @param out         打印接口
     * @param in          状态接口
     * @param callback    回调
     * @param bitmapCount 位图个数
     */
    private void printBitmaps(int copies, int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, OutputStream out, InputStream in, PrintCallback callback, int bitmapCount) {
        // For rotation 90 or 270 the label feeds along its width, so widthDots is the row count
        // given to sendPage; otherwise heightDots is.
        if (rotation == 90 || rotation == 270) {
            /*竖向打印*/
            for (int m = 0; m < bitmapCount; m++) {
                Bitmap page = bitmapList.get(m);
                long start = System.currentTimeMillis();
                List<List<List<Byte>>> printData = toPrintData(rotation, marginLeft, marginTop, marginRight, marginBottom, page);
                Logger2.log("B21PrintTask", "SDK-功能测试-图片处理-开始时间:" + start + "\n" + "DK-功能测试-图片处理结束-时间:" + start + "\n" + "DK-功能测试-图片处理-总时间:" + (System.currentTimeMillis() - start));
                boolean result = false;
                // Each copy resends the same packed data. A failed or cancelled copy ends the
                // whole job, skipping the remaining bitmaps and the completion call. With copies 0
                // nothing is sent and no completion is reported.
                for (int i = 0; i < copies; i++) {
                    result = sendPage(widthDots, printData, out, in, callback);
                    if (result) {
                        // onErrorCode counts successful copies in this printImage call, and
                        // allCount - currentCount is the total from earlier calls since drawShape,
                        // so the callback gets a running copy number.
                        if (callback != null) {
                            onErrorCode = onErrorCode + 1;
                            callback.onErrorCode(allCount - currentCount + onErrorCode);
                        }
                    }
                    if (isCancel || !result) {
                        return;
                    }
                }
                // Reached with result true only when every copy succeeded. FrameParser.enabled is
                // restored only when a callback is present.
                if (result) {
                    if (callback != null) {
                        callback.onCancel();
                        FrameParser.enabled = true;
                    }
                }
            }
        } else {
            /*横向打印*/
            for (int m = 0; m < bitmapCount; m++) {
                Bitmap page = bitmapList.get(m);
                long start = System.currentTimeMillis();
                List<List<List<Byte>>> printData = toPrintData(rotation, marginLeft, marginTop, marginRight, marginBottom, page);
                Logger2.log("B21PrintTask", "SDK-功能测试-图片处理-开始时间:" + start + "\n" + "DK-功能测试-图片处理结束-时间:" + start + "\n" + "DK-功能测试-图片处理-总时间:" + (System.currentTimeMillis() - start));
                boolean result = false;
                // Same copy loop as the vertical branch, but with heightDots as the row count.
                for (int i = 0; i < copies; i++) {
                    result = sendPage(heightDots, printData, out, in, callback);
                    if (result) {
                        if (callback != null) {
                            onErrorCode = onErrorCode + 1;
                            callback.onErrorCode(allCount - currentCount + onErrorCode);
                        }
                    }
                    if (isCancel || !result) {
                        return;
                    }
                }
                if (result) {
                    if (callback != null) {
                        callback.onCancel();
                        FrameParser.enabled = true;
                    }
                }
            }
        }
    }

    /**
     * Renders the page to raster bytes, then splits them by the bytes per row across the head and
     * the number of rows along the feed.
     */
    private List<List<List<Byte>>> toPrintData(int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap page) {
        byte[] compress;
        compress = renderBytes(rotation, marginLeft, marginTop, marginRight, marginBottom, page);
        if (rotation == 90 || rotation == 270) {
            // Bytes per row is the dot count divided by 8, rounded up, and capped at 48 (384 dots)
            // to match the crop in processImage. For example, 100 dots give ceil(12.5) = 13, and
            // 384 dots or more give 48.
            int bytesPerRow = heightDots <= 384 ? (int) Math.ceil(heightDots * 10 / 8.0 / 10.0) : 48;
            return RasterPacker.packBitmapPages(compress, bytesPerRow, widthDots);
        }
        int bytesPerRow = widthDots <= 384 ? (int) Math.ceil(widthDots * 10 / 8.0 / 10.0) : 48;
        return RasterPacker.packBitmapPages(compress, bytesPerRow, heightDots);
    }

    /**
     * 渲染
     *
     * @param rotation
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param bitmap   位图
     */
    private byte[] renderBytes(int rotation, int left, int top, int right, int bottom, Bitmap bitmap) {
        // Always renders without inversion.
        return processImage(rotation, left, top, right, bottom, bitmap, false);
    }

    @Override
    public boolean checkStatus(OutputStream out, InputStream in, PrintCallback cb) {
        // A failed check marks the task cancelled and turns on CommandExchanger.strictMode, so
        // later printImage calls start nothing until drawShape clears both.
        boolean result = FrameParser.runSelfTest(15, 2, out, in, cb, isCancel);
        if (result) {
            return true;
        } else {
            isCancel = true;
            CommandExchanger.strictMode = true;
            return false;
        }
    }

    /**
     * pages is the number of raster rows along the feed. The printer gets a page end, then the row
     * count, then the row groups; each full group is followed by a verification and the page by a
     * final runSelfTest, and only a passed final check returns true. From either opening exchange,
     * -3 sets Commands.isInitialized silently and -1 reports 16 unless the job was cancelled.
     */
    private boolean sendPage(int pages, List<List<List<Byte>>> linesOfBytes, OutputStream out, InputStream in, PrintCallback callback) {
        int state = CommandExchanger.sendPageEnd(out, in, callback);
        if (state == -3) {
            Commands.isInitialized = true;
            return false;
        }
        if (state == -1) {
            if (isCancel) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onResultCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }
        int status = sendStatusQuery(pages, widthDots, out, in, callback);
        if (status == -3) {
            Commands.isInitialized = true;
            return false;
        }
        if (status == -1) {
            if (isCancel) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onResultCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }
        //图片处理成多个200行的打印数据存入集合
        boolean lastGroupFull = (pages % 200 == 0);
        int maxIndex = (lastGroupFull) ? (pages / 200) : ((pages / 200) + 1);
        try {
            if (maxIndex == 1) {
                /*只有一组数据*/
                writeRows(linesOfBytes.get(0), out);
                if (lastGroupFull) {
                    //验证是否打印完成
                    if (FrameParser.verify200LineData(out, in, callback, 1, isCancel)) {
                        boolean result = FrameParser.runSelfTest(15, 1, out, in, callback, isCancel);
                        if (result) {
                            return true;
                        } else if (isCancel) {
                            return false;
                        }
                    } else if (isCancel) {
                        return false;
                    }
                    return false;
                }
                if (FrameParser.runSelfTest(15, 1, out, in, callback, isCancel)) {
                    return true;
                }
                if (isCancel) {
                    return false;
                }
            } else {
                /*两组以上数据*/
                int temp = 1;
                boolean flag;
                for (int i = 0; i < maxIndex - 1; i++) {
                    /*先发送前面200行数据*/
                    writeRows(linesOfBytes.get(i), out);
                    temp++;
                    // A failed verification ends the page before any later group is written, and
                    // the caller then stops the whole job.
                    flag = FrameParser.verify200LineData(out, in, callback, temp - 1, isCancel);
                    if (!flag) {
                        if (isCancel) {
                            return false;
                        }
                        return false;
                    }
                }
                /*发送最后一组200行以内数据*/
                writeRows(linesOfBytes.get(maxIndex - 1), out);
                if (lastGroupFull) {
                    flag = FrameParser.verify200LineData(out, in, callback, temp, isCancel);
                    if (flag) {
                        boolean passed = FrameParser.runSelfTest(15, 1, out, in, callback, isCancel);
                        if (passed) {
                            return true;
                        } else if (isCancel) {
                            return false;
                        }
                    } else if (isCancel) {
                        return false;
                    }
                    return false;
                }
                if (FrameParser.runSelfTest(15, 1, out, in, callback, isCancel)) {
                    return true;
                }
                if (isCancel) {
                    return false;
                }
            }
        } catch (IOException e) {
            //判断任务是否被取消
            if (isCancel) {
                return false;
            }
            // An I/O failure that is not a cancel is treated as a lost connection and reported as
            // 19; the enabled flag is restored only when a callback exists.
            Logger2.log("B21PrintTask", "SDK-功能测试-打印发送数据io异常-打印机断开连接-调起回调");
            //打印机连接断开
            if (null != callback) {
                callback.onResultCode(19);
                SdkState.getInstance().setEnabled(true);
            }
            return false;
        }
        return false;
    }

    /**
     * Only the row count is forwarded to setPageCount. The width argument is unused here, but the
     * method is protected and can be overridden.
     */
    protected int sendStatusQuery(int heightDots, int widthDots, OutputStream out, InputStream in, PrintCallback callback) {
        return CommandExchanger.setPageCount(heightDots, out, in, callback);
    }

    /**
     * Writes each packet row as its own array and pauses after it. The pause is half the unsigned
     * byte at index 6 when byte 2 is 0x84, otherwise half the byte at index 9, plus 1 ms; a value
     * of 32 gives 17 ms.
     */
    private void writeRows(List<List<Byte>> lines, OutputStream os) throws IOException {
        byte[] bs;
        try {
            for (int j = 0, len = lines.size(); j < len; j++) {
                bs = new byte[lines.get(j).size()];
                for (int k = 0; k < bs.length; k++) {
                    bs[k] = lines.get(j).get(k);
                }
                int sleep;
                if (bs[2] == (byte) 0x84) {
                    sleep = ByteUtils.unsignedByte(bs[6]) / 2;
                } else {
                    sleep = ByteUtils.unsignedByte(bs[9]) / 2;
                }
                sleep = sleep + 1;
                long t = sleep;
                Logger2.log("B21PrintTask", "SDK-功能测试-B21发送打印数据：" + ByteUtils.bytesToHexLiteral(bs));
                Logger2.log("B21PrintTask", "SDK-功能测试-B21休眠时间：" + t);
                if (t < 0) {
                    t = 1;
                }
                os.write(bs);
                // An interrupt during a pause is caught outside the loop, so the remaining rows of
                // this group are not written and the method returns without an exception.
                Thread.sleep(t);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawText(Canvas canvas, String text, double left, double top, double width, double height, double fontSize, double charSpacing, float lineSpacing, byte fontStyle, int align, int rotation, boolean fontSizeFitMode, Typeface typeface) {
        // Positions and sizes are converted to dots, but lineSpacing is passed on as given;
        // drawTextLine converts its size as well.
        CanvasUtils.drawWrappedText(canvas, text, toDots(left), toDots(top), toDots(width), toDots(height), toDots(fontSize), toDots(charSpacing), lineSpacing, fontStyle, align, rotation, fontSizeFitMode, typeface);
    }

    @Override
    public void drawTextLine(Canvas canvas, String text, double left, double top, double size, int rotation) {
        CanvasUtils.drawBitmapText(canvas, text, toDots(left), toDots(top), toDots(size), rotation);
    }

    /**
     * Converts millimetres to dots at 8 per mm and rounds any fraction up. A fraction under 1e-10
     * counts as none, so floating-point noise such as 400.00000000001 gives 400, while 12.3 mm
     * (98.4) gives 99.
     */
    public int toDots(double mm) {
        double v = mm * 8;
        return (v - Math.floor(v)) >= 1e-10 ? (int) v + 1 : (int) v;
    }

    /**
     * 处理图片
     *
     * @param rotation     旋转角度
     * @param marginLeft   左边距
     * @param marginTop    上边距
     * @param marginRight  右边距
     * @param marginBottom 下边距
     * @param bitmap       位图
     * @param isInvert
     */
    protected byte[] processImage(int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap, boolean isInvert) {
        // The bitmap passes through three jcImageSdkApi steps, each taking the previous byte
        // result as a String: margin processing, a crop when getCropOffset is non-zero, and
        // thresholding. A null from the first two steps is returned as null.
        String s = BitmapCodec.encodeBase64(bitmap);
        byte[] buf = jcImageSdkApi.imageMarginPro(s, marginLeft, marginTop, marginRight, marginBottom);
        if (buf == null) {
            return null;
        }
        int offset = getCropOffset(rotation);
        if (offset != 0) {
            buf = jcImageSdkApi.imageCrop(new String(buf), 0, 0, 0, offset);
            if (buf == null) {
                return null;
            }
        }
        return jcImageSdkApi.thresholdImageProcess(new String(buf), false, 1.0, 127, 8, isInvert);
    }
}
