package com.melbebex.www.jcprintersdk.raster

/**
 * Receives the direction and the margin sizes in dots that TscPrinter.drawShape passes when a page
 * is set up.
 */
object PrinterSettings {
    fun setMarginLeft(left: Int) {

    }

    fun setMarginRight(right: Int) {

    }

    fun setMarginTop(top: Int) {

    }

    fun setMarginBottom(bottom: Int) {

    }

    fun setDirection(direction: Int) {

    }
}
