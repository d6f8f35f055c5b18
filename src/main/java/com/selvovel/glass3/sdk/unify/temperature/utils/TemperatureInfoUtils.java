/*
 * Static helper that prunes a TemperatureInfo in place, using the same rules as its
 * removeInvalidTemperature method.
 */
package com.selvovel.glass3.sdk.unify.temperature.utils;

import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;

/**
 * @ClassName : TemperatureInfoUtils
 * @Description : TemperatureUtils 工具类
 */
public class TemperatureInfoUtils {

    /**判断是Temperature是否可用，哪些数据不可用，就移除**/
    public static void removeInvalidData(TemperatureInfo temperatureInfo) {
        // The argument must not be null. Any temporalFlag other than 1 clears all the lists and
        // sets the flag to 0.
        if (temperatureInfo.temporalFlag != 1) {
            temperatureInfo.reset();
            return;
        }
        int size = temperatureInfo.skinThermoFlag.size();
        if (size == 0) {
            return;
        }
        // Reverse order keeps the indices of unvisited entries stable while entries are removed.
        for (int i = size - 1; i >= 0; i--) {
            // A null flag or a short list throws here. The exception is swallowed and processing
            // continues at the next lower index.
            try {
                if (temperatureInfo.skinThermoFlag.get(i) == 0 || temperatureInfo.beyondBorder.get(i)) {
                    temperatureInfo.skinThermoFlag.remove(i);
                    temperatureInfo.temperatures.remove(i);
                    temperatureInfo.skinTemperatures.remove(i);
                    temperatureInfo.beyondBorder.remove(i);
                    temperatureInfo.subRectList.remove(i);
                }
            } catch (Exception ignore) {
            }
        }
    }
}
