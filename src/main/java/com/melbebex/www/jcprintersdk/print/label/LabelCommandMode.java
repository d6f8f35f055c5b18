/*
 * Label-mode command class that keeps RetryAdjuster's inherited behaviour unchanged.
 */
package com.melbebex.www.jcprintersdk.print.label;

import com.melbebex.www.jcprintersdk.codec.raster.RetryAdjuster;

public class LabelCommandMode extends RetryAdjuster {

}
