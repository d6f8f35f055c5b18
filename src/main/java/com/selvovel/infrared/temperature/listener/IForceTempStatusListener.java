package com.selvovel.infrared.temperature.listener;

/**
 * The infrared thermal camera plugged in or out.
 */
public interface IForceTempStatusListener {

    void onThermoConnected();

    void onThermoDisconnected();
}
