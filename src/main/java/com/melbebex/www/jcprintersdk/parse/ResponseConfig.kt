/*
 * Builds TSPL commands and queries as byte arrays for sending to the printer. Each query makes the
 * printer echo a labelled setting, such as "DENSITY = " followed by the value, which is the prefix
 * ResponseMatcher looks for when it reads the reply.
 */
package com.melbebex.www.jcprintersdk.parse

class ResponseConfig {
    companion object Commands {
        /**
         * Codes follow parseSensorType: 1 gives a 6 mm gap, 3 (continuous) a zero gap, and anything
         * else black-line mode.
         */
        fun gapCommand(gap: Int): ByteArray {
            val res = when (gap) {
                1 -> "GAP 6 mm,0 mm"
                3 -> "GAP 0 mm,0 mm"
                else -> "BLINE 0 mm,0 mm"
            }
            return res.toByteArray()
        }

        fun okResponseCommand(): ByteArray {
            return "OUT \"OK\"\r\n".toByteArray()
        }

        fun densityCommand(density: Int): ByteArray {
            return "DENSITY $density\r\n".toByteArray()
        }

        fun sensorTypeQuery(): ByteArray {
            // The reply starts with "SENSOR TYPE = ", the 14-character prefix parseSensorType
            // skips before reading the value.
            return "OUT \"SENSOR TYPE = \";GETSETTING$(\"CONFIG\",\"SENSOR\",\"SENSOR TYPE\")\r\n".toByteArray()
        }

        fun densityQuery(): ByteArray? {
            return "OUT \"DENSITY = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"DENSITY\")\r\n".toByteArray()
        }
    }
}
