/*
 * Answers every printer-information query from constants without touching the streams or the
 * callback, so these calls never wait on the printer. Numbers use -2 and text uses "-2", or an
 * empty string for the RFID text fields.
 */
package com.melbebex.www.jcprintersdk.raster

import com.melbebex.www.jcprintersdk.callback.PrinterCallback
import com.melbebex.www.jcprintersdk.info.PrinterInfo
import com.melbebex.www.jcprintersdk.printing2.PrintSession
import java.io.InputStream
import java.io.OutputStream

/**
 * Printer information for TSPL printers, which report none of it: every value is -2 (unsupported).
 */
class TscLabelSetup : PrintSession {
    /**
     * Only the support flag is set on a fresh PrinterInfo; its other fields keep whatever
     * PrinterInfo starts with.
     */
    override fun readSettings(outputStream: OutputStream?, inputStream: InputStream?, printerCallback: PrinterCallback?): PrinterInfo =
        PrinterInfo().also { it.setSupportGetPrinterInfo(-2) }

    /**
     * The version is returned as the text "-2", not as a number, so callers see the same marker as
     * a string.
     */
    override fun readVersion(outputStream: OutputStream?, inputStream: InputStream?, printerCallback: PrinterCallback?): String = "-2"

    /**
     * The serial follows the same rule as the version: the text "-2" with no printer I/O.
     */
    override fun readSerial(outputStream: OutputStream?, inputStream: InputStream?, printerCallback: PrinterCallback?): String = "-2"

    /**
     * rawData is ignored. A new map is built on each call, so callers may change it freely; text
     * keys hold empty strings and numeric keys hold -2.
     */
    override fun readStatusMap(outputStream: OutputStream?, inputStream: InputStream?, printerCallback: PrinterCallback?, rawData: String?): HashMap<String, Any> =
        hashMapOf("RfidUuid" to "", "RfidBarCode" to "", "RfidBatchSerialNumber" to "", "RfidAllPaperMetres" to -2,
            "RfidUsedPaperMetres" to -2, "RfidConsumablesType" to -2, "RfidDefaultState" to -2)
}
