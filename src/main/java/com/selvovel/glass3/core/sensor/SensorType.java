/*
 * Defines the bit flags that pick sensor data types and tests whether a given flag is set in a
 * mask. The same flags serve as a listener's subscription mask and as the mark on each reading.
 */
package com.selvovel.glass3.core.sensor;

/**
 * 传感器类型
 */
public class SensorType {

    /**
     * 命令参数 无效类型
     */
    public static final int CMD_SYNC_SENSOR_MARK_NONE = 0;
    /**
     * 命令参数 加速度传感器事件
     */
    public static final int CMD_SYNC_SENSOR_MARK_ACCELERATION = 1 << 0;
    /**
     * 命令参数 重力传感器事件
     */
    public static final int CMD_SYNC_SENSOR_MARK_GRAVITY = 1 << 1;
    /**
     * 命令参数 磁力计传感器数据
     */
    public static final int CMD_SYNC_SENSOR_MARK_MAGNETOMETER = 1 << 2;
    /**
     * 命令参数 陀螺仪传感器数据
     */
    public static final int CMD_SYNC_SENSOR_MARK_GYROSCOPE = 1 << 3;
    /**
     * 命令参数 温度数据
     */
    public static final int CMD_SYNC_SENSOR_MARK_TEMPERATURE = 1 << 5;
    /**
     * 命令参数 欧拉角数据
     */
    public static final int CMD_SYNC_SENSOR_MARK_EULER = 1 << 6;
    /**
     * 命令参数 全局光光线数据
     */
    public static final int CMD_SYNC_SENSOR_MARK_LIGHT = 1 << 7;
    /**
     * 命令参数 全部类型
     */
    public static final int CMD_SYNC_SENSOR_MARK_ALL =
            CMD_SYNC_SENSOR_MARK_ACCELERATION | CMD_SYNC_SENSOR_MARK_GRAVITY |
                    CMD_SYNC_SENSOR_MARK_MAGNETOMETER | CMD_SYNC_SENSOR_MARK_GYROSCOPE |
                    CMD_SYNC_SENSOR_MARK_TEMPERATURE | CMD_SYNC_SENSOR_MARK_EULER |
                    CMD_SYNC_SENSOR_MARK_LIGHT;

    /**
     * Each isExist test is true when every bit of its flag is set in i, whatever other bits are
     * present. For example, isExistAcclerationType(9) is true and isExistGravityType(9) is false.
     */
    public static boolean isExistAcclerationType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_ACCELERATION) == CMD_SYNC_SENSOR_MARK_ACCELERATION;
    }

    /**
     * True only when all seven type bits are present. ALL is 1+2+4+8+32+64+128 = 239, and no flag
     * uses bit 16, so 239 and 255 pass while 15 fails.
     */
    public static boolean isExistAllType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_ALL) == CMD_SYNC_SENSOR_MARK_ALL;
    }

    public static boolean isExistEulerType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_EULER) == CMD_SYNC_SENSOR_MARK_EULER;
    }

    public static boolean isExistGravityType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_GRAVITY) == CMD_SYNC_SENSOR_MARK_GRAVITY;
    }

    public static boolean isExistGyroscopeType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_GYROSCOPE) == CMD_SYNC_SENSOR_MARK_GYROSCOPE;
    }

    public static boolean isExistLightType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_LIGHT) == CMD_SYNC_SENSOR_MARK_LIGHT;
    }

    public static boolean isExistMagnetometerType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_MAGNETOMETER) == CMD_SYNC_SENSOR_MARK_MAGNETOMETER;
    }

    public static boolean isExistTemperatureType(int i) {
        return (i & CMD_SYNC_SENSOR_MARK_TEMPERATURE) == CMD_SYNC_SENSOR_MARK_TEMPERATURE;
    }

}
