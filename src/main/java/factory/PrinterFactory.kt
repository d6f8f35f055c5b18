/*
 * Supplies the driver's handlers to ConnectionFactory: PrinterQuery for settings, the shared
 * LabelPrinter from obtain for drawing and printing, and RfidTagReader for data reads.
 */
package factory

import handler.DataHandler
import handler.HandshakeHandler
import handler.PrintCallbackInterface
import transport.ConnectionFactory
import tsc.driver.LabelPrinter
import tsc.driver.PrinterQuery
import tsc.driver.RfidTagReader

class PrinterFactory : ConnectionFactory() {
    override fun createHandshakeHandler(): HandshakeHandler = PrinterQuery()
    override fun createStatusHandler(): PrintCallbackInterface = LabelPrinter.obtain()
    override fun createDataHandler(): DataHandler = RfidTagReader()
}
