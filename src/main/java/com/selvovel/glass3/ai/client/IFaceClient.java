package com.selvovel.glass3.ai.client;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.selvovel.glass3.ai.anno.RecognizedStatus;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * Face服务，定义Face的特性
 */
public interface IFaceClient extends IAiClient {

    /**
     * File name of the face model. The ranges on setFaceDefinition (0 to 255) and setFaceYaw (0 to
     * 180) are lint annotations only, and nothing here checks them at run time.
     */
    String MODEL_NAME = "faceDtr_DTR_720p.bin";

    /**
     * 暂停AI
     *
     * @return 暂停结果
     * @throws BaseException AI服务异常
     */
    int pause() throws BaseException;

    /**
     * 恢复AI
     *
     * @return 恢复结果
     * @throws BaseException AI服务异常
     */
    int resume() throws BaseException;

    /**
     * 重新识别
     *
     * @return 识别结果
     * @throws BaseException AI服务异常
     */
    int reDetect() throws BaseException;

    /**
     * 设置识别状态
     *
     * @param recognizedStatus {@link RecognizedStatus}
     * @return 设置结果
     */
    int sendIdentificationStatus(@RecognizedStatus int recognizedStatus) throws BaseException;

    /**
     * 设置人脸清晰度
     *
     * @param definition 清晰度
     * @return 设置结果
     */
    int setFaceDefinition(@IntRange(from = 0, to = 255) int definition) throws BaseException;

    /**
     * 设置人脸偏移量
     *
     * @param yaw 偏移量
     * @return 设置结果
     * @throws BaseException AI服务异常
     */
    int setFaceYaw(@FloatRange(from = 0, to = 180) float yaw) throws BaseException;
}
