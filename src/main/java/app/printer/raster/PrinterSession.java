/*
 * Keeps one shared print session from setup until the page is acknowledged. setup turns each
 * length into dots and resets the job flags. The draw methods render into a canvas, and
 * captureBitmap stores the resulting page as the only bitmap to print. startAsync copies the job
 * values into a PrintThread, which does the following: it reads pending input, checks the bounds
 * and, if asked, the printer status; it then thresholds and crops each bitmap and encodes it with
 * RasterEncoder into strips of row commands; it streams those strips with ready checks between
 * them and waits in waitForAck for the expected page index. The print thread reads the volatile
 * fields cancelled, pageIndex and waitingForReply, and the caller's side can change them while the
 * thread runs.
 */
package app.printer.raster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.jingchen.jcimagesdk.jcImageSdkApi;

import app.printer.sdk.core.callback.PrintCallback;
import command.CommandHelper;
import command.Commands;
import command.PrinterIo;
import app.printer.sdk.core.handler.PrintCallbackInterface;
import app.printer.sdk.core.util.BitmapConverter;
import app.printer.sdk.core.util.ByteUtils;
import app.printer.sdk.core.util.CanvasDrawer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrinterSession implements PrintCallbackInterface {

    /**
     * Created lazily by getInstance. The field is volatile so that a thread which sees it non-null
     * also sees a fully built object.
     */
    public static volatile PrinterSession instance;

    /**
     * These dot values are filled by setup and passed by position to PrintThread as its width and
     * margin arguments.
     */
    public int originX;
    public int originY;
    public int sizeWidth;
    public int sizeHeight;

    /**
     * These hold the page size in dots. They are the canvas size for drawFrame and createBitmap
     * and are used for the crop margin. Depending on rotation they also give the bytes per row and
     * the row count when the page is encoded.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * captureBitmap clears this list before adding, so with the methods shown it holds at most one
     * page.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public Bitmap bitmap;

    /**
     * The page index the printer is expected to report. printInternal adds mode to it before
     * printing, and waitForAck waits for a status frame that carries this value.
     */
    public volatile int pageIndex;
    /**
     * When true, waitForAck stops polling at once and does not call onIdle. setup clears it.
     */
    public volatile boolean waitingForReply;
    /**
     * When set, the print thread stops its loops, and most error paths stop reporting through the
     * callback.
     */
    public volatile boolean cancelled ;
    public PrintThread printThread;

    /**
     * Double-checked creation. The outer check avoids taking the lock once the instance exists.
     * The inner check, inside the lock, stops two threads from each building a session.
     */
    public static PrinterSession getInstance() {
        if (instance == null) {
            synchronized (PrinterSession.class) {
                if (instance == null) {
                    instance = new PrinterSession();
                }
            }
        }
        return instance;
    }

    /** Converts a length to dots at 8 dots per unit, rounding up. */
    public int toDots(double mm) {

        double dots = mm * 8;
        // A fractional part below 1e-10 counts as exact, so floating error does not add a dot. For
        // example 2.5 gives 20.0, which becomes 20, while 2.51 gives 20.08, which becomes 21.
        if(dots-Math.floor(dots) >= 1e-10){
            return ((int)dots) + 1;
        }
        return (int)dots;
    }

    /**
     * Starts a new job: it clears the cancel, abort and reply flags and sets the page counter to
     * 0. It then converts the lengths, matching them to fields by position rather than by name:
     * dtop to originX, dleft to originY, dmargin to sizeWidth, dheight to sizeHeight, printerDpi
     * to offsetX and dwidth to offsetY.
     */
    @Override
    public void setup(double printerDpi, double dwidth, int printerCompNo, double dtop, double dmargin, double dleft, double dheight) {
        cancelled = false;
        // This is a static flag on PrinterIo, separate from this session's own fields, and it is
        // cleared for the new job.
        PrinterIo.aborted = false;
        waitingForReply = false;
        pageIndex = 0;
        originX = toDots(dtop);
        originY = toDots(dleft);
        sizeWidth = toDots(dmargin);
        sizeHeight = toDots(dheight);
        offsetX = toDots(printerDpi);
        offsetY = toDots(dwidth);
    }

    @Override
    public void drawFrame(Canvas canvas, int rotationAngle) {
        CanvasDrawer.drawFrame(canvas, offsetX, offsetY, rotationAngle);
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, double height, double textSize, double lineSpacing, float fontSizer, byte borderWidth, int textColor, int backgroundColor, boolean shadow, Typeface typeface) {
        CanvasDrawer.drawTextBlock(canvas, text, toDots(x), toDots(y), toDots(width), toDots(height), toDots(textSize), toDots(lineSpacing), fontSizer, borderWidth, textColor, backgroundColor, shadow, typeface);
    }

    @Override
    public void captureBitmap(int rotationAngle) {
        bitmap = CanvasDrawer.createBitmap(offsetX, offsetY, rotationAngle);
        // Clearing before adding leaves exactly one page in the list: the bitmap just made at
        // offsetX by offsetY for this rotation.
        bitmaps.clear();
        bitmaps.add(bitmap);
    }

    @Override
    public void drawLabel(Canvas canvas, String lines, double width, double height, double originx, int offsety) {
        // offsety is passed as it is, while the other three lengths are converted to dots.
        CanvasDrawer.drawLabel(canvas, lines, toDots(width), toDots(height), toDots(originx), offsety);
    }

    /** Margin to crop from each side so that the printed side fits in 96 dots. */
    public final int computeMargin(int rotationAngle) {
        // 112 dots gives 8 per side. An odd excess gives 8 here and 9 to the second side, so 113
        // also keeps 96.
        int margin = 0;
        // A rotation of 90 or 270 measures the side on offsetY, and any other value measures it on
        // offsetX. A side of 96 or less gives 0.
        if (rotationAngle == 90 || rotationAngle == 270) {
            if (offsetY > 96) {
                margin = (offsetY - 96) / 2;
            }
        } else if (offsetX > 96) {
            margin = (offsetX - 96) / 2;
        }
        return margin;
    }

    @Override
    public boolean queryStatus(OutputStream socketTX, InputStream socketIS, PrintCallback callback) {
        // Sends command (10, 2) through CommandHelper and returns its result. cancelled is passed
        // by value, so a cancel that comes later does not reach this call.
        return CommandHelper.sendCommand(10, 2, socketTX, socketIS, callback, cancelled);
    }

    @Override
    public void startAsync(boolean iRefresh, int rotationAngle, int copies, String strFileCode, OutputStream socketTX, InputStream socketIS, PrintCallback callback) {
        // Copies the current fields by position into the thread: originX becomes widthDots,
        // sizeWidth becomes topMargin, originY becomes leftMargin and sizeHeight becomes
        // rightMargin. rotationAngle becomes mode, and iRefresh becomes checkStatus.
        printThread = new PrintThread(iRefresh, rotationAngle, copies, this.originX, this.sizeWidth, this.originY, this.sizeHeight, socketTX, socketIS, callback);
        // Returns at once. Every later outcome of the job is reported only through the callback.
        printThread.start();
    }

    /**
     * Carries one job's values to a background thread. While it runs it reads the session's live
     * fields, such as offsetX, bitmaps and cancelled, through the enclosing instance.
     */
    public class PrintThread extends Thread {
        public boolean checkStatus;
        public int mode;
        public int copies;
        public OutputStream output;
        public InputStream input;
        public PrintCallback callback;

        public int widthDots;
        public int topMargin;
        public int leftMargin;
        public int rightMargin;

        public PrintThread(boolean checkStatus, int mode, int copies, int widthDots, int topMargin, int leftMargin, int rightMargin, OutputStream output, InputStream input, PrintCallback callback) {
            this.checkStatus = checkStatus;
            this.mode = mode;
            this.copies = copies;
            this.output = output;
            this.input = input;
            this.callback = callback;
            this.widthDots = widthDots;
            this.topMargin = topMargin;
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
        }

        @Override
        public void run() {
            // The thread was built without a Runnable, so Thread.run does nothing here, and the
            // work is done by dispatchPrint.
            super.run();
            dispatchPrint(PrinterSession.this, this.checkStatus, this.mode, this.widthDots, this.topMargin, this.leftMargin, this.rightMargin, this.copies, this.output, this.input, this.callback);
        }
    }

    public static void dispatchPrint(PrinterSession session, boolean checkStatus, int mode, int widthDots, int topMargin, int leftMargin, int rightMargin, int copies, OutputStream output, InputStream input, PrintCallback callback) {
        session.printInternal(checkStatus, mode, widthDots, topMargin, leftMargin, rightMargin, copies, output, input, callback);
    }

    /**
     * Runs one job on the print thread. It reads pending input first, refuses the job when
     * checkBounds returns true, moves pageIndex on, polls the status if checkStatus is set, and
     * then prints every bitmap.
     */
    public final void printInternal(boolean checkStatus, int mode, int widthDots, int topMargin, int leftMargin, int rightMargin, int copies, OutputStream output, InputStream input, PrintCallback callback) {

        // Reads into a spare 40-byte buffer before any command is sent. An IOException ends the
        // job with code 19 unless the job was cancelled.
        byte[] trash = new byte[40];
        try {
            PrinterIo.readResponse(input, trash);
        } catch (IOException e) {
            if (!cancelled) callback.onCode(19);
            return;
        }

        // checkBounds gets the job margins, the copies count and the page size. A true result
        // refuses the job with code 24, and nothing is printed.
        if (!CanvasDrawer.checkBounds(widthDots, topMargin, leftMargin, rightMargin, copies, offsetX, offsetY)) {
            // pageIndex grows by mode, the rotation value passed from startAsync. For example, 0
            // with mode 90 makes waitForAck wait for page 90.
            pageIndex += mode;
            if (checkStatus) {
                // The poll result is handled as follows: -3 ends the job silently, -2 reports 8,
                // -1 reports 16, and any other value goes on to printing. A cancel is checked
                // before any of these.
                int pollCount = PrinterIo.pollStatus(output, input, callback);
                if (cancelled) return;
                if (pollCount == -3) return;
                if (pollCount == -2) {
                    callback.onCode(8);
                    return;
                } else if (pollCount == -1) {
                    callback.onCode(16);
                    return;
                }
            }
            printAllBitmaps(mode, widthDots, topMargin, leftMargin, rightMargin, copies, output, input, callback);
        } else {
            callback.onCode(24);
        }
    }

    /**
     * The loop condition itself prints bitmap i. The body, which waits for the acknowledgement,
     * runs only after printBitmapRows returns true. The first false result, interrupt or cancel
     * leaves the remaining bitmaps unprinted.
     */
    public final void printAllBitmaps(int mode, int widthDots, int topMargin, int leftMargin, int rightMargin, int copies, OutputStream output, InputStream input, PrintCallback callback) {
        int size = bitmaps.size();
        // An empty list reports code 5, and nothing is sent.
        if (size == 0) {
            callback.onCode(5);
            return;
        }
        for (int i = 0; i < size && !Thread.currentThread().isInterrupted() && !cancelled
                && printBitmapRows(widthDots, bitmaps.get(i), mode, topMargin, leftMargin, rightMargin, copies, output, input, callback); i++) {
            try {
                // waitForAck is true when the expected page index arrives before a cancel. An
                // IOException while waiting is reported as 19, but the loop goes on to the next
                // bitmap.
                if (waitForAck(input, callback)) {
                    callback.onDone();
                    CommandHelper.aborted = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!cancelled) callback.onCode(19);
            }
        }
    }

    public final byte[] prepareBitmap(int widthDots, int topMargin, int leftMargin, int rightMargin, int copies, Bitmap bitmap) {
        return processBitmap(widthDots, topMargin, leftMargin, rightMargin, copies, bitmap, false);
    }

    /**
     * Turns the bitmap into pixels, lets imageMarginPro apply the margins and the copies value,
     * crops any width over 96 dots, and thresholds the result at 127. A null from either image
     * step makes this method return null.
     */
    public final byte[] processBitmap(int widthDots, int topMargin, int leftMargin, int rightMargin, int copies, Bitmap bitmap, boolean isBilt) {
        byte[] bitmapData = jcImageSdkApi.imageMarginPro(BitmapConverter.toPixels(bitmap), topMargin, leftMargin, rightMargin, copies);
        if (bitmapData == null) {
            return null;
        }
        // widthDots serves as the rotation here, as it does in printBitmapRows: 90 or 270 crops
        // along offsetY, and any other value crops along offsetX.
        int cropMargin = computeMargin(widthDots);
        int side = (widthDots == 90 || widthDots == 270) ? offsetY : offsetX;
        // Takes cropMargin from one edge and the rest of the excess from the other, so 96 dots
        // remain. For example, a side of 113 loses 8 and 9. The bytes are passed on as a String
        // decoded with the platform's default charset.
        if (side > 96 && (bitmapData = jcImageSdkApi.imageCrop(new String(bitmapData), 0, cropMargin, 0, side - 96 - cropMargin)) == null) {
            return null;
        }
        // encodeStrips reads the returned bytes as rows of a fixed number of bytes.
        return jcImageSdkApi.thresholdImageProcess(new String(bitmapData), false, 1.0d, 127, 8, isBilt);
    }

    /**
     * Picks the bytes per row and the row count from the rotation, encodes the processed bitmap
     * into strips, and returns the result of sendRows for it.
     */
    public final boolean printBitmapRows(int widthDots, Bitmap bitmap, int mode, int topMargin, int leftMargin, int rightMargin, int copies, OutputStream output, InputStream input, PrintCallback callback) {
        List<List<List<Byte>>> strip;
        // At 8 dots per byte, 12 bytes cover the 96 dots left after cropping a wider side.
        int everyParRowNumber = 12;
        byte[] map = prepareBitmap(widthDots, topMargin, leftMargin, rightMargin, copies, bitmap);
        if (widthDots == 90 || widthDots == 270) {
            if (offsetY <= 96) {
                // For sides up to 96, the byte count is the side divided by 8, rounded up. For
                // example, 90 gives 900/8 = 112 in integer math, then 11.2, and ceil gives 12; 80
                // gives exactly 10.
                everyParRowNumber = (int) Math.ceil((double) (((float) ((offsetY * 10) / 8)) / 10.0f));
            }
            // On rotated pages offsetX is the number of rows, and offsetY gives the row width.
            strip = RasterEncoder.encodeStrips(map, everyParRowNumber, offsetX);
            return sendRows(offsetX, strip, mode, output, input, callback);
        }
        if (offsetX <= 96) {
            everyParRowNumber = (int) Math.ceil((double) (((float) ((offsetX * 10) / 8)) / 10.0f));
        }
        // Without rotation the roles swap: offsetY is the row count, and offsetX gives the width.
        strip = RasterEncoder.encodeStrips(map, everyParRowNumber, offsetY);
        return sendRows(offsetY, strip, mode, output, input, callback);

    }

    /**
     * Sends one page in strips of 200 rows; after each full strip the printer must
     * report ready before the next one, and the page is closed with the end command.
     */
    public final boolean sendRows(int maxRow, List<List<List<Byte>>> data, int mode, OutputStream output, InputStream input, PrintCallback callback) {

        // Counts the awaitReady handshakes. It starts at 1 and rises by one after each
        // acknowledged strip that is not the last.
        int sCommandNumber = 1;
        int markStrip = 0;
        // Each setup step returns -3 to stop silently or -1 for a failure, which is reported as 16
        // unless cancelled. Any other value lets the page continue.
        int readyResult = PrinterIo.checkReady(output, input, callback);
        if (readyResult == -3) {
            return false;
        } else if (readyResult == -1) {
            if (cancelled) return false;
            callback.onCode(16);
            return false;
        } else {
            // A row count that is an exact multiple of 200 makes its last strip full, and that
            // strip then also needs a ready check before the end command.
            if ((maxRow % 200) == 0) {
                markStrip = 1;
            }
            int setRowResult = PrinterIo.setRows(maxRow, output, input, callback);
            if (setRowResult == -3) {
                return false;
            } else if (setRowResult == -1) {
                if (cancelled) return false;
                callback.onCode(16);
                return false;
            } else {
                int pageStartResult = PrinterIo.startPage(mode, output, input, callback);
                if (pageStartResult == -3) {
                    return false;
                } else if (pageStartResult == -1) {
                    if (cancelled) return false;
                    callback.onCode(16);
                    return false;
                }
                // For example, 400 rows give 2 strips, 401 rows give 3, and 150 rows give 1. This
                // matches how encodeStrips splits the same height.
                int totalStrip = 0;
                if (markStrip != 0) {
                    totalStrip = (int) (maxRow / 200);
                } else {
                    totalStrip = (int) (maxRow / 200) + 1;
                }
                try {
                    // For a single strip, a full 200-row strip gets a ready check before the end
                    // command (10, 1). A shorter strip sends the end command right away.
                    if (totalStrip == 1) {
                        writeRows(data.get(0), output);
                        if (markStrip != 0) {
                            if (CommandHelper.awaitReady(output, input, callback, sCommandNumber, cancelled)) {
                                // The result is true only when the end command succeeds. A failed
                                // end command without a cancel falls through to the final false.
                                if (CommandHelper.sendCommand(10, 1, output, input, callback, cancelled)) {
                                    return true;
                                }
                                if (cancelled) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            if (CommandHelper.sendCommand(10, 1, output, input, callback, cancelled)) {
                                return true;
                            }
                            if (cancelled) {
                                return false;
                            }
                        }
                    } else {
                        // Every strip except the last must be acknowledged by awaitReady before
                        // the next one is written. Any failure ends the page with false.
                        for (int i = 0; i < totalStrip - 1; i++) {
                            writeRows(data.get(i), output);
                            if (CommandHelper.awaitReady(output, input, callback, sCommandNumber, cancelled)) {
                                sCommandNumber += 1;
                            } else {
                                if (!cancelled) {
                                    return false;
                                }
                                return false;
                            }
                        }
                        // The last strip follows the same rule as a single strip: a ready check
                        // first only when the strip is full.
                        writeRows(data.get(totalStrip - 1), output);
                        if (markStrip != 0) {
                            if (CommandHelper.awaitReady(output, input, callback, sCommandNumber, cancelled)) {
                                if (CommandHelper.sendCommand(10, 1, output, input, callback, cancelled)) {
                                    return true;
                                }
                                if (cancelled) {
                                    return false;
                                }
                            } else {
                                if (cancelled) {
                                    return false;
                                }
                                return false;
                            }
                        } else {
                            if (CommandHelper.sendCommand(10, 1, output, input, callback, cancelled)) {
                                return true;
                            }
                            if (cancelled) {
                                return false;
                            }
                        }
                    }
                } catch (IOException e) {
                    // A write failure, including the InterruptedIOException from writeRows,
                    // reports 19 unless the job was cancelled.
                    e.getMessage();
                    if (cancelled) return false;

                    callback.onCode(19);
                    return false;
                }
                return false;
            }
        }
    }

    /**
     * Writes each row command of one strip with its own write call and sleeps 1 ms after each
     * call.
     */
    public final void writeRows(List<List<Byte>> data, OutputStream output) throws IOException {
        int rowLength;
        try {
            rowLength = data.size();

            for (int j = 0; j < rowLength; ++j) {
                byte[] tmpData = new byte[data.get(j).size()];
                for (int k = 0; k < data.get(j).size(); ++k) {
                    tmpData[k] = data.get(j).get(k).byteValue();
                }
                output.write(tmpData);
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which printAllBitmaps checks, and rethrows as an
            // IOException subtype so that callers handle it like other I/O failures.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }

    /**
     * Reads printer replies until one reports the current page index; true when that
     * happened while printing was not cancelled.
     */
    public final Boolean waitForAck(InputStream input, PrintCallback callback) throws IOException {
        // This is the return value. It is set false on the exits below, so only a matching page
        // index read while not cancelled leaves it true.
        boolean exitDo = true;
        int readPageIndex;

        while (!Thread.currentThread().isInterrupted()) {
            if (cancelled) {
                return false;
            }

            int elapsed = 0;
            int count = 0;

            // Polls available() every 10 ms. The wait ends when bytes arrive, when waitingForReply
            // is set, or after more than 500 tries, which is about five seconds.
            while (elapsed == 0) {
                elapsed = input.available();
                ++count;

                try {
                    if (waitingForReply || count > 500) {
                        break;
                    }

                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    if (cancelled) {
                        return false;
                    }

                    if (callback != null) {
                        callback.onCode(19);
                    }

                    return false;
                }
            }

            // If nothing arrived in time, onIdle is called (unless waitingForReply is set) and the
            // method then returns false through the exit below.
            if (elapsed == 0) {
                if (!waitingForReply) {
                    callback.onIdle();
                }
            } else {
                // Reads at most 20 bytes in one call, and each read is parsed on its own.
                byte[] response = new byte[20];
                if (input.available() == 0) {
                    if (!waitingForReply) {
                        callback.onIdle();
                    }
                } else {
                    input.read(response);
                    // A reply that matches one of Commands.command(0) to command(7) is reported
                    // with that same code number and ends the wait with false.
                    if (CommandHelper.matches(response, Commands.command(0))) {
                        callback.onCode(0);
                    } else if (CommandHelper.matches(response, Commands.command(1))) {
                        callback.onCode(1);
                    } else if (CommandHelper.matches(response, Commands.command(2))) {
                        callback.onCode(2);
                    } else if (CommandHelper.matches(response, Commands.command(3))) {
                        callback.onCode(3);
                    } else if (CommandHelper.matches(response, Commands.command(4))) {
                        callback.onCode(4);
                    } else if (CommandHelper.matches(response, Commands.command(5))) {
                        callback.onCode(5);
                    } else if (CommandHelper.matches(response, Commands.command(6))) {
                        callback.onCode(6);
                    } else if (CommandHelper.matches(response, Commands.command(7))) {
                        callback.onCode(7);
                    } else {
                        // Any other reply is scanned for a status frame. A valid index goes to
                        // onPage. A different index keeps the loop reading, and the expected index
                        // ends the wait.
                        readPageIndex = parseStatusCode(response);
                        if (callback != null) {
                            if (readPageIndex != -1) {
                                callback.onPage(readPageIndex);
                            }

                            if (readPageIndex == pageIndex - 1 && cancelled) {
                                exitDo = false;
                            }

                            // continue skips the exit below, so a frame for an earlier or later
                            // page keeps the loop reading.
                            if (readPageIndex != pageIndex) {
                                continue;
                            }
                            if (!cancelled) {
                                break;
                            }
                        } else {
                            if (readPageIndex == pageIndex - 1 && cancelled) {
                                exitDo = false;
                            }

                            if (readPageIndex != pageIndex) {
                                continue;
                            }
                            if (!cancelled) {
                                break;
                            }
                        }
                    }
                }
            }
            // Every path that reaches this point returns false, including the expected page
            // arriving after a cancel.
            exitDo = false;
            break;
        }

        return exitDo;
    }

    /**
     * Returns the page index carried by the last valid 55 55 E0 02 status frame
     * (checksum and AA AA trailer checked), or -1 when there is none.
     */
    public final int parseStatusCode(byte[] response) {
        int length = response.length;
        if (length == 0) {
            return -1;
        } else {
            int statusCode = -1;

            for (int i = 0; i < length; ++i) {
                // The frame needs nine bytes starting at i. Byte 6 is the XOR of bytes 2 to 5, and
                // bytes 4 and 5 hold the index high byte first, so 01 2C gives 300. When a reply
                // holds several valid frames, the last one wins.
                if (response[i] == 85 && i + 9 <= length && response[i + 1] == 85 && response[i + 2] == -32 && response[i + 3] == 2 && response[i + 6] == (response[i + 2] ^ response[i + 3] ^ response[i + 4] ^ response[i + 5]) && response[i + 7] == -86 && response[i + 8] == -86) {
                    statusCode = ByteUtils.toUnsigned(response[i + 4]) * 256 + ByteUtils.toUnsigned(response[i + 5]);
                }
            }
            return statusCode == -1 ? -1 : statusCode;
        }
    }


}
