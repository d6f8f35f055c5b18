/*
 * Paints a label onto an Android bitmap in printer dots and streams it to the printer over a pair
 * of byte streams, reporting progress and errors through a PrintCallback. configure sets page size
 * and margins, the draw methods paint on a canvas, captureBitmap replaces the page list, and
 * startPrint hands the job to a PrintThread, which queues it on a single-thread executor so jobs
 * run one after another. The job turns each bitmap into 1-bit rows at most 96 dots wide and sends
 * them in 200-line chunks with handshakes. It then waits until the printer reports the page number
 * held in pageCount. The volatile stopped and callbackCancelled flags let another thread end a job
 * quietly, and many failure paths also set the shared HeartbeatMonitor to stopped.
 */
package app.printer.mode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.jingchen.jcimagesdk.jcImageSdkApi;

import app.printer.Commands;
import app.printer.api.PrintCallbackInterface;
import app.printer.callback.PrintCallback;
import command.CommandHelper;
import command.PrinterIo;
import app.printer.command.StatusPatterns;
import app.printer.heartbeat.HeartbeatMonitor;
import app.printer.util.BitmapConverter;
import app.printer.util.ByteUtils;
import app.printer.util.CanvasDrawer;
import app.printer.util.PrintLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps page geometry and job state on one shared instance, so configure has to run before drawing
 * and printing; the volatile flags are written by callers on other threads and polled by the
 * executor job.
 */
public class D11PrintTask implements PrintCallbackInterface {
    public Bitmap bitmap;
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Margins in dots; startPrint copies them into the PrintThread, so later changes do not affect
     * a job already started.
     */
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int marginLeft;
    /**
     * Set by a caller to end a job and cleared by configure; each send and wait step checks it and
     * returns false, usually without an error callback.
     */
    public volatile boolean stopped;
    public volatile PrintThread printThread;
    /**
     * Pages printed in list order by printBitmaps; captureBitmap leaves exactly one entry.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * One worker thread, so a second job queues behind the first instead of sharing the streams
     * with it.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Sum of copies for every job since the last configure; waitForPageResponse succeeds only when
     * the printer reports this page number.
     */
    public volatile int pageCount;
    /**
     * Set when a stop arrives while the input is being cleared or during the status check.
     */
    public volatile boolean failed;
    /**
     * Cleared at the start of each job that skips the status check.
     */
    public volatile boolean finished;
    /**
     * When true, waitForPageResponse stops polling at once and gives no timeout callback;
     * configure resets it.
     */
    public volatile boolean callbackCancelled;

    public static volatile D11PrintTask instance;

    /**
     * Double-checked locking on the volatile field creates the instance lazily, once, even when
     * several threads call this together.
     */
    public static D11PrintTask getInstance() {
        if (instance == null) {
            synchronized (D11PrintTask.class) {
                if (instance == null) {
                    instance = new D11PrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * 配置信息：纸张尺寸，左右上下边距等
     * @param tspl_width      纸张宽度
     * @param tspl_height     纸张高度
     * @param marginLeft      左边边距
     * @param marginTop       上边边距
     * @param marginRight     右边边距
     * @param marginBottom    下边边距
     */
    @Override
    public void configure(double tspl_width, double tspl_height, int deviation, double marginLeft, double marginTop, double marginRight, double marginBottom) {
        // Clears stop flags left by an earlier job, because every send and wait step returns early
        // while they are true.
        stopped = false;
        PrinterIo.stopRequested = false;
        //取消标志
        callbackCancelled = false;
        // 重置状态
        pageCount = 0;
        // Rounds up to whole dots: 1.5 mm gives exactly 12 dots, while 1.55 mm gives 12.4 and
        // becomes 13.
        this.marginLeft = toDots(marginLeft); // 毫米转点
        this.marginRight = toDots(marginRight); // 毫米转点
        this.marginTop = toDots(marginTop); // 毫米转点
        this.marginBottom = toDots(marginBottom); // 毫米转点

        //纸张宽度mm  纸张高度mm
        this.pageWidth = toDots(tspl_width);
        // A 40 x 30 mm label becomes 320 x 240 dots.
        this.pageHeight = toDots(tspl_height);

    }

    @Override
    public void drawFrame(Canvas canvas, int rotate) {
        // The frame is drawn in page dots, so configure must run first or the size is 0 x 0.
        CanvasDrawer.drawFrame(canvas, pageWidth, pageHeight, rotate);
    }
    /**
     * 在画布上绘制文字
     *
     * @param printStyle    打印方式
     * @param text          内容
     * @param x             X 坐标
     * @param y             Y 坐标
     * @param maxWidth      文本框宽
     * @param maxHeight     文本框高
     * @param xScale        文本框宽缩放比例
     * @param yScale        文本框高缩放比例
     * @param fontSize      字体
     * @param textAlignment 对齐左中右
     * @param rotate        旋转角度
     * @param typeface      绘制字体
     */
    @Override
    public void drawText(
            Canvas canvas,
            String text,
            double x,
            double y,
            double maxWidth,
            double maxHeight,
            double xScale,
            double yScale,
            float fontSize,
            byte textAlignment,
            int rotate,
            int printStyle,
            boolean reverse,
            Typeface typeface) {
        // Position and box size arrive in millimetres and are converted to dots with the same
        // rounding as the page size.
        CanvasDrawer.drawText(
                canvas,
                text,
                toDots(x),
                toDots(y),
                toDots(maxWidth),
                toDots(maxHeight),
                toDots(xScale),
                toDots(yScale),
                fontSize,
                textAlignment,
                rotate,
                printStyle,
                reverse,
                typeface
        );
    }
    @Override
    public void captureBitmap(int printDirection) {
        // Replacing the list means only the most recent canvas page is printed by the next job.
        bitmap = CanvasDrawer.createBitmap(pageWidth, pageHeight, printDirection);
        bitmaps.clear();
        bitmaps.add(bitmap);
    }
    /**
     * 绘制标签内容
     *
     * @param canvas          画布
     * @param text            打印内容
     * @param text_x          内容x坐标
     * @param text_y          内容y坐标
     * @param line_spacing    行间距
     * @param label_style     风格
     */
    @Override
    public void drawLabel(Canvas canvas, String text, double text_x, double text_y, double line_spacing, int label_style) {
        CanvasDrawer.drawLabel(canvas, text, toDots(text_x), toDots(text_y), toDots(line_spacing), label_style);
    }

    @Override
    public boolean sendStatus(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Passes the value of stopped as it is at call time; a stop set after this call is not
        // seen by the helper.
        return CommandHelper.sendEndCommand(10, 2, outputStream, inputStream, callback, stopped);
    }
    /**
     * 开始打印
     * @param reversePrint    为 true 时先查询打印机状态
     * @param copies          打印份数
     * @param printDirection  打印方向
     * @param sdkVersion      版本号
     * @param outputStream    响应输出流
     * @param inputStream     响应输入流
     * @param callback        打印回调监听
     */
    @Override
    public void startPrint(boolean reversePrint, int copies, int printDirection, String sdkVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Each call builds a new thread and overwrites printThread; the job reads pageWidth and
        // pageHeight again later, while the margins are captured here.
        printThread = new PrintThread(reversePrint, copies, printDirection,
                marginLeft, marginTop, marginRight, marginBottom,
                sdkVersion, outputStream, inputStream, callback);
        printThread.start();
    }
    /**
     * Carries one job's arguments across to commitJobSync; its run only queues the work, so the
     * thread ends as soon as the job is submitted.
     */
    public class PrintThread extends Thread {

        public boolean reversePrint;
        public int copies;
        public int printDirection;
        public int marginLeft;
        public int marginRight;
        public int marginTop;
        public int marginBottom;
        public String sdkVersion;
        public OutputStream outputStream;
        public InputStream inputStream;
        public PrintCallback callback;

        public PrintThread(boolean reversePrint, int copies, int printDirection, int marginLeft, int marginTop, int marginRight, int marginBottom, String sdkVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
            this.reversePrint = reversePrint;
            this.copies = copies;
            this.printDirection = printDirection;
            this.sdkVersion = sdkVersion;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.callback = callback;
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
        }

        @Override
        public void run() {
            // No Runnable target is given to this Thread, so the base run does nothing here.
            super.run();
            commitJobSync(reversePrint, copies, printDirection,
                    marginLeft, marginTop, marginRight, marginBottom,
                    sdkVersion, outputStream, inputStream, callback);
        }
    }
    /**
     * 获取裁剪偏移量（图片裁剪使用）
     * 根据打印方向和纸张尺寸计算裁剪偏移量
     *
     * @param orientation 打印方向
     * @return 裁剪偏移量
     */
    public final int getCropOffset(int orientation) {
        // 根据打印方向决定裁剪哪个尺寸
        int size;
        // This must pick the same dimension that sendBitmap uses for row width. Anything over 96
        // dots is trimmed by this offset on one side and the remainder on the other: 120 gives 12
        // and 12, and 121 gives 12 and 13.
        if (orientation == 90 || orientation == 270) {
            // 90°和270°旋转时裁剪高度
            size = pageHeight;
        } else {
            // 0°和180°旋转时裁剪宽度
            size = pageWidth;
        }
        // 如果尺寸大于96，则计算居中裁剪偏移量
        return size > 96 ? (size - 96) / 2 : 0;
    }
    /**
     * 解析打印机返回的页码数据
     *
     * @param input 打印机返回的数据
     * @return 页码，未解析到时为 -1
     */
    public final int parsePageNumber(byte[] input) {
        PrintLog.debug("D11PrintTask", "SDK-功能测试-解析页码数据-数据为:" + ByteUtils.toHex(input));
        // Reads a 9-byte frame: 0x55 0x55, 0xE0 0x02, page high byte, page low byte, an XOR check
        // byte over the four bytes before it, then 0xAA 0xAA.
        int length = input.length;
        int pageNum = -1;
        // Scans the whole buffer, so when several valid frames are present the last one wins; -1
        // stays if none matches.
        for (int i = 0; i < length; i++) {
            if (input[i] != (byte) 0x55) continue;
            // The i + 9 bound keeps every index up to i + 8 inside the array, so a frame cut short
            // at the end is ignored.
            if (i + 9 <= length && input[i + 1] == (byte) 0x55) {
                if (
                        input[i + 2] == (byte) 0xE0 &&
                                input[i + 3] == (byte) 0x02 &&
                                (input[i + 6] == (input[i + 2] ^ input[i + 3] ^ input[i + 4] ^ input[i + 5])) &&
                                input[i + 7] == (byte) 0xAA &&
                                input[i + 8] == (byte) 0xAA
                ) {
                    // For 55 55 E0 02 00 03 E1 AA AA the check byte is E0^02^00^03 = E1 and the
                    // page is 0 * 256 + 3 = 3.
                    pageNum = ByteUtils.toUnsigned(input[i + 4]) * 256 + ByteUtils.toUnsigned(input[i + 5]);
                }
            }
        }
        PrintLog.debug("D11PrintTask", "SDK-功能测试-解析页码数据-解析完成页码为:" + pageNum);
        return pageNum;
    }

    /**
     * 在单线程中提交打印任务
     */
    public final void commitJobSync(boolean isReversePrint, int copies, int printDirection, int marginLeft, int marginTop, int marginRight, int marginBottom, String sdkVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Runs on the single executor thread, so the PrintThread that called this returns right
        // away.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                PrintLog.info("D11PrintTask", "commitJobSync thread name is " + Thread.currentThread().getName());
                //开始心跳包
                HeartbeatMonitor.getInstance().setStopped(false);

                byte[] _buffers = new byte[40];
                // A read failure ends the job with error 19, or only marks failed when the job was
                // already stopped.
                try {
                    PrinterIo.clearInput(inputStream, _buffers);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (stopped) {
                        failed = true;
                        return;
                    }
                    callback.onError(19);
                    //结束心跳包
                    HeartbeatMonitor.getInstance().setStopped(true);
                    return;
                }
                // 检查边距设置
                boolean paperTooSmall = CanvasDrawer.isPaperTooSmall(printDirection, marginLeft, marginTop, marginRight, marginBottom, pageWidth, pageHeight);

                if (paperTooSmall) {
                    // 不进行打印的提示
                    callback.onError(24);
                    //结束心跳包
                    HeartbeatMonitor.getInstance().setStopped(true);
                    return;
                }
                int total = copies;
                // Added before any check, so a job that fails still raises the target page;
                // configure resets it to 0.
                pageCount += total;
                if (isReversePrint) {
                    // Status result -3 marks the link as disconnected with no callback, -2 reports
                    // error 8, -1 reports error 16; any other value proceeds to printing.
                    int result = PrinterIo.checkStatus(outputStream, inputStream, callback);
                    if (stopped) {
                        failed = true;
                        //结束心跳包
                        HeartbeatMonitor.getInstance().setStopped(true);
                        return;
                    }
                    if (result == -3) {
                        Commands.disconnected = true;
                        return;
                    }
                    if (result == -2) {
                        callback.onError(8);
                        //结束心跳包
                        HeartbeatMonitor.getInstance().setStopped(true);
                        return;
                    }
                    if (result == -1) {
                        callback.onError(16);
                        //结束心跳包
                        HeartbeatMonitor.getInstance().setStopped(true);
                        return;
                    }
                    printBitmaps(copies, printDirection, marginLeft, marginTop, marginRight, marginBottom, sdkVersion, outputStream, inputStream, callback);
                } else {
                    finished = false;
                    printBitmaps(copies, printDirection, marginLeft, marginTop, marginRight, marginBottom, sdkVersion, outputStream, inputStream, callback);
                }
            }
        });
    }


    public final byte[] convertBitmap(int printDirection, int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap) {
        return processBitmap(printDirection, marginLeft, marginTop, marginRight, marginBottom, bitmap, false);
    }

    /**
     * Converts the bitmap to bytes, applies the dot margins, crops the print-head dimension down
     * to 96 dots and thresholds the image; null from the margin or crop step is passed on as null.
     */
    public final byte[] processBitmap(int printDirection, int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap, boolean invert) {
        byte[] bytes = BitmapConverter.toBytes(bitmap);
        bytes = jcImageSdkApi.imageMarginPro(bytes, marginLeft, marginTop, marginRight, marginBottom);
        if (bytes == null) {
            return null;
        }
        int cropOffset = getCropOffset(printDirection);
        int headSize = (printDirection == 90 || printDirection == 270) ? pageHeight : pageWidth;
        int cropEnd = headSize > 96 ? headSize - 96 - cropOffset : 0;
        // Pages 96 dots or narrower on the head side skip cropping, since offset and end are both
        // 0.
        if (cropOffset != 0 || cropEnd != 0) {
            bytes = jcImageSdkApi.imageCrop(new String(bytes), 0, cropOffset, 0, cropEnd);
            if (bytes == null) {
                return null;
            }
        }
        // invert is passed through to the threshold step; convertBitmap always passes false.
        bytes = jcImageSdkApi.thresholdImageProcess(new String(bytes), false, 1.0, 127, 8, invert);
        return bytes;
    }

    public final boolean sendBitmap(int printDirection, Bitmap bitmap, int copies, int marginLeft, int marginTop, int marginRight, int marginBottom, String sdkVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        List<List<List<Byte>>> _bytes;
        byte[] converted;

        // For 90 and 270 the height runs across the head and the width becomes the line count;
        // otherwise the roles swap.
        if (printDirection == 90 || printDirection == 270) {
            converted = convertBitmap(printDirection, marginLeft, marginTop, marginRight, marginBottom, bitmap);
            // Bytes per row equal ceil(height / 8): 90 gives 900 / 8 = 112, then 11.2, rounded up
            // to 12. Above 96 the image is already cropped to 96 dots, so 12 is used directly.
            _bytes = BitmapEncoder.encode(converted, pageHeight <= 96 ? (int) Math.ceil(pageHeight * 10 / 8 / 10f) : 12, pageWidth);
            return sendPage(pageWidth, _bytes, copies, sdkVersion, outputStream, inputStream, callback);
        } else {
            converted = convertBitmap(printDirection, marginLeft, marginTop, marginRight, marginBottom, bitmap);
            _bytes = BitmapEncoder.encode(converted, pageWidth <= 96 ? (int) Math.ceil(pageWidth * 10 / 8 / 10f) : 12, pageHeight);
            return sendPage(pageHeight, _bytes, copies, sdkVersion, outputStream, inputStream, callback);
        }
    }


    public final void writeBytes(List<List<Byte>> _bytes, OutputStream outputStream) throws IOException {
        try {
            // Each inner list goes out in its own write with a 1 ms pause; an interrupt is
            // swallowed and skips the remaining lists of this chunk.
            final int simpleStep = _bytes.size();
            for (int i = 0; i < simpleStep; i++) {
                int rasterDataLength = _bytes.get(i).size();
                byte[] rasterBytes = new byte[rasterDataLength];
                for (int j = 0; j < rasterBytes.length; j++) {
                    rasterBytes[j] = _bytes.get(i).get(j).byteValue();
                }
                outputStream.write(rasterBytes);
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待打印机返回当前页码
     *
     * @param outputStream 向打印机发送打印任务数输出流
     * @param inputStream  获取打印机返回值输入流
     */
    public final Boolean waitForPageResponse(OutputStream outputStream, InputStream inputStream, PrintCallback callback) throws IOException {
        // Loops until the printer reports page pageCount; returns true only for that page while
        // not stopped, and false on a stop, timeout, interrupt or status frame.
        boolean success = true;
        while (!Thread.currentThread().isInterrupted()) {
            if (stopped) {
                return false;
            }
            // Polls available() every 10 ms for up to 500 tries, about five seconds, unless
            // callbackCancelled ends the wait at once.
            int size = 0;
            int timeoutCount = 0;
            // 判断接收到的数据长度
            while (size == 0) {
                size = inputStream.available();
                timeoutCount++;
                try {
                    // 未取消且未超时时继续等待
                    if (!callbackCancelled && timeoutCount <= 500) {
                        Thread.sleep(10);
                        continue;
                    }
                    break;
                } catch (InterruptedException e) {
                    if (stopped) {
                        HeartbeatMonitor.getInstance().setStopped(true);
                        return false;
                    }
                    if (!(callback == null)) {
                        callback.onError(19);
                    }
                    HeartbeatMonitor.getInstance().setStopped(true);
                    return false;
                }
            }
            // Nothing arrived: a timeout callback fires unless cancelled, and control reaches the
            // false exit after the if.
            if (size == 0) {
                if (!callbackCancelled) {
                    PrintLog.info("D11PrintTask", "SDK-功能测试-D11-等待页数据第一次-超时—调起超时回调");
                    callback.onTimeout();
                    // 关闭心跳包
                    HeartbeatMonitor.getInstance().setStopped(true);
                } else {
                    PrintLog.info("D11PrintTask", "SDK-功能测试-D11-等待页数据第一次-取消线程—无回调取消状态：" + callbackCancelled);
                }
            } else {
                // A single read of at most 30 bytes; the tail stays zero when fewer bytes are
                // available.
                byte[] buffer = new byte[30];
                inputStream.read(buffer);
                PrintLog.debug("D11PrintTask", " SDK-功能测试-等待页码方法-心跳状态:" + HeartbeatMonitor.getInstance().getState() + "，收到的数据 :" + ByteUtils.toHex(buffer));
                // Each status pattern reports its own index as the error code; all of them except
                // pattern 3 also mark the printer as disconnected.
                if (CommandHelper.matches(buffer, StatusPatterns.of(0))) {
                    callback.onError(0);
                    Commands.disconnected = true;
                    return false;
                }
                if (CommandHelper.matches(buffer, StatusPatterns.of(1))) {
                    callback.onError(1);
                    Commands.disconnected = true;
                    return false;
                }
                if (CommandHelper.matches(buffer, StatusPatterns.of(2))) {
                    callback.onError(2);
                    Commands.disconnected = true;
                    return false;
                }
                if (CommandHelper.matches(buffer, StatusPatterns.of(3))) {
                    callback.onError(3);
                    return false;
                }
                if (CommandHelper.matches(buffer, StatusPatterns.of(4))) {
                    callback.onError(4);
                    Commands.disconnected = true;
                    return false;
                }
                if (CommandHelper.matches(buffer, StatusPatterns.of(5))) {
                    callback.onError(5);
                    Commands.disconnected = true;
                    return false;
                }

                if (CommandHelper.matches(buffer, StatusPatterns.of(6))) {
                    callback.onError(6);
                    Commands.disconnected = true;
                    return false;
                }

                if (CommandHelper.matches(buffer, StatusPatterns.of(7))) {
                    callback.onError(7);
                    Commands.disconnected = true;
                    return false;
                }

                // Any frame without a valid page number yields -1, which never equals pageCount
                // after a job has added copies, so the loop keeps waiting.
                int pageNumber = parsePageNumber(buffer);

                if (!(callback == null)) {
                    if (pageNumber != -1) {
                        callback.onPageNumber(pageNumber);
                    }

                    // The page before the target while stopped marks failure; the stop check at
                    // the top of the loop then returns false.
                    if (pageNumber == (pageCount - 1) && stopped) {
                        success = false;
                    }

                    // Earlier pages are reported through onPageNumber and the loop keeps waiting;
                    // with 3 copies, pages 1 and 2 continue and page 3 returns true.
                    if (pageNumber != pageCount) {
                        continue;
                    }
                    // This break leaves the outer loop and returns success; the target page while
                    // stopped falls through to the false exit instead.
                    if (!stopped) {
                        break;
                    }
                } else {
                    if (pageNumber == (pageCount - 1) && stopped) {
                        success = false;
                    }
                    if (pageNumber != pageCount) {
                        continue;
                    }
                    if (!stopped) {
                        break;
                    }
                }
            }
            // Reached after a timeout or when the target page arrives while stopped.
            success = false;
            break;
        }
        return success;
    }


    public final void printBitmaps(int copies, int printDirection, int marginLeft, int marginTop, int marginRight, int marginBottom, String sdkVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        int count = bitmaps.size();
        // An empty page list is reported as error 5 before anything is sent.
        if (count == 0) {
            callback.onError(5);
            HeartbeatMonitor.getInstance().setStopped(true);
            return;
        }
        boolean success;
        for (int i = 0; i < count; i++) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            if (stopped) {
                HeartbeatMonitor.getInstance().setStopped(true);
                return;
            }
            Bitmap bitmap = bitmaps.get(i);
            success = sendBitmap(printDirection, bitmap, copies, marginLeft, marginTop, marginRight, marginBottom, sdkVersion, outputStream, inputStream, callback);
            if (!success) {
                HeartbeatMonitor.getInstance().setStopped(true);
                return;
            }
            try {
                // onPageComplete and pagePrinted follow only a confirmed page; a false result
                // moves on to the next bitmap without a callback.
                boolean result = waitForPageResponse(outputStream, inputStream, callback);
                if (result) {
                    callback.onPageComplete();
                    CommandHelper.pagePrinted = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!stopped) {
                    callback.onError(19);
                    HeartbeatMonitor.getInstance().setStopped(true);
                    return;
                }
                HeartbeatMonitor.getInstance().setStopped(true);
            }
        }
    }

    /**
     * 发送页数据
     *
     * @param lineCount    页面点数
     * @param _bytes       转化后的比特数组，数组内有转为8位为一组的数组
     * @param copies       打印份数
     */
    public final boolean sendPage(int lineCount, List<List<List<Byte>>> _bytes, int copies, String sdkVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        if (stopped) {
            return false;
        }
        double delSDKVersion = 3d;
        // sdkVersion must be numeric or parseDouble throws; "3.1" sends the print-start command,
        // "2.5" skips it and leaves state1 at 0.
        double currentSDKVersion = Double.parseDouble(sdkVersion);
        Integer state1 = 0;
        if (currentSDKVersion >= delSDKVersion) {
            state1 = PrinterIo.sendPrintStart(outputStream, inputStream, callback);
        }
        if (state1 == -3) {
            Commands.disconnected = true;
            return false;
        }
        if (state1 == -1) {
            if (stopped) {
                HeartbeatMonitor.getInstance().setStopped(true);
                return false;
            }
            callback.onError(16);
            HeartbeatMonitor.getInstance().setStopped(true);
            return false;
        }

        // Page start, line count and copies each follow the same rule: -3 marks disconnected, -1
        // reports error 16 unless stopped.
        Integer state2 = PrinterIo.sendPageStart(outputStream, inputStream, callback);
        if (state2 == -3) {
            Commands.disconnected = true;
            return false;
        }
        if (state2 == -1) {
            if (stopped) {
                HeartbeatMonitor.getInstance().setStopped(true);
                return false;
            }
            callback.onError(16);
            HeartbeatMonitor.getInstance().setStopped(true);
            return false;
        }

        Integer state = PrinterIo.sendLineCount(lineCount, outputStream, inputStream, callback);
        if (state == -3) {
            Commands.disconnected = true;
            return false;
        }
        if (state == -1) {
            if (stopped) {
                HeartbeatMonitor.getInstance().setStopped(true);
                return false;
            }
            callback.onError(16);
            HeartbeatMonitor.getInstance().setStopped(true);
            return false;
        }
        state = PrinterIo.sendCopies(copies, outputStream, inputStream, callback);
        if (state == -3) {
            Commands.disconnected = true;
            return false;
        }
        if (state == -1) {
            if (stopped) {
                HeartbeatMonitor.getInstance().setStopped(true);
                return false;
            }
            callback.onError(16);
            HeartbeatMonitor.getInstance().setStopped(true);
            return false;
        }

        // 每 200 行为一组发送
        boolean isAligned = (lineCount % 200 == 0);
        // Chunk count comes from the line count: 400 lines give 2 chunks with the last one
        // aligned, 450 give 3 with 50 lines in the last.
        int length = isAligned ? (lineCount / 200) : (lineCount / 200 + 1);
        int maxIndex = length - 1;
        int count = 1;
        try {
            // A single chunk is handled fully in case 1, which always returns; otherwise every
            // chunk but the last is written and confirmed with a count starting at 1.
            switch (length) {
                case 1: {
                    writeBytes(_bytes.get(0), outputStream);
                    if (isAligned) {
                        boolean success = CommandHelper.confirmChunk(outputStream, inputStream, callback, 1, stopped);
                        if (success) {
                            success = CommandHelper.sendEndCommand(10, 1, outputStream, inputStream, callback, stopped);
                            if (success) {
                                return true;
                            }
                            if (stopped) {
                                HeartbeatMonitor.getInstance().setStopped(true);
                            }
                        }
                        return false;
                    }
                    boolean success = CommandHelper.sendEndCommand(10, 1, outputStream, inputStream, callback, stopped);
                    if (success) {
                        return true;
                    }
                    if (stopped) {
                        HeartbeatMonitor.getInstance().setStopped(true);
                    }
                    return false;
                }
                default:
                    for (int i = 0; i < maxIndex; i++) {
                        writeBytes(_bytes.get(i), outputStream);
                        boolean success = CommandHelper.confirmChunk(outputStream, inputStream, callback, count, stopped);
                        if (!success) {
                            if (stopped) {
                                HeartbeatMonitor.getInstance().setStopped(true);
                            }
                            return false;
                        }
                        count++;
                    }
            }

            // The last chunk needs its own confirmation only when it is a full 200 lines; a
            // partial chunk goes straight to the end command.
            writeBytes(_bytes.get(maxIndex), outputStream);
            if (isAligned) {
                boolean success = CommandHelper.confirmChunk(outputStream, inputStream, callback, count, stopped);
                if (success) {
                    success = CommandHelper.sendEndCommand(10, 1, outputStream, inputStream, callback, stopped);
                    if (success) {
                        return true;
                    }
                }
                if (stopped) {
                    HeartbeatMonitor.getInstance().setStopped(true);
                }
                return false;
            } else {
                boolean success = CommandHelper.sendEndCommand(10, 1, outputStream, inputStream, callback, stopped);
                if (success) {
                    return true;
                }
                if (stopped) {
                    HeartbeatMonitor.getInstance().setStopped(true);
                }
                return false;
            }
        } catch (IOException e) {
            // A write failure while stopped returns quietly; otherwise it is reported as error 19.
            if (stopped) {
                HeartbeatMonitor.getInstance().setStopped(true);
                return false;
            }
            e.printStackTrace();
            callback.onError(19);
            HeartbeatMonitor.getInstance().setStopped(true);
        }
        return false;
    }

    // 毫米转点，每毫米 8 点，有小数时向上取整
    public int toDots(double mm) {
        double dots = mm * 8.0;
        // Values within 1e-10 above a whole number are truncated, so 80.00000000001 gives 80 while
        // 18.4 rounds up to 19.
        return (int) ((dots - Math.floor(dots)) >= 1e-10 ? (int) dots + 1 : dots);
    }

}
