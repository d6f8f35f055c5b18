/*
 * Renders a label page to a bitmap through CanvasUtils and sends it to a TSC printer as TSPL on a
 * background thread. drawShape sets the page size in dots and resets the shared cancel flag and
 * copy counter. The draw methods paint on the canvas, refreshCanvas keeps the rotated result as
 * the page to send, and printImage starts a PrintThread that runs doPrint. doPrint sends setup
 * commands, checks their replies, sends the monochrome bitmap with PRINT, then polls the input
 * until the printer reports a page number equal to copiesPrinted, an error, or silence.
 */
package com.melbebex.www.jcprintersdk.raster

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils
import com.melbebex.www.jcprintersdk.parse.ResponseMatcher
import com.melbebex.www.jcprintersdk.parse.StreamIo
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class TscPrinter private constructor() : PrintRenderer {

    companion object Singleton {
        /**
         * Read and written only inside getInstance's lock on the companion, so just one instance
         * is created.
         */
        private var instance: TscPrinter? = null
        /**
         * Shared across calls. drawShape sets it false, and doPrint and waitForResponse's outer
         * loop stop when it is true.
         */
        @Volatile private var cancelled = false
        /**
         * Running total of copies requested since the last drawShape. waitForResponse succeeds
         * only when the printer's page number equals this total, so two prints after one drawShape
         * must reach the combined count.
         */
        @Volatile private var copiesPrinted = 0

        private fun createInstance(): TscPrinter? {
            return if (instance != null) instance else TscPrinter().apply { instance = this }
        }

        fun getInstance(): TscPrinter = synchronized(this) { createInstance()!! }
    }

    /**
     * Page size in dots at 8 per mm, set by drawShape; both are 0 until it runs.
     */
    private var width = 0
    private var height = 0
    /**
     * Holds at most one page: refreshCanvas clears it before adding, and doPrint sends only the
     * first element.
     */
    private val bitmaps = ArrayList<Bitmap>()
    private var printThread: PrintThread? = null

    /**
     * Reports ready without any exchange with the printer.
     */
    override fun checkStatus(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        printCallBack: PrintCallback?
    ): Boolean {
        return true
    }

    override fun drawShape(paperWidth: Double, paperHeight: Double, orientation: Int, marginBottom: Double,
                           marginLeft: Double, marginRight: Double, marginTop: Double) {
        cancelled = false
        copiesPrinted = 0

        // Margins are converted from millimetres to dots, rounded up, before they reach
        // PrinterSettings.
        PrinterSettings.setDirection(orientation)
        PrinterSettings.setMarginBottom(marginBottom.toDots())
        PrinterSettings.setMarginLeft(marginLeft.toDots())
        PrinterSettings.setMarginRight(marginRight.toDots())
        PrinterSettings.setMarginTop(marginTop.toDots())

        // The 100 mm cap applies to width for 0, 180 and any unlisted value, and to height for 90
        // and 270. For example, 120 x 50 mm gives 800 x 400 dots at 0 and 960 x 400 at 90.
        if (orientation == 0 || orientation == 180) {
            width = if (paperWidth > 100) 100.0.toDots() else paperWidth.toDots()
            height = paperHeight.toDots()
        } else if (orientation == 90 || orientation == 270) {
            width = paperWidth.toDots()
            height = if (paperHeight > 100) 100.0.toDots() else paperHeight.toDots()
        } else {
            width = if (paperWidth > 100) 100.0.toDots() else paperWidth.toDots()
            height = paperHeight.toDots()
        }
    }

    /**
     * Passes the size set by drawShape, so drawShape must run first or the canvas is set up at 0 x
     * 0.
     */
    override fun drawCanvas(canvas: Canvas?, rotation: Int) {
        CanvasUtils.initCanvas(canvas, width, height, rotation)
    }

    override fun refreshCanvas(rotation: Int) {
        // Builds the page from the last canvas bitmap at the given rotation. Clearing first means
        // only the newest page is printed.
        val bitmap = CanvasUtils.rotateLastBitmap(width, height, rotation)
        bitmaps.clear()
        bitmaps.add(bitmap)
    }

    override fun printImage(needStatus: Boolean, copies: Int, rotation: Int, hardwareVersion: String?, output: OutputStream, input: InputStream, printCallBack: PrintCallback) {
        // Returns at once; results reach printCallBack from the new thread.
        printThread = PrintThread(copies, rotation, output, input, printCallBack).apply {
            start()
        }
    }

    fun doPrint(copies: Int, rotation: Int, output: OutputStream, input: InputStream, printCallBack: PrintCallback) {
        // A cancelled session sends nothing and makes no callback.
        if (cancelled) return

        // Added before any bytes go out, so the count includes this job even if the job then
        // fails.
        synchronized(Singleton) { copiesPrinted += copies }

        // Dots go back to millimetres and are truncated: a 385-dot width is 48.125 mm and is sent
        // as 48 mm.
        val cmSize = "SIZE ${width.toMillimeters().toInt()} mm,${height.toMillimeters().toInt()} mm\r\n"

        // Bytes per row round up to whole bytes at 8 dots each; for example, 385 dots needs 49
        // bytes.
        val bytesPerRow = width / 8 + if (width % 8 != 0) 1 else 0
        val cmBitmap = "BITMAP 0,0,$bytesPerRow,$height,1,"
        // A copies value below 1, including 0 and negatives, is sent as PRINT 1.
        val cmPrint = "PRINT ${if (copies < 1) 1 else copies}\r\n"

        if (bitmaps.isNotEmpty()) {
            val bitmap = bitmaps[0]
            // For 90 and 270, the converter gets height and width in swapped order; other
            // rotations pass them as stored.
            val image = if (rotation == 90 || rotation == 270) {
                TSCBitmapUtil.toTscMonochromeBytes(bitmap, height, width)
            } else {
                TSCBitmapUtil.toTscMonochromeBytes(bitmap, width, height)
            }


            with(output) {
                val setSize = cmSize.toByteArray()
                val setGap = " GAP 6 mm,0 mm\r\n".toByteArray()
                val setTear = "SET TEAR ON\r\n".toByteArray()
                val setResponse = "SET RESPONSE ON\r\n".toByteArray()
                val clearBuffer = "CLS\r\n".toByteArray()
                val bitmapCommand = cmBitmap.toByteArray()
                val print = cmPrint.toByteArray()

                // SET RESPONSE ON is written without waiting for a reply; each later setup command
                // goes through sendAndCheckOne.
                val setup = setResponse
                StreamIo.writeBytes(output, setup)

                // A false reply to SIZE, and later to TEAR, reports code 16 and ends the job
                // before any image bytes are sent.
                when (StreamIo.sendAndCheckOne(output, input, setSize)) {
                    false -> {
                        printCallBack.onResultCode(16)
                        return
                    }
                    else -> {}
                }

                // The GAP reply does not affect the flow, and this gap is always 6 mm whatever the
                // sensor type.
                StreamIo.sendAndCheckOne(output, input, setGap)

                when (StreamIo.sendAndCheckOne(output, input, setTear)) {
                    false -> {
                        printCallBack.onResultCode(16)
                        return
                    }
                    else -> {}
                }

                // Buffer clear, bitmap header, raw image bytes and PRINT go out as one write; the
                // BITMAP header must be followed directly by its image data.
                StreamIo.writeBytes(output, clearBuffer + bitmapCommand + image + print)

                // waitForResponse returns true only when the printer's page number equals
                // copiesPrinted, and only then is onCancel called.
                waitForResponse(input, printCallBack).apply {
                    if (this) printCallBack.onCancel()
                }
            }
        } else {
            // Nothing was rendered through refreshCanvas, so code 5 is reported and no bytes are
            // sent.
            printCallBack.onResultCode(5)
        }
    }

    override fun drawText(canvas: Canvas?, text: String?, x: Double, y: Double, width: Double, height: Double, fontSize: Double, charSpacing: Double, lineSpacing: Float, fontStyle: Byte, align: Int, rotation: Int, fontSizeFitMode: Boolean, typeface: Typeface?) {
        return CanvasUtils.drawWrappedText(canvas, text, x.toDots().toDouble(), y.toDots().toDouble(), width.toDots().toDouble(),
                height.toDots().toDouble(), fontSize.toDots().toDouble(), charSpacing.toDots().toDouble(), lineSpacing, fontStyle, align, rotation, fontSizeFitMode, typeface)
    }

    override fun drawTextLine(canvas: Canvas?, content: String?, x: Double, y: Double, size: Double, rotation: Int) {
        CanvasUtils.drawBitmapText(canvas, content, x.toDots().toDouble(), y.toDots().toDouble(), size.toDots(), rotation)
    }

    /**
     * Loops until cancelled. Each pass polls available() every 10 ms for about 5 s, and silence
     * means onComplete and false. Otherwise it waits for 10 bytes and reads one reply. It then
     * decides by the status in bytes 1 and 2: "00" with a matching count returns true, "00" with
     * any other count polls again, the listed codes give error 7, and anything else gives result
     * 17.
     */
    private fun waitForResponse(input: InputStream, printCallback: PrintCallback): Boolean {
        var waiting = 0
        while (!cancelled) {
            var counter = 0
            do {
                waiting = input.available()
                counter++
                if (counter > 500) break
                Thread.sleep(10)
            } while (waiting == 0)

            // Reaching this point with nothing available means the poll timed out, and silence is
            // treated as completion.
            if (waiting == 0) {
                printCallback.onComplete()
                break
            }

            // Waits up to 500 × 5 ms for at least 10 bytes, then reads up to 20.
            counter = 0
            while (input.available() < 10) {
                if (++counter > 500) {
                    printCallback.onComplete()
                    return false
                }
                Thread.sleep(5)
            }

            val returnArray = ByteArray(20)
            input.read(returnArray)

            // Reads the page number from bytes 4 to 8; any value except -1 also goes to
            // onErrorCode before the status check.
            val err = ResponseMatcher.parsePageNumber(returnArray, printCallback)

            // bytes 1..2 of the response carry the printer status code
            when (String(returnArray.copyOfRange(1, 3))) {
                "00" -> {
                    if (err == copiesPrinted) {
                        return true
                    }
                }
                "01", "02", "03", "04", "05", "08", "09", "0A", "0B", "0C", "0D", "10", "20" -> {
                    printCallback.onErrorCode(7)
                    return false
                }
                else -> {
                    printCallback.onResultCode(17)
                    return false
                }
            }
        }

        return false
    }

    /**
     * Runs doPrint off the caller's thread. An IOException from the streams is reported as code
     * 19, and other exceptions are not caught here.
     */
    inner class PrintThread(
        private val copies: Int,
        private val rotation: Int,
        private val outputStream: OutputStream,
        private val inputStream: InputStream,
        private val printCallBack: PrintCallback
    ) : Thread() {
        override fun run() {
            super.run()
            try {
                doPrint(copies, rotation, outputStream, inputStream, printCallBack)
            } catch (e: IOException) {
                printCallBack.onResultCode(19)
            }
        }
    }

    // millimetres to printer dots (8 dots per mm), rounded up
    fun Double.toDots(): Int {
        val value = 8 * this
        // Fractions below 1e-10 are dropped, so floating-point noise adds no dot. For example,
        // 48.125 mm is 385.0 dots and stays 385, while 10.01 mm is 80.08 and becomes 81.
        return if (value - Math.floor(value) >= 1e-10) value.toInt() + 1 else value.toInt()
    }

    private fun Int.toMillimeters(): Double {
        return this / 8.0
    }
}
