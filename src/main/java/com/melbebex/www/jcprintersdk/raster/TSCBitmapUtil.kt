/*
 * Turns a bitmap into a packed one-bit raster, row by row from the top-left pixel. Each dark pixel
 * clears one bit in a buffer that starts all white.
 */
package com.melbebex.www.jcprintersdk.raster

import android.graphics.Bitmap
import android.graphics.Color

/**
 * TSPL BITMAP raster: one bit per dot, rows padded to whole bytes, a cleared bit prints black.
 */
object TSCBitmapUtil {
    @JvmStatic
    fun toTscMonochromeBytes(bitmap: Bitmap, width: Int, height: Int): ByteArray {
        // Rounds the row width up to whole bytes; a width of 203 dots gives 25 + 1 = 26 bytes per
        // row.
        val bytesPerRow = width / 8 + if (width % 8 != 0) 1 else 0
        // 0xFF in every byte makes all dots white by default, so padding bits and any area outside
        // the bitmap stay unprinted.
        val out = ByteArray(bytesPerRow * height) { 0xFF.toByte() }
        // Only the overlap of the requested size and the bitmap is scanned, so a smaller bitmap
        // leaves the rest of the raster white.
        for (y in 0 until minOf(height, bitmap.height)) {
            for (x in 0 until minOf(width, bitmap.width)) {
                val c = bitmap.getPixel(x, y)
                // A pixel counts as dark when it is more than half opaque and its integer mean of
                // R, G and B is below 128; (127 + 128 + 128) / 3 = 127 is dark.
                val dark = Color.alpha(c) > 127 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128
                if (dark) {
                    val i = y * bytesPerRow + x / 8
                    // The leftmost pixel of each byte is its high bit: x = 10 lands in byte 1 of
                    // the row with mask 0x80 ushr 2 = 0x20, and that bit is cleared.
                    out[i] = (out[i].toInt() and (0x80 ushr (x % 8)).inv()).toByte()
                }
            }
        }
        return out
    }
}
