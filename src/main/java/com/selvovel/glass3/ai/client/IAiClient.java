package com.selvovel.glass3.ai.client;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * Base contract for one AI algorithm on the device. loadModel has a plain form and a form with
 * extra Bundle parameters. The result of detectAiResultFromFile is never null, while
 * detectAIResultFromStreamPath may return null. getParameter returns whichever AiBaseParameter
 * subtype the caller asks for, so a wrong choice fails only at the cast.
 */
public interface IAiClient extends IDeviceAbility {

   /**
     * 加载modelName对应的模型
     * @param modelName 模型名
     * @return 加载结果
     */
     int loadModel(String modelName) throws BaseException;

    /**
     * 加载modelName对应的模型
     * @param modelName 模型名
     * @param bundle 扩展参数
     * @return 加载结果
     */
    int loadModel(Bundle bundle, String modelName) throws BaseException;

    /**
     * 启动AI算法
     * @return 启动结果
     */
    int start() throws BaseException;

    /**
     * 停止AI算法
     * @return 停止结果
     */
    int stop() throws BaseException;

    /**
     * 根据文件路径获得识别结果
     * @param deviceId 设备Id
     * @param serviceId 业务Id
     * @param savePath 保存路径
     * @param fileName 文件名
     * @return 输出结果
     */
    @NonNull
     DetectResult detectAiResultFromFile(int deviceId, int serviceId, String savePath, String fileName) throws BaseException;

    /**
     * 根据视频流地址获得识别结果
     * @param rtmp_url 流地址
     * @return 输出结果
     */
    @Nullable
     DetectResult detectAIResultFromStreamPath(String rtmp_url) throws BaseException;

    /**
     * 设置AI监听器
     * @param listener 算法返回结果的监听器
     */
    void setOnDetectResultListener(IOnLaffeResultAvailableListener listener);

    /**
     * 获取AI配置参数
     * @return AI配置的参数
     */
    Bundle getBundleParameter();

    /**
     * 根据定义的泛型获取对应的参数
     * @return 返回AI配置的参数
     */
    @Nullable <T extends AiBaseParameter> T getParameter();

    /**
     * 同步摄像头帧大小
     * @return 同步结果
     */
    int syncAiCameraFrameSize();

    /**
     * 发送扩展命令
     * @return 扩展命令的执行结果
     */
    int sendExtras(AbsAiCommandExtra... extras) throws BaseException ;

    /**
     * 检测是否正在运行
     * @return 算法是否运行
     */
    boolean isRunning();

    /**
     * 获取AI算法的唯一标识
     * @return 唯一标识
     */
    String getAiClientIdentifyId();

    /**
     * 检测是否已暂停
     * @return 算法是否暂停
     */
    boolean isPaused();
}
