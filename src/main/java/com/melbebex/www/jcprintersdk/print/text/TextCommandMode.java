/*
 * Text-mode command class that keeps RetryAdjuster's inherited behaviour unchanged.
 */
package com.melbebex.www.jcprintersdk.print.text;

import com.melbebex.www.jcprintersdk.codec.raster.RetryAdjuster;

public class TextCommandMode extends RetryAdjuster {

}
