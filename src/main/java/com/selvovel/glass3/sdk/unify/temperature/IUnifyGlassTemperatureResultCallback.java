/*
 * Callback given to IUnifyGlassTemperature.start that receives temperature results as
 * AbsThermomoterResult.
 */
package com.selvovel.glass3.sdk.unify.temperature;

import com.selvovel.glass3.sdk.unify.temperature.beans.AbsThermomoterResult;

@SuppressWarnings("ALL")
public interface IUnifyGlassTemperatureResultCallback {
    void onTemperatureAvailable(AbsThermomoterResult result);
}
