/*
 * Renders a label on a canvas measured in printer dots at 8 per millimetre, and turns the captured
 * bitmap into 1-bit row data at most 96 dots wide. It then streams that data to a printer through
 * the caller's streams. Callers run drawShape first to reset per-job state and set sizes, then
 * draw, then refreshCanvas to capture the page, then printImage. printImage starts a thread that
 * queues the job on a single-thread executor. The job checks bounds, optionally queries printer
 * state, sends setup commands and 200-row layers with verification, and waits until the printer
 * reports a page number equal to the running copy total. Volatile flags are shared across threads,
 * and the SdkState enabled flag is turned off while a job runs and back on along its error and
 * cancel paths.
 */
package com.melbebex.www.jcprintersdk.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.imaging.BitmapCodec;
import com.melbebex.www.jcprintersdk.imaging.ByteUtils;
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils;
import com.melbebex.www.jcprintersdk.imaging.Logger2;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.CommandFactory;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.state.SdkState;
import com.melbebex.www.jcprintersdk.Commands;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class D11PrintTask implements PrintRenderer {
    /**
     * Lazily created shared instance; being volatile lets the double-checked lock in getInstance
     * publish a fully built object to other threads.
     */
    private static volatile D11PrintTask instance;
    private Bitmap bitmap;
    /**
     * Pages that sendPages walks in order; refreshCanvas clears and refills it, so only the most
     * recently captured page is printed.
     */
    private List<Bitmap> bitmaps;
    /**
     * A single worker thread, so jobs queued by commitJob run one at a time in submission order
     * even though every printImage call starts its own PrintThread.
     */
    private ExecutorService executor;
    /**
     * Read by the worker thread between steps; when set, most stages stop and return early instead
     * of reporting an error code.
     */
    private volatile boolean cancelled;
    private volatile boolean retry;
    private volatile boolean interrupted;
    /**
     * Running copy total for the current job: drawShape resets it to 0 and commitJob adds copies
     * before sending. waitPageStatus finishes when the printer reports this number. Two queued
     * jobs of 3 copies with no drawShape between them make the second wait for page 6.
     */
    private volatile int pagesDone;
    private volatile PrintThread printThread;
    /**
     * Consulted only while polling for a reply. When set, waitPageStatus stops polling at once and
     * returns false without calling onComplete.
     */
    private volatile boolean cancelRequested;

    /**
     * Paper size and offset in dots, as converted by drawShape; printImage copies them into each
     * PrintThread so a queued job keeps its own values.
     */
    int paperWidth;
    int paperHeight;
    int offsetX;
    int offsetY;
    /**
     * Label size in dots. It stays 0 until drawShape runs and decides row width, row count,
     * cropping and bounds for every later step.
     */
    private int widthPx = 0;
    private int heightPx = 0;

    private D11PrintTask() {
        bitmaps = new ArrayList<>();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * The outer null check avoids locking once the instance exists; the second check inside the
     * lock stops two racing threads from each creating one.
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
     * 初始化打印状态，并将尺寸（mm）换算为打印点数
     */
    @Override
    public void drawShape(double labelWidth, double labelHeight,
                          int orientation,
                          double paperWidth, double paperHeight, double offsetX, double offsetY) {
        // Resets the per-job state, so this must run before drawCanvas and refreshCanvas, which read
        // widthPx and heightPx.
        cancelled = false;
        CommandExchanger.strictMode = false;
        cancelRequested = false;
        pagesDone = 0;
        this.paperWidth = toDots(paperWidth);
        this.paperHeight = toDots(paperHeight);
        this.offsetX = toDots(offsetX);
        this.offsetY = toDots(offsetY);
        widthPx = toDots(labelWidth);
        heightPx = toDots(labelHeight);
    }

    @Override
    public void drawCanvas(Canvas canvas, int rotation) {
        // The canvas is prepared at the label size in dots, so drawShape must already have set
        // widthPx and heightPx.
        CanvasUtils.initCanvas(canvas, widthPx, heightPx, rotation);
    }

    @Override
    public void refreshCanvas(int rotation) {
        // Captures the drawn page rotated by the given angle and makes it the only entry in
        // bitmaps.
        bitmap = CanvasUtils.rotateLastBitmap(widthPx, heightPx, rotation);
        bitmaps.clear();
        bitmaps.add(bitmap);
    }

    /**
     * 提交打印任务
     *
     * @param waitAck      是否先检查打印机状态
     * @param outputStream 打印机输出对象
     * @param inputStream  打印机输入对象
     * @param callback     打印回调
     */
    @Override
    public void printImage(boolean waitAck, int copies, int rotation, String hardwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {

        // sendBitmap receives copies as its speed.
        printThread = new PrintThread(waitAck, copies, rotation, paperWidth, offsetX, paperHeight, offsetY, hardwareVersion, outputStream, inputStream, callback);
        // Returns at once; all outcomes, including errors, reach the caller only through the
        // callback.
        printThread.start();

    }

    /**
     * Carries one job's arguments off the caller's thread; its only work is to hand them to
     * commitJob.
     */
    class PrintThread extends Thread {
        boolean waitAck;
        int copies;
        int rotation;
        String hardwareVersion;
        OutputStream outputStream;
        InputStream inputStream;
        PrintCallback callback;
        int paperWidth;
        int paperHeight;
        int offsetX;
        int offsetY;

        /**
         * Arguments arrive as (copies, rotation, paperWidth, offsetX, paperHeight, offsetY).
         * The fields are assigned by name, so keep this order in line with printImage and
         * commitJob.
         */
        PrintThread(boolean waitAck, int copies, int rotation, int paperWidth, int offsetX, int paperHeight, int offsetY, String hardwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
            this.waitAck = waitAck;
            this.copies = copies;
            this.rotation = rotation;
            this.hardwareVersion = hardwareVersion;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.callback = callback;

            this.paperWidth = paperWidth;
            this.paperHeight = paperHeight;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        @Override
        public void run() {
            super.run();
            // commitJob only submits to the executor, so this thread ends as soon as the job is
            // queued and the printing itself runs on the executor thread.
            commitJob(waitAck, copies, rotation, paperWidth, offsetX, paperHeight, offsetY, hardwareVersion, outputStream, inputStream, callback);
        }
    }

    private void commitJob(final boolean waitAck, final int copies, final int rotation,
                           final int paperWidth, final int offsetX,
                           final int paperHeight, final int offsetY,
                           final String hardwareVersion, final OutputStream outputStream,
                           final InputStream inputStream, final PrintCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.error("D11PrintTask", "commitJobSync thread name is " + Thread.currentThread().getName());
                // The SDK stays disabled for the whole job; each failure branch below turns it
                // back on before returning, except those noted.
                SdkState.getInstance().setEnabled(false);

                // Pending input is read into a 40-byte scratch buffer before any command goes out.
                // On IOException a cancelled job only sets interrupted and leaves the SDK
                // disabled; otherwise code 19 is reported.
                byte[] bytes = new byte[40];
                try {
                    CommandExchanger.drainInput(inputStream, bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (cancelled) {
                        interrupted = true;
                        return;
                    } else {
                        callback.onErrorCode(19);
                        SdkState.getInstance().setEnabled(true);
                        return;
                    }
                }
                //检查是否超出边界
                boolean outOfBounds = CanvasUtils.isOutOfBounds(rotation, paperWidth, paperHeight, offsetX, offsetY,
                        widthPx, heightPx);
                if (outOfBounds) {
                    callback.onErrorCode(24);
                    SdkState.getInstance().setEnabled(true);
                    return;
                }
                // Raised before sending, so waitPageStatus already knows which page number ends
                // this job. With copies 2 after a fresh drawShape, the job waits for page 2.
                pagesDone += copies;
                if (waitAck) {
                    //测试与检查打印机状态
                    int code = CommandExchanger.queryState(outputStream, inputStream, callback);
                    if (cancelled) {
                        interrupted = true;
                        SdkState.getInstance().setEnabled(true);
                        return;
                    }
                    //处理返回状态
                    if (code == -3) {
                        Commands.isInitialized = true;
                        return;
                    }
                    if (code == -2) {
                        callback.onErrorCode(8);
                        SdkState.getInstance().setEnabled(true);
                        return;
                    }
                    if (code == -1) {
                        callback.onErrorCode(16);
                        SdkState.getInstance().setEnabled(true);
                        return;
                    }
                    sendPages(copies, rotation, paperWidth, offsetX, paperHeight, offsetY, hardwareVersion, outputStream, inputStream, callback);
                } else {
                    // Without the status query the pages are sent straight away.
                    retry = false;
                    //直接传送图片
                    sendPages(copies, rotation, paperWidth, offsetX, paperHeight, offsetY, hardwareVersion, outputStream, inputStream, callback);
                }
            }
        });
    }

    /**
     * 发送图片给打印机
     *
     * @param rotation      旋转角度
     * @param paperWidth   纸张宽
     * @param offsetX      偏移x
     * @param paperHeight  纸张高
     * @param offsetY      偏移Y
     * @param outputStream 打印机输出对象
     * @param inputStream  打印机输入对象
     * @param callback     打印回调
     */
    private void sendPages(int copies,
                           int rotation,
                           int paperWidth,
                           int offsetX,
                           int paperHeight,
                           int offsetY,
                           final String hardwareVersion,
                           final OutputStream outputStream,
                           final InputStream inputStream,
                           final PrintCallback callback) {
        // refreshCanvas leaves exactly one bitmap in the list. An empty list is reported as error
        // code 5.
        final int total = bitmaps.size();
        if (total == 0) {
            callback.onErrorCode(5);
            SdkState.getInstance().setEnabled(true);
            return;
        }
        // The loop stops early when the worker thread is interrupted or the job is cancelled; both
        // re-enable the SDK first.
        for (int n = 0; n < total && !Thread.currentThread().isInterrupted(); n++) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return;
            }
            // sendBitmap returns false after it has already reported its own error, or after a
            // cancel, so only the SDK flag is restored here.
            if (!sendBitmap(rotation, bitmaps.get(n), copies, paperWidth, offsetX, paperHeight, offsetY, hardwareVersion, outputStream, inputStream, callback)) {
                SdkState.getInstance().setEnabled(true);
                return;
            }
            try {

                // waitPageStatus returns true only after the printer reports page pagesDone while
                // not cancelled. In that case onCancel is invoked and FrameParser.enabled is set
                // true; a false result moves on to the next page.
                if (waitPageStatus(outputStream, inputStream, callback)) {
                    callback.onCancel();
                    FrameParser.enabled = true;
                }
            } catch (IOException e) {
                // A read failure ends the job with code 19 unless cancelled. A cancelled job
                // re-enables the SDK and continues the loop, where the cancelled check then
                // returns.
                e.printStackTrace();
                if (!cancelled) {
                    callback.onErrorCode(19);
                    SdkState.getInstance().setEnabled(true);
                    return;
                } else {
                    SdkState.getInstance().setEnabled(true);
                }
            }
        }
    }

    /**
     * 发送图片
     *
     * @param rotation      旋转角度
     * @param bitmap       图片
     * @param speed        速度等级
     * @param paperWidth   实纸宽度
     * @param offsetX      实纸偏移X
     * @param paperHeight  实纸高度
     * @param offsetY      实纸偏移Y
     * @param outputStream 打印机输出对象
     * @param inputStream  打印机  输入对象
     * @param callback     回调
     */
    private boolean sendBitmap(
            final int rotation, final Bitmap bitmap,
            final int speed, final int paperWidth, int offsetX,
            final int paperHeight, final int offsetY,
            final String hardwareVersion,
            final OutputStream outputStream,
            final InputStream inputStream,
            final PrintCallback callback) {
        List<List<List<Byte>>> packets;//层 > 包 > 字节
        byte[] data = null;
        // For 0 and 180 degrees a row runs across widthPx and there are heightPx rows. For 90 and
        // 270 the two swap, because the rendered image is turned.
        if (rotation != 90 && rotation != 270) {

            data = renderBitmap(rotation, offsetX, paperWidth, offsetY, paperHeight, bitmap);

            // bytesPerRow is ceil(width / 8), capped at 12 bytes (96 dots). For example, 50 dots
            // gives 500/8 = 62, then 6.2, rounded up to 7. 96 dots or more gives 12.
            float bytesPerRow = 12;
            if (this.widthPx <= 96) {
                bytesPerRow = (float) Math.ceil((double) ((float) (this.widthPx * 10 / 8)) / 10.0D);
            }


            // Packs the thresholded data into layers of rows, each row bytesPerRow long, for
            // heightPx rows.
            packets = PacketBuilder.encodePackets(data, (int) bytesPerRow, this.heightPx);
            return sendPageData(this.heightPx, packets, speed, hardwareVersion, outputStream, inputStream, callback);
        } else {
            data = renderBitmap(rotation, offsetX, paperWidth, offsetY, paperHeight, bitmap);

            // Same rule on heightPx: 81 dots gives 810/8 = 101, then 10.1, rounded up to 11 bytes.
            float bytesPerRow = 12;
            if (this.heightPx <= 96) {
                bytesPerRow = (float) Math.ceil((double) ((float) (this.heightPx * 10 / 8)) / 10.0D);
            }

            packets = PacketBuilder.encodePackets(data, (int) bytesPerRow, this.widthPx);
            // widthPx is the row count here, so it is passed as the page height.
            return this.sendPageData(this.widthPx, packets, speed, hardwareVersion, outputStream, inputStream, callback);
        }
    }

    /**
     * 发送图片
     *
     * @param heightPx       标签像素高
     * @param packets      图片数据包
     * @param speed        打印速度
     * @param outputStream 打印机输出对象
     * @param inputStream  打印机输入对象
     * @param callback     打印回调
     * @return true 发送成功，false发送失败
     */
    private boolean sendPageData(
            final int  heightPx,
            final List<List<List<Byte>>> packets,
            final int speed,
            final String hardwareVersion,
            final OutputStream outputStream,
            final InputStream inputStream,
            final PrintCallback callback) {
        if (cancelled) {
            return false;
        }
        int code = 0;
        // hardwareVersion must parse as a number, or parseDouble throws. Values of 3.0 and above
        // add a connection check before the page commands.
        if (Double.parseDouble(hardwareVersion) >= 3.0) {
            //检查连接状态
            code = CommandExchanger.checkConnection(outputStream, inputStream, callback);
            if (code == -3) {
                Commands.isInitialized = true;
                return false;
            }
            if (code == -1) {
                if (cancelled) {
                    SdkState.getInstance().setEnabled(true);
                    return false;
                }
                callback.onErrorCode(16);
                SdkState.getInstance().setEnabled(true);
                return false;
            }
        }
        //下发打印指令
        code = CommandExchanger.sendPageEnd(outputStream, inputStream, callback);
        if (code == -3) {
            Commands.isInitialized = true;
            return false;
        }
        if (code == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onErrorCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }
        //下发份数指令
        code = CommandExchanger.setPageCount(heightPx, outputStream, inputStream, callback);
        if (code == -3) {
            Commands.isInitialized = true;
            return false;
        }
        if (code == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onErrorCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }

        //下发速度指令
        code = CommandExchanger.setSpeed(speed, outputStream, inputStream, callback);
        if (code == -3) {
            Commands.isInitialized = true;
            return false;
        }
        if (code == -1) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
                return false;
            }
            callback.onErrorCode(16);
            SdkState.getInstance().setEnabled(true);
            return false;
        }
        // Rows are sent in layers of 200. 400 rows gives 2 full layers; 450 rows gives 450/200 + 1
        // = 3, the last holding 50 rows.
        boolean isFullPages = heightPx % 200 == 0;
        final int totalWipes = isFullPages ? heightPx / 200 : heightPx / 200 + 1;

        try {
            // With a single layer, the verification reply is awaited only when that layer is a
            // full 200 rows. The self test then decides the result.
            if (totalWipes == 1) {
                writeRows(packets.get(0), outputStream);
                if (isFullPages) {
                    //验证
                    boolean verify = FrameParser.verify200LineData(outputStream, inputStream, callback, 1, cancelled);
                    if (!verify) {
                        return false;
                    }
                    //自检
                    if (FrameParser.runSelfTest(10, 1, outputStream, inputStream, callback, cancelled)) {
                        return true;
                    }
                    if (cancelled) {
                        SdkState.getInstance().setEnabled(true);
                    }
                    return false;
                } else {
                    //自检
                    if (FrameParser.runSelfTest(10, 1, outputStream, inputStream, callback, cancelled)) {
                        return true;
                    }
                    if (cancelled) {
                        SdkState.getInstance().setEnabled(true);
                    }
                    return false;
                }
            } else {
                // Every layer but the last is written and then verified. wipeCount numbers them
                // from 1, so with 3 layers the loop verifies layers 1 and 2.
                int wipesToVerify = totalWipes - 1;
                int wipeCount = 1;
                for (int i = 0; i < wipesToVerify; i++) {
                    //发送200行
                    writeRows(packets.get(i), outputStream);
                    boolean verify = FrameParser.verify200LineData(outputStream,
                            inputStream, callback, wipeCount, cancelled);
                    if (!verify) {
                        if (cancelled) {
                            SdkState.getInstance().setEnabled(true);
                        }
                        return false;
                    }
                    wipeCount += 1;
                }
                //发送200行
                writeRows(packets.get(wipesToVerify), outputStream);
                if (isFullPages) {
                    boolean verify = FrameParser.verify200LineData(outputStream,
                            inputStream, callback, wipeCount, cancelled);
                    if (!verify) {
                        if (cancelled) {
                            SdkState.getInstance().setEnabled(true);
                        }
                        return false;
                    }
                    //自检
                    if (FrameParser.runSelfTest(10, 1, outputStream, inputStream, callback, cancelled)) {
                        return true;
                    }
                    if (cancelled) {
                        SdkState.getInstance().setEnabled(true);
                    }
                    return false;
                } else {
                    //自检
                    if (FrameParser.runSelfTest(10, 1, outputStream, inputStream, callback, cancelled)) {
                        return true;
                    }
                    if (cancelled) {
                        SdkState.getInstance().setEnabled(true);
                    }
                    return false;
                }
            }
        } catch (IOException e) {
            if (cancelled) {
                SdkState.getInstance().setEnabled(true);
            } else {
                e.printStackTrace();
                callback.onErrorCode(19);
                SdkState.getInstance().setEnabled(true);
            }
            return false;
        }
    }

    /**
     * Gives the dots cut from the first side of a row wider than 96. A 120-dot row gives (120 -
     * 96) / 2 = 12. Rows of 96 dots or fewer give 0.
     */
    private int getPageOffset(int angle) {
        int offset_x = 0;
        if (angle == 90 || angle == 270) {
            if (this.heightPx > 96) {
                offset_x = (this.heightPx - 96) / 2;
            }
        } else if (this.widthPx > 96) {
            offset_x = (this.widthPx - 96) / 2;
        }
        return offset_x;
    }

    /**
     * 逐包写入一层数据，每包之间间隔1毫秒
     */
    private void writeRows(List<List<Byte>> rows, OutputStream outputStream) throws IOException {
        // Each row's Byte list is copied into a byte array and written on its own, with a 1 ms
        // pause between rows. An interrupt during a pause stops the remaining rows and is only
        // logged, so no IOException is thrown for it.
        try {
            int size = rows.size();
            for (int i = 0; i < size; i++) {
                int rowSize = rows.get(i).size();
                byte[] bytes = new byte[rowSize];
                for (int index = 0; index < rowSize; index++) {
                    bytes[index] = rows.get(i).get(index).byteValue();
                }
                outputStream.write(bytes);
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片转换为打印数据
     * @param rotation       旋转角度
     * @param offset_x      实纸偏移X
     * @param paper_width   实纸宽度
     * @param offset_y      实纸偏移Y
     * @param paper_height  实纸高度
     * @param bitmap        图片
     */
    private byte[] renderBitmap(int rotation, int offset_x, int paper_width, int offset_y, int paper_height, Bitmap bitmap) {
        // The bitmap is passed to the image library as a Base64 string and comes back as raw
        // bytes, because processBitmap is asked for non-Base64 output.
        String encodeBase64 = BitmapCodec.encodeBase64(bitmap);
        return processBitmap(rotation,offset_x, paper_width, offset_y, paper_height, encodeBase64,false);
    }

    private byte[] processBitmap(int rotation, int offset_x, int paper_width, int offset_y, int paper_height, String base64,boolean resultInBase64) {
        // Places the image on the paper at the given offsets in dots. A null result ends
        // processing with null.
        byte[] data = jcImageSdkApi.imageMarginPro(base64, paper_width, paper_height, offset_x, offset_y);
        if (data == null) return null;
        // 超过96点时两侧裁剪的偏移量
        int offset = getPageOffset(rotation);
        // Row width follows the rotation in the same way as in sendBitmap.
        int rowWidth = (rotation == 90 || rotation == 270) ? this.heightPx : this.widthPx;
        // Trimming happens only when the row is wider than 96 dots, and an odd excess puts the
        // extra dot on the second side, so the output is never wider than 96 dots, which is 12
        // bytes per row.
        if (rowWidth > 96) {
            // The returned bytes become the next call's string input through new String, which
            // uses the platform default charset.
            data = jcImageSdkApi.imageCrop(new String(data), 0, offset, 0, rowWidth - 96 - offset);
            if (data == null) return null;
        }
        // With resultInBase64 false, the thresholded result comes back as raw bytes for
        // PacketBuilder.
        data = jcImageSdkApi.thresholdImageProcess(new String(data), false, 1, 0x7F, 8,resultInBase64);
        return data;
    }

    /**
     * 等待打印机回传当前页码
     *
     * @throws IOException 读取失败
     */
    private Boolean waitPageStatus(OutputStream os, InputStream is, PrintCallback callback) throws IOException {
        // Loops until a reply carries page pagesDone, a status frame matches, polling times out,
        // or the thread is interrupted. result starts true and becomes false only when page
        // pagesDone - 1 is seen while cancelled.
        boolean result = true;

        while (!Thread.currentThread().isInterrupted()) {
            if (cancelled) {
                return false;
            }

            int readlen = 0;
            int sleepcount = 0;
            // Polls available() every 10 ms for at most 500 tries, about 5 seconds. It still
            // sleeps once after data is first seen, because the loop condition is checked only
            // after the sleep. cancelRequested ends polling at once.
            while (readlen == 0) {
                readlen = is.available();
                sleepcount++;
                try {
                    if (!cancelRequested && sleepcount <= 500) {
                        Thread.sleep(10);// 10毫秒后再试
                        continue;
                    }
                } catch (InterruptedException e) {
                    // An interrupt while sleeping ends the wait with false; code 19 is reported
                    // only if not cancelled and a callback exists.
                    if (cancelled) {
                        SdkState.getInstance().setEnabled(true);
                        return false;
                    }
                    if (callback != null) {
                        callback.onErrorCode(19);
                    }
                    SdkState.getInstance().setEnabled(true);
                    return false;
                }
                break;
            }

            // With no data after polling, a requested cancel returns false quietly. Otherwise
            // onComplete is called, the SDK is re-enabled, and false is returned.
            if (readlen == 0) {
                if (cancelRequested) {
                    Logger2.error("D11PrintTask", "SDK-功能测试-D11-等待页数据第一次-取消线程—无回调取消状态：" + cancelRequested);
                    return false;
                } else {
                    Logger2.error("D11PrintTask", "SDK-功能测试-D11-等待页数据第一次-超时—调起超时回调");
                    callback.onComplete();
                    SdkState.getInstance().setEnabled(true);
                    return false;
                }
            }

            // Read in the 30-byte page status
            byte[] reply = new byte[30];
            // read may fill fewer than 30 bytes; the unfilled tail stays zero and is still scanned
            // below.
            is.read(reply);
            Logger2.debug("D11PrintTask", " SDK-功能测试-等待页码方法-心跳状态:" + SdkState.getInstance().isEnabled() + "，收到的数据 :" + ByteUtils.bytesToHexLiteral(reply));

            // The reply is searched for the byte sequences built by buildSpeedCommand for levels 0
            // to 7. A match reports that level as the error code and ends the wait with false.
            // Every level except 3 also sets Commands.isInitialized.
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(0))) {
                callback.onErrorCode(0);
                Commands.isInitialized = true;
                return false;
            }
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(1))) {
                callback.onErrorCode(1);
                Commands.isInitialized = true;
                return false;
            }
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(2))) {
                callback.onErrorCode(2);
                Commands.isInitialized = true;
                return false;
            }
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(3))) {
                callback.onErrorCode(3);
                return false;
            }
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(4))) {
                callback.onErrorCode(4);
                Commands.isInitialized = true;
                return false;
            }
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(5))) {
                callback.onErrorCode(5);
                Commands.isInitialized = true;
                return false;
            }
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(6))) {
                callback.onErrorCode(6);
                Commands.isInitialized = true;
                return false;
            }
            if (FrameParser.containsSequence(reply, CommandFactory.buildSpeedCommand(7))) {
                callback.onErrorCode(7);
                Commands.isInitialized = true;
                return false;
            }
            //解析返回数据获取页码
            int page = parsePageNumber(reply);
            if (callback != null) {
                if (page != -1) {
                    callback.onErrorCode(page);
                }
                // A report of the page just before the target while cancelled marks the result
                // false and keeps waiting. Any page other than pagesDone - 1 or pagesDone causes
                // another read.
                if (page == pagesDone - 1 && cancelled) {
                    result = false;
                } else if (page == pagesDone) {
                    if (cancelled) {
                        return false;
                    } else {
                        return result;
                    }
                }
            } else {//无回调时不通知页码
                // Same page rules as above, without passing the page number on.
                if (page == pagesDone - 1 && cancelled) {
                    result = false;
                } else if (page == pagesDone) {
                    if (cancelled) {
                        return false;
                    } else {
                        return result;
                    }
                }
            }
        }
        // Reached only when the worker thread is interrupted between replies.
        return result;
    }

    /**
     * 测试状态
     *
     * @param os        输出对象
     * @param is        输入对象
     * @param callback  回调对象
     */
    @Override
    public boolean checkStatus(OutputStream os, InputStream is, PrintCallback callback) {
        // Runs the same self test used after sending a page, with 2 in place of 1 as the second
        // argument, and passes the current cancelled value.
        return FrameParser.runSelfTest(10, 2, os, is, callback, cancelled);
    }


    /**
     * 绘制文字
     */
    @Override
    public void drawText(Canvas canvas, String content, double x,
                         double y, double width,
                         double height, double fontSize,
                         double charSpacing,
                         float lineSpacing,
                         byte fontStyle, int align,
                         int rotation, boolean fontSizeFitMode,
                         Typeface typeface) {
        // Position, box size, font size and character spacing are all converted from millimetres
        // to dots; lineSpacing is passed unchanged.
        CanvasUtils.drawWrappedText(canvas, content, toDots(x), toDots(y),
                toDots(width), toDots(height), toDots(fontSize), toDots(charSpacing),
                lineSpacing, fontStyle, align, rotation, fontSizeFitMode,
                typeface
        );
    }

    @Override
    public void drawTextLine(Canvas canvas, String content, double x, double y, double size, int rotation) {
        // Position and size are converted to dots before drawing.
        CanvasUtils.drawBitmapText(canvas, content, toDots(x), toDots(y), toDots(size), rotation);
    }

    /**
     * 毫米换算为打印点数（每毫米8点），有小数部分时向上取整
     */
    public int toDots(double mm) {
        // The 1e-10 tolerance keeps values that are whole except for rounding noise from gaining a
        // dot. 12.5 mm gives exactly 100 dots, while 12.51 mm gives 100.08 and so 101.
        double v = mm * (8);
        if (v - Math.floor(v) >= 1e-10){
            v = (int) v + 1;
        }
        return (int) v;
    }

    /**
     * 解析页码数据
     * @param data 页码数据
     * @return 页码
     */
    private int parsePageNumber(byte[] data) {
        Logger2.debug("D11PrintTask", "SDK-功能测试-解析页码数据-数据为:" + ByteUtils.bytesToHexLiteral(data));
        // A page frame is 9 bytes: 0x55 0x55 0xE0 0x02, page high byte, page low byte, a check
        // byte equal to the XOR of the four bytes from 0xE0 through the low byte, then 0xAA 0xAA.
        // The i + 9 bound keeps a frame from running past the end of the array.
        int page = -1;
        final int length = data.length;
        for (int i = 0; i < length; i++) {
            if (data[i] == (byte) 0x55
                    && i + 9 <= length && data[i + 1] == 0x55 && data[i + 2] == (byte) 0xE0
                    && data[i + 3] == 0x02 && data[(i + 6)] == (data[(i + 2)] ^ data[(i + 3)] ^ data[(i + 4)] ^ data[(i + 5)])
                    && data[(i + 7)] == (byte) 0xAA && data[(i + 8)] == (byte) 0xAA
            ) {
                // The two bytes are read unsigned and big-endian, so 0x01 0x2C gives 256 + 44 =
                // 300. The scan does not stop, so when several frames match, the last one wins.
                page = ByteUtils.unsignedByte(data[(i + 4)]) * 256
                        + ByteUtils.unsignedByte(data[(i + 5)]);
            }
        }
        Logger2.debug("D11PrintTask", "SDK-功能测试-解析页码数据-解析完成页码为:" + page);
        return page;
    }
}
