package com.example.ndkdemo;

import android.view.View;

import com.selvovel.glass3.platform.proxy.camera.CameraSession;

/**
 * In start, height comes before width; swapping them at a call site still compiles.
 */
public interface IYzStreamClient {

    /**
     * Takes the callback for stream and connection events.
     */
    void init(IStreamResultCallback callback);

    /**
     * 连接平台
     * @param serverIp 服务器地址
     * @param serverPort 服务器端口
     * @param deviceId 设备id
     * @param originType 来源类型
     * @param appId AppId
     * @param appKey AppKey
     */
    void connect(String serverIp, String serverPort, String deviceId, int originType, String appId, String appKey);

    //开始推流h264数据
    void start(CameraSession cameraSession, int h, int w, int i1, View sepSessionItem);

    //停止推流h264数据
    void closeStream();

    //断开连接平台
    void disConnect();

    //内存释放
    void destroy();
}
