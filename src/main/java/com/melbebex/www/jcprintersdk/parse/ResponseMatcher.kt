/*
 * Decodes printer replies. The density and sensor parsers find a labelled prefix with
 * containsSequence and read the text after it, returning -1 when the prefix is absent.
 * parsePageNumber reads a five-character number from a status reply and also reports it to the
 * callback.
 */
package com.melbebex.www.jcprintersdk.parse

import com.melbebex.www.jcprintersdk.callback.PrintCallback

class ResponseMatcher {
     companion object Decoder {
        fun parseDensity(byteArray: ByteArray): Int {
            val densityRes = "DENSITY = ".toByteArray()
            // Index 10 is just past "DENSITY = ", so this only works when the reply starts with
            // that prefix; any non-digit after it other than whitespace makes toInt throw.
            return if (byteArray.containsSequence(densityRes))
                String(byteArray).substring(10).trim().toInt() else -1
        }

        fun parseSensorType(byteArray: ByteArray): Int {
            val gapRes = "SENSOR TYPE = ".toByteArray()
            return if (byteArray.containsSequence(gapRes))
                // Offset 14 is the length of "SENSOR TYPE = ", so like parseDensity this assumes
                // the reply begins with the prefix; for example "SENSOR TYPE = GAP\r\n" trims to
                // "GAP" and gives 1.
                when (String(byteArray).substring(14).trim()) {
                    "GAP" -> 1
                    "CONTINUOUS" -> 3
                    else -> 2
                } else -1
        }

        fun parsePageNumber(pageData: ByteArray, printCallBack: PrintCallback): Int {
            val pageDataRes = ByteArray(5)
            // Copies bytes 4 through 8 into the buffer. String.toInt throws NumberFormatException
            // unless those five characters read as an integer, and any value other than -1 goes to
            // onErrorCode.
            pageData.copyInto(pageDataRes, 0, 4, 9)
            val numberRes = String(pageDataRes).toInt()
            if (numberRes != -1) printCallBack.onErrorCode(numberRes)
            return numberRes
        }

        fun ByteArray.containsSequence(src: ByteArray): Boolean {
            val sources = this
            if (sources.isNotEmpty() && src.isNotEmpty()) {
                sources.indices.forEach { i ->
                    if (sources[i] == src[0] && i + src.size <= sources.size) {
                        var match = true
                        for (j in 1 until src.size) if (sources[i + j] != src[j]) {
                            match = false
                            break
                        }
                        if (match) return match
                    }
                }
            }
            return false
        }
    }
}
