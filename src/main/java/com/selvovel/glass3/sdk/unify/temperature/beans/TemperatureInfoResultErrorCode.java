/*
 * Error codes that are distinct powers of two, 2, 4, 8 and 16, each occupying a separate bit.
 */
package com.selvovel.glass3.sdk.unify.temperature.beans;

public class TemperatureInfoResultErrorCode {

    /**温度未开启**/
    public static final int NO_STARTED = 2;
    /**图像维护或模块初始未成功**/
    public static final int NO_THERAML_DATA = 4;
    /**动态人脸rect集合与启动时期设置不一致**/
    public static final int FACE_RECT_ERROR = 8;
    /**数据转换异常**/
    public static final int PARSE_TEMPERATURE_ERROR = 16;
}
