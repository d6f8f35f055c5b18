/*
 * Plain holder for the temperature unit type and the alarm threshold.
 */
package com.selvovel.infrared.temperature;

public class InfraredConfig {

    /**
     * 温度类型: 1 摄氏度   2 华氏度
     */
    public int tempType;

    /**
     * 温度阈值
     */
    public float threshold;

    public InfraredConfig() {

    }

}
