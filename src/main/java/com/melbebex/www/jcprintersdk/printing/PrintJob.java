/*
 * Renders a label canvas into printer raster data and streams it to the printer on a background
 * thread, through one shared instance. The calls must come in this order. drawShape resets the job
 * and converts millimetre sizes to dots at 12 per mm. Drawing then goes through drawCanvas,
 * drawText and drawTextLine, and refreshCanvas captures the rotated bitmap as the single page.
 * printImage then starts a PrintThread that runs sendPages and sendPage, and checkStatus ends the
 * job. Each page passes through the image library (margins, crop to a 672-dot width, threshold),
 * loses its all-zero 84-byte rows at both ends, and is split into packets sent in groups of 200
 * rows, with a printer exchange after each group. SdkState is switched off while a job is sent,
 * and each path that reports a result code switches it back on.
 */
package com.melbebex.www.jcprintersdk.printing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.imaging.BitmapCodec;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印实现类，负责打印功能的具体实现
 */
public class PrintJob implements PrintRenderer {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PrintJob instance = null;

    /**
     * Canvas size in dots, set by drawShape. sendPage takes canvasHeight as the row count, or
     * canvasWidth when the rotation is 90 or 270.
     */
    private int canvasWidth = 0, canvasHeight = 0;
    //待打印的图片集合
    private List<Bitmap> pages = new ArrayList<>();

    private int pageIndex; //当前页码

    /**
     * sentCount adds up the copies of each printImage run since drawShape, and pageCount holds the
     * copies of the latest run, so sentCount - pageCount is the number sent before this run.
     */
    private int sentCount; //发送总页数

    private int pageCount; //单页发送页数

    private Bitmap bitmap; //待打印的图片

    private boolean cancelled; //取消打印flag
    /**
     * Written by sendPages and checkStatus; checkStatus returns it after a successful end.
     */
    private boolean success = true; //打印结果状态
    private PrintThread printThread; //打印线程

    //待打印图片总页数
    private int totalPages = 0;
    /**
     * Label height and margins in dots, filled by drawShape and copied into each PrintThread when
     * printImage runs.
     */
    int labelHeight;
    int marginLeft;
    int marginTop;
    int marginRight;

    private PrintJob() {
    }

    /**
     * Counts consecutive all-zero blocks from the end of data and stops at the first block with a
     * non-zero byte. Only whole blocks count: with 200 bytes and blockSize 84, bytes 116 to 199
     * and 32 to 115 are checked and bytes 0 to 31 never are. All-zero data returns data.length /
     * blockSize, empty data returns 0, and blockSize 0 throws ArithmeticException.
     */
    public static int countTrailingBlankBlocks(byte[] data, int blockSize) {
        int totalLen = data.length;
        int totalBlocks = totalLen / blockSize;
        byte[] buffer = new byte[blockSize];
        int count = 0;

        for (int i = 0; i < totalBlocks; i++) {
            // 从数组尾部开始读取blockSize字节到buffer
            int srcPos = totalLen - (i + 1) * blockSize;
            System.arraycopy(data, srcPos, buffer, 0, blockSize);

            boolean allZero = true;
            for (byte b : buffer) {
                if (b != 0) {
                    allZero = false;
                    break;
                }
            }

            if (allZero) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static PrintJob getInstance() {
        if (instance == null) {
            synchronized (PrintJob.class) {
                if (instance == null) {
                    instance = new PrintJob();
                }
            }
        }
        return instance;
    }

    /**
     * Converts dots to millimetres at 12 dots per mm, rounding up to two decimals: 100 dots is
     * 8.333... and gives 8.34.
     */
    public double dotsToMm(double dots) {
        double mm = dots / 12;
        return new BigDecimal(mm).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
    }

    /**
     * 计算Canvas预留空间进行裁剪
     */
    private int getCropOffset(int rotation) {
        // The 672-dot print width is measured across the canvas, which is its height when rotated
        // by 90 or 270 and its width otherwise. The offset is half the excess, so a 700-dot width
        // gives 14, and a 600-dot width gives -36 by integer division.
        if ((rotation == 90 || rotation == 270) && canvasHeight != 672) {
            return (canvasHeight - 672) / 2;
        }
        if (rotation != 90 && rotation != 270 && canvasWidth != 672) {
            return (canvasWidth - 672) / 2;
        }
        return 0;
    }

    /**
     * 初始化画布尺寸、标签高度与边距
     */
    @Override
    public void drawShape(double canvasW, double canvasH, int rotation, double labelHeightMm, double marginLeftMm, double marginTopMm, double marginRightMm) {
        // Hands the last started print thread to PrintRenderer.awaitPrintThread before the state
        // that thread reads is reset.
        PrintRenderer.awaitPrintThread(printThread);
        // Resets per-job state. This must run before refreshCanvas and printImage, which read
        // canvasWidth, canvasHeight and the margins set here.
        cancelled = false;
        // strictMode and the counters are shared with the exchange code and the print thread.
        // totalPages 1 is the value that setDensity sends later.
        CommandExchanger.strictMode = false;
        sentCount = 0;
        pageCount = 0;
        totalPages = 1;

        // Label heights under 3 mm are raised to 3 mm, which is 36 dots.
        labelHeightMm = labelHeightMm < 3 ? 3 : labelHeightMm;
        labelHeight = mmToDots(labelHeightMm);
        marginTop = mmToDots(marginTopMm);
        marginLeft = mmToDots(marginLeftMm);
        marginRight = mmToDots(marginRightMm);
        // mmToDots rounds the canvas up to whole dots, so a 50.01 mm width becomes 601 dots.
        canvasWidth = mmToDots(canvasW);
        canvasHeight = mmToDots(canvasH);
    }

    @Override
    public void drawCanvas(Canvas canvas, int rotation) {
        CanvasUtils.initCanvas(canvas, canvasWidth, canvasHeight, rotation);
    }

    @Override
    public void refreshCanvas(int rotation) {
        PrintRenderer.awaitPrintThread(printThread);
        // Takes the last drawn bitmap, rotated for the given rotation, as the only page. sendPage
        // prints every entry of pages, so any earlier page is dropped here.
        bitmap = CanvasUtils.rotateLastBitmap(canvasWidth, canvasHeight, rotation);
        pages.clear();
        pages.add(bitmap);
    }

    @Override
    public void printImage(boolean needCheckBeforePrint, int printCount, int rotation, String hardwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // While cancelled is set, no thread starts and the callback hears nothing. Label height
        // and margins are passed as values now, while canvas size, pages and cancelled are read
        // from the shared fields as the thread runs.
        if (!cancelled) {
            // 在新线程中打印
            printThread = new PrintThread(needCheckBeforePrint, printCount, rotation, labelHeight, marginLeft, marginTop, marginRight, outputStream, inputStream, callback);
            printThread.start();
        }
    }

    /**
     * 检查打印机状态后发送待打印页面
     */
    private void sendPages(boolean needCheckBeforePrint, int printCount, int rotation, int labelHeight, int marginLeft, int marginTop, int marginRight, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Because sentCount - pageCount holds the copies of earlier runs, a first run of 3 copies
        // reports progress 1 to 3 and a second run of 2 copies reports 4 and 5.
        pageIndex = 0;
        sentCount += printCount;
        pageCount = printCount;
        SdkState.getInstance().setEnabled(false);

        // A layout out of bounds reports code 24 before anything is sent to the printer.
        if (CanvasUtils.isOutOfBounds(rotation, labelHeight, marginLeft, marginTop, marginRight, canvasWidth, canvasHeight)) {
            callback.onResultCode(24);
            SdkState.getInstance().setEnabled(true);
            return;
        }

        if (needCheckBeforePrint) {
            SdkState.getInstance().setEnabled(false);
            // 打印状态查询
            int queryResult = CommandExchanger.queryState(outputStream, inputStream, callback);
            SdkState.getInstance().setEnabled(false);

            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return;
            }

            // A -3 marks Commands.isInitialized and returns without a callback or re-enabling
            // SdkState. A -2 reports code 8 and a -1 reports code 16, and each of these ends the
            // run.
            if (queryResult == -3) {
                success = true;
                Commands.isInitialized = true;
                return;
            }
            if (queryResult == -2) {
                success = true;
                callback.onResultCode(8);
                SdkState.getInstance().setEnabled(true);
                return;
            }
            if (queryResult == -1) {
                success = false;
                callback.onResultCode(16);
                SdkState.getInstance().setEnabled(true);
                return;
            }

            // 标签总页数设置成功后再发送待打印图片
            success = false;
            // Sends the totalPages field, which drawShape set to 1, and not the size of the page
            // list. The local totalPages declared below shadows the field after this point.
            int totalResult = CommandExchanger.setDensity(totalPages, outputStream, inputStream, callback);
            Logger2.log("P1PrintTask", "SDK-功能测试-发送总张数：" + totalPages);

            if (totalResult == -3) {
                Commands.isInitialized = true;
                return;
            }
            if (totalResult == -1) {
                if (cancelled) {
                    SdkState.getInstance().setEnabled(true);
                    return;
                }
                callback.onResultCode(16);
                SdkState.getInstance().setEnabled(true);
                return;
            }

            int totalPages = pages.size();
            SdkState.getInstance().setEnabled(false);
            if (totalPages != 0) {
                sendPage(printCount, rotation, labelHeight, marginLeft, marginTop, marginRight, outputStream, inputStream, callback, totalPages);
            } else {
                callback.onResultCode(5);
                SdkState.getInstance().setEnabled(true);
            }
            return;
        }

        // Without the pre-print check, the query and setDensity steps are skipped and the pages go
        // straight to sendPage.
        if (cancelled) {
            SdkState.getInstance().setEnabled(true);
            return;
        }

        int totalPages = pages.size();
        if (totalPages != 0) {
            sendPage(printCount, rotation, labelHeight, marginLeft, marginTop, marginRight, outputStream, inputStream, callback, totalPages);
        } else {
            callback.onResultCode(5);
            SdkState.getInstance().setEnabled(true);
        }
    }

    /**
     * 连续打印多页
     */
    private void sendPage(int printCount, int rotation, int labelHeight, int marginLeft, int marginTop, int marginRight,
                          OutputStream outputStream, InputStream inputStream, PrintCallback callback, int maxPage) {
        // maxPage is pages.size(), and refreshCanvas leaves exactly one page.
        for (int p = 0; p < maxPage; p++) {
            byte[] processedBitmap = renderBitmap(rotation, labelHeight, marginLeft, marginTop, marginRight, pages.get(p));
            // A page the image steps could not process reports code 5, as an empty page list does.
            if (processedBitmap == null) {
                callback.onResultCode(5);
                SdkState.getInstance().setEnabled(true);
                return;
            }
            // The row count uses the same edge as the crop's cross size in reverse: canvasHeight,
            // or canvasWidth for rotations 90 and 270.
            int bitmapHeight = canvasHeight;
            if (rotation == 90 || rotation == 270) {
                bitmapHeight = canvasWidth;
            }

            // 去掉首尾的空白行块（每块84字节）
            int trimHead = countLeadingBlankBlocks(processedBitmap, 84);
            if (trimHead > 0) {
                int remain = processedBitmap.length - trimHead * 84;
                byte[] output = new byte[remain];
                System.arraycopy(processedBitmap, 84 * trimHead, output, 0, remain);
                processedBitmap = output;
            }
            int trimTail = countTrailingBlankBlocks(processedBitmap, 84);
            if (trimTail > 0) {
                int len = processedBitmap.length - trimTail * 84;
                byte[] copy = new byte[len];
                System.arraycopy(processedBitmap, 0, copy, 0, len);
                processedBitmap = copy;
            }
            List<List<List<Byte>>> blocks = new ArrayList();

            int bitmapLen;
            if (processedBitmap.length == 0) {
                // An empty page is sent as 60 blank rows (5040 / 84 = 60) in one empty packet,
                // with trimHead reset to 0.
                bitmapLen = 5040;
                List<List<Byte>> emptyBlock = new ArrayList();
                emptyBlock.add(RasterPacketEncoder.buildEmptyPacket(60, (byte) 0, (byte) 0));
                blocks.add(emptyBlock);
                trimHead = 0;
            } else {
                bitmapLen = processedBitmap.length;
                // The row count is what is left after trimming: 400 canvas rows with 10 blank at
                // the top and 30 at the bottom leaves 360.
                blocks = RasterPacketEncoder.buildBlocks(processedBitmap, 84, bitmapHeight - trimHead - trimTail);
            }

            int pageLines = bitmapLen / 84;
            boolean stopRequested = false;
            boolean printSuccess = false;
            // Each copy repeats the whole exchange in sendBlockData. The progress index counts
            // copies across this run and earlier runs, and the reported length is the sent rows
            // converted to mm.
            for (int i = 0; i < printCount; i++) {
                printSuccess = sendBlockData(pageLines, trimHead, blocks, outputStream, inputStream, callback);
                if (callback != null) {
                    pageIndex += 1;
                    callback.onErrorCode(pageIndex + (sentCount - pageCount));
                    callback.onProgressUpdate(dotsToMm(pageLines));
                }
                // A cancel or a failed copy stops this page and, through stopRequested, every
                // later page.
                if (cancelled || !printSuccess) {
                    stopRequested = true;
                    break;
                }
            }

            if (stopRequested) {
                break;
            }
            // onCancel and FrameParser.enabled run only after the last copy of a page succeeded.
            // With printCount 0, printSuccess stays false and neither runs.
            if (printSuccess && callback != null) {
                callback.onCancel();
                FrameParser.enabled = true;
            }
        }
    }

    /**
     * Works like countTrailingBlankBlocks but from the front: with 200 bytes and blockSize 84 it
     * checks bytes 0 to 167 and ignores the 32-byte tail.
     */
    public static int countLeadingBlankBlocks(byte[] data, int blockSize) {
        int totalBlocks = data.length / blockSize;
        byte[] buffer = new byte[blockSize];
        int count = 0;

        for (int i = 0; i < totalBlocks; i++) {
            int srcPos = i * blockSize; // 直接计算正向偏移
            System.arraycopy(data, srcPos, buffer, 0, blockSize);

            boolean allZero = true;
            for (byte b : buffer) {
                if (b != 0) {
                    allZero = false;
                    break;
                }
            }

            if (allZero) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    // 发送有效数据
    private boolean sendBlockData(int pageLines, int trimHead, List<List<List<Byte>>> blocks, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Three setup exchanges run in order before any raster is written. For each, -3 marks
        // Commands.isInitialized and returns false with no callback, and -1 reports code 16 unless
        // the job was cancelled.
        int pageEndState = CommandExchanger.sendPageEnd(outputStream, inputStream, callback);
        if (pageEndState == -3) {
            Commands.isInitialized = true;
            return false;
        }

        if (pageEndState == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onResultCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }

        // trimHead, the number of blank leading rows that were dropped, is the value setLabelMode
        // sends.
        int labelModeState = CommandExchanger.setLabelMode(trimHead, outputStream, inputStream, callback);
        if (labelModeState == -3) {
            Commands.isInitialized = true;
            return false;
        }
        if (labelModeState == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onResultCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }

        int val = CommandExchanger.setPageCount(pageLines, outputStream, inputStream, callback);
        Logger2.log("P1PrintTask", "SDK-功能测试-页高高度像素：" + pageLines);
        if (val == -3) {
            Commands.isInitialized = true;
            return false;
        }
        if (val == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onResultCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }

        // 每200行为一组发送
        boolean isMultipleOf200 = pageLines % 200 == 0;
        // Rows go in groups of 200, so 450 lines gives 3 groups and 400 gives 2. blocks is
        // indexed by group and must hold totalGroups lists. Every full group is confirmed with
        // verify200LineData numbered from 1; a final partial group is followed only by
        // runSelfTest.
        int totalGroups = isMultipleOf200 ? pageLines / 200 : pageLines / 200 + 1;

        try {
            // A single group is checked by verify200LineData only when it holds a full 200 rows;
            // runSelfTest always follows it.
            if (totalGroups == 1) {
                writeBlocks(blocks.get(0), outputStream);
                if (isMultipleOf200 && !FrameParser.verify200LineData(outputStream, inputStream, callback, 1, cancelled)) {
                    return false;
                }
                if (!FrameParser.runSelfTest(15, 1, outputStream, inputStream, callback, cancelled)) {
                    return false;
                }
            } else {
                int index = 1;
                for (int i = 0; i < totalGroups - 1; i++) {
                    writeBlocks(blocks.get(i), outputStream);
                    if (!FrameParser.verify200LineData(outputStream, inputStream, callback, index, cancelled)) {
                        return false;
                    }
                    ++index;
                }

                writeBlocks(blocks.get(totalGroups - 1), outputStream);
                if (isMultipleOf200) {
                    if (!FrameParser.verify200LineData(outputStream, inputStream, callback, index, cancelled)) return false;
                    if (!FrameParser.runSelfTest(15, 1, outputStream, inputStream, callback, cancelled)) return false;
                } else {
                    if (!FrameParser.runSelfTest(15, 1, outputStream, inputStream, callback, cancelled)) return false;
                }
            }

            return true;
        } catch (IOException e) {
            if (cancelled) {
                return false;
            }
            if (callback != null) {
                callback.onResultCode(19);
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            return false;
        }
    }

    /**
     * Unboxes each packet of a group into a byte array and writes it, pausing 1 ms between
     * packets. An interrupt during the pause is printed and ignored, so the remaining packets are
     * still written.
     */
    private void writeBlocks(List<List<Byte>> block, OutputStream outputStream) throws IOException {
        int pageSize = block.size();
        for (int i = 0; i < pageSize; i++) {
            byte[] data = new byte[block.get(i).size()];
            for (int j = 0; j < data.length; j++) {
                data[j] = block.get(i).get(j);
            }
            outputStream.write(data);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 整个打印任务包结束
     */
    @Override
    public boolean checkStatus(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // On success SdkState is re-enabled and true is returned. On failure, cancelled and
        // strictMode are reset and false is returned, with SdkState left as it is.
        if (FrameParser.runSelfTest(0x0f, 2, outputStream, inputStream, callback, cancelled)) {
            SdkState.getInstance().setEnabled(true);
            success = true;
            Logger2.log("P1PrintTask", "SDK-功能测试-进入endJob方法-是否结束成功：" + success);
        } else {
            cancelled = false;
            CommandExchanger.strictMode = false;
            Logger2.log("P1PrintTask", "SDK-功能测试-进入打印endJob方法-是否结束成功：" + false);
            return false;
        }

        return success;
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double w, double h, double fontSize, double charSpacing, float lineSpacing, byte fontStyle, int align, int rotation, boolean fontSizeFitMode, Typeface typeface) {
        CanvasUtils.drawWrappedText(canvas, text, mmToDots(x), mmToDots(y), mmToDots(w),
                mmToDots(h), mmToDots(fontSize), mmToDots(charSpacing), lineSpacing, fontStyle, align, rotation, fontSizeFitMode, typeface);
    }

    @Override
    public void drawTextLine(Canvas canvas, String content, double x, double y, double size, int rotation) {
        CanvasUtils.drawBitmapText(canvas, content, mmToDots(x), mmToDots(y), mmToDots(size), rotation);
    }

    /**
     * 将: mm转换为点 point
     *
     * @param mm 毫米
     * @return 点
     */
    public int mmToDots(double mm) {
        // Rounds mm * 12 up to the next whole dot and treats a fraction under 1e-10 as none: 2.5
        // mm gives 30 dots, and 2.51 mm gives 30.12 and so 31.
        double dots = mm * 12;
        double point_x1 = Math.floor(dots);
        if (dots - point_x1 >= 1e-10) {
            return (int) dots + 1;
        } else {
            return (int) (dots);
        }
    }

    // 处理bitmap
    private byte[] renderBitmap(int rotation, int labelHeight, int margin_Left, int margin_Top, int margin_Right, Bitmap bitmap) {
        return renderBitmapProcessed(rotation, labelHeight, margin_Left, margin_Top, margin_Right, bitmap, false);
    }

    private byte[] renderBitmapProcessed(int rotation, int labelHeight, int margin_Left, int margin_Top, int margin_Right, Bitmap bitmap, boolean isOpaque) {
        // 1. 生成标签
        byte[] bytes = jcImageSdkApi.imageMarginPro(BitmapCodec.encodeBase64(bitmap), labelHeight, margin_Left, margin_Top, margin_Right);
        if (bytes == null) {
            return null;
        }
        // 2. 判断是否需要裁切预留空间
        int cropOffset = getCropOffset(rotation);
        int crossSize = (rotation == 90 || rotation == 270) ? canvasHeight : canvasWidth;
        // An odd excess over 672 takes its extra dot from the second side, so 673 also keeps 672.
        int cropEnd = crossSize > 672 ? crossSize - 672 - cropOffset : cropOffset;
        if (cropOffset != 0 || cropEnd != 0) {
            bytes = jcImageSdkApi.imageCrop(new String(bytes), 0, cropOffset, 0, cropEnd);
            if (bytes == null) {
                return null;
            }
        }
        // 3. 处理图片
        return jcImageSdkApi.thresholdImageProcess(new String(bytes), false, 1.0, 127, 12, isOpaque);
    }

    /**
     * Holds the arguments of one printImage call and runs sendPages with them off the caller's
     * thread.
     */
    class PrintThread extends Thread {
        boolean needCheckBeforePrint;
        int printCount;
        int rotation;
        int labelHeight;
        int marginLeft;
        int marginTop;
        int marginRight;
        OutputStream outputStream;
        InputStream inputStream;
        PrintCallback callback;

        PrintThread(boolean needCheckBeforePrint,
                    int printCount, int rotation, int labelHeight,
                    int marginLeft, int marginTop, int marginRight,
                    OutputStream outputStream,
                    InputStream inputStream,
                    PrintCallback callback) {
            this.needCheckBeforePrint = needCheckBeforePrint;
            this.printCount = printCount;
            this.rotation = rotation;
            this.labelHeight = labelHeight;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();
            sendPages(needCheckBeforePrint, printCount, rotation, labelHeight, marginLeft, marginTop, marginRight, outputStream, inputStream, callback);
        }
    }
}
