package tsc.driver

import callback.InfoCallback
import command.CommandBytes
import command.CommandIo
import command.ResponseParser
import handler.HandshakeHandler
import java.io.InputStream
import java.io.OutputStream

/**
 * Applies a setting and confirms it by reading it back. Each method clamps its input, writes the
 * set command, waits 30 ms and sends the matching query. It then drops the last two reply bytes
 * and returns 0 if the parsed value equals what was sent, else -1.
 */
class PrinterQuery : HandshakeHandler {
    override fun setDensity(version: String?, density: Int, outputStream: OutputStream?, inputStream: InputStream?, callback: InfoCallback?): Int {
        // Clamped to 0..15. A request of 20 is sent as 15, and a reply that parses to 15 then
        // returns 0.
        val adjustedDensity = when {
            density > 15 -> 15
            density < 0 -> 0
            else -> density
        }
        val commands = CommandBytes.commands
        return commands.densityCommand(adjustedDensity).let {
            CommandIo.write(outputStream, it)
            Thread.sleep(30)
            CommandIo.writeAndRead(outputStream, inputStream, commands.densityQuery()).let { density->
                if (adjustedDensity == ResponseParser.parser.parseDensity(
                        density.copyOf(density.size - 2)
                    )) 0 else -1
            }
        }
    }

    override fun setSensorType(
        sensorType: Int,
        softwareVersion: String,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callback: InfoCallback?
    ): Int {
        // Clamped to 1..3. The value 2 sends BLINE and is confirmed by any reported type other
        // than GAP or CONTINUOUS.
        val adjustedSensorType = when {
            sensorType > 3 -> 3
            sensorType < 1 -> 1
            else -> sensorType
        }
        val commands = CommandBytes.commands
        commands.gapCommand(adjustedSensorType).also {
            CommandIo.write(outputStream, it)
        }
        Thread.sleep(30)
        return CommandIo.writeAndRead(outputStream, inputStream, commands.sensorTypeQuery()).let { bytes ->
            if (adjustedSensorType ==
                ResponseParser.parser.parseSensorType(bytes.copyOf(bytes.size - 2))) {
                0
            } else -1
        }
    }
}
