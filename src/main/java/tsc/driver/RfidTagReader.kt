/*
 * Answers every DataHandler query with fixed values and no stream I/O. The RFID map gets empty
 * strings and -2 numbers, ConsumableInfo gets status -2, and serial and version are the string
 * "-2".
 */
package tsc.driver

import callback.InfoCallback
import handler.DataHandler
import model.ConsumableInfo
import java.io.InputStream
import java.io.OutputStream

class RfidTagReader : DataHandler {
    override fun readRfidInfo(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callback: InfoCallback?,
        exactKeyCode: String?
    ): HashMap<String, Any> {
        // A new map is built on each call, so a caller can change it without affecting later
        // results.
        return hashMapOf<String, Any>(
            "RfidUuid" to "",
            "RfidBarCode" to "",
            "RfidBatchSerialNumber" to "",
            "RfidAllPaperMetres" to -2,
            "RfidUsedPaperMetres" to -2,
            "RfidConsumablesType" to -2,
            "RfidDefaultState" to -2
        )
    }

    override fun readConsumableInfo(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callback: InfoCallback?
    ): ConsumableInfo? {
        // Each call returns a new object with its status set.
        return ConsumableInfo().also {
            it.setStatus(-2)
        }
    }

    override fun readPrinterSerial(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callback: InfoCallback?
    ): String {
        return "-2"
    }

    override fun readPrinterVersion(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callback: InfoCallback?
    ): String {
        return "-2"
    }
}
