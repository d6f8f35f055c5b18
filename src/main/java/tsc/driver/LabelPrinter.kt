/*
 * Turns drawn label content into TSPL commands and sends them to the printer. setupPage converts
 * millimetres to dots at 8 per millimetre and stores the page size. prepareCanvas, generateBitmap
 * and printLabel all read that size, so setupPage must run first. print starts a PrintThread that
 * runs printLabel, which writes setup commands and then the image with its copy count. readStatus
 * then polls the replies. The cancel flag and printed-copy count live in the companion and are
 * shared by every instance.
 */
package tsc.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import callback.PrintCallback
import command.CommandIo
import command.ResponseParser
import drawing.CanvasDrawer
import handler.PrintCallbackInterface
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class LabelPrinter private constructor() : PrintCallbackInterface {
  /**
   * After generateBitmap this list holds exactly one bitmap, and printLabel reads only element 0.
   */
  private var bitmaps = arrayListOf<Bitmap>()
  private var width = 0
  private var height = 0
  private var printThread: PrintThread? = null

  override fun setupPage(
    width: Double,
    height: Double,
    paperRotation: Int,
    gapL: Double,
    gapTop: Double,
    gapR: Double,
    gapBot: Double
  ) {
    // Resets the shared flag and counter so readStatus counts only copies sent after this setup.
    cancelled = false
    printedCopies = 0
    setRotation(paperRotation)
    setLeftOffset(mmToDots(gapL))
    setTopOffset(mmToDots(gapTop))
    setRightOffset(mmToDots(gapR))
    setBottomOffset(mmToDots(gapBot))

    // Only the width is capped at 100 mm, tested on the unrotated width. For 120 x 50 mm, rotation
    // 0 gives 800 x 400 dots and rotation 90 gives 960 x 800.
    when (paperRotation) {
      90, 270 -> {
        this.width = mmToDots(width)
        this.height = if (width <= 100f) mmToDots(height) else mmToDots(100.0)
      }
      else -> {
        this.width = if (width <= 100f) mmToDots(width) else mmToDots(100.0)
        this.height = mmToDots(height)
      }
    }
  }

  override fun prepareCanvas(canvas: Canvas?, paperRotation: Int) {
    CanvasDrawer.prepareCanvas(canvas, width, height, paperRotation)
  }

  override fun drawText(
    canvas: Canvas?,
    text: String?,
    left: Double,
    top: Double,
    right: Double,
    bottom: Double,
    marginLeft: Double,
    marginRight: Double,
    textSize: Float,
    alpha: Byte,
    rotation: Int,
    align: Int,
    isBold: Boolean,
    typeface: Typeface?
  ) {
    CanvasDrawer.drawText(
      canvas, text,
      mmToDots(left), mmToDots(top), mmToDots(right), mmToDots(bottom),
      mmToDots(marginLeft), mmToDots(marginRight),
      textSize, alpha, rotation, align, isBold, typeface
    )
  }

  override fun drawBarcode(
    canvas: Canvas?,
    barcodeContent: String?,
    barcodeWidth: Double,
    barcodeHeight: Double,
    size: Double,
    paperRotation: Int
  ) {
    CanvasDrawer.drawBarcode(
      canvas,
      barcodeContent,
      mmToDots(barcodeWidth),
      mmToDots(barcodeHeight),
      mmToDots(size),
      paperRotation
    )
  }

  override fun generateBitmap(paperRotation: Int) {
    val mutableBitmap = CanvasDrawer.createBitmap(width, height, paperRotation)
    // 先清空bitmap的List
    bitmaps.clear()
    // 再添加bitmap到List
    bitmaps.add(mutableBitmap)
  }

  /**
   * 向标签机发送指令打印标签
   */
  fun printLabel(
    copies: Int,
    paperRotation: Int,
    outputStream: OutputStream,
    inputStream: InputStream,
    callBack: PrintCallback
  ) {
    if (cancelled) return
    // Adds up copies so that readStatus can match the printer's reported count against every copy
    // sent since setupPage.
    printedCopies += copies
    // 打印纸尺寸
    val paperWidth = dotsToMm(this@LabelPrinter.width).toInt()
    val paperHeight = dotsToMm(this@LabelPrinter.height).toInt()
    // 标签宽 像素
    val labelWidth = this@LabelPrinter.width
    // 标签高 像素
    val labelHeight = this@LabelPrinter.height
    // 标签打印图片 每行字节数量
    val bytesPerLine =
      labelWidth / BITS_PER_BYTE + if (labelWidth % BITS_PER_BYTE == 0) 0 else 1
    // 拼接打印规格指令（打印尺寸）
    val printSize = "SIZE $paperWidth mm,$paperHeight mm\r\n"
    // 拼接打印规格指令（打印内容大小）
    val printBitmap = "BITMAP 0,0,$bytesPerLine,$labelHeight,1,"
    // 拼接打印指令（打印份数）
    val printCopies = "PRINT ${if (copies < 1) 1 else copies}\r\n"
    // 获取打印内容Bitmap
    val copyedBitmap = if (bitmaps.size == 0){ callBack.onError(5); return } else bitmaps[0]
    // bytesPerLine rounds the width up to whole bytes, so 300 dots give 38. For rotations 90 and
    // 270, the bitmap is converted with height and width swapped.
    val convertedBits = when (paperRotation) {
      90, 270 -> TSCBitmapUtil.processingBitmap(copyedBitmap, this@LabelPrinter.height, this@LabelPrinter.width)
      0, 180 -> TSCBitmapUtil.processingBitmap(copyedBitmap, this@LabelPrinter.width, this@LabelPrinter.height)
      else -> TSCBitmapUtil.processingBitmap(copyedBitmap, this@LabelPrinter.width, this@LabelPrinter.height)
    }
    // 获取间隔位置信息
    val gapIgnore = " GAP 6 mm,0 mm\r\n".toByteArray()
    val tearOn = "SET TEAR ON\r\n".toByteArray()
    val setResponseOn = "SET RESPONSE ON\r\n".toByteArray()
    val clearLabel = "CLS\r\n".toByteArray()

    CommandIo.write(outputStream, setResponseOn)
    /************************** waiting for OK **************************/
    if (!CommandIo.writeAndCheck(outputStream, inputStream, printSize.toByteArray())) {
      callBack.onError(16)
      return
    }
    // The GAP reply is not checked. A failure on SIZE or SET TEAR ends the job with error 16.
    CommandIo.writeAndCheck(outputStream, inputStream, gapIgnore)
    if (!CommandIo.writeAndCheck(outputStream, inputStream, tearOn)) {
      callBack.onError(16)
      return
    }
    // One write sends CLS, the BITMAP header, the image rows and PRINT, so the image bytes follow
    // the header that gives their row width and count.
    val jobBytes =
        clearLabel + printBitmap.toByteArray() + convertedBits + printCopies.toByteArray()

    CommandIo.write(outputStream, jobBytes)
    // readStatus reports completion through the callback itself.
    readStatus(inputStream, callBack)
  }

  @Throws(IOException::class, InterruptedException::class)
  fun readStatus(stream: InputStream, callBack: PrintCallback): Boolean {
    // Each pass waits up to 500 x 10 ms for any byte, then up to 500 x 5 ms for at least 10 bytes,
    // and reads up to 20. The loop repeats only on status 00 with a count that differs from
    // printedCopies.
    while (!cancelled) {
      var retry = 0
      var count = 0
      while (count == 0) {
        count = stream.available()
        if (++retry > 500) break
        Thread.sleep(10)
      }
      if (count == 0) {
        callBack.onTimeout()
        return false
      }
      retry = 0
      while (stream.available() < 10) {
        if (++retry > 500) {
          callBack.onTimeout()
          return false
        }
        Thread.sleep(5)
      }
      val readResponse = ByteArray(20)
      stream.read(readResponse)
      val feedback = ResponseParser.parser.parseNumber(
        readResponse,
        callBack
      )
      // Bytes 1 and 2 are read as a two-character status code.
      val indexBytes = ByteArray(2)
      System.arraycopy(
        readResponse,
        1,
        indexBytes,
        0,
        indexBytes.size
      )
      when (String(indexBytes)) {
        "00" -> {
          if (feedback == printedCopies) {
            callBack.onPrintComplete()
            return true
          }
        }
        "01", "02", "03",
        "04", "05", "08", "09", "0A", "0B", "0C", "0D", "10" -> {
          callBack.onPrinterStatus(7)
          return false
        }
        "20"->{
          callBack.onPrinterStatus(7)
          return false
        }
        else -> {
          callBack.onError(17)
          return false
        }
      }
    }
    return false
  }

  /** 毫米转换为打印点数（8点/毫米），有小数部分时向上取整 */
  fun mmToDots(mm: Double): Int {
    // A fraction above 1e-10 rounds up. 12.3 mm gives 98.4 and becomes 99 dots, while 10.5 mm
    // gives exactly 84.
    val dots = mm * 8
    return if (dots - Math.floor(dots) >= 1e-10) dots.toInt() + 1 else dots.toInt()
  }

  /** 打印点数转换为毫米 */
  fun dotsToMm(dots: Int): Double {
    return dots / 8.0
  }

  companion object {
    /**
     * Synchronized on the companion, so concurrent obtain calls create one instance; the private
     * constructor leaves this as the way to get one.
     */
    @Synchronized
    fun obtain(): LabelPrinter {
      return getOrCreateInstance()!!
    }

    fun getInstance(): LabelPrinter? {
      return instance
    }

    fun setInstance(instance: LabelPrinter?) {
      LabelPrinter.instance = instance
    }

    fun getOrCreateInstance(): LabelPrinter? {
      if (getInstance() == null) {
        setInstance(LabelPrinter())
      }
      return getInstance()
    }

    private var instance: LabelPrinter? = null
    private var cancelled = false
    private var printedCopies = 0
    private const val BITS_PER_BYTE = 8
  }

  override fun print(
    reading: Boolean,
    copies: Int,
    papreRotation: Int,
    label: String?,
    outputStream: OutputStream,
    inputStream: InputStream,
    callBack: PrintCallback
  ) {
    // Only copies and rotation reach printLabel. Each call starts a new thread, and the field
    // keeps the latest one.
    printThread = PrintThread(copies, papreRotation, outputStream, inputStream, callBack)
    printThread?.start()
  }

  inner class PrintThread(
    var threadWidth: Int,
    var threadHeight: Int,
    var outputStream: OutputStream,
    var inputStream: InputStream,
    var callBack: PrintCallback) : Thread() {

    override fun run() {
      super.run()
      // 向标签机发送指令打印标签
      try {
        // threadWidth carries the copy count and threadHeight the rotation, as print passes them.
        printLabel(threadWidth, threadHeight, outputStream, inputStream, callBack)
      } catch (e: IOException) {
        callBack.onError(19)
      }
    }
  }

  override fun checkPrinterReady(
    outputStream: OutputStream?,
    inputStream: InputStream?,
    callBack: PrintCallback?
  ): Boolean {
    // Returns true without using the streams.
    return true
  }
}
