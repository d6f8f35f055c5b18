/*
 * A singleton that puts a GlassNewShowView on the glass display through GlassScreenManager and
 * passes result data and pause-view changes on to it. openLcd creates the view, registers
 * mGlassScreenListener and opens the display. The listener then adds the view as the centre view
 * on each status event. showGlassResult, showPauseView and hidePauseView act only while the view
 * exists, so before openLcd or after closeLcd they do nothing, or return -3. closeLcd removes the
 * view, unregisters the listener, stops screen capture if a display is held, destroys the view and
 * clears the fields.
 */
package com.selvovel.glass3.microservice_licenceplate.helper;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvovel.android.library.common.glass.GlassScreenManager;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.microservice_licenceplate.entity.ShowData;
import com.selvovel.glass3.microservice_licenceplate.utils.ErrorCode;
import com.selvovel.glass3.microservice_licenceplate.view.GlassNewShowView;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glxss.common.utils.LogUtil;

/**
 * @Description: 大屏数据回显辅助类
 */
public class LcdHelper {
    private static final String TAG = LcdHelper.class.getName();

    private GlassNewShowView mGlassShowView;

    private RelativeLayout mRelativeLayout;
    /**
     * Volatile so that a thread that sees a non-null value in the unlocked check also sees the
     * fully constructed instance.
     */
    private static volatile LcdHelper lcdHelper;

    private IGlassDisplay mGlassDisplay;

    /**
     * 单例
     */
    private LcdHelper(){
    }

    public static LcdHelper getInstance(){
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (lcdHelper == null){
            synchronized (LcdHelper.class){
                if (lcdHelper == null){
                    lcdHelper = new LcdHelper();
                }
            }
        }
        return lcdHelper;
    }

    /**
     * 关闭大屏
     */
    public int closeLcd(){
        // The view is detached from the screen manager before destroyView runs, and the listener
        // is unregistered, so a later status event cannot add a destroyed view back.
        if (mGlassShowView != null && mGlassShowView.getGlxssView() != null)
            GlassScreenManager.getInstance().removeCenterView(mGlassShowView.getGlxssView());
        // This runs whether or not a view was ever created.
        GlassScreenManager.getInstance().unRegisterCallBack(mGlassScreenListener);

        if (mGlassDisplay != null){
            mGlassDisplay.stopCaptureScreen();
            mGlassDisplay = null;
        }
        if (mGlassShowView != null) {
            mGlassShowView.destroyView();
            mGlassShowView = null;
        }
        // Always reports SUCCESS; no step here changes the result.
        mRelativeLayout = null;
        return ErrorCode.SUCCESS;
    }


    /**
     * 隐藏暂停视图
     */
    public void hidePauseView(){
        if (mGlassShowView != null)
            mGlassShowView.hidePauseView();
    }

    /**
     * 打开大屏
     */
    public int openLcd(Context context, IGlass3Device glass3Device, boolean isDebug, View view) {

        //大屏初始化
        try{
            // The view is assigned before the listener is registered and the display opened, so a
            // status event raised by opening finds it set.
            mGlassShowView = GlassNewShowView.getInstance(context);
            GlassScreenManager.getInstance().registerCallBack(mGlassScreenListener);
            GlassScreenManager.getInstance().openGlassDisplay(context);
            return ErrorCode.SUCCESS;
        }catch (Exception e){
            // Any exception is logged and turned into COMMON_ERROR. mGlassShowView may already be
            // set at this point, and closeLcd still clears it.
            LogUtil.e(TAG, "openLcd", e);
            return ErrorCode.COMMON_ERROR;
        }
    }

    /**
     * 回显到大屏幕
     */
    public int showGlassResult(ShowData data){
        // -3 is a literal, not an ErrorCode constant, and is returned when openLcd has not run or
        // closeLcd has cleared the view.
        if (mGlassShowView == null)
            return -3;
        // A true result from addData becomes SUCCESS and a false one COMMON_ERROR.
        return mGlassShowView.addData(data) ? ErrorCode.SUCCESS : ErrorCode.COMMON_ERROR;
    }

    /**
     * 展示暂停视图
     */
    public void showPauseView(){
        if (mGlassShowView != null)
            mGlassShowView.showPauseView();
    }

    /**
     * The same instance is passed to both registerCallBack and unRegisterCallBack, so
     * unregistering removes exactly the listener that openLcd added.
     */
    GlassScreenManager.OnGlassScreenListener mGlassScreenListener = new GlassScreenManager.OnGlassScreenListener() {

        @Override
        public void onGlassStatus(boolean open, boolean isG40) {
            //中心驻留View
            LogUtil.i(TAG, "car onGlassStatus===");
            // The view is added again on every status event, whatever open and isG40
            // say. Only this callback does anything.
            if(mGlassShowView != null && mGlassShowView.getGlxssView() != null)
                GlassScreenManager.getInstance().addCenterView(mGlassShowView.getGlxssView());
        }

        @Override
        public void onLeft() {

        }

        @Override
        public void onRight() {

        }

        @Override
        public void onCenter() {

        }

        @Override
        public void onTop() {

        }

        @Override
        public void onBottom() {

        }
    };
}
