/*
 * Renders a label into a bitmap sized in printer dots and streams it to the printer as monochrome
 * row packets. configure converts the millimetre page size and margins to dots and resets the
 * cancel flags; the draw methods and renderBitmap work from those sizes, and renderBitmap leaves
 * its bitmap as the only entry in bitmaps. startJob hands the margins to a PrintThread, which runs
 * printPages: a margin check, an optional status query, then printBitmaps. printBitmaps converts
 * each bitmap with convertBitmap and sends every copy through printChunk and writeRows. endJob
 * sends the closing control command, and the progress, copies, sentPages and succeeded fields are
 * written by the print thread while callers can read them.
 */
package app.print.job;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.jingchen.jcimagesdk.jcImageSdkApi;

import command.CommandHelper;
import command.PrinterIo;

import app.callback.PrintCallback;
import app.api.PrintCallbackInterface;
import app.util.BitmapConverter;
import app.util.CanvasDrawer;
import app.util.PrintLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class B3sPrintJob implements PrintCallbackInterface {
    /**
     * succeeded 最终打印是否成功
     * cancelled 是否取消打印
     * progress 当前任务进度
     * copies 当前打印任务需打印的所有份数
     */
    public boolean succeeded, cancelled;
    /**
     * 当前生成的图片
     */
    public Bitmap currentBitmap;
    /**
     * 最终打印结果图片
     */
    public List<Bitmap> bitmaps;

    //需打印的纸张宽高
    public int width = 0;
    public int height = 0;

    /**
     * progress is cumulative: configure sets it to 0 and each printPages adds its copies, so
     * progress minus copies is the number of copies from earlier runs since configure. sentPages
     * counts the copies sent in the current run only.
     */
    public int progress, copies,sentPages;

    /**
     * 定义裁剪的四个边
     * */
    public int left, top, right, bottom;

    /**
     * Holds the most recently started worker; a new startJob replaces the reference without
     * waiting for or stopping a thread that is still running.
     */
    public PrintThread printThread;

    public static volatile B3sPrintJob instance;

    /**
     * Lazily creates the shared job with double-checked locking; the volatile field lets the
     * second null check see a fully built object. The constructor is public, so separate instances
     * can still be made outside this accessor.
     */
    public static B3sPrintJob getInstance() {
        if (instance == null) {
            synchronized (B3sPrintJob.class) {
                if (instance == null) {
                    instance = new B3sPrintJob();
                }
            }
        }
        return instance;
    }


    public B3sPrintJob() {
        bitmaps = new ArrayList<>();
    }

    @Override
    public void configure(double width, double height, int id, double left, double right,
                          double top, double bottom) {
        // Both cancel flags are cleared so that a job cancelled earlier can run again; startJob
        // does nothing while cancelled is set.
        cancelled = false;
        PrinterIo.cancelled = false;
        progress = 0;
        copies = 0;
        // Margins and page size are stored in dots and must be set before drawing or rendering,
        // because CanvasDrawer gets width and height from these fields.
        this.left = toDots(left);
        this.top = toDots(top);
        this.right = toDots(right);
        this.bottom = toDots(bottom);
        this.width = toDots(width);
        this.height = toDots(height);
    }

    @Override
    public void drawBitmap(Canvas canvas, int rotation) {
        CanvasDrawer.drawBitmap(canvas, width, height, rotation);
    }

    @Override
    public void drawLabel(Canvas canvas, String label, double x, double y, double size, int rotation) {
        CanvasDrawer.drawLabel(canvas, label, toDots(x), toDots(y), toDots(size), rotation);
    }

    @Override
    public void drawText(Canvas canvas, String text, double textX, double textY, double textWidth,
                         double textHeight, double textLeftSpace, double textTopSpace,float lineSpacing,
                         byte lineOverLap, int lineMaxCount, int textSize, boolean textBold, Typeface textTypeFace) {
        // Positions, box sizes and spacings are converted from millimetres to dots, while
        // lineSpacing and textSize are passed on in their own units.
        CanvasDrawer.drawText(canvas, text, toDots(textX), toDots(textY), toDots(textWidth), toDots(textHeight),
                toDots(textLeftSpace), toDots(textTopSpace),lineSpacing, lineOverLap, lineMaxCount,
                textSize, textBold, textTypeFace);
    }

    @Override
    public void renderBitmap(int mode) {
        // Clearing before adding means bitmaps holds only this render, so a later print sends one
        // page per copy.
        currentBitmap = CanvasDrawer.createBitmap(width, height, mode);
        bitmaps.clear();
        bitmaps.add(currentBitmap);
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        // Control command 15 with value 2 closes the job; succeeded is set only on success and is
        // left as it was when the command fails.
        if (CommandHelper.sendControlCommand(15, 2, outputStream, inputStream, printCallback, cancelled)){
            succeeded = true;
            PrintLog.info("B3SPrintTask","SDK-功能测试-进入endJob方法-是否结束成功："+succeeded);
            return succeeded;
        }
        PrintLog.info("B3SPrintTask","SDK-功能测试-进入打印endJob方法-是否结束成功：false");
        return false;
    }

    @Override
    public void startJob(boolean checkStatus, int copies, int rotateType, String name, OutputStream outputStream,
                         InputStream inputStream, PrintCallback printCallback) {
        // A job cancelled after configure starts no thread and reports nothing to the callback.
        if (cancelled) return;
        // The margins are copied from the fields now, so a configure during the run does not
        // change the ones this run uses; width, height and bitmaps are still read from the job
        // while it prints.
        printThread = new PrintThread(checkStatus, copies, rotateType, left, right, top, bottom, outputStream,
                inputStream, printCallback);
        printThread.start();
    }


    /**
     * Carries a snapshot of the start parameters into printPages on a background thread, so the
     * caller is not blocked by printer I/O.
     */
    public class PrintThread extends Thread {
        public boolean checkStatus;
        public int copies;
        public int rotation;
        public OutputStream output;
        public InputStream input;
        public PrintCallback callback;
        public int left, top, right, bottom;

        public PrintThread(boolean checkStatus, int copies, int rotation, int left, int right, int top, int bottom,
                           OutputStream output, InputStream input, PrintCallback callback) {
            this.checkStatus = checkStatus;
            this.copies = copies;
            this.rotation = rotation;
            this.output = output;
            this.input = input;
            this.callback = callback;
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void run() {
            // Thread.run only forwards to a Runnable target and none is passed here, so this call
            // does nothing before printPages.
            super.run();
            printPages(checkStatus, copies, rotation, left, right, top, bottom, output, input, callback);
        }
    }

    /**
     * 打印多张纸
     *
     * @param checkStatus 是否检测纸张状态
     * @param copies      份数
     * @param rotation    旋转
     * @param output      输出流
     * @param input       输入流
     * @param callback    回调
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public final void printPages(boolean checkStatus, int copies, int rotation, int left, int right,
                            int top, int bottom, OutputStream output, InputStream input, PrintCallback callback) {
        // progress grows before the margin check, so a run rejected with error 24 still counts its
        // copies in the offset used by later progress reports.
        sentPages = 0;
        progress += copies;
        this.copies = copies;
        if (CanvasDrawer.isMarginOutOfRange(rotation, left, right, top, bottom, width, height)){
            callback.onError(24);
            return;
        }
        if (checkStatus) {
            // Status -3 and -2 mark the job succeeded without printing, -2 also reporting error 8;
            // -1 reports error 16; any other value resets succeeded to false and goes on to print.
            // A cancel during the query ends the run without a callback.
            int status = PrinterIo.queryPrintStatus(output, input, callback);
            if (cancelled) return;
            if (status == -3) {
                succeeded = true;
            } else if (status == -2) {
                succeeded = true;
                callback.onError(8);
            } else if (status == -1) {
                succeeded = false;
                callback.onError(16);
            } else {
                succeeded = false;
                // An empty bitmap list is reported as error 5 instead of sending a page.
                int pageCount = bitmaps.size();
                if (pageCount != 0){
                    printBitmaps(copies, rotation, left, right, top, bottom, output, input, callback, pageCount);
                }else {
                    callback.onError(5);//生成的位图不存在
                }
            }
        } else {
            // Without the status query, the cancel flag is the only check before sending.
            if (cancelled) return;
            int pageCount = bitmaps.size();
            if (pageCount != 0){
                printBitmaps(copies, rotation, left, right, top, bottom, output, input, callback, pageCount);
            }else {
                callback.onError(5);//生成的位图不存在
            }
        }
    }

    //打印位图
    public final void printBitmaps(int copies, int rotation, int left, int right, int top, int bottom, OutputStream output, InputStream input, PrintCallback callback, int pageCount) {
        // A 90 or 270 rotation uses width as the feed length passed to printChunk; the loop after
        // this branch is the same except that it uses height.
        if (rotation ==90  || rotation ==270){
            for (int i = 0; i < pageCount; i++) {
                Bitmap resultBitmap = bitmaps.get(i);
                long starTime =  System.currentTimeMillis();
                PrintLog.info("B3SPrintTask","SDK-功能测试-B3S图片处理开始时间："+starTime);
                List<List<List<Byte>>> bitmapBytes = convertBitmap(rotation, left, right, top, bottom, resultBitmap);
                long endTime =  System.currentTimeMillis();
                PrintLog.info("B3SPrintTask","SDK-功能测试-B3S图片处理结束时间："+ endTime);
                PrintLog.info("B3SPrintTask","SDK-功能测试-B3S图片处理耗时："+(endTime - starTime));
                boolean printSuccess = false;
                boolean cancelCurrentPrinting = false;
                // Each copy resends the same converted packets, so conversion happens once per
                // bitmap; a cancel or a failed copy stops this loop and also skips the remaining
                // bitmaps.
                for (int j = 0; j < copies; j++) {
                    printSuccess = printChunk(width, bitmapBytes, output, input, callback);
                    // The reported number adds earlier runs to this run's count: after a run of 2
                    // copies, a second run of 3 has progress 5 and copies 3, so it reports 3, 4
                    // and 5.
                    if (callback != null) callback.onProgress(++sentPages + (progress - this.copies));
                    if (cancelled){
                        cancelCurrentPrinting = true;
                        break;
                    }
                    if (!printSuccess) {
                        cancelCurrentPrinting = true;
                        break;
                    }
                }
                if (cancelCurrentPrinting) break;
                // Page completion is signalled only when the last copy succeeded; with copies 0
                // printSuccess stays false and nothing is signalled.
                if (printSuccess && callback != null) {
                    callback.onPageComplete();
                    CommandHelper.printCompleted = true;
                }
            }
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            Bitmap resultBitmap = bitmaps.get(i);
            long starTime =  System.currentTimeMillis();
            PrintLog.info("B3SPrintTask","SDK-功能测试-B3S图片处理开始时间："+starTime);
            List<List<List<Byte>>> bitmapBytes = convertBitmap(rotation, left, right, top, bottom, resultBitmap);
            long endTime =  System.currentTimeMillis();
            PrintLog.info("B3SPrintTask","SDK-功能测试-B3S图片处理结束时间："+ endTime);
            PrintLog.info("B3SPrintTask","SDK-功能测试-B3S图片处理耗时："+(endTime - starTime));
            boolean printSuccess = false;
            boolean cancelCurrentPrinting = false;
            for (int j = 0; j < copies; j++) {
                printSuccess = printChunk(height, bitmapBytes, output, input, callback);
                if (callback != null) callback.onProgress(++sentPages + (progress - this.copies));
                if (cancelled){
                    cancelCurrentPrinting = true;
                    break;
                }
                if (!printSuccess) {
                    cancelCurrentPrinting = true;
                    break;
                }
            }
            if (cancelCurrentPrinting) break;
            if (printSuccess && callback != null) {
                callback.onPageComplete();
                CommandHelper.printCompleted = true;
            }
        }
    }

    /**
     * 位图转成分包的字节数据
     *
     * @param bitmap   原始图片
     * @param rotation 旋转类型 默认竖排打印
     * @return 分包后的字节数据
     */
    public final List<List<List<Byte>>> convertBitmap(int rotation, int left, int right, int top, int bottom, Bitmap bitmap) {
        // The bitmap is cut by the margins, trimmed to the 576-dot head and thresholded to one bit
        // per pixel before it is split into packets.
        byte[] bytes = toBytes(rotation, left, right, top, bottom, bitmap); // 位图转二进制数组
        // A 576-dot row holds at most 72 bytes; wider pages keep 72 because toBytes has already
        // cropped the overflow.
        int widthBytes = 72;  //水平8像素为一组，最大像素的576/8
        if (rotation == 90 || rotation == 270) {
            //横排打印 --高度不能大于576，高度字节数不能大于72
            if (height <= 576) {
                // Rounds the dot count up to whole bytes: height 385 gives 3850 / 8 = 481 in
                // integer division, then 48.1, then 49 bytes, while 384 gives exactly 48.
                widthBytes = (int) Math.ceil((height * 10 / 8) / 10f);
            }
            // Sideways, rows run across height and the feed length is width, the reverse of the
            // upright case below.
            return CommandEncoder.splitPackets(bytes, widthBytes, width);
        } else {
            //竖排打印 -- 宽度不能大于576，宽度字节数不能大于72
            if (width <= 576) {
                widthBytes = (int) Math.ceil((width * 10 / 8) / 10f);
            }
            return CommandEncoder.splitPackets(bytes, widthBytes, height);
        }
    }

    /**
     * 原始图片转成二进制数据
     *
     * @param bitmap    原始图片
     * @param rotation  旋转类型
     * @return 二进制数组
     */
    public final byte[] toMonochrome(int rotation, int left, int right, int top, int bottom, Bitmap bitmap, boolean alignment) {
        // Each byte result is turned into a String to pass to the next jcImageSdkApi call: margins
        // are applied first, then any overflow beyond 576 dots is cut with imageCrop, and the
        // result is thresholded with the fixed settings shown.
        byte[] imageBytes = jcImageSdkApi.imageMarginPro(BitmapConverter.encode(bitmap), left, right, top, bottom);
        String resultMap = new String(imageBytes);
        int overflowHeight = getExcessHeight(rotation);
        if (overflowHeight != 0) {
            byte[] result = jcImageSdkApi.imageCrop(resultMap, 0, 0, 0, overflowHeight);
            resultMap = new String(result);
        }
        return jcImageSdkApi.thresholdImageProcess(resultMap, false, 1.0, 127, 8, alignment);
    }

    /**
     * Returns how far the row dimension exceeds the 576-dot head: an upright width of 640 gives
     * 64, and widths up to 576 give 0, which skips the crop.
     */
    public final int getExcessHeight(int rotation) {
        if (rotation == 90 || rotation == 270) {
            //横排打印 --高度不能大于576，高度字节数不能大于72
            return height <= 576 ? 0 : height - 576;
        } else {
            //竖排打印 -- 宽度不能大于576，宽度字节数不能大于72
            return width <= 576 ? 0 : width - 576;
        }
    }

    /**
     * 图片数据装换成二进制数组
     *
     * @param bitmap    原始图片
     * @param rotation  旋转类型
     * @return 二进制数据
     */
    public final byte[] toBytes(int rotation, int left, int right, int top, int bottom, Bitmap bitmap) {
        // Passes false as the alignment flag for thresholdImageProcess.
        return toMonochrome(rotation, left, right, top, bottom, bitmap, false);
    }


    /**
     * 毫米转点
     *
     * @param mm 单位毫米
     * @return 单位点
     */
    public int toDots(double mm) {

        // Converts at 8 dots per millimetre and rounds any fraction up: 50 mm gives 400 and 50.01
        // mm gives 400.08, so 401. Fractions below 1e-10 count as zero, so floating-point noise
        // just above a whole value does not add a dot.
        double dots = mm * 8;
        double whole = Math.floor(dots);
        if (dots - whole >= 1.0E-10D) {
            return (int) dots + 1;
        }
        return (int) dots;
    }


    /**
     * 分批次打印
     *
     * @param count          打印长度（点）
     * @param bitmapBytes    分包后的字节数据
     * @param outputStream   输出流
     * @param inputStream    输入流
     * @param printCallback  回调
     * @return 是否发送成功
     */
    public final boolean printChunk(int count, List<List<List<Byte>>> bitmapBytes, OutputStream outputStream,
                               InputStream inputStream, PrintCallback printCallback) {
        // Each copy is a page start, a page length in dots, the row packets and a closing control
        // command 15 with value 1. Status -3 fails without a callback, while -1 fails with error
        // 16 unless the job was cancelled.
        int status = PrinterIo.sendPageStart(outputStream, inputStream, printCallback);
        if (status == -3){
            return false;
        }
        if (status == -1){
            if (!cancelled){
                printCallback.onError(16);
            }
            return false;
        }

        status = PrinterIo.sendPageLength(count, outputStream, inputStream, printCallback);
        if (status == -3){
            return false;
        }
        if (status == -1){
            if (!cancelled){
                printCallback.onError(16);
            }
            return false;
        }

        //整张打印
        boolean whole = count % 200 == 0;
        //拆分后的包个数
        int splitCount = whole ? count / 200 : count / 200 + 1;
        // The length is split into 200-dot packets: 450 gives 3, 400 gives 2 and 200 gives 1.
        // Every packet but the last waits for an acknowledgement numbered from 1, and the last
        // waits only when the length is an exact multiple of 200. So 400 waits on acks 1 and 2,
        // while 450 waits on 1 and 2 and sends its third packet unacknowledged.
        try {
            // A single packet follows the same rule: a length of 200 waits for ack 1 before the
            // closing command, while 150 goes straight to it.
            if (splitCount == 1) {
                writeRows(bitmapBytes.get(0), outputStream);
                if (whole) {
                    if (CommandHelper.waitPacketAck(outputStream, inputStream, printCallback, 1, cancelled)) {
                        if (CommandHelper.sendControlCommand(15, 1, outputStream, inputStream, printCallback, cancelled)) {
                            return true;
                        } else return false;
                    } else return false;
                } else {
                    if (CommandHelper.sendControlCommand(15, 1, outputStream, inputStream, printCallback, cancelled)) {
                        return true;
                    } else return false;
                }
            }
            //发送包头
            //发送包头个数为：拆包个数--包头后的一包数据
            int headCount = splitCount - 1;
            int headerIndex = 1;
            for (int i = 0; i < headCount; i++) {
                writeRows(bitmapBytes.get(i), outputStream);
                PrintLog.debug("B3SPrintTask"," SDK-功能测试-发送完成第"+i+"包数据");
                if (!CommandHelper.waitPacketAck(outputStream, inputStream, printCallback, headerIndex, cancelled)) {
                    return false;
                }
                headerIndex++;
            }
            //发包尾数据
            writeRows(bitmapBytes.get(headCount), outputStream);
            PrintLog.debug("B3SPrintTask"," SDK-功能测试-发送完成最后一包数据");
            //发送包尾数据
            if (whole) {
                if (CommandHelper.waitPacketAck(outputStream, inputStream, printCallback, headerIndex, cancelled)) {
                    if (CommandHelper.sendControlCommand(15, 1, outputStream, inputStream, printCallback, cancelled)) {
                        return true;
                    } else return false;
                } else return false;
            } else {
                if (CommandHelper.sendControlCommand(15, 1, outputStream, inputStream, printCallback, cancelled)) {
                    return true;
                } else return false;
            }
        } catch (IOException e) {
            // A write failure after a cancel returns false without a callback; otherwise error 19
            // is reported.
            PrintLog.info("B3SPrintTask","SDK-功能测试-单次打印-进入io异常 ");
            if (cancelled)
                return  false;
            if (printCallback!= null)
                printCallback.onError(19);
            return false;
        }
    }

    /**
     * 发送数据
     * @param bitmapByte 位图数据
     * @param outputStream  输出流
     */
    public final void writeRows(List<List<Byte>> bitmapByte, OutputStream outputStream) throws IOException {
        // Each row's boxed bytes are copied into an array and written on their own, with a 1 ms
        // pause between rows. An interrupt during a pause ends the loop and leaves the rest of the
        // packet unwritten without raising IOException, so the caller goes on as if the packet had
        // been sent.
        try {
            int rowCount = bitmapByte.size();
            for (int i = 0; i < rowCount; i++) {
                int colCount = bitmapByte.get(i).size();
                byte[] rowsBytes = new byte[colCount];
                for (int j = 0; j < colCount; j++) {
                    rowsBytes[j] = bitmapByte.get(i).get(j);
                }
                outputStream.write(rowsBytes);
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
