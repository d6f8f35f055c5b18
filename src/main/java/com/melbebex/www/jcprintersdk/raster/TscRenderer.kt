/*
 * Each call writes a TSPL setting to the printer, then reads a reply to confirm it took effect.
 * The result is 0 on success and -1 on failure.
 */
package com.melbebex.www.jcprintersdk.raster

import com.melbebex.www.jcprintersdk.callback.PrinterCallback
import com.melbebex.www.jcprintersdk.parse.ResponseConfig
import com.melbebex.www.jcprintersdk.parse.ResponseMatcher
import com.melbebex.www.jcprintersdk.parse.StreamIo
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler
import java.io.InputStream
import java.io.OutputStream

/**
 * TSPL settings: gap type (sendCommand) and density (sendPayload), each checked by the printer's reply.
 */
class TscRenderer : PrintResultHandler {
    override fun sendCommand(commandType: Int, source: String?, outputStream: OutputStream, inputStream: InputStream, printerCallback: PrinterCallback?): Int {
        // The bytes from gapCommand get a CRLF appended through Kotlin array concatenation,
        // because each TSPL command ends with a line break.
        val command = ResponseConfig.gapCommand(commandType) + "\r\n".toByteArray()
        // sendAndCheckOne decides success; any false from it becomes -1, with no retry.
        return if (StreamIo.sendAndCheckOne(outputStream, inputStream, command)) 0 else -1
    }

    override fun sendPayload(source: String?, commandType: Int, outputStream: OutputStream, inputStream: InputStream, printerCallback: PrinterCallback?): Int {
        // Density is clamped to 0..15 before sending, so 20 becomes 15 and -3 becomes 0. The check
        // below compares against this clamped value, not the caller's.
        val density = commandType.coerceIn(0, 15)
        StreamIo.writeBytes(outputStream, ResponseConfig.densityCommand(density))
        // Waits 30 ms between writing the setting and sending the query, so the query is not sent
        // right behind the write.
        Thread.sleep(30)
        val reply = StreamIo.sendAndReceive(outputStream, inputStream, ResponseConfig.densityQuery())
        // Only the reply bytes before the first CR are parsed; with a CR at index 3, bytes 0..2
        // are passed on, and a reply with no CR is used whole.
        val end = reply.indexOfFirst { it == '\r'.code.toByte() }.let { if (it < 0) reply.size else it }
        // Returns 0 only when the density read back equals the clamped value that was sent.
        return if (density == ResponseMatcher.parseDensity(reply.copyOf(end))) 0 else -1
    }
}
