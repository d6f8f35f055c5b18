/*
 * Static helpers for infrared temperatures. They parse a rotation pair from device custom fields,
 * keep only readings in a plausible body range, and format Celsius or Fahrenheit strings with
 * optional unit text from resources. A non-positive temperature is treated as no reading
 * throughout.
 */
package com.selvovel.infrared.temperature;

import android.content.Context;
import android.text.TextUtils;

import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glxss.common.exception.BaseException;

import java.math.BigDecimal;

public class TempUtils {

    public static float[] getRotation(IGlass3Device device) {

        try {
            byte[] customFields = device.getCustomFields();
            if (customFields != null) {
                String matrix = new String(customFields);
                if (!TextUtils.isEmpty(matrix)) {
                    // Expects exactly four colon-separated parts and returns the third and fourth
                    // as horizontal and vertical rotation; any other part count gives null.
                    String[] split = matrix.split(":");
                    if (split.length != 4) {
                        return null;
                    }
                    // Only BaseException is caught, so a non-numeric part throws
                    // NumberFormatException to the caller.
                    float rotationHorizontal = Float.parseFloat(split[2]);
                    float rotationVertical = Float.parseFloat(split[3]);
                    float[] rotation = new float[2];
                    rotation[0] = rotationHorizontal;
                    rotation[1] = rotationVertical;
                    return rotation;
                }
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据温度类型获取温度和单位
     *
     * @param context  context
     * @param type     1 摄氏度  2 华氏度
     * @param infratemp
     * @return
     */
    public static String getTemp2UnitInfo(Context context, int type, float infratemp, boolean isNeedUnit) {

        String tempInfo = "0";

        String unit;

        // A non-positive reading returns "0" with no unit.
        if (infratemp > 0) {

            // 默认摄氏度
            if (type == 1) {

                unit = context.getResources().getString(R.string.string_temp_unit_celsius);

            } else {

                unit = context.getResources().getString(R.string.string_temp_unit_fahrenheit);
                // Any type other than 1 converts to Fahrenheit rounded half-up to one decimal:
                // 36.55 gives 97.79, then 97.8. Celsius values are not rounded.
                infratemp = (float) (infratemp * 1.8 + 32);
                BigDecimal bd = new BigDecimal(infratemp).setScale(1, BigDecimal.ROUND_HALF_UP);
                infratemp = bd.floatValue();
            }

            if (isNeedUnit) {
                tempInfo = infratemp + unit;
            } else {
                tempInfo = String.valueOf(infratemp);
            }

        }

        return tempInfo;

    }

    /**
     * 获取温度华华氏度信息
     *
     * @param context         context
     * @param glxssTemperature 温度
     * @param isNeedUnit      返回值是否带单位
     * @return
     */
    public static String getTempFahrenheitInfo(Context context, float glxssTemperature, boolean isNeedUnit) {

        String tempFahrenheitInfo = "0";

        if (glxssTemperature > 0) {

            String unit = context.getResources().getString(R.string.string_temp_unit_fahrenheit);
            // Same conversion and rounding as the non-Celsius path of getTemp2UnitInfo.
            float realFahrenheit = (float) (glxssTemperature * 1.8 + 32);

            BigDecimal bd = new BigDecimal(realFahrenheit).setScale(1, BigDecimal.ROUND_HALF_UP);
            realFahrenheit = bd.floatValue();

            if (isNeedUnit) {
                tempFahrenheitInfo = realFahrenheit + unit;
            } else {
                tempFahrenheitInfo = String.valueOf(realFahrenheit);
            }
        }

        return tempFahrenheitInfo;

    }

    /**
     * 根据单位获取不同温度点
     *
     * @param context        context
     * @param tempType       温度类型
     * @param glxssTemperature 摄氏度温度
     * @param glxssFahrenheit 华氏度温度
     * @return
     */
    public static String getTempResultNumber(Context context, int tempType, float glxssTemperature, float glxssFahrenheit) {

        String resultValue = context.getString(R.string.unknown);

        String unit;

        // Only the Celsius value is checked; for any tempType other than 1, the Fahrenheit
        // argument is returned as given.
        if (glxssTemperature > 0) {

            // 默认摄氏度
            if (tempType == 1) {
                unit = context.getResources().getString(R.string.string_temp_unit_celsius);
                resultValue = glxssTemperature + unit;
            } else {
                unit = context.getResources().getString(R.string.string_temp_unit_fahrenheit);
                resultValue = glxssFahrenheit + unit;

            }


        }

        return resultValue;

    }

    public static float getGlxssTemperature(float temperature) {
        if (temperature > 0f) {
            // Keeps readings from 30 to 42 inclusive; 29.9 or 42.1 become 0, which callers treat
            // as no reading.
            if (temperature > 42f || temperature < 30f) {
                return 0f;
            }
        } else {

            return 0f;
        }
        return temperature;
    }
}
