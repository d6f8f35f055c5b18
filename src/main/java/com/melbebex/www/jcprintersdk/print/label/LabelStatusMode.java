/*
 * Label-mode status class that keeps StatusQuery's inherited behaviour unchanged.
 */
package com.melbebex.www.jcprintersdk.print.label;

import com.melbebex.www.jcprintersdk.codec.raster.StatusQuery;

public class LabelStatusMode extends StatusQuery {

}
