/*
 * Mutable holder of measurement values, all short except one float and one boolean, with every
 * field starting at zero or false.
 */
package com.valvatec.guidecore.jni;

public class MeasureParam {
    public short realTimeTs = 0;
    public short realTimeTfpa = 0;
    public short realTimeTlen = 0;
    /**
     * The Ts/Tfpa/Tlen trio repeats three times: once for real time, once for the last shutter,
     * and once for the shutter before that.
     */
    public short lastShutterTs = 0;
    public short lastShutterTfpa = 0;
    public short lastShutterTlen = 0;
    public short lastLastShutterTs = 0;
    public short lastLastShutterTfpa = 0;
    public short lastLastShutterTlen = 0;
    public short changRTfpgIndex = 0;
    public short emiss = 0;
    public short hum = 0;
    public short distance = 0;
    public short reflectT = 0;
    public short ks = 0;
    public short k0 = 0;
    public short k1 = 0;
    public short k2 = 0;
    public short k3 = 0;
    public short k4 = 0;
    public short k5 = 0;
    public short b = 0;
    public short kf = 0;
    public short nearB = 0;
    public short nearKf = 0;
    public short farB = 0;
    public short farKf = 0;
    public short tref = 0;
    public short jwbLength = 0;
    public short avgB = 0;
    public float startupShutterTemp = 0;
    public boolean bShutterCorrection = false;
}
