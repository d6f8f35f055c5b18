package com.selvovel.infrared.temperature.listener;

/**
 * A measured temperature, and whether it is over the alarm threshold.
 */
public interface IForceTempValueListener {

    void onTemperatureValue(boolean isOver, float temperature);
}
