package com.selvovel.glass3.sdk.unify.temperature;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.selvovel.glass3.sdk.unify.temperature.base.IBaseGlassTemperature;
import com.selvovel.glass3.sdk.unify.temperature.beans.AdjustingType;
import com.selvovel.glass3.sdk.unify.temperature.beans.FaceDataMode;
import com.selvovel.glass3.sdk.unify.temperature.beans.RectInfo;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;

import java.util.ArrayList;

/**
 * Unified temperature measurement on the glass: lifecycle, thermometer plug listeners, shutter
 * calibration, device parameters and face-based temperature reads.
 */
public interface IUnifyGlassTemperature extends IBaseGlassTemperature{
    /**
     * 启动
     * @param callback 回调
     */
    void start(@Nullable IUnifyGlassTemperatureResultCallback callback);

    /**
     * 停止
     */
    void stop();

    /**
     * 重置
     */
    void reset();

    /**
     * 注册热像仪变化的监听者
     * @param listener
     */
    void registerThermoStatusChangeListener(IThermoStatusChangedListener listener);

    /**
     * 反注册热像仪监听者
     */
    void unRegisterThermoStatusChangeListener();

    /**
     * 手动快门，标定热像仪
     */
    void shutter();

    /**
     * 设置定时快门时间
     */
    void setScheduleShutterTime(long time);

    /**
     * 调节设备参数
     * @param type {@link AdjustingType}
     * @param para
     */
    void adjustingDevice(@AdjustingType int type, float para);

    /**
     * 获取设备参数
     * @param type {@link AdjustingType}
     * @return 设备参数
     */
    float getDeviceParameter(@AdjustingType int type);

    /**
     * Identifier of the connected thermometer device.
     */
    String getDeviceId();

    /**
     * 修正人脸框
     * @param temW 体温数据宽
     * @param temH 体温数据高
     * @param type 获取人脸数据类型
     * @param faceRect 识别到的人脸框
     */
    @Nullable
    Rect affineRect(int temW, int temH, int type, Rect faceRect);

    /**
     * @param srcWidth 图像宽
     * @param srcHeight 图像高
     * @param srcFaceList 人脸的集合（可理解成人脸框的集合）
     * @param faceDataMode 获取人脸数据的类型
     * @return 热像仪数据
     */
    TemperatureInfo obtainTemperature(int srcWidth, int srcHeight, ArrayList<RectInfo> srcFaceList, FaceDataMode faceDataMode);

}
