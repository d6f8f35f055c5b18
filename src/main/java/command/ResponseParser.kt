/*
 * Reads fixed-layout printer replies. parseNumber takes a numeric field by position, while
 * parseDensity and parseSensorType first search the reply with containsSequence and then read the
 * text after the label.
 */
package command

import callback.PrintCallback

class ResponseParser {
    class Parser {
        /**
         * Reads bytes 4 to 8 as ASCII digits; fewer than 9 bytes makes arraycopy throw, and
         * non-numeric text makes toInt throw.
         */
        fun parseNumber(pageData: ByteArray, printCallback: PrintCallback): Int {
            val number: Int
            val numberBytes = ByteArray(5)
            System.arraycopy(
                pageData,
                4,
                numberBytes,
                0,
                numberBytes.size
            )
            number = String(numberBytes).toInt()
            if (number == -1) return number
            printCallback.onPrinterStatus(number)
            return number
        }

        fun parseDensity(byteArray: ByteArray): Int {
            val feedback = "DENSITY = ".toByteArray()

            // The label may be found anywhere, but the value is cut at index 10, so the label must
            // start the reply: "DENSITY = 8" gives 8, and no label gives -1.
            return if (containsSequence(byteArray, feedback)) {
                val result = String(byteArray).substring(10).trim()
                result.toInt()
            } else {
                -1
            }
        }

        fun parseSensorType(byteArray: ByteArray): Int {
            val target = "SENSOR TYPE = ".toByteArray()

            return if (containsSequence(byteArray, target)) {
                // Uses the same numbering as gapCommand: GAP is 1, CONTINUOUS is 3 and any other
                // text is 2.
                when (
                    String(byteArray).substring(14).trim()
                ) {
                    "GAP" -> 1
                    "CONTINUOUS" -> 3
                    else -> 2
                }
            } else {
                -1
            }
        }

        /**
         * Checks each start index and skips starts where the pattern would run past the end. "AB"
         * is found in "XAB", and an empty array on either side gives false.
         */
        fun containsSequence(sources: ByteArray, src: ByteArray): Boolean {
            val byteSrcLen = sources.size
            val byteDstLen = src.size
            if (byteSrcLen == 0 || byteDstLen == 0) return false
            for (index in 0 until byteSrcLen) {
                if (sources[index] == src[0]) {
                    if (index + byteDstLen > byteSrcLen) continue
                    var k = 1
                    while (k < byteDstLen) {
                        if (sources[index + k] != src[k]) break
                        k++
                    }
                    if (k == byteDstLen) return true
                }
            }
            return false
        }
    }

    companion object {
        val parser = Parser()
    }
}
