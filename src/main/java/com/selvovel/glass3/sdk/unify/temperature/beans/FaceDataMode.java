package com.selvovel.glass3.sdk.unify.temperature.beans;

/**
 * 人脸相关数据的传递模型
 * **/
public enum FaceDataMode {
    /**算法库模式**/
    DETECTION_MODE,
    /**算法库的保证帧率稳定的exT的模式,各个算法库内部独自实现**/
    TRACK_MODE
}
