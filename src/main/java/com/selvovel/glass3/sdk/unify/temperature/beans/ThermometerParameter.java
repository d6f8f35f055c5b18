/*
 * Mutable bag of thermometer settings with plain getters and setters and no validation. The
 * defaults are scale 3, rotation 0, palette index 10, shutter time 0 and a null ambient
 * temperature.
 */
package com.selvovel.glass3.sdk.unify.temperature.beans;

import java.io.Serializable;

/**
 * @ClassName : ThermometerParameter
 */
public class ThermometerParameter implements Serializable {

    /**
     * 环境温度设定
     **/
    private Float ambientTemp;
    /**
     * 实时放大倍率
     **/
    private int scale = 3;
    /**
     * 实时旋转角度
     **/
    private int rotation = 0;
    /**
     * 主题：映射表的索引
     **/
    private int paletteIndex = 10;
    /**shutterTime**/
    private long shutterTime = 0;

    /**
     * Returns null until setAmbientTemp is called, so unboxing the result into a float throws a
     * NullPointerException.
     */
    public Float getAmbientTemp() {
        return ambientTemp;
    }

    public int getPaletteIndex() {
        return paletteIndex;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * The default here is 3, while a TemperatureInfo starts with scale 1.
     */
    public int getScale() {
        return scale;
    }

    public long getShutterTime() {
        return shutterTime;
    }

    public void setAmbientTemp(Float ambientTemp) {
        this.ambientTemp = ambientTemp;
    }

    public void setPaletteIndex(int paletteIndex) {
        this.paletteIndex = paletteIndex;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Any int is accepted, including zero and negative values.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setShutterTime(long shutterTime) {
        this.shutterTime = shutterTime;
    }

    @Override
    public String toString() {
        // Lists every field, and a null ambient temperature prints as null.
        String builder = "ThermometerParameter{" +
                "ambientTemp=" + ambientTemp +
                ", scale=" + scale +
                ", rotation=" + rotation +
                ", paletteIndex=" + paletteIndex +
                ", shutterTime=" + shutterTime +
                '}';
        return builder;
    }
}
