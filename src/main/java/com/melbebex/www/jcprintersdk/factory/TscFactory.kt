/*
 * Supplies the TSC handlers to ProtocolFactory. The status handler is the shared TscPrinter
 * singleton, while each data or job request builds a new TscLabelSetup or TscRenderer.
 */
package com.melbebex.www.jcprintersdk.factory

import com.melbebex.www.jcprintersdk.connection.ProtocolFactory
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler
import com.melbebex.www.jcprintersdk.printing2.PrintSession
import com.melbebex.www.jcprintersdk.raster.TscLabelSetup
import com.melbebex.www.jcprintersdk.raster.TscPrinter
import com.melbebex.www.jcprintersdk.raster.TscRenderer

class TscFactory : ProtocolFactory() {
    /**
     * Every caller gets the same TscPrinter, so the page size and rendered bitmap stored in it are
     * shared.
     */
    override fun createStatusHandler(): PrintRenderer = TscPrinter.getInstance()
    override fun createDataHandler(): PrintSession = TscLabelSetup()
    override fun createJobHandler(): PrintResultHandler = TscRenderer()
}
