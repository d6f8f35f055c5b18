/*
 * Text-mode status class that keeps StatusQuery's inherited behaviour unchanged.
 */
package com.melbebex.www.jcprintersdk.print.text;

import com.melbebex.www.jcprintersdk.codec.raster.StatusQuery;

public class TextStatusMode extends StatusQuery {

}
