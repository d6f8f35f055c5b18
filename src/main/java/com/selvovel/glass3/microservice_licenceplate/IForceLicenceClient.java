package com.selvovel.glass3.microservice_licenceplate;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.microservice_licenceplate.entity.ShowData;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateCustomResultListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateInitListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateRecognizeListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateRecordListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForceSizeListener;
import com.selvovel.glass3.platform.IGlass3Device;

/**
 * 车牌模式的SDK提供的接口类。
 *
 */
public interface IForceLicenceClient {
    /**
     *
     * @param context    application context
     * @param appId      应用 id
     * @param appKey     验证应用是否合法的app key
     * @param appSecret  验证应用是否合法的密钥
     * @param privateKey 私钥
     * @param deviceCode 设备的唯一标识
     */
    public void init(Context context, String appId, String appKey, String appSecret,String privateKey,String deviceCode);

    /**
     * The listener is annotated non-null; sizes are reported through it rather than returned.
     */
    public void getSupportSizeList(@NonNull IForceSizeListener listener);

    /**
     * 设置是否显示大图
     *
     * @param showBigImage
     */
    public void setShowBigImage(boolean showBigImage);

    /**
     * 设置上报的经度纬度
     *
     * @param latitude
     * @param longitude
     */
    public void setLocationItude(String latitude, String longitude);

    /**
     * 设置眼镜hint语音 true 打开，false 关闭
     *
     * @param hintVoice
     */
    public void setGlassHintVoice(boolean hintVoice);

    /**
     * 设置眼镜hint振动 true 打开，false 关闭
     *
     * @param hintShock
     */
    public void setGlassHintShock(boolean hintShock);

    /**
     * 设置眼镜是否显示识别结果 true 打开，false 关闭
     *
     * @param showResults
     */
    public void setGlassShowResults(boolean showResults);

    /**
     * @param size     打开相机所用的尺寸
     */
    public void start(Size size, IForcePlateRecognizeListener listener);

    /**
     * @param address 服务地址
     */
    public void connect(String address, IForcePlateInitListener listener);

    /**
     * 停止识别操作
     */
    public void stop();

    /**
     * 开启识别操作
     */
    public void resume();

    /**
     * 销毁车牌模式相关资源
     */
    public void destroy();


    /**
     * pageNum, pageSize and isWarning go unchanged to the helper in ForcePlateClient; records come
     * back through the listener.
     */
    public void getPlateRecordList(int pageNum, int pageSize, boolean isWarning, IForcePlateRecordListener
            listener);

    /**
     * The outcome is delivered through the listener, not returned.
     */
    public void uploadFeedbackInfo(String carRecordId, String contents, IForcePlateCustomResultListener listener);

    /**
     * 打开眼镜 LCD 显示
     * @param context 上下文
     * @param glass3Device 眼镜设备
     * @param isDebug 是否调试
     * @param lcdViews 要显示的 view
     * @return 设备为空时返回 GLASS3DEVICE_NULL
     */
    public int openLcd(Context context, IGlass3Device glass3Device, boolean isDebug, View lcdViews);

    /**
     * Returns a status code; ForcePlateClient returns GLASS3DEVICE_NULL without touching the LCD
     * when no glasses device is available.
     */
    public int showGlassResult(@NonNull ShowData data);

    /**
     * 显示暂停视图
     */
    void showPauseView();

    /**
     * 隐藏暂停视图
     */
    void hidePauseView();
}
