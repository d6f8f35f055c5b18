/*
 * Acts as a single entry point for face recognition on the glasses and forwards its work to three
 * helpers: ForceHelper runs the recognition engine, CameraHelper the camera and LcdHelper the
 * glasses screen. Camera setup takes two steps that share state through the listener fields.
 * getSupportSizeList stores a size listener and starts the camera with mCameraSessionListener,
 * whose onCameraOpened reports the supported sizes. openGlass then stores an open listener, checks
 * the chosen size and opens the camera, and the later resolution or connect callbacks report the
 * final size to that listener. destroy closes the camera, destroys the engine and clears the
 * singleton and the listeners.
 */
package com.selvovel.glass3.microservice.force.client.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.selvovel.glass3.microservice.force.client.IForceClient;
import com.selvovel.glass3.microservice.force.client.handler.UiHandler;
import com.selvovel.glass3.microservice.force.client.helper.CameraHelper;
import com.selvovel.glass3.microservice.force.client.helper.ForceHelper;
import com.selvovel.glass3.microservice.force.client.helper.GlassDeviceHelper;
import com.selvovel.glass3.microservice.force.client.helper.LcdHelper;
import com.selvovel.glass3.microservice.force.client.listener.IFaceAddListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceCustomResultListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceDatabaseListListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceOpenGlassListener;
import com.selvovel.glass3.microservice.force.client.listener.IFacePortraitDetailListener;
import com.selvovel.glass3.microservice.force.client.listener.IFacePortraitListListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceRecordInfoListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceRecordListListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceFaceListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceInitListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceSizeListener;
import com.selvovel.glass3.microservice.force.client.parameter.FaceDatabase;
import com.selvovel.glass3.microservice.force.client.parameter.FaceParameter;
import com.selvovel.glass3.microservice.force.client.parameter.ForceParameter;
import com.selvovel.glass3.microservice.force.entity.GlassDeviceInfo;
import com.selvovel.glass3.microservice.force.entity.MySize;
import com.selvovel.glass3.microservice.force.entity.ShowData;
import com.selvovel.glass3.microservice.force.utils.ErrorCode;
import com.selvovel.glass3.microservice.force.utils.Utils;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;
import com.selvovel.glxss3.microservice.force.R;

public class ForceClient implements IForceClient {

    public static final String TAG = ForceClient.class.getName();
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * instance; destroy resets it to null, so the next getInstance builds a new client.
     */
    public static volatile ForceClient sForceClient = null;
    //人脸识别引擎
    public ForceHelper mForceHelper = ForceHelper.getInstance();
    //相机引擎
    public CameraHelper mCameraHelper = CameraHelper.getInstance();
    //LCD服务
    public LcdHelper mLcdHelper = LcdHelper.getInstance();
    /**
     * Set only by getSupportSizeList when the camera still has to be started, and read later by
     * onCameraOpened, onCameraClosed and onError; a later call overwrites it.
     */
    public IForceSizeListener mForceSizeListener;
    /**
     * Set on every openGlass call, before any check, so the camera callbacks report open success,
     * failure or close to the most recent caller.
     */
    public IFaceOpenGlassListener mFaceOpenGlassListener;
    /**
     * Passed to CameraHelper.initCamera. onCameraOpened and onError post their work to UiHandler,
     * while the other callbacks call the listeners directly on the thread that delivers the camera
     * event.
     */
    public CameraSessionListener mCameraSessionListener = new CameraSessionListener() {
        @Override
        public void onCameraOpened() {
            FaceLog.i(TAG, "camera open");
            // The lambda reads mForceSizeListener only when it runs on the handler, so a listener
            // cleared by destroy before then gets no call.
            UiHandler.getInstance().post(() -> {
                if (mForceSizeListener != null) {
                    mForceSizeListener.onSuccess(mCameraHelper.getSupportSizeList());
                }
            });
        }

        @Override
        public void onResolutionChanged(int cameraId, int width, int height) {
            FaceLog.i(TAG, "camera resolution change：" + cameraId + "," + width + "," + height);
            // The engine is stopped on every resolution change. The new size is stored and passed
            // to the engine only when openGlass has set a listener, so without one CameraHelper
            // keeps its old size.
            mForceHelper.stop();
            if(null != mFaceOpenGlassListener) {
                // Example: a change to camera 0 at 1280x720 stores MySize(0, 1280, 720) in
                // CameraHelper, gives the engine 1280 and 720, and reports the same object through
                // openSuccess.
                MySize tempSize = new MySize(cameraId, width, height);
                mCameraHelper.setmSize(tempSize);
                mForceHelper.setWidthAndHeight(tempSize.width, tempSize.height);
                mFaceOpenGlassListener.openSuccess(tempSize);
            }
        }

        @Override
        public void onCameraConnected() {
            FaceLog.i(TAG, "camera connect");
            if (null != mFaceOpenGlassListener) {
                // Reports the size CameraHelper already holds rather than building a new one, and
                // does not stop the engine as the other two size callbacks do.
                mFaceOpenGlassListener.openSuccess(mCameraHelper.getmSize());
            }
        }

        @Override
        public void onCameraAlreadyConnected(int cameraId, int width, int height) {
            FaceLog.i(TAG, "camera already connect:" + cameraId + "," + width + "," + height);
            // Handles an already connected camera the same way as a resolution change: stop the
            // engine, then store and report the given size.
            mForceHelper.stop();
            if(null != mFaceOpenGlassListener) {
                MySize tempSize = new MySize(cameraId, width, height);
                mCameraHelper.setmSize(tempSize);
                mForceHelper.setWidthAndHeight(tempSize.width, tempSize.height);
                mFaceOpenGlassListener.openSuccess(tempSize);
            }
        }

        @Override
        public void onCameraClosed() {
            FaceLog.i(TAG, "camera close");
            if (mForceSizeListener != null) {
                // On close the size listener gets a failure with CAMERA_CLOSE_ERRO, the open
                // listener gets closeGlass, and the engine is stopped last, all on the callback
                // thread.
                mForceSizeListener.onFailed(ErrorCode.CAMERA_CLOSE_ERRO, "onError Camera Closed");
            }
            if (mFaceOpenGlassListener != null) {
                mFaceOpenGlassListener.closeGlass();
            }
            mForceHelper.stop();
        }

        @Override
        public void onError(int errorCode) {
            FaceLog.i(TAG, "camera erro");
            // The same camera error code goes to both listeners with one message, so a caller
            // waiting on either step learns of the failure.
            UiHandler.getInstance().post(() -> {
                if (mForceSizeListener != null) {
                    mForceSizeListener.onFailed(errorCode, "onError camera");
                }
                if (mFaceOpenGlassListener != null) {
                    mFaceOpenGlassListener.openFail(errorCode, "onError camera");
                }
            });
        }
    };

    /**
     * Double-checked locking: the first null test skips the lock once an instance exists, and the
     * second test inside the lock keeps two racing threads from each creating one.
     */
    public static ForceClient getInstance() {
        if (sForceClient == null) {
            synchronized (ForceClient.class) {
                if (sForceClient == null) {
                    sForceClient = new ForceClient();
                }
            }
        }
        return sForceClient;
    }

    /**
     * 初始化context
     *
     * @param context context
     */
    @Override
    public void init(@NonNull Context context) {
        mForceHelper.init(context);
    }

    /**
     * 初始化引擎的授权信息与各项阈值
     *
     * @param forceParameter    授权参数
     * @param iForceInitListener 回调
     */
    @Override
    public void connect(@NonNull ForceParameter forceParameter, @NonNull IForceInitListener iForceInitListener) {
        mForceHelper.connect(forceParameter, iForceInitListener);
    }

    /**
     * 获取{@link IGlass3Device}，获取支持的{@link MySize}列表
     *
     * @param iForceSizeListener 回调
     */
    @Override
    public void getSupportSizeList(IForceSizeListener iForceSizeListener) {
        // Has three outcomes. With no glasses device it fails at once with GLASS3DEVICE_NULL. With
        // a session whose camera is already open, it returns the sizes at once and does not store
        // the listener. Otherwise it stores the listener and starts the camera, and the sizes
        // arrive later through onCameraOpened. A null listener is allowed in every case.
        try {
            IGlass3Device glass3device = GlassDeviceHelper.getInstance().getGlass3Device();
            if (glass3device == null) {
                if (null != iForceSizeListener) {
                    iForceSizeListener.onFailed(ErrorCode.GLASS3DEVICE_NULL, Utils.getString(R.string.glass_not_connect));
                }
                return;
            }
            CameraSession cameraSession = mCameraHelper.getmCameraSession();
            if (cameraSession != null && cameraSession.isCameraOpened()) {
                if (null != iForceSizeListener) {
                    iForceSizeListener.onSuccess(mCameraHelper.getSupportSizeList());
                }
                return;
            }
            // Stored before initCamera so that the onCameraOpened callback can find it when it
            // runs.
            mForceSizeListener = iForceSizeListener;
            mCameraHelper.initCamera(glass3device, mCameraSessionListener);
        } catch (Exception e) {
            if (null != iForceSizeListener) {
                iForceSizeListener.onFailed(ErrorCode.GLASS3DEVICE_NULL, Utils.getString(R.string.glass_not_connect));
            }
        }

    }

    /**
     * 打开相机
     *
     * @param mySize 上一步获取到的{@link MySize}
     */
    @Override
    public void openGlass(MySize mySize, @NonNull IFaceOpenGlassListener iFaceOpenGlassListener) {
        try {
            mFaceOpenGlassListener = iFaceOpenGlassListener;
            // Fails with CAMERA_GET_SIZE when no camera session exists yet or no size was passed.
            if (mCameraHelper.getmCameraSession() == null || mySize == null) {
                if (null != mFaceOpenGlassListener) {
                    mFaceOpenGlassListener.openFail(ErrorCode.CAMERA_GET_SIZE, Utils.getString(R.string.glass_get_size));
                }
                return;
            }
            // Only a size that CameraHelper reports as supported may be opened; any other gives
            // CAMERA_NOT_SUPPORT_SIZE.
            if (!mCameraHelper.isSupportSize(mySize)) {
                if (null != mFaceOpenGlassListener) {
                    mFaceOpenGlassListener.openFail(ErrorCode.CAMERA_NOT_SUPPORT_SIZE, Utils.getString(R.string.glass_not_support_size));
                }
                return;
            }
            // Opens at the requested size only when the camera is already open; otherwise the call
            // fails as a disconnected device.
            if (mCameraHelper.isCameraOpened()) {
                IGlass3Device glass3device = GlassDeviceHelper.getInstance().getGlass3Device();
                mCameraHelper.openCamera(mySize, glass3device);
                // The engine gets the size CameraHelper holds right after openCamera returns;
                // onResolutionChanged or onCameraAlreadyConnected may replace it later with the
                // size the camera reports.
                mForceHelper.setWidthAndHeight(mCameraHelper.getmSize().width, mCameraHelper.getmSize().height);
            } else {
                if (null != mFaceOpenGlassListener) {
                    mFaceOpenGlassListener.openFail(ErrorCode.GLASS3DEVICE_NULL, Utils.getString(R.string.glass_device_disconnect));
                }
            }
        } catch (Exception e) {
            // Exceptions are reported with the same code and message as a camera that is not open.
            if (null != mFaceOpenGlassListener) {
                mFaceOpenGlassListener.openFail(ErrorCode.GLASS3DEVICE_NULL, Utils.getString(R.string.glass_device_disconnect));
            }
        }
    }

    /**
     * 创建人脸库底图
     *
     * @param tmpFaceIdStr 人脸底图标识
     * @param faceTypeStr 人脸所属人群类型名
     * @param faceDescribeStr 其他描述
     * @param iShowToUser 是否显示在历史识别记录
     * @param pathStr 底图路径
     * @param iFaceAddListener 回调
     * @return 底图创建结果
     */
    @Override
    public int addFace(String tmpFaceIdStr, String faceTypeStr, String faceDescribeStr, boolean iShowToUser, String pathStr, IFaceAddListener iFaceAddListener) {
        // Passes on the int result from the engine unchanged.
        return mForceHelper.addFace(tmpFaceIdStr, faceTypeStr, faceDescribeStr, iShowToUser, pathStr, iFaceAddListener);
    }

    /**
     * 上传反馈信息
     *
     * @param tmpFaceIdStr 人脸底图标识
     * @param remarkDescribeStr 反馈描述
     * @param iFaceCustomResultListener 回调
     */
    @Override
    public void uploadFeedbackInfo(String tmpFaceIdStr, String remarkDescribeStr, IFaceCustomResultListener iFaceCustomResultListener) {
        mForceHelper.uploadFeedbackInfo(tmpFaceIdStr, remarkDescribeStr, iFaceCustomResultListener);
    }

    /**
     * 获取{@link CameraSession}
     *
     * @return CameraSession对象
     */
    @Override
    public CameraSession getCameraSession() {
        return mCameraHelper.getmCameraSession();
    }

    /**
     * 获取当前{@link ForceParameter}对象
     *
     * @return ForceParameter对象
     */
    @Override
    public ForceParameter getForceParameter() {
        return mForceHelper.getForceParameter();
    }

    /**
     * 获取当前{@link FaceParameter}对象
     *
     * @return FaceParameter对象
     */
    @Override
    public FaceParameter getFaceParameter() {
        return mForceHelper.getFaceParameter();
    }

    /**
     * 获取当前人脸模式
     *
     * @return 人脸模式
     */
    @Override
    public int getFaceMode() {
        return mForceHelper.getFaceMode();
    }

    /**
     * 设置当前人脸模式
     *
     * @param mode 人脸模式
     */
    @Override
    public void setFaceMode(int mode) {
        mForceHelper.setFaceMode(mode);
    }

    /**
     * Forwards the continuity flag to the engine without checking it.
     */
    @Override
    public void setContinuity(boolean continuity) {
        mForceHelper.setContinuity(continuity);
    }

    /**
     * 获取人脸识别引擎版本号
     *
     * @return 版本号
     */
    @Override
    public String getVersionName() {
        return mForceHelper.getVersionName();
    }

    /**
     * 设置是否需要人脸底图
     *
     * @param needBigPic true为需要回调底图，否则不需要
     */
    @Override
    public void setNeedBigPic(boolean needBigPic) {
        mForceHelper.setNeedBigPic(needBigPic);
    }

    /**
     * 设置当前检测人脸尺寸放大比例
     *
     * @param scale 放大比例
     */
    @Override
    public int setmScale(float scale) {
        return mForceHelper.setmScale(scale);
    }

    /**
     * 设置当前辨识topK
     *
     * @param k k值
     */
    @Override
    public int setmTopK(int k) {
        return mForceHelper.setmTopK(k);
    }

    /**
     * 暂停人脸引擎
     *
     * @return 0则暂停成功，其他为失败
     */
    @Override
    public int pause() {
        // The LCD pause view is shown before the engine pauses and stays shown even when pause
        // returns a nonzero failure code.
        showPauseView();
        return mForceHelper.pause();
    }

    /**
     * 重新启动人脸识别
     *
     * @return 0则重新启动成功，其他为失败
     */
    @Override
    public int resume() {
        // The pause view is hidden before the engine resumes, whatever code resume then returns.
        hidePauseView();
        return mForceHelper.resume();
    }

    @Override
    public int reDetect() {
        // Returns the engine's result code unchanged.
        return mForceHelper.reDetect();
    }


    @Override
    public void setLocationItude(String tmpLatitudeStr, String tmpLongitudeStr) {
        // The latitude and longitude strings are passed as given, without parsing or checks.
        mForceHelper.setLocationItude(tmpLatitudeStr, tmpLongitudeStr);
    }

    /**
     * 结束人脸识别引擎
     *
     * @return 0则结束成功，其他为失败
     */
    @Override
    public int stop() {
        return mForceHelper.stop();
    }

    /**
     * 设置当前设备需要连接红外时是否显示红外页面
     *
     * @param iContext Context
     * @param booSHow  true为需要连接红外而且需要显示红外页面，否则不需要显示红外页面
     */
    @Override
    public void setInfraredCanUse(Context iContext, boolean booSHow) {
        // The LCD helper and the engine get the same flag, so what the screen shows and how the
        // engine behaves follow one setting.
        mLcdHelper.setInfraredCanUse(iContext, booSHow);
        mForceHelper.setInfraredCanUse(booSHow);
    }

    /**
     * 设置当前是否被外部红外连接
     *
     * @param infraredConnect true为设备被外部红外连接，否则则被外部红外断开
     */
    @Override
    public void setInfraredConnect(boolean infraredConnect) {
        // As with setInfraredCanUse, the screen and the engine both get the connection state.
        mLcdHelper.setInfraredConnect(infraredConnect);
        mForceHelper.setInfraredConnect(infraredConnect);
    }

    /**
     * 对传入的人脸照片将返回人脸数据，可以自己进行比对
     *
     * @param path 照片路径
     * @return 人脸数据
     */
    @WorkerThread
    @Override
    public Bitmap getBitmap(@NonNull String path) {
        return mForceHelper.getBitmap(path);
    }

    /**
     * 断开连接，销毁人脸识别引擎
     */
    @Override
    public void destroy() {
        // Closes the camera first, then destroys the engine, then clears the singleton and every
        // listener field. The next getInstance builds a new client with a new session listener,
        // while the helpers come from their own getInstance calls.
        closeCamera();
        mForceHelper.destroy();
        sForceClient = null;
        mForceSizeListener = null;
        mFaceOpenGlassListener = null;
        mCameraSessionListener = null;
    }

    /**
     * 关闭相机
     */
    public void closeCamera() {
        mCameraHelper.closeCamera();
    }

    /**
     * 开始识别人脸
     *
     * @param iForceFaceListener 回调
     */
    @Override
    public void start(@NonNull IForceFaceListener iForceFaceListener) {
        // Recognition results go to the given listener through the engine; this class keeps no
        // reference to it.
        mForceHelper.start(iForceFaceListener);
    }

    /**
     * 暂停时要显示诗丽屏暂停View
     */
    @Override
    public void showPauseView() {
        mLcdHelper.showPauseView();
    }

    /**
     * 暂停结束时要隐藏诗丽屏暂停View
     */
    @Override
    public void hidePauseView() {
        mLcdHelper.hidePauseView();
    }

    /**
     * 开启诗丽屏
     *
     * @param context Context
     */
    @Override
    public int openLcd(Context context, IGlass3Device iGlass3Device, boolean isNeedCamera, View surfaceView) {
        // The device argument is only checked for null and is not passed to LcdHelper; a null
        // device gives GLASS3DEVICE_NULL without touching the screen.
        if (iGlass3Device != null) {
            return mLcdHelper.openLcd(context, isNeedCamera, surfaceView);
        }
        return ErrorCode.GLASS3DEVICE_NULL;
    }

    /**
     * 关闭诗丽屏
     */
    @Override
    public int closeLcd() {
        // Returns the code from removing the screen view.
        return mLcdHelper.removeScreenView();
    }

    /**
     * 诗丽屏显示温度图片
     *
     * @param bitmap 图像
     */
    @Override
    public void setTemperatureData(Bitmap bitmap) {
        // A null bitmap is ignored without any report to the caller.
        if (bitmap != null) {
            mLcdHelper.setTemperatureData(bitmap);
        }
    }

    /**
     * 展示诗丽屏人脸界面
     *
     * @param data 参数
     */
    @Override
    public int showGlassResult(@NonNull ShowData data) {
        // Checks the current device from GlassDeviceHelper rather than an argument and returns
        // GLASS3DEVICE_NULL when none is present.
        if (GlassDeviceHelper.getInstance().getGlass3Device() != null) {
            return mLcdHelper.showGlassResult(data);
        }
        return ErrorCode.GLASS3DEVICE_NULL;
    }

    /**
     * 获取眼镜设备信息
     *
     * @return 眼镜设备信息
     */
    @Override
    public GlassDeviceInfo getGlassProduct() {
        // Reads the device info straight from GlassDeviceHelper without checking that a device is
        // connected.
        return GlassDeviceHelper.getInstance().getGlassDeviceInfo();
    }

    /**
     * 设置人脸辨识成功后是否显示全屏
     *
     * @param booSHow true为显示全屏，否则不显示
     */
    @Override
    public void setGlassShowResults(boolean booSHow) {
        mLcdHelper.setGlassShowResults(booSHow);
    }

    @Override
    public void setGlassHintVoice(boolean flag) {
        mForceHelper.setGlassHintVoice(flag);
    }

    @Override
    public void setGlassHintShock(boolean flag) {
        mForceHelper.setGlassHintShock(flag);
    }

    @Override
    public void doFaceDatabaseStatus(FaceDatabase tmpFaceDatabase, String tmpPersonPortraitIDStr, IFaceCustomResultListener iFaceCustomResultListener) {
        // This overload forwards only the database type and portrait id; the overloads below add a
        // task id and then a database id.
        mForceHelper.doFaceDatabaseStatus(tmpFaceDatabase, tmpPersonPortraitIDStr, iFaceCustomResultListener);
    }

    /**
     * 删除人像
     * @param tmpPortraitIdStr 待删除人像底图ID
     * @param iFaceCustomResultListener 回调
     */
    @Override
    public void deleteFacePortrait(String tmpPortraitIdStr, IFaceCustomResultListener iFaceCustomResultListener) {
        // Forwards to the engine, which reports the result through the listener.
        mForceHelper.deleteFacePortrait(tmpPortraitIdStr, iFaceCustomResultListener);
    }

    /**
     * 对人像底图数据的删除、恢复和详情各项操作
     * @param tmpFaceDatabase 底图库类型
     * @param iTaskId 任务ID
     * @param tmpPersonPortraitIDStr 人像底图ID
     * @param iFaceCustomResultListener 回调
     */
    @Override
    public void doFaceDatabaseStatus(FaceDatabase tmpFaceDatabase, int iTaskId, String tmpPersonPortraitIDStr, IFaceCustomResultListener iFaceCustomResultListener) {
        mForceHelper.doFaceDatabaseStatus(tmpFaceDatabase, iTaskId, tmpPersonPortraitIDStr, iFaceCustomResultListener);
    }

    @Override
    public void doFaceDatabaseStatus(FaceDatabase tmpFaceDatabase, String tmpFaceDatabaseIDStr, int iTaskId, String tmpPersonPortraitIDStr, IFaceCustomResultListener iFaceCustomResultListener) {
        // Widest doFaceDatabaseStatus overload; it passes the database id and task id through
        // unchanged.
        mForceHelper.doFaceDatabaseStatus(tmpFaceDatabase, tmpFaceDatabaseIDStr, iTaskId, tmpPersonPortraitIDStr, iFaceCustomResultListener);
    }

    /**
     * 查询人像底图库列表
     * @param tmpPageNumInt 当前页码
     * @param iCurrentPageSizeInt 单页展示数据量
     * @param iFaceDatabaseListListener 回调
     */
    @Override
    public void getFaceDatabaseList(int tmpPageNumInt, int iCurrentPageSizeInt, IFaceDatabaseListListener iFaceDatabaseListListener) {
        // Page number and page size go to the engine as given, with no range check here.
        mForceHelper.getFaceDatabaseList(tmpPageNumInt, iCurrentPageSizeInt, iFaceDatabaseListListener);
    }

    /**
     * 人像底图列表
     * @param tmpFaceDatabaseIDStr 人像底图库ID
     * @param tmpPageNumInt 当前页码
     * @param iCurrentPageSizeInt 单页展示数据量
     * @param iFacePortraitListListener 回调
     */
    @Override
    public void getFacePortraitList(String tmpFaceDatabaseIDStr, int tmpPageNumInt, int iCurrentPageSizeInt, IFacePortraitListListener iFacePortraitListListener) {
        // The database id and paging values go to the engine without checks here.
        mForceHelper.getFacePortraitList(tmpFaceDatabaseIDStr, tmpPageNumInt, iCurrentPageSizeInt, iFacePortraitListListener);
    }

    /**
     * 人像底图详情
     * @param tmpFacePortraitDetailIDStr 待展示人像底图ID
     * @param iFacePortraitDetailListener 回调
     */
    @Override
    public void getFacePortraitDetail(String tmpFacePortraitDetailIDStr, IFacePortraitDetailListener iFacePortraitDetailListener) {
        mForceHelper.getFacePortraitDetail(tmpFacePortraitDetailIDStr, iFacePortraitDetailListener);
    }

    /**
     * 历史识别记录列表，不限定进入与退出时间
     * @param iPageNumInt 当前页码
     * @param iCurrentPageSizeInt 单页展示数据量
     * @param iFullReturnBoolean 是否返回结果图片数据
     * @param iCheckDetailBoolean 是否显示每日趋势统计图
     * @param iListener 回调
     */
    @Override
    public void getFaceRecordList(int iPageNumInt, int iCurrentPageSizeInt, boolean iFullReturnBoolean, boolean iCheckDetailBoolean, IFaceRecordListListener iListener) {
        // Passes empty strings for the two extra arguments of the engine call; per this method's
        // description, that gives a list with no entry or exit time limit.
        mForceHelper.getFaceRecordList(iPageNumInt, iCurrentPageSizeInt, iFullReturnBoolean, iCheckDetailBoolean, "", "", iListener);
    }

    /**
     * 历史识别记录详情
     * @param iFaceSnapshootStr 底图ID
     * @param iRecordIdStr 识别记录ID
     * @param iListener 回调
     */
    @Override
    public void getFaceRecordInfo(String iFaceSnapshootStr, String iRecordIdStr, IFaceRecordInfoListener iListener) {
        // Both ids go to the engine as given, and the result comes back through the listener.
        mForceHelper.getFaceRecordInfo(iFaceSnapshootStr, iRecordIdStr, iListener);
    }
}
