/*
 * Listener told when a thermometer of a given ThermometerType is attached or removed.
 */
package com.selvovel.glass3.sdk.unify.temperature;

import com.selvovel.glass3.sdk.unify.temperature.beans.ThermometerType;

/**
 * 热像仪插拔状态变化
 */
public interface IThermoStatusChangedListener {
    void onThermoDisconnected(ThermometerType thermometerType);
    void onThermoConnected(ThermometerType thermometerType);
}
