/*
 * Renders one label page into a bitmap and streams it to the printer as monochrome row packets on
 * a background thread. A caller first calls drawShape to reset the job and turn mm sizes into
 * dots. It then draws through drawCanvas, drawText and drawTextLine, calls refreshCanvas to
 * capture the page bitmap, and finally calls printImage. printImage starts a PrintJobThread that
 * runs printPages, which checks bounds and optional printer state and then calls sendPages.
 * sendPages encodes the bitmap once and sends it once per copy through sendPage and writeRows.
 * Page sizes, margins, the bitmap list, progress counters and the cancel flag live on the one
 * instance from getInstance, and both the caller and the print thread read them.
 */
package com.melbebex.www.jcprintersdk.task.command;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.imaging.BitmapCodec;
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印任务
 */

public class B3sPrintTask implements PrintRenderer {

    /**
     * Single shared instance created lazily by getInstance; volatile makes a fully constructed
     * instance visible to threads that skip the lock.
     */
    private static volatile B3sPrintTask instance = null;
    private B3sPrintTask(){
    }

    //页面宽高
    private int pageWidthDots = 0;
    private int pageHeightDots = 0;
    //一页bitmap
    private Bitmap pageBitmap;
    //所有页bitmap集合
    private List<Bitmap> pageBitmaps = new ArrayList<>();
    //是否已结束，默认false
    private boolean jobEnded;
    //是否取消
    private boolean cancelled;
    //进度提示
    private int progressBase;
    /**
     * Copies requested by the current printImage call. progressBase minus this value gives the
     * copies sent by earlier calls since drawShape, so reported progress continues across calls.
     */
    private int pageCount;
    /**
     * Copies sent in the current call, reset at the start of printPages.
     */
    private int sentCount;
    /**
     * Last started print thread. drawShape and refreshCanvas pass it to
     * PrintRenderer.awaitPrintThread before they touch shared state.
     */
    private PrintJobThread printThread;

    /**
     * Margins in dots from drawShape; printImage hands the values current at that moment to the
     * new PrintJobThread.
     */
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;

    /**
     * Same conversion as toMonochromeBytes with autoCrop off, which is the only form the print
     * path uses.
     */
    private byte[] toBitmapBytes(int paperRotate,int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap) {
        return toMonochromeBytes(paperRotate, marginLeft, marginTop, marginRight, marginBottom, bitmap, false);
    }

    /**
     * Sends the bitmap to jcImageSdkApi as a Base64 string in three steps: margins first, then
     * cropping of any overflow past 576 dots, then monochrome conversion. Each step's returned
     * bytes are wrapped back into a String and fed to the next call, so the steps depend on this
     * order.
     */
    private byte[] toMonochromeBytes(int paperRotate,int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap, boolean autoCrop) {
        //匹配b3s边距
        String rotatedBitmapStr = BitmapCodec.encodeBase64(bitmap);
        //jni边距检查
        byte[] marginsBytes = jcImageSdkApi.imageMarginPro(rotatedBitmapStr,marginLeft,marginTop,marginRight,marginBottom);
        rotatedBitmapStr = new String(marginsBytes);
        //处理每页最大纸张长度
        int cutOffset = getOverflowPixels(paperRotate);
        // Cropping runs only when the side across the feed exceeds 576 dots; for a 640-dot width
        // at rotation 0 the offset is 64.
        if (cutOffset != 0) {
            //裁剪
            byte[] clipBytes = jcImageSdkApi.imageCrop(rotatedBitmapStr,0, 0, 0, cutOffset);
            rotatedBitmapStr = new String(clipBytes);
        }
        //jni灰阶图算法
        return jcImageSdkApi.thresholdImageProcess(rotatedBitmapStr,false,1.0,127,8,autoCrop);
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from building two instances.
     */
    public static B3sPrintTask getInstance(){
        if (instance == null){
            synchronized (B3sPrintTask.class){
                if (instance == null){
                    instance = new B3sPrintTask();
                }
            }
        }
        return instance;
    }
    //超出576像素的部分，未超出时为0
    private int getOverflowPixels(int paperRotate) {
        // Rotation 90 or 270 puts the page height across the print head, so height is checked; any
        // other rotation checks width. Example: height 600 at rotation 90 gives 24, and height 500
        // gives 0.
        int cutOffset = 0;
        if (paperRotate == 90 || paperRotate == 270){
            if (pageHeightDots > 576) {
                cutOffset = pageHeightDots - 576;
                return cutOffset;
            }
        }else {
            if (pageWidthDots > 576) {
                cutOffset = pageWidthDots - 576;
                return cutOffset;
            }
        }

        return cutOffset;
    }

    /**
     * Starts a job. This resets cancel state, page count and the progress base, then converts the
     * label size and margins from mm to dots. Call it before drawCanvas and refreshCanvas, because
     * both read the dot sizes set here.
     */
    @Override
    public void drawShape(double labelWidth, double labelHeight, int orientation,double marginLeft,double marginTop,double marginRight,double marginBottom) {
        // Called before any shared field is reset, so a thread started by an earlier printImage is
        // handled first.
        PrintRenderer.awaitPrintThread(printThread);
         //数据初始化
        cancelled = false;
        // Sets the shared CommandExchanger.strictMode flag to false at the start of every job.
        CommandExchanger.strictMode = false;
        pageCount = 0;
        // progressBase restarts at 0 here, then grows by each printImage call's copy count until
        // the next drawShape.
        progressBase = 0;

        this.marginLeft = toDots(marginLeft);
        this.marginTop = toDots(marginTop);
        this.marginRight = toDots(marginRight);
        this.marginBottom = toDots(marginBottom);

        //画布宽、高,即页布宽、页高
        pageWidthDots = toDots(labelWidth);
        pageHeightDots = toDots(labelHeight);
    }

    /**
     * Sizes the caller's canvas from the dot sizes set by drawShape and the paper rotation.
     * Without drawShape the sizes are 0 on a fresh instance, or left over from the previous job.
     */
    @Override
    public void drawCanvas(Canvas canvas, int paperRotate) {

        //初始化当前画布
        CanvasUtils.initCanvas(canvas, pageWidthDots, pageHeightDots, paperRotate);
    }

    /**
     * Captures the drawn page with the rotation applied and makes it the only entry in
     * pageBitmaps, so a job prints one page image in pageCount copies.
     */
    @Override
    public void refreshCanvas(int rotation) {
        // Runs before the list is cleared, because a running sendPages reads pageBitmaps by index.
        PrintRenderer.awaitPrintThread(printThread);
        //每次调用，新生成一个bitmap对象
        pageBitmap = CanvasUtils.rotateLastBitmap(pageWidthDots, pageHeightDots, rotation);
        //本版只支持一页打印
        pageBitmaps.clear();
        //添加至打印bitmap集合
        pageBitmaps.add(pageBitmap);
    }

    @Override
    public void printImage(boolean needStatus, int pageCount, int paperRotate, String hardwareVersion, OutputStream mOutputStream, InputStream mInputStream, PrintCallback printCallback) {
        // A cancelled job starts no thread and fires no callback.
        if(cancelled) {
            return;
        }
        // Each call replaces printThread with a new thread, so later calls to awaitPrintThread
        // receive only the latest job.
        printThread = new PrintJobThread(needStatus, pageCount, paperRotate,marginLeft,marginTop,marginRight,marginBottom, mOutputStream, mInputStream, printCallback);
        printThread.start();
    }
    
   
    /**
     * Runs on the print thread. It adds this call's copy count to progressBase and reports
     * ERR_OUT_OF_BOUNDS when the margins push content outside the page. When needStatus is set, it
     * queries the printer before sending. An empty pageBitmaps, as when refreshCanvas was never
     * called, reports ERR_DATA.
     */
    private void printPages(boolean needStatus, int pageCount,  int paperRotate,int marginLeft, int marginTop, int marginRight, int marginBottom, OutputStream mOutputStream, InputStream mInputStream, PrintCallback printCallback) {

        sentCount = 0;
        progressBase += pageCount;
        this.pageCount = pageCount;
        if (!CanvasUtils.isOutOfBounds(paperRotate, marginLeft, marginTop, marginRight, marginBottom, pageWidthDots, pageHeightDots)) {
            if (needStatus) {
                // 查询打印机状态（纸仓是否缺纸、打印机是否开盖）
                int queryResult = CommandExchanger.queryState(mOutputStream, mInputStream, printCallback);
                // A cancel that arrives while the query runs stops here, before any result is
                // reported.
                if (cancelled) {
                    return;
                }
                // Alert values are compared negated. -3 ends the job silently; no paper also ends
                // the job and reports ERR_NO_PAPER; an open cover reports ERR_COVER_OPENED but
                // leaves jobEnded false; any other result goes on to send.
                if (queryResult == -3) {
                    // job is over
                    jobEnded = true;
                } else if (queryResult == -PrinterParameters.NO_PAPER_ALERT) {
                    jobEnded = true;
                    printCallback.onResultCode(PrinterParameters.ERR_NO_PAPER);
                } else if (queryResult == -PrinterParameters.COVER_OPEN_ALERT) {
                    jobEnded = false;
                    printCallback.onResultCode(PrinterParameters.ERR_COVER_OPENED);
                } else {
                    jobEnded = false;

                    int bitmapsSize = pageBitmaps.size();
                    if (bitmapsSize != PrinterParameters.EMPTY_CONTENT) {
                        sendPages(pageCount, paperRotate,marginLeft,marginTop,marginRight,marginBottom, mOutputStream, mInputStream, printCallback, bitmapsSize);
                    } else {
                        // without content to print
                        printCallback.onResultCode(PrinterParameters.ERR_DATA);
                    }
                }
            } else {
                // Without a status query, the same cancel check and content check run, and sending
                // starts directly.
                if (cancelled) {
                    return;
                }

                int bitmapsSize = pageBitmaps.size();
                if (bitmapsSize != PrinterParameters.EMPTY_CONTENT) {
                    sendPages(pageCount, paperRotate,marginLeft,marginTop,marginRight,marginBottom, mOutputStream, mInputStream, printCallback, bitmapsSize);
                } else {
                    // without content to print
                    printCallback.onResultCode(PrinterParameters.ERR_DATA);
                }
            }
        } else {
            printCallback.onResultCode(PrinterParameters.ERR_OUT_OF_BOUNDS);
        }
    }

    /**
     * The two branches differ only in the dot count used as rows: page width for rotation 90 or
     * 270, page height otherwise. Each bitmap is encoded once and its packets are sent pageCount
     * times, stopping at the first failed copy or on cancel. onCancel and FrameParser.enabled run
     * only when every copy succeeded and a callback is set. With pageCount 0 nothing is sent and
     * onCancel is not called.
     */
    private void sendPages(int pageCount, int paperRotate,int marginLeft, int marginTop, int marginRight, int marginBottom, OutputStream mOutputStream, InputStream mInputStream, PrintCallback printCallback, int bitmapsSize) {
        if (paperRotate == 90 || paperRotate == 270) {
            for (int i = 0; i < bitmapsSize; i++) {
                boolean printed = false;
                Bitmap printBitmap = pageBitmaps.get(i);
                //将bitmap转为byte[],匹配b3s边距
                long startTimeB3S = System.currentTimeMillis();
                Logger2.info("B3SPrintTask", "SDK-功能测试-B3S图片处理开始时间："+startTimeB3S);
                List<List<List<Byte>>> mBitmaps = toPrintRows(paperRotate,marginLeft, marginTop, marginRight, marginBottom, printBitmap);
                long endTimeB3S = System.currentTimeMillis();
                Logger2.info("B3SPrintTask", "SDK-功能测试-B3S图片处理结束时间："+endTimeB3S);
                Logger2.info("B3SPrintTask", "SDK-功能测试-B3S图片处理耗时："+(endTimeB3S-startTimeB3S));
                //循环打印
                for (int j = 0; j < pageCount; j++) {
                    //发送数据
                    printed = sendPage(pageWidthDots, mBitmaps, mOutputStream, mInputStream, printCallback);
                    if(printCallback != null){
                        // Reported before the cancel and failure checks, so a failed copy is still
                        // counted. Example: with 3 copies and then 2 copies, the first call
                        // reports 1 to 3. The second call, where progressBase is 5 and
                        // this.pageCount is 2, reports 4 and 5.
                        printCallback.onErrorCode(++sentCount + (progressBase - this.pageCount));
                    }
                    if(cancelled){
                        return;
                    }
                    if(!printed){
                        return;
                    }
                }

                if(printed){
                    if(printCallback != null){
                        printCallback.onCancel();
                        FrameParser.enabled = true;
                    }
                }
            }
        }else {
            for (int i = 0; i < bitmapsSize; i++) {
                boolean printed = false;
                Bitmap printBitmap = pageBitmaps.get(i);
                //将bitmap转为byte[],匹配b3s边距
                long startTimeB3S = System.currentTimeMillis();
                Logger2.info("B3SPrintTask", "SDK-功能测试-B3S图片处理开始时间："+startTimeB3S);
                List<List<List<Byte>>> mBitmaps = toPrintRows(paperRotate,marginLeft, marginTop, marginRight, marginBottom, printBitmap);
                long endTimeB3S = System.currentTimeMillis();
                Logger2.info("B3SPrintTask", "SDK-功能测试-B3S图片处理结束时间："+endTimeB3S);
                Logger2.info("B3SPrintTask", "SDK-功能测试-B3S图片处理耗时："+(endTimeB3S-startTimeB3S));
                //循环打印
                for (int j = 0; j < pageCount; j++) {
                    //发送数据
                    printed = sendPage(pageHeightDots, mBitmaps, mOutputStream, mInputStream, printCallback);
                    if(printCallback != null){
                        printCallback.onErrorCode(++sentCount + (progressBase - this.pageCount));
                    }
                    if(cancelled){
                        return;
                    }
                    if(!printed){
                        return;
                    }
                }

                if(printed){
                    if(printCallback != null){
                        printCallback.onCancel();
                        FrameParser.enabled = true;
                    }
                }
            }
        }
      }


    /**
     * Converts the bitmap and splits it with BitmapPacketEncoder. Bytes per row are the side
     * across the feed in dots divided by 8 and rounded up, capped at 72 bytes (576 dots) for wider
     * sides. The side along the feed is the row count.
     */
    private List<List<List<Byte>>> toPrintRows(int paperRotate,int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap printBitmap) {
        byte[] mBitmapBytes = toBitmapBytes(paperRotate,marginLeft, marginTop, marginRight, marginBottom, printBitmap);
        int bytesPerRow = PrinterParameters.PRINTER_WIDTH_SHORT;
        if(paperRotate == 90 || paperRotate == 270){
            if (pageHeightDots <= 576) {
                // Integer math comes first, then a float divide. For 385 dots, 3850 / 8 = 481 and
                // 481 / 10F = 48.1, whose ceiling is 49, the same as 385 / 8 rounded up.
                bytesPerRow = (int) Math.ceil((pageHeightDots * 10 / PrinterParameters.BIT_CONVERSION_DIVISOR) / 10F);
            }else {
                bytesPerRow = PrinterParameters.PRINTER_WIDTH_SHORT;
            }
            return BitmapPacketEncoder.encodeRows(mBitmapBytes, bytesPerRow, pageWidthDots);
        }else {
            if (pageWidthDots <= 576) {
                bytesPerRow = (int) Math.ceil((pageWidthDots * 10 / PrinterParameters.BIT_CONVERSION_DIVISOR) / 10F);
            }else {
                bytesPerRow = PrinterParameters.PRINTER_WIDTH_SHORT;
            }
            return BitmapPacketEncoder.encodeRows(mBitmapBytes, bytesPerRow, pageHeightDots);
        }

    }

    /**
     * Sends one copy: page end, then setPageCount with the row count, then the row packets of up
     * to 200 rows each, then the page self-test command, whose success returns true.
     * pageHeightDots here is the row count from sendPages, which is the page width when rotated 90
     * or 270. Every failure returns false; only cover-open and I/O errors call back, and only when
     * not cancelled.
     */
    private boolean sendPage( int pageHeightDots, List<List<List<Byte>>> mBitmaps,
                             OutputStream mOutputStream, InputStream mInputStream, PrintCallback printCallback) {
        // 发送页尾
        int queryResult = CommandExchanger.sendPageEnd(mOutputStream, mInputStream, printCallback);
        if (queryResult == -3) {
            // 直接结束，不回调
            return false;
        } else if (queryResult == -PrinterParameters.COVER_OPEN_ALERT) {
            if(cancelled){
                return false;
            }

            printCallback.onResultCode(PrinterParameters.ERR_COVER_OPENED);
            return false;
        } else {
            queryResult = CommandExchanger.setPageCount(pageHeightDots, mOutputStream, mInputStream, printCallback);
            if (queryResult == -3) {
                // 直接结束，不回调
                return false;
            } else if (queryResult == -PrinterParameters.COVER_OPEN_ALERT) {
                if(cancelled){
                    return false;
                }

                printCallback.onResultCode(PrinterParameters.ERR_COVER_OPENED);
                return false;
            } else {
                //图片数据按每200行分包发送
                boolean every200 = pageHeightDots % 200 == 0;
                // This local pageCount counts packets, not copies, and hides the field: 450 rows
                // gives 3 packets (200, 200, 50), and 400 rows gives 2.
                int pageCount = every200 ? pageHeightDots / 200 : (pageHeightDots / 200 + 1);
                try {
                    // For one packet, 120 rows go straight to the self-test after writing, while
                    // exactly 200 rows are confirmed first.
                    if (pageCount == 1) {
                        //只有一包数据
                        writeRows(mBitmaps.get(0), mOutputStream);
                        if (every200) {//整200行时，先确认下位机接收完成
                            if (FrameParser.verify200LineData(mOutputStream, mInputStream, printCallback, 1,cancelled)) {
                                //发送页自检命令
                                if (FrameParser.runSelfTest(PrinterParameters.SELF_TEST_COMMAND, PrinterParameters.SELF_TEST_PAGE, mOutputStream,  mInputStream,  printCallback, cancelled)) {
                                    return true;
                                } else {
                                    if(cancelled){
                                        return false;
                                    }

                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            //发送页自检命令
                            if (FrameParser.runSelfTest(PrinterParameters.SELF_TEST_COMMAND, PrinterParameters.SELF_TEST_PAGE, mOutputStream,  mInputStream,  printCallback, cancelled)) {
                                return true;
                            } else {
                                if(cancelled){
                                    return false;
                                }

                                return false;
                            }
                        }
                    } else {
                        // printIndex is the packet number passed to verify200LineData. It starts
                        // at 1 and carries into the final confirmation, so 400 rows uses 1 and
                        // then 2.
                        int printIndex = 1;
                        // Loops over every packet but the last, which is written after the loop. A
                        // failed confirmation returns false with no callback.
                        for (int i = 0; i < pageCount - 1; i++) {//分多次写入图片数据
                            writeRows(mBitmaps.get(i), mOutputStream);
                            Logger2.debug("B3SPrintTask"," SDK-功能测试-发送完成第"+i+"包数据");
                            if (FrameParser.verify200LineData(mOutputStream, mInputStream, printCallback, printIndex,cancelled)) {//每包写入后确认下位机接收完成，再发送下一包
                                printIndex++;
                                continue;
                            } else {
                                return false;
                            }
                        }
                        //最后一次写入图片数据
                        writeRows(mBitmaps.get(pageCount - 1), mOutputStream);
                        Logger2.debug("B3SPrintTask"," SDK-功能测试-发送完成最后一包数据");
                        if (every200) {//最后一包为整200行时，先确认下位机接收完成
                            if (FrameParser.verify200LineData(mOutputStream, mInputStream, printCallback, printIndex,cancelled)) {
                                //发送页自检命令
                                if (FrameParser.runSelfTest(PrinterParameters.SELF_TEST_COMMAND, PrinterParameters.SELF_TEST_PAGE, mOutputStream,  mInputStream,  printCallback, cancelled)) {
                                    return true;
                                } else {
                                    if(cancelled){
                                        return false;
                                    }

                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {//最后一包少于200行时，只发送页自检命令
                            //发送页自检命令
                            if (FrameParser.runSelfTest(PrinterParameters.SELF_TEST_COMMAND, PrinterParameters.SELF_TEST_PAGE, mOutputStream,  mInputStream,  printCallback, cancelled)) {
                                return true;
                            } else {
                                if(cancelled){
                                    return false;
                                }

                                return false;
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IOException from any write ends the copy; ERR_COMMUNICATION is reported
                    // only when not cancelled and a callback is set.
                    Logger2.info("B3SPrintTask","SDK-功能测试-单次打印-进入io异常 ");
                    if(cancelled){
                        return false;
                    }

                    if(printCallback != null){
                        printCallback.onResultCode(PrinterParameters.ERR_COMMUNICATION);
                    }
                    return false;
                }
            }
        }
    }

    /**
     * Writes each inner list of one packet as its own byte array, pausing 1 ms between writes. An
     * interrupt during a pause is printed and stops writing this packet, and no exception reaches
     * the caller.
     */
    private void writeRows(List<List<Byte>> dataList, OutputStream mOutputStream) throws IOException {
        try {
            int k = dataList.size();
            for (int l = 0; l < k; l++) {
                int m = dataList.get(l).size();
                byte[] mBuf = new byte[m];
                for (int n = 0; n < m; n++) {
                    mBuf[n] = dataList.get(l).get(n);
                }
                mOutputStream.write(mBuf);
                Thread.sleep(1);//间隔写入
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

  
    /**
     * Sends the end-of-job self-test command. On success it sets jobEnded and returns true;
     * otherwise it returns false and leaves jobEnded as it was.
     */
    @Override
    /**
     * 返回打印结果状态
     */
    public boolean checkStatus(OutputStream mOutputStream, InputStream mInputStream, PrintCallback printCallback) {
        if (FrameParser.runSelfTest(PrinterParameters.SELF_TEST_COMMAND, PrinterParameters.SELF_TEST_END_OF_JOB, mOutputStream,  mInputStream,  printCallback, cancelled)){
            jobEnded = true;
            Logger2.info("B3SPrintTask","SDK-功能测试-进入endJob方法-是否结束成功：true");
            return jobEnded;
        }
        Logger2.info("B3SPrintTask","SDK-功能测试-进入打印endJob方法-是否结束成功：false");
        return false;
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double textWidth, double textHeight, double fontSize, double charSpacing, float lineSpacing, byte fontStyle, int align, int rotation, boolean fontSizeFitMode, Typeface typeface) {
        //将获取到的毫米尺寸转为像素，即bitmap宽高
        int bitmapTextWidth = toDots(textWidth);
        int bitmapTextHeight = toDots(textHeight);
        int bitmapFontSize = toDots(fontSize);
        int bitmapCharSpacing = toDots(charSpacing);

        //绘制文本
        CanvasUtils.drawWrappedText(canvas, text, toDots(x), toDots(y), bitmapTextWidth, bitmapTextHeight, bitmapFontSize, bitmapCharSpacing, lineSpacing, fontStyle, align, rotation, fontSizeFitMode, typeface);
    }

    /**
     * Converts the position and size to dots, then draws a single line of text.
     */
    @Override
    public void drawTextLine(Canvas canvas, String text, double x, double y, double size, int rotation) {
        //绘制文本
        CanvasUtils.drawBitmapText(canvas, text, toDots(x), toDots(y), toDots(size), rotation);
    }

    /**
     * 毫米转为打印点数(1 mm = 8 dots)，有小数部分时向上取整
     */
    public int toDots(double mm){
        double value = mm * B3sPrintTask.PrinterParameters.PRINTER_DENSITY;
        double reValue = value - Math.floor(value);
        // Any fraction of at least 1E-10 dots rounds up, so 2.55 mm (20.4 dots) gives 21 and 2.5
        // mm (20.0 dots) gives 20. A fraction below 1E-10 counts as none.
        return (reValue >= B3sPrintTask.PrinterParameters.BIT_DIFFERENCE_VALUE) ? (int) value + 1 : (int) value;
    }

    /**
     * Fixed protocol and layout values for this printer. The two ALERT values are compared negated
     * with CommandExchanger results, while the ERR values are what go to
     * PrintCallback.onResultCode.
     */
    static class PrinterParameters {
        public static final int PRINTER_DENSITY = 8;
        /**
         * 72 bytes per row is 576 dots at 8 dots per byte, the widest row sent.
         */
        static final int PRINTER_WIDTH_SHORT = 72;
        static final int ERR_DATA = 5;
        static final int ERR_NO_PAPER = 8;
        static final int ERR_COMMUNICATION = 19;
        static final int ERR_OUT_OF_BOUNDS = 24;
        static final int COVER_OPEN_ALERT = 1;
        static final int NO_PAPER_ALERT = 2;
        static final int ERR_COVER_OPENED = 16;

        static final int EMPTY_CONTENT = 0;
        /**
         * Command and argument pair for FrameParser.runSelfTest: sendPage uses the page value to
         * close each copy, and checkStatus uses the end-of-job value.
         */
        static final int SELF_TEST_COMMAND = 0xF;
        static final int SELF_TEST_PAGE = 0x1;
        static final int SELF_TEST_END_OF_JOB = 0x2;

        //位转换除数
        public static final int BIT_CONVERSION_DIVISOR = 8;
        //像素点差值
        public static final double BIT_DIFFERENCE_VALUE = 1E-10;
    }

    /**
     * Holds a copy of printImage's arguments and margins so the job runs with the values given at
     * its start; run passes them to printPages on this thread.
     */
    class PrintJobThread extends Thread {
        boolean needStatus;
        int pageCount;
        int paperRotate;
        OutputStream mOutputStream;
        InputStream mInputStream;
        PrintCallback printCallback;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        PrintJobThread(boolean needStatus, int pageCount,int paperRotate, int marginLeft, int marginTop, int marginRight, int marginBottom, OutputStream mOutputStream, InputStream mInputStream, PrintCallback printCallback) {
            this.needStatus = needStatus;
            this.pageCount = pageCount;
            this.paperRotate = paperRotate;
            this.mOutputStream = mOutputStream;
            this.mInputStream = mInputStream;
            this.printCallback = printCallback;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
        }

        @Override
        public void run() {
            super.run();
            printPages(needStatus,pageCount,paperRotate,marginLeft, marginTop, marginRight, marginBottom, mOutputStream, mInputStream, printCallback);
        }
    }
}
