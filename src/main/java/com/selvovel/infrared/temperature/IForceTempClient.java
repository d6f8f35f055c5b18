package com.selvovel.infrared.temperature;

import android.content.Context;

import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glass3.sdk.unify.temperature.IUnifyGlassTemperatureResultCallback;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.infrared.temperature.listener.IForceTempStatusListener;

import java.util.List;

/**
 * Temperature client contract. InfraredConfig supplies the threshold and the unit, where 1 means
 * Celsius and 2 means Fahrenheit.
 */
public interface IForceTempClient {
    /**
     * client init
     */
    void init(Context context);

    /**
     * start client
     *
     * @param callback device receieve temperature callback
     */
    void start(IUnifyGlassTemperatureResultCallback callback);

    /**
     * set ambient temperature
     *
     * @param ambient
     */
    void setAmbientTemp(Float ambient);

    /**
     * stop client
     */
    void stop();

    /**
     * return device valid
     *
     * @return
     */
    boolean isInfraredConnect();

    /**
     * destroy client
     */
    void destroy();

    /**
     * 设置温度阈值
     * @param config
     */
    void setConfig(InfraredConfig config);

    /**
     * 设置温度矩阵参数
     * @param rotations
     */
    void setTempRotation(float[] rotations);

    /**
     * Unregistering takes no argument, so callers cannot choose which listener to remove.
     */
    void registThermoStatusChangeListener(IForceTempStatusListener listener);

    void unRegistThermoStatusChangeListener();


    /**
     * 将坐标点转成温度信息
     * @param width
     * @param height
     */
    TemperatureInfo convertRectToTemp(int width, int height, List<FaceCoordinate> faceCoordinates, boolean isLiveness);


}
