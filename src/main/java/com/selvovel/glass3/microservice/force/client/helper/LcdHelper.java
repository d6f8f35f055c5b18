/*
 * LcdHelper is a lazily created singleton that owns the views shown on the glasses' own display
 * and on the phone screen, and passes face boxes, temperature overlays, thermal bitmaps and
 * results on to whichever of those views exist. openLcd inflates the two root layouts, registers
 * the screen listener and opens the glass display, and the listener's onGlassStatus then mounts
 * mRelativeLayout as the center view. setInfraredCanUse fills both roots with either temperature
 * views or result and camera views, depending on the connect and can-use flags. startRecord builds
 * the video views, and isStartRecord decides whether feeds reach them; closeLcd posts
 * removeScreenView to tear everything down.
 */
package com.selvovel.glass3.microservice.force.client.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvovel.android.library.common.glass.GlassScreenManager;
import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.key.client.IKeyEventClient;
import com.selvovel.glass3.microservice.force.client.handler.UiHandler;
import com.selvovel.glass3.microservice.force.entity.ShowData;
import com.selvovel.glass3.microservice.force.utils.ErrorCode;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glass3.microservice.force.view.GlassCameraShowView;
import com.selvovel.glass3.microservice.force.view.GlassScreenTempView;
import com.selvovel.glass3.microservice.force.view.GlassShowView;
import com.selvovel.glass3.microservice.force.view.GlassStreamShowView;
import com.selvovel.glass3.microservice.force.view.GlassTempView;
import com.selvovel.glass3.microservice.force.view.GlassVideoShowView;
import com.selvovel.glass3.microservice.force.view.GlassVideoTempView;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss3.microservice.force.R;
import com.selvovel.infrared.temperature.ForceTempHelper;
import com.selvovel.infrared.temperature.InfraredConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * lcd显示辅助类
 */
public class LcdHelper {
    public static final String TAG = LcdHelper.class.getName();

    /**
     * Marked volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance, not one that is only partly published.
     */
    public static volatile LcdHelper lcdHelper;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static LcdHelper getInstance() {
        if (lcdHelper == null) {
            synchronized (LcdHelper.class) {
                if (lcdHelper == null) {
                    lcdHelper = new LcdHelper();
                }
            }
        }
        return lcdHelper;
    }

    //自带lcd显示view
    public RelativeLayout mRelativeLayout;
    //屏幕显示view
    public RelativeLayout mScreenRelativeLayout;

    /**
     * 温度view
     */
    public GlassTempView mGlassTempView;
    /**
     * 屏幕温度view
     */
    public GlassScreenTempView mScreenGlassTempView;
    /**
     * 之正式显示结果view
     */
    public GlassShowView mGlassShowView;
    /**
     * 相机预览view
     */
    public GlassCameraShowView mGlassCameraShowView;
    /**
     * 分享视频view
     */
    public GlassVideoShowView mGlassVideoShowView;
    /**
     * 分享视频温度view
     */
    public GlassVideoTempView mGlassVideoTempView;




    /**
     * Created only by startStream; showGlassResult feeds it only in the non-thermal branch.
     */
    public GlassStreamShowView mGlassStreamShowView;

    /**
     * 热成像是否可用 true 可用 false 不可用
     */
    public boolean isInfraredCanUse = false;
    /**
     * 热成像是否连接 true已连接  false 没连接
     */
    public boolean isInfraredConnect = false;
    /**
     * 是否自动绘制框 如果true 外界传入的view不生效
     */
    public boolean isAutoDraw = true;

    /**
     * 温度阈值
     */
    public float threshold;

    /**
     * 温度类型
     */
    public int tempType;

    /**
     * 视频分辨率宽度
     */
    public int mVideoWidht;
    /**
     * 视频分辨率高度
     */
    public int mVideoHeight;

    /**
     * Both roots are inflated from the same layout on the first call only, so later calls keep the
     * existing roots and the views already in them, and only change isAutoDraw and possibly add
     * the caller's view.
     */
    private void initView(Context context, View view, boolean isAutoDraw) {
        this.isAutoDraw = isAutoDraw;
        if (mRelativeLayout == null) {
            mRelativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.force_glass_view_root, null);
            mScreenRelativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.force_glass_view_root, null);
        }
        // A View can have only one parent, so a caller-supplied view is detached from any previous
        // parent first; addView would otherwise throw. Calling openLcd again with the same view
        // moves it rather than duplicating it.
        if (!isAutoDraw && view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.mRelativeLayout.addView(view);
        }
    }

    /**
     * 添加绘制框
     */
    public synchronized void addRects(List<FaceCoordinate> rects, boolean isVideo) {
        // A null list is ignored; each FaceCoordinate becomes an android Rect with the same four
        // edges, and one list is shared by both targets.
        if (rects == null) {
            return;
        }
        List<Rect> list = new ArrayList<>();
        for (FaceCoordinate faceCoordinate : rects) {
            Rect rect = new Rect(faceCoordinate.left, faceCoordinate.top, faceCoordinate.right, faceCoordinate.bottom);
            list.add(rect);
        }
        // The camera view skips boxes only when thermal imaging is both usable and connected; for
        // example canUse true with connect false still draws them.
        if (mGlassCameraShowView != null) {
            //热成像可用并且连接  不显示外面相机的draw
            if (!isInfraredCanUse || !isInfraredConnect) {
                mGlassCameraShowView.addRects(list, isVideo);
            }
        }
        // The video view gets boxes only between startRecord and stopRecord.
        if (isStartRecord && mGlassVideoShowView != null) {
            mGlassVideoShowView.addRects(list, isVideo);
        }
    }

    /**
     * 动态添加温度框
     */
    public void addTempView(TemperatureInfo temperatureInfo, boolean mirror) {
        // Each existing temperature view gets the same info and mirror flag; the video one only
        // while recording.
        if (mGlassTempView != null) {
            mGlassTempView.addTempView(temperatureInfo, mirror);
        }
        if (mScreenGlassTempView != null) {
            mScreenGlassTempView.addTempView(temperatureInfo, mirror);
        }
        if (isStartRecord && mGlassVideoTempView != null) {
            mGlassVideoTempView.addTempView(temperatureInfo, mirror);
        }
    }

    /**
     * 关闭自带显示屏
     */
    public int closeLcd() {
        // The teardown runs later on the UiHandler's thread, so SUCCESS is returned before the
        // views are actually removed.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                removeScreenView();
            }
        });
        return ErrorCode.SUCCESS;
    }

    /**
     * 获取自带显示view
     */
    public RelativeLayout getGlxssView() {
        // Null until setInfraredCanUse has taken the non-thermal branch and created the show view.
        if (mGlassShowView == null) {
            return null;
        }
        return mGlassShowView.getGlxssView();
    }

    /**
     * 获取自带显示屏view
     */
    public RelativeLayout getLcdView(Context context) {
        if (this.mScreenRelativeLayout != null) {
            // The layouts are inflated with a null parent, so they carry no params until this
            // call. Returns null before openLcd has inflated them.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.mScreenRelativeLayout.setLayoutParams(layoutParams);
            return this.mScreenRelativeLayout;
        }
        return null;
    }

    /**
     * 隐藏加载中
     */
    public void hideLoadingView() {
        if (mGlassShowView != null) {
            mGlassShowView.hideLoadingView();
        }
    }

    /**
     * 当暂停业务操作的时候  隐藏数据
     */
    public void hidePauseView() {
        if (mGlassShowView != null) {
            mGlassShowView.hidePauseView();
        }
        if (mGlassTempView != null) {
            mGlassTempView.hidePauseView();
        }
    }

    /**
     * 是否有人脸正在展示
     *
     * @return ture:有人脸显示   false:无人脸显示
     */
    public boolean isFaceShow() {
        // Reports false, not an error, when no show view has been created yet.
        if (mGlassShowView == null) {
            return false;
        }
        return mGlassShowView.isShowFace();
    }

    /**
     * 判断车牌是否有重复
     *
     * @param plateNo 车牌数据
     * @return true 已经存在 false 不存在
     */
    public boolean isHavePlateNo(String plateNo) {
        // Duplicate checking is left to the show view; with no view every plate counts as new.
        if (mGlassShowView == null) {
            return false;
        }
        return mGlassShowView.isHavePlateNo(plateNo);
    }

    /**
     * 开启自带显示屏
     */
    public int openLcd(Context context, boolean isAutoDraw, View view) {
        // initView runs first so mRelativeLayout exists before onGlassStatus can fire, and the
        // listener is registered before the display is opened so that status callback is not
        // missed.
        try {
            initView(context, view, isAutoDraw);
            GlassScreenManager.getInstance().registerCallBack(mGlassScreenListener);
            GlassScreenManager.getInstance().openGlassDisplay(context);
            // Key wiring has its own catch: a BaseException there is only printed and openLcd
            // still returns SUCCESS. A press of the Fn key then widens the field of view through
            // CameraHelper.
            try {
                IKeyEventClient iKeyEventClient = (IKeyEventClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(5);
                IGlassKeyEvent iGlassKeyEvent = iKeyEventClient.getGlassKeyEvent(GlassDeviceHelper.getInstance().getGlass3Device());
                if (iGlassKeyEvent != null) {
                    iGlassKeyEvent.setOnGlxssFnClickListener(new IGlassKeyEvent.OnGlxssClickListener() {
                        @Override
                        public void onClick(int keyValue) {
                            CameraHelper.getInstance().setFovAdd();
                        }
                    });
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return ErrorCode.SUCCESS;
        } catch (Exception e) {
            FaceLog.e(TAG, "openLcd", e);
            return ErrorCode.COMMON_ERROR;
        }
    }

    /**
     * 去除显示屏view
     */
    public int removeScreenView() {
        // Undoes openLcd: the root is unmounted, the listener removed and the display closed, then
        // each existing view is destroyed. The fields keep their references and the result is
        // always 0.
        if (mRelativeLayout != null) {
            GlassScreenManager.getInstance().removeCenterView(mRelativeLayout);
        }
        GlassScreenManager.getInstance().unRegisterCallBack(mGlassScreenListener);
        GlassScreenManager.getInstance().closeGlassDisplay();
        if (mGlassShowView != null) {
            mGlassShowView.destroyView();
        }
        if (mGlassCameraShowView != null) {
            mGlassCameraShowView.destroyView();
        }
        if (mGlassVideoShowView != null) {
            mGlassVideoShowView.destroyView();
        }
        if (mGlassTempView != null) {
            mGlassTempView.destroyView();
        }
        if (mScreenGlassTempView != null) {
            mScreenGlassTempView.destroyView();
        }

        if(mGlassVideoTempView != null){
            mGlassVideoTempView.destroyView();
        }
        return 0;
    }

    /**
     * 设置是否自动弹出结果展示
     */
    public void setGlassShowResults(boolean isShowGlassResults) {
        // Only forwarded; the flag is kept by AudioHelper.
        AudioHelper.getInstance().setShowGlassResults(isShowGlassResults);
    }

    /**
     * 设置热成像是否可用
     *
     * @param isInfraredCanUse true 可用 false 不可用
     */
    public void setInfraredCanUse(Context context, boolean isInfraredCanUse) {
        // The flag is always stored. When the caller supplied its own view (isAutoDraw false)
        // nothing is rebuilt. Otherwise both roots are emptied and the temperature views discarded
        // before one of the two layouts is built. mRelativeLayout must already exist here, so
        // openLcd has to come first.
        this.isInfraredCanUse = isInfraredCanUse;
        if (!isAutoDraw) {
            return;
        }
        mRelativeLayout.removeAllViews();
        if (this.mScreenRelativeLayout != null) {
            this.mScreenRelativeLayout.removeAllViews();
        }
        if (mGlassTempView != null) {
            mGlassTempView.destroyView();
            mGlassTempView = null;
        }
        if (mScreenGlassTempView != null) {
            mScreenGlassTempView.destroyView();
            mScreenGlassTempView = null;
        }
        // Thermal branch: new temperature views for glass and screen, given the last threshold and
        // tempType from setInfraredConfig and both flags, mounted in the matching root and
        // started.
        if (isInfraredConnect && isInfraredCanUse) {
            this.mGlassTempView = new GlassTempView(context);
            this.mScreenGlassTempView = new GlassScreenTempView(context);
            this.mGlassTempView.setInfraredConfig(threshold, tempType);
            this.mScreenGlassTempView.setInfraredConfig(threshold, tempType);
            mGlassTempView.setInfraredConnect(isInfraredConnect);
            mGlassTempView.setInfraredCanUse(isInfraredCanUse);
            mScreenGlassTempView.setInfraredConnect(isInfraredConnect);
            mScreenGlassTempView.setInfraredCanUse(isInfraredCanUse);
            if (mRelativeLayout != null) {
                mRelativeLayout.addView(mGlassTempView.getGlxssView());
            }
            if (mScreenRelativeLayout != null) {
                mScreenRelativeLayout.addView(mScreenGlassTempView.getGlxssView());
            }
            if (mGlassTempView != null) {
                if (isInfraredCanUse) {
                    mGlassTempView.start();
                } else {
                    mGlassTempView.stop();
                }
            }
            if (mScreenGlassTempView != null) {
                if (isInfraredCanUse) {
                    mScreenGlassTempView.start();
                } else {
                    mScreenGlassTempView.stop();
                }
            }
            // A video temperature view left from startRecord is started or stopped to match, but
            // not re-created.
            if(mGlassVideoTempView != null){
                if(isInfraredCanUse){
                    mGlassVideoTempView.start();
                } else{
                    mGlassVideoTempView.stop();
                }
            }
        } else {
            // Non-thermal branch: the connect flag is refreshed from ForceTempHelper before new
            // result and camera views are built. A later call may therefore take the thermal
            // branch if the sensor now reports connected.
            this.isInfraredConnect  = ForceTempHelper.getInstance().isInfraredConnect();
            this.mGlassShowView = new GlassShowView(context);
            this.mGlassCameraShowView = new GlassCameraShowView(context);
            mGlassShowView.setInfraredConnect(isInfraredConnect);
            mGlassShowView.setInfraredCanUse(isInfraredCanUse);
            mGlassCameraShowView.setInfraredConnect(isInfraredConnect);
            mGlassCameraShowView.setInfraredCanUse(isInfraredCanUse);
            mRelativeLayout.addView(mGlassShowView.getGlxssView());
            if (mScreenRelativeLayout != null && mGlassCameraShowView != null) {
                mScreenRelativeLayout.addView(mGlassCameraShowView.getGlxssView());
            }
        }
        // Whatever branch ran, any result or camera view still referenced gets the current can-use
        // flag.
        if (mGlassShowView != null) {
            mGlassShowView.setInfraredCanUse(isInfraredCanUse);
        }
        if (mGlassCameraShowView != null) {
            mGlassCameraShowView.setInfraredCanUse(isInfraredCanUse);
        }
    }

    /**
     * 设置温度的阈值和单位
     */
    public void setInfraredConfig(float threshold, int tempType) {
        // Stored so that temperature views created later by setInfraredCanUse or startRecord start
        // with the same values. They are also pushed to ForceTempHelper as a new InfraredConfig.
        this.threshold = threshold;
        this.tempType = tempType;
        if (mGlassTempView != null) {
            mGlassTempView.setInfraredConfig(threshold, tempType);
        }
        if (mScreenGlassTempView != null) {
            mScreenGlassTempView.setInfraredConfig(threshold, tempType);
        }
        if(mGlassVideoTempView != null){
            mGlassVideoTempView.setInfraredConfig(threshold, tempType);
        }
        InfraredConfig infraredConfig = new InfraredConfig();
        infraredConfig.threshold = threshold;
        infraredConfig.tempType = tempType;
        ForceTempHelper.getInstance().setConfig(infraredConfig);
    }

    /**
     * 设置热成像是否连接
     *
     * @param isInfraredConnect false 未连接, true 已连接
     */
    public void setInfraredConnect(boolean isInfraredConnect) {
        // Only the flag changes; the views follow it on the next setInfraredCanUse or startRecord.
        this.isInfraredConnect = isInfraredConnect;
    }

    /**
     * 设置显示屏展示图片
     *
     * @param bitmap 展示图片
     */
    public void setTemperatureData(Bitmap bitmap) {
        // The bitmap goes to both temperature views, and to the video one only while recording.
        if (mGlassTempView != null) {
            mGlassTempView.setTemperatureData(bitmap);
        }
        if (mScreenGlassTempView != null) {
            mScreenGlassTempView.setTemperatureData(bitmap);
        }
        if(isStartRecord && mGlassVideoTempView != null){
            mGlassVideoTempView.setTemperatureData(bitmap);
        }
    }

    /**
     * 设置摄像头显示分辨率
     *
     * @param width  宽
     * @param height 高
     */
    public void setVideoForm(int width, int height) {
        // Kept so that startRecord can give the same resolution to the video view it creates.
        this.mVideoWidht = width;
        this.mVideoHeight = height;
        if (mGlassCameraShowView != null) {
            mGlassCameraShowView.setVideoForm(width, height);
        }
    }

    /**
     * 显示结果到显示屏
     *
     * @param showData 显示对象
     */
    public int showGlassResult(ShowData showData) {
        // The branch mirrors the one setInfraredCanUse used. -3 means the primary view for that
        // mode is missing. The return code comes only from the primary view's addData; the
        // secondary views' results are ignored, and the video view is fed whether or not recording
        // is on.
        if (isInfraredConnect && isInfraredCanUse) {
            if (mGlassTempView == null) {
                return -3;
            }
            if (mScreenGlassTempView != null) {
                mScreenGlassTempView.addData(showData);
            }
            if(mGlassVideoShowView != null){
                mGlassVideoShowView.addData(showData);
            }
            return mGlassTempView.addData(showData) ? ErrorCode.SUCCESS : ErrorCode.COMMON_ERROR;
        } else {
            if (mGlassShowView == null) {
                return -3;
            }
            if(this.mGlassStreamShowView != null){
                mGlassStreamShowView.addData(showData);
            }
            if (mGlassCameraShowView != null) {
                mGlassCameraShowView.addData(showData);
            }
            if(mGlassVideoShowView != null){
                mGlassVideoShowView.addData(showData);
            }
            return mGlassShowView.addData(showData) ? ErrorCode.SUCCESS : ErrorCode.COMMON_ERROR;
        }
    }

    /**
     * 显示加载中
     */
    public void showLoadingView() {
        // Does nothing until a show view exists.
        if (mGlassShowView != null) {
            mGlassShowView.showLoadingView();
        }
    }

    /**
     * 当暂停业务操作的时候  显示暂停数据
     */
    public void showPauseView() {
        // Result and temperature views both show the pause state; the camera and screen views are
        // left unchanged.
        if (mGlassShowView != null) {
            mGlassShowView.showPauseView();
        }
        if (mGlassTempView != null) {
            mGlassTempView.showPauseView();
        }
    }

    /**
     * Gates the rect, temperature and bitmap feeds to the video views; set by startRecord and
     * cleared by stopRecord.
     */
    public boolean isStartRecord;
    /**
     * 展示分享视频view
     */
    public RelativeLayout startRecord(Context context) {
        // Each call builds fresh video views after destroying the previous temperature view. The
        // temperature overlay is mounted only if connected, and it runs only if can-use. For
        // example, connected but not usable mounts the overlay stopped.
        isStartRecord = true;
        if (mGlassVideoTempView != null) {
            mGlassVideoTempView.destroyView();
        }
        this.mGlassVideoShowView = new GlassVideoShowView(context);
        mGlassVideoShowView.setInfraredConnect(isInfraredConnect);
        mGlassVideoShowView.setInfraredCanUse(isInfraredCanUse);
        this.mGlassVideoTempView = new GlassVideoTempView(context);
        mGlassVideoTempView.setInfraredConfig(threshold, tempType);
        if(isInfraredConnect){
            this.mGlassVideoShowView.getInfraredView().addView(this.mGlassVideoTempView.getGlxssView());
        }
        if(isInfraredCanUse){
            mGlassVideoTempView.start();
        } else{
            mGlassVideoTempView.stop();
        }
        mGlassVideoShowView.setVideoForm(mVideoWidht, mVideoHeight);
        return mGlassVideoShowView.getGlxssView();
    }

    /**
     * 显示推流显示view
     */
    public GlassStreamShowView startStream(Context context){
        // Created once and then reused, so repeated calls return the same view.
        if(mGlassStreamShowView == null){
            mGlassStreamShowView = new GlassStreamShowView(context);
        }
        return mGlassStreamShowView;
    }

    public void stopRecord() {
        // The flag is cleared and the temperature overlay stopped. The video views stay, and
        // showGlassResult still feeds mGlassVideoShowView.
        isStartRecord = false;
        if (mGlassVideoTempView != null) {
            mGlassVideoTempView.stop();
        }
    }

    /**
     * Only onGlassStatus acts; the direction callbacks are left empty.
     */
    public GlassScreenManager.OnGlassScreenListener mGlassScreenListener = new GlassScreenManager.OnGlassScreenListener() {
        @Override
        public void onTop() {

        }

        @Override
        public void onRight() {

        }

        @Override
        public void onLeft() {

        }

        @Override
        public void onCenter() {

        }

        @Override
        public void onBottom() {

        }

        @Override
        public void onGlassStatus(boolean open, boolean isG40) {
            FaceLog.i(TAG, "onGlassStatus===");
            // The root is mounted on every status report, whatever the open flag says; it is
            // skipped only before initView has inflated it.
            if (mRelativeLayout != null) {
                GlassScreenManager.getInstance().addCenterView(mRelativeLayout);
            }
        }

    };

}
