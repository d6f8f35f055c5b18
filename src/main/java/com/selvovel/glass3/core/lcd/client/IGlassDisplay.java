package com.selvovel.glass3.core.lcd.client;

import androidx.fragment.app.FragmentManager;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Display control for one opened glass device.
 */
public interface IGlassDisplay extends IDeviceAbility {
    //---------------------------------------------------------------------------------
    //--Left, right eye and both eyes
    //---------------------------------------------------------------------------------

    /**
     * 右眼
     */
    int RIGHT_EYE_PORT = 0x00;

    /**
     * 左眼
     */
    int LEFT_EYE_PORT  = 0x01;

    /**
     * 双眼
     */
    int DOUBLE_EYE_PORT= 0x02;

    //---------------------------------------------------------------------------------

    /**
     * 亮度为0
     */
    int LUM_LEVEL_0 = 0;

    /**
     * 亮度为1
     */
    int LUM_LEVEL_1 = 1;

    /**
     * 亮度为2
     */
    int LUM_LEVEL_2 = 2;

    /**
     * 亮度为3
     */
    int LUM_LEVEL_3 = 3;

    /**
     * 最大亮度
     */
    int LUM_LEVEL_MAX = 4;

    /**
     * Source-only marker for the LUM_LEVEL_0 to LUM_LEVEL_MAX values (0 to 4). Nothing checks it
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LumValueDef{}

    /**
     * 打开捕获数据线程
     */
    void createCaptureScreen(Context context, View v);

    /**
     * 打开捕获数据线程
     */
    void createCaptureScreen(Context context,Fragment fragment,FragmentManager fragmentManager);

    /**
     * 打开捕获数据线程
     * @param context 上下文
     */
    void createCaptureScreen(Context context);

    /**
     * 获取当前的显示模式
     * @return 当前的显示
     */
    int getCurrentDisplayMode();

    OledInfo getDeviceParaOledCalibration();

    /**
     * see {@link LCDInfo}
     */
    public LCDInfo getLCDInfo();

    /**
     * 注册数据获取数据回调函数
     * @param callback 数据获取数据回调函数
     */
    void registerCaptureDisplayFrameCallback(ICaptureDisplayFrameCallback callback);

    /**
     * 设置背光是否自动
     * @param autoOn 自动为 true，反之为false
     * @return 如果成功为true，反之为false
     */
    boolean setBackLightAuto(boolean autoOn);

    /**
     * GlassDisplay returns -105 when the service is unavailable and -1 when the call fails.
     */
    int setDeviceParaOledCalibration(int paraID,int r,int g,int b);

    /**
     * GlassDisplay returns -105 both when unavailable and when the call fails.
     */
    int setDisplayPortNumber(int port,int portNumber);

    /**
     * 设置当前屏幕的亮度
     * @param lumValue 当前的亮度
     * @return 如果成功为true，反之为false
     */
    boolean setLuminance(@LumValueDef int lumValue);

    /**
     * GlassDisplay returns -105 when unavailable and -1 when the call fails.
     */
    int setOledCalibration(int paraID,int r,int g,int b);

    /**
     * 设置屏幕是否打开
     * @param on 打开为true，反之为false
     * @return 如果成功为true，反之为false
     */
    boolean setSwitch(boolean on);

    /**
     * 停止捕获数据线程
     */
    void stopCaptureScreen();
}
