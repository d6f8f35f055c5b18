package com.selvovel.glass3.ai.delegate;

import android.os.RemoteException;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.IFaceClient;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * ai代理，管理各设备已打开的ai服务
 */
public interface IAiPoolDelegate extends IBaseClient {

    /**
     * 当前活动已绑定的IGlassDevice实例
     * 当只有一台设备时，获取到的即为该设备，为了本处可以多设备对象但是ai资源公用，就返回了最后绑定IGlassDevice实例
     *
     * @return IGlassDevice
     */
    IGlassDevice getGlassDevice();

    /**
     * 获取已经打开的ai服务
     * 无服务时返回null
     *
     * @param glassDevice
     * @param serviceId
     * @return IAiClient
     */
    @Nullable
    IAiClient getAiClient(IGlassDevice glassDevice, int serviceId);

    /**
     * 打开通用AI
     *
     * @param glassDevice
     * @param modelFilePath
     */
    IAiClient openGlassAI(IGlassDevice glassDevice, String modelFilePath, @IntRange(from = 0, to = 255) int serviceId) throws BaseException, RemoteException;

    /**
     * 打开人脸检测AI
     *
     * @param glassDevice
     * @param modelFilePath
     * @return
     * @throws BaseException
     * @throws RemoteException
     */
    IFaceClient openGlassAI(IGlassDevice glassDevice, String modelFilePath) throws BaseException, RemoteException;

    /**
     * 打开扫码AI
     *
     * @param glassDevice
     * @param modelPath
     * @return
     * @throws BaseException
     * @throws RemoteException
     */
    IQRScannerClient openGlassQRScannerAI(IGlassDevice glassDevice, String modelPath) throws BaseException, RemoteException;
}
