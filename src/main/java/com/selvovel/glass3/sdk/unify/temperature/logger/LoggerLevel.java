/*
 * Log thresholds ordered 0 to 4. ThermoLogger drops a message when the configured level is greater
 * than the message's own level.
 */
package com.selvovel.glass3.sdk.unify.temperature.logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName : LoggerLevel
 */
@Retention(RetentionPolicy.CLASS)
public @interface LoggerLevel {
    int V = 0;      //LOG.V,LOG.D,LOG.I,LOG.W,LOG.E
    int D = 1;      //LOG.D,LOG.I,LOG.W,LOG.E
    int I = 2;      //LOG.I,LOG.W,LOG.E
    int W = 3;      //LOG.W,LOG.E
    int E = 4;      //LOG.E
}
