/*
 * Draws a label page onto a bitmap, converts it into segmented raster data and streams it to the
 * printer on a background thread. Callers first call initPage, which converts millimetre sizes and
 * margins into dots and resets the counters. createPage and the draw methods then fill the single
 * page bitmap, and startPrint launches a PrintThread that runs printPages. printPages validates
 * margins and optionally printer status, then printBitmaps thresholds and encodes each bitmap and
 * sends it once per copy through sendPage. The cancelled flag is mirrored into PrinterIo, and
 * heartbeat monitoring is switched off while a job talks to the printer.
 */
package printer.b21;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jingchen.jcimagesdk.jcImageSdkApi;

import api.PrintCallbackInterface;
import callback.PrintCallback;
import command.CommandHelper;
import command.PrinterIo;
import monitor.HeartbeatMonitor;
import sdk.Commands;
import util.BitmapConverter;
import util.ByteUtils;
import util.CanvasDrawer;
import util.PrintLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class B21Printer implements PrintCallbackInterface {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile B21Printer instance = null;
    /**
     * The page that callers draw on; createPage makes it the only entry in bitmaps, so a job
     * prints just this page.
     */
    public Bitmap previewBitmap;
   
    /**
     * Margins in dots, set by initPage; startPrint copies their current values into the
     * PrintThread.
     */
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    /**
     * Reset by initPage and set by a failed finishPrint; each change is copied into
     * PrinterIo.cancelled so the I/O layer sees the same state, and it is checked between copies
     * and after each status query.
     */
    public boolean cancelled = false;
    /**
     * Sum of copies over all startPrint calls since initPage. Progress is sentCount +
     * (accumulatedCount - lastCount): with calls of 2 and then 3 copies, accumulated is 5 and last
     * is 3, so the first copy of the second call reports 1 + 2 = 3.
     */
    public int accumulatedCount;
    public int lastCount;
    public int sentCount;
    /**
     * Page size in dots; both stay 0 until initPage runs, and createPage and toPrintData depend on
     * them.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    public List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Only the most recently started thread is kept; each startPrint replaces it.
     */
    public PrintThread printThread;

    public static B21Printer getInstance() {
        if (instance == null) {
            synchronized (B21Printer.class) {
                if (instance == null) {
                    instance = new B21Printer();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPage(double width, double height, int paperType, double marginLeft, double marginRight, double marginTop, double marginBottom) {
        cancelled = false;
        accumulatedCount = 0;
        lastCount = 0;
        // Without this, PrinterIo would keep a cancellation left over from an earlier job.
        PrinterIo.cancelled = cancelled;

        this.marginLeft = toDots(marginLeft);
        this.marginTop = toDots(marginTop);
        this.marginRight = toDots(marginRight);
        this.marginBottom = toDots(marginBottom);
        this.pageWidth = toDots(width);
        this.pageHeight = toDots(height);
    }

    @Override
    public void drawBackground(Canvas canvas, int color) {
        // Fills the whole page area in dots, so it depends on initPage having set the size.
        CanvasDrawer.drawBackground(canvas, pageWidth, pageHeight, color);
    }

    @Override
    public void drawText(Canvas canvas, String text, double left, double top, double width, double height, double strokeWidth, double strokeHeight, float fontSize, byte textAlign, int rotation, int xShift, boolean isHLandscape, Typeface typeface) {
        // Position, size and stroke are converted to dots; font size, alignment, rotation and
        // shift pass through unchanged.
        CanvasDrawer.drawText(canvas, text, toDots(left), toDots(top), toDots(width), toDots(height), toDots(strokeWidth), toDots(strokeHeight), fontSize, textAlign, rotation, xShift, isHLandscape, typeface);
    }

    @Override
    public void createPage(int rotation) {
        // A new bitmap is made for each page; clearing the list first stops a previous page from
        // being printed again.
        previewBitmap = CanvasDrawer.createBitmap(pageWidth, pageHeight, rotation);

        this.bitmaps.clear();
        this.bitmaps.add(previewBitmap);
    }

    @Override
    public void drawImage(Canvas canvas, String url, double left, double top, double width, int rotation) {
        // Only left, top and width are converted to dots; the image height is left to
        // CanvasDrawer.
        CanvasDrawer.drawImage(canvas, url, toDots(left), toDots(top), toDots(width), rotation);
    }

    @Override
    public boolean finishPrint(OutputStream out, InputStream in, PrintCallback callback) {
        // Control 15 with value 2 ends the job. A failure marks the printer as cancelled, so later
        // startPrint calls do nothing until initPage resets the flag.
        if (!CommandHelper.sendControl(15, 2, out, in, callback, cancelled)) {
            cancelled = true;
            PrinterIo.cancelled = cancelled;
            return false;
        }
        return true;
    }

    @Override
    public void startPrint(boolean checkStatus, int copies, int rotation, String fileFormat, OutputStream out, InputStream in, PrintCallback callback) {
        // A cancelled job starts no thread; the caller hears nothing through the callback in this
        // case.
        if (cancelled) {
            return;
        }
        // The thread receives the margins as they are now, but it reads bitmaps and the page size
        // from this instance when it runs.
        printThread = new PrintThread(checkStatus, copies, rotation,
                marginLeft, marginRight, marginTop, marginBottom,
                out, in, callback);
        printThread.start();
    }

    /**
     * Runs on PrintThread. Status codes become callback errors: out-of-range margins 24, not ready
     * or -4 gives 22, -2 gives 8 and -1 gives 16, while -3 only raises Commands.printerBusy and
     * calls no callback.
     */
    private void printPages(boolean checkStatus, int copies, int rotation, int left, int right, int top, int bottom, OutputStream out, InputStream in, PrintCallback callback) {
        // sentCount restarts for every call while accumulatedCount keeps growing, which lets
        // progress count across repeated startPrint calls.
        sentCount = 0;
        accumulatedCount = accumulatedCount + copies;
        lastCount = copies;
        if (CanvasDrawer.isOutOfRange(rotation, left, right, top, bottom, pageWidth, pageHeight)) {
            callback.onError(24);
            HeartbeatMonitor.getInstance().setEnabled(true);
            return;
        } else {
            // Heartbeat stays off while the page is sent; every early return in this method
            // switches it back on.
            HeartbeatMonitor.getInstance().setEnabled(false);
        }

        if (checkStatus) {
            boolean status = PrinterIo.isReady(out, in);
            if (!status) {
                HeartbeatMonitor.getInstance().setEnabled(true);
                callback.onError(22);
                return;
            }
            int priint = PrinterIo.queryPrintStatus(out, in, callback);
            // The status query can take time, so cancellation is checked again before anything is
            // sent.
            if (cancelled) {
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
            if (priint == -4) {
                callback.onError(22);
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
            if (priint == -3) {
                Commands.printerBusy = true;
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
            if (priint == -2) {
                callback.onError(8);
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
            if (priint == -1) {
                callback.onError(16);
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
            int size = bitmaps.size();
            // An empty list means createPage was never called, which is reported as error 5.
            if (size == 0) {
                callback.onError(5);
                HeartbeatMonitor.getInstance().setEnabled(true);
            } else {
                printBitmaps(copies, rotation, left, right, top, bottom, out, in, callback,size);
            }
        } else {
            // Without the status check the printer is not queried, but a pending cancellation
            // still stops the job.
            if (cancelled) {
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
            int size = bitmaps.size();
            if (size == 0) {
                callback.onError(5);
                HeartbeatMonitor.getInstance().setEnabled(true);
            } else {
                printBitmaps(copies, rotation, left, right, top, bottom, out, in, callback,size);
            }
        }
    }

    /**
     * Each bitmap is thresholded and encoded once, then sent copies times. The two branches differ
     * only in the length given to sendPage: pageWidth for 90 and 270 degrees, pageHeight
     * otherwise.
     */
    private void printBitmaps(int copies, int rotation, int left, int right, int top, int bottom,
                              OutputStream out, InputStream in, PrintCallback callback,int size) {
        if (rotation == 90 || rotation == 270) {
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = bitmaps.get(i);

                long Tbegin = System.currentTimeMillis();
                List<List<List<Byte>>> printData = toPrintData(rotation, left, right, top, bottom, bitmap);
                long Tend = System.currentTimeMillis();
                PrintLog.log("B21PrintTask", "SDK-功能测试-图片处理-开始时间:" + Tbegin + "\n" + "DK-功能测试-图片处理结束-时间:" + Tbegin + "\n" + ("DK-功能测试-图片处理-总时间:" + (Tend - Tbegin)));

                boolean success = false;
                boolean cancel = false;
                for (int j = 0; j < copies; j++) {
                    // When rotated, the page's width runs along the paper feed, so it is passed as
                    // the page length.
                    success = sendPage(pageWidth, printData, out, in, callback);
                    if (success && callback != null) {
                        sentCount++;
                        // Progress is reported only for copies that were sent successfully, and
                        // only when a callback exists.
                        callback.onProgress(sentCount + (accumulatedCount - lastCount));
                    }

                    // Cancellation is checked only after a copy finishes, so the copy being sent
                    // is never cut off here.
                    if (cancelled) {
                        cancel = true;
                        break;
                    }
                    if (!success) {
                        cancel = true;
                        break;
                    }
                }
                // A cancelled or failed copy ends the whole job without onPageComplete, and any
                // remaining bitmaps are skipped.
                if (cancel) {
                    return;
                }
                // onPageComplete fires once per bitmap, after all of its copies were sent
                // successfully.
                if (success && callback != null) {
                    callback.onPageComplete();
                    CommandHelper.pageFinished = true;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = bitmaps.get(i);
                long Tbegin = System.currentTimeMillis();
                List<List<List<Byte>>> printData = toPrintData(rotation, left, right, top, bottom, bitmap);
                long Tend = System.currentTimeMillis();
                PrintLog.log("B21PrintTask", "SDK-功能测试-图片处理-开始时间:" + Tbegin + "\n" + "DK-功能测试-图片处理结束-时间:" + Tbegin + "\n" + "DK-功能测试-图片处理-总时间:" + (Tend - Tbegin));
                boolean success = false;
                boolean cancel = false;
                for (int j = 0; j < copies; j++) {
                    // Unrotated pages feed along their height.
                    success = sendPage(pageHeight, printData, out, in, callback);
                    if (success && callback != null) {
                        sentCount++;
                        callback.onProgress(sentCount + (accumulatedCount - lastCount));
                    }
                    if (cancelled) {
                        cancel = true;
                        break;
                    }
                    if (!success) {
                        cancel = true;
                        break;
                    }
                }
                if (cancel) {
                    return;
                }
                if (success && callback != null) {
                    callback.onPageComplete();
                    CommandHelper.pageFinished = true;
                }
            }
        }
    }


    /**
     * heightBytes is the number of bytes in one printed line across the head: 48 by default (384
     * dots / 8), or ceil(dots / 8) when the cross dimension is 384 or less. For a pageWidth of
     * 300, 3000 / 8.0 = 375, / 10 = 37.5, which rounds up to 38.
     */
    private List<List<List<Byte>>> toPrintData(int rotation, int left,
                                               int right, int top, int bottom, Bitmap margedBitmap) {
        byte[] imageBytes = toImageBytes(rotation, left, right, top, bottom, margedBitmap);
        int heightBytes = 48;
        if (rotation == 90 || rotation == 270) {
            if (pageHeight <= 384) {
                heightBytes = (int) Math.ceil((double) (pageHeight * 10 / 8.0) / 10.0);
            }
            // The result is read by sendPage as a list of segments, each a list of byte rows.
            return RasterEncoder.encode(imageBytes, heightBytes, pageWidth);
        } else {
            if (pageWidth <= 384) {
                heightBytes = (int) Math.ceil((double) (pageWidth * 10 / 8.0) / 10.0);
            }
            return RasterEncoder.encode(imageBytes, heightBytes, pageHeight);
        }
    }

    private byte[] toImageBytes(int rotation, int left, int right, int top
            , int bottom, Bitmap bitmap) {
        // Always thresholds without inverting the image.
        return thresholdBitmap(rotation, left, right, top, bottom, bitmap, false);
    }

    /**
     * Applies the margins to the bitmap, crops it when its cross dimension is wider than 384 dots,
     * then thresholds it at 127 with compression 8. The method returns null if the margin or crop
     * step fails.
     */
    public byte[] thresholdBitmap(int rotation, int left, int right, int top, int bottom, Bitmap bitmap, boolean reverse) {
        byte[] marginOutputFile;
        int cropSize;
        byte[] cropOutputFile;
        int threshold = 127;
        int compression = 8;
        byte[] thresholdOutputFile;

        marginOutputFile = jcImageSdkApi.imageMarginPro(BitmapConverter.toImageData(bitmap), left, right, top,
                bottom);
        if (marginOutputFile == null) {
            return null;
        }
        cropSize = getCropSize(rotation);
        // With a pageWidth of 400 on an unrotated page, cropSize is 16; at 384 or less no crop is
        // made and the margined image is used as is.
        if (cropSize != 0) {
            cropOutputFile = jcImageSdkApi.imageCrop(new String(marginOutputFile),
                    0, 0, 0,
                    cropSize);
            if (cropOutputFile == null) {
                return null;
            }

        } else {
            cropOutputFile = marginOutputFile;
        }
        thresholdOutputFile = jcImageSdkApi.thresholdImageProcess(new String(cropOutputFile),
                false, 1.0, threshold, compression, reverse);
        return thresholdOutputFile;
    }

    // Scales by 8 dots per unit and rounds any fractional part up.
    public int toDots(double mm) {
        double dots = mm * 8;
        double fraction = dots - Math.floor(dots);
        // A fraction below 1e-10 counts as zero, so floating error just above a whole number adds
        // no dot. For example, 2.5 mm gives exactly 20, while 2.51 mm gives 20.08 and then 21.
        int roundDots = fraction >= 0.0000000001 ? (int) dots + 1 : (int) dots;
        return roundDots;
    }

    /**
     * How far the dimension across the head exceeds 384 dots, never negative. A rotated page 400
     * dots high gives 16; one 300 high gives 0.
     */
    public int getCropSize(int rotation) {
        int cropSize = 0;
        if (rotation == 90 || rotation == 270) {
            cropSize = Math.max(0, pageHeight - 384);
        } else {
            cropSize = Math.max(0, pageWidth - 384);
        }

        return cropSize;
    }


    /**
     * Writes each row of a segment as a single write and then pauses. The pause is half the
     * unsigned value of byte 6 when byte 2 is -124, otherwise half of byte 9, plus 1 ms, so a byte
     * of 200 gives 101 ms.
     */
    private void sendRaster(List<List<Byte>> data, OutputStream out) throws IOException {

        try {
            int rows = data.size();
            for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                int volumn = data.get(rowIndex).size();
                byte[] rowData = new byte[volumn];
                for (int i = 0; i < volumn; i++) {
                    rowData[i] = data.get(rowIndex).get(i);
                }
                long seepTime = 0;
                // Rows must hold at least 7 bytes, or 10 when byte 2 is not -124, or this indexing
                // throws.
                if (rowData[2] == -124) {
                    seepTime = ByteUtils.toUnsigned(rowData[6]) / 2;
                } else {
                    seepTime = ByteUtils.toUnsigned(rowData[9]) / 2;
                }
                seepTime = seepTime + 1;

                PrintLog.log("B21PrintTask", "SDK-功能测试-B21发送打印数据：" + ByteUtils.toHexString(rowData));
                PrintLog.log("B21PrintTask", "SDK-功能测试-B21休眠时间：" + seepTime);
                if (seepTime < 0) {
                    seepTime = 1;
                }
                out.write(rowData);
                Thread.sleep(seepTime);
            }

        } catch (InterruptedException e) {
            // An interrupt stops the rest of this segment from being written; it is not rethrown,
            // so sendPage carries on to the confirmation step.
            e.printStackTrace();
        }
    }

    public int queryStatus(int pageHeight, int pageWidth, OutputStream out,
                           InputStream in, PrintCallback callback) {
        // Sends the page length to the printer and returns the echo code, which sendPage reads as
        // -3 busy or -1 failure.
        int echo = PrinterIo.sendPrintLength(pageHeight, out, in, callback);
        return echo;
    }

    /**
     * pageHeight here is the length along the feed, not necessarily the field of that name. Rows
     * go in segments of 200: a length of 450 gives 3 segments with the last unconfirmed, while 400
     * gives 2, both confirmed. Control 15 with value 1 then ends the page.
     */
    private boolean sendPage(int pageHeight, List<List<List<Byte>>> printData, OutputStream out, InputStream in, PrintCallback callback) {
        int echo = PrinterIo.queryPageStatus(out, in, callback);
        // Busy sets the global flag without an error callback; a -1 reports error 16 unless the
        // job was already cancelled.
        if (echo == -3) {
            Commands.printerBusy = true;
            return false;
        } else if (echo == -1) {
            if (cancelled) {
                HeartbeatMonitor.getInstance().setEnabled(true);
                return false;
            }
            callback.onError(16);
            HeartbeatMonitor.getInstance().setEnabled(true);
            return false;
        }

        int errorFlag = queryStatus(pageHeight, pageWidth, out, in, callback);
        if (errorFlag == -3) {
            Commands.printerBusy = true;
            return false;
        } else if (errorFlag == -1) {
            if (cancelled) {
                HeartbeatMonitor.getInstance().setEnabled(true);
                return false;
            }
            callback.onError(16);
            HeartbeatMonitor.getInstance().setEnabled(true);
            return false;
        }
        // The page is sent in segments of 200 rows; each segment is confirmed separately.
        boolean pageLast;
        int rangesCount;
        if (pageHeight % 200 == 0) {
            pageLast = true;
            rangesCount = pageHeight / 200;
        } else {
            pageLast = false;
            rangesCount = pageHeight / 200 + 1;
        }

        int pageCount = 1;
        try {
            // Each path of this single-segment block returns, so the loop below runs only for
            // pages of two or more segments.
            if (rangesCount == 1) {
                sendRaster(printData.get(0), out);
                if (pageLast) {
                    boolean printFlag = CommandHelper.confirmSegment(out, in, callback, pageCount, cancelled);
                    if (!printFlag) {
                        if (cancelled) {
                            return false;
                        }
                        return false;
                    }
                    if (CommandHelper.sendControl(15, 1, out, in, callback, cancelled)) {
                        return true;
                    } else {
                        if (cancelled) {
                            return false;
                        }
                        return false;
                    }
                } else {
                    if (CommandHelper.sendControl(15, 1, out, in, callback, cancelled)) {
                        return true;
                    } else {
                        if (cancelled) {
                            return false;
                        }
                        return false;
                    }
                }

            }
            // Every segment except the last must be confirmed; pageCount is the 1-based number of
            // the segment being confirmed.
            for (int j = 0; j < rangesCount - 1; j++) {
                sendRaster(printData.get(j), out);
                boolean printFlag = CommandHelper.confirmSegment(out, in, callback, pageCount, cancelled);
                if (printFlag) {
                    pageCount++;
                    continue;
                } else {
                    if (cancelled) {
                        return false;
                    }
                    return false;
                }
            }
            sendRaster(printData.get(rangesCount - 1), out);
            // The last segment is confirmed only when it is a full 200 rows; a shorter tail goes
            // straight to the end-of-page control.
            if (pageLast) {
                boolean printFlag = CommandHelper.confirmSegment(out, in, callback, pageCount, cancelled);
                if (!printFlag) {
                    if (cancelled) {
                        return false;
                    }
                    return false;
                }
                if (CommandHelper.sendControl(15, 1, out, in, callback, cancelled)) {
                    return true;
                } else {
                    if (cancelled) {
                        return false;
                    }
                    return false;
                }
            } else {
                if (CommandHelper.sendControl(15, 1, out, in, callback, cancelled)) {
                    return true;
                } else {
                    if (cancelled) {
                        return false;
                    }

                    return false;
                }
            }

        } catch (IOException e) {
            // A write failure after cancellation returns quietly; otherwise it is reported as
            // error 19 and the heartbeat is switched back on.
            if (cancelled) {
                return false;
            }
            PrintLog.log("B21PrintTask", "SDK-功能测试-打印发送数据io异常-打印机断开连接-调起回调");
            if (callback != null) {
                callback.onError(19);
                HeartbeatMonitor.getInstance().setEnabled(true);
            }
            return false;
        }

    }


    /**
     * Holds the arguments of startPrint so that printPages runs off the caller's thread; the
     * caller gets results only through the callback.
     */
    public class PrintThread extends Thread {
        public int rotation;
        public int copies;
        public boolean checkStatus;
        public OutputStream outputStream;
        public PrintCallback callback;
        public int bottomOffset;
        public int rightOffset;
        public InputStream inputStream;
        public int leftOffset;
        public int topOffset;


        public PrintThread(boolean checkStatus, int copies, int rotation, int left, int right,
                           int top, int bottom, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {

            this.checkStatus = checkStatus;
            this.rotation = rotation;
            this.copies = copies;
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.callback = callback;
            this.leftOffset = left;
            this.topOffset = top;
            this.rightOffset = right;
            this.bottomOffset = bottom;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void run() {
            super.run();
            printPages(checkStatus, copies, rotation, leftOffset, rightOffset, topOffset, bottomOffset, outputStream, inputStream, callback);
        }
    }


}
