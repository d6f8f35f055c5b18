/*
 * Provides the single entry point for licence plate recognition on the glasses. Configuration,
 * record queries, feedback uploads and pause views are forwarded to PlateHelper, LCD output goes
 * to LcdHelper, and camera setup goes to CameraHelper. start stores the requested size and
 * listener, then either opens the camera on an already open session or initialises the session
 * with mCameraSessionListener. That listener later opens the camera with the stored size, keeps
 * CameraHelper's size in step with resolution changes, and reports closes and errors. The instance
 * is a lazily built singleton that destroy releases.
 */
package com.selvovel.glass3.microservice_licenceplate;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.microservice_licenceplate.entity.MySize;
import com.selvovel.glass3.microservice_licenceplate.entity.ShowData;
import com.selvovel.glass3.microservice_licenceplate.handler.UiHandler;
import com.selvovel.glass3.microservice_licenceplate.helper.CameraHelper;
import com.selvovel.glass3.microservice_licenceplate.helper.GlassDeviceHelper;
import com.selvovel.glass3.microservice_licenceplate.helper.LcdHelper;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateCustomResultListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateInitListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateRecognizeListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateRecordListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForceSizeListener;
import com.selvovel.glass3.microservice_licenceplate.utils.ErrorCode;
import com.selvovel.glass3.microservice_licenceplate.utils.Util;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;
import com.selvovel.glxss.common.utils.LogUtil;

/**
 * 硬核模式车牌识别，对外提供的SDK入口。
 *
 */
public class ForcePlateClient implements IForceLicenceClient {
    private static final String TAG = ForcePlateClient.class.getCanonicalName();
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance; destroy
     * resets it to null so the next getInstance builds a fresh client.
     */
    private static volatile ForcePlateClient mPlateClient = null;

    private IForceSizeListener mForceSizeListener;

    /**
     * 车牌模式监听
     */
    private IForcePlateRecognizeListener mIForcePlateRecognizeListener;
    /**
     * Size passed to start; onCameraOpened reads it when the session finishes opening, so start
     * must run before that callback arrives.
     */
    private Size mSize;
    /**
     * Set by onResolutionChanged so that the next onCameraAlreadyConnected call skips overwriting
     * the size just recorded; that call then clears it.
     */
    private boolean isResolution = false;
    /**
     * Handed to CameraHelper.initCamera by start; its callbacks keep CameraHelper's size in step
     * with the camera and forward failures to the listeners.
     */
    private CameraSessionListener mCameraSessionListener = new CameraSessionListener() {
        @Override
        public void onCameraConnected() {
            LogUtil.i(TAG, "onCameraConnected");
            if (mIForcePlateRecognizeListener != null) {
            }
        }

        @Override
        public void onCameraOpened() {
            IGlass3Device glass3Device = GlassDeviceHelper.getGlass3Device();
            if (glass3Device != null) {
                // Rebuilds a MySize from the width, height and current frame rate stored by start,
                // for example 1280x720 at 30 fps, and opens the camera with it; with no device
                // present nothing happens.
                MySize size = new MySize(mSize.width, mSize.height, mSize.getCurrentFrameRate());
                mCameraHelper.openCamera(size, glass3Device);
            }
        }

        @Override
        public void onCameraClosed() {
            if (mIForcePlateRecognizeListener != null) {
                // The recognize listener hears about the close as a failure before the camera
                // helper closes its side.
                mIForcePlateRecognizeListener.onFail(ErrorCode.CAMERA_CLOSE_ERRO, "onError Camera Closed");
            }
            closeCamera();
        }

        /**
         * camera 切换分辨率回调
         * @param width 图像宽度
         * @param height 图像高度
         * @param fps 帧率
         */
        @Override
        public void onResolutionChanged(int width, int height, int fps) {
            if (mIForcePlateRecognizeListener != null) {
                // Size updates happen only while a recognize listener is registered; with none,
                // the flag stays unset and the new size is not recorded.
                isResolution = true;
                MySize size = new MySize(width, height, fps);
                mCameraHelper.setmSize(size);
            }
        }

        @Override
        public void onError(int errorCode) {
            // Errors are posted through UiHandler rather than delivered inline, so both listeners
            // are called from that handler.
            UiHandler.getInstance().post(() -> onCameraError(errorCode));
        }

        private void onCameraError(int errorCode) {
            if (mForceSizeListener != null) {
                mForceSizeListener.onFailed(errorCode, "onError camera");
            }

            if (mIForcePlateRecognizeListener != null) {
                mIForcePlateRecognizeListener.onFail(errorCode, "onError camera");
            }
        }

        /**
         * camera 已连接时的回调，切换分辨率后的首次回调会被忽略
         * @param width 图像宽度
         * @param height 图像高度
         * @param frameRate 帧率
         */
        @Override
        public void onCameraAlreadyConnected(int width, int height, int frameRate) {
            // Example: a switch to 1920x1080 at 30 fps sets isResolution, so the following
            // already-connected callback leaves that size in CameraHelper and only clears the
            // flag; later callbacks update the size again.
            if (!isResolution) {
                if (mIForcePlateRecognizeListener != null) {
                    MySize size = new MySize(width, height, frameRate);
                    mCameraHelper.setmSize(size);
                }
            } else {
                isResolution = false;
            }
        }
    };
    /**
     * Helpers come from their own getInstance methods, so a client rebuilt after destroy shares
     * whatever state those helpers keep.
     */
    private PlateHelper mPlateHelper = PlateHelper.getInstance();
    private CameraHelper mCameraHelper = CameraHelper.getInstance();
    private LcdHelper mLcdHelper = LcdHelper.getInstance();

    private ForcePlateClient() {

    }

    private void closeCamera() {
        mCameraHelper.closeCamera();
    }

    /**
     * The outer check avoids locking once the client exists; the inner check stops two threads
     * that both saw null from building two clients.
     */
    public static ForcePlateClient getInstance() {
        if (mPlateClient == null) {
            synchronized (ForcePlateClient.class) {
                if (mPlateClient == null) {
                    mPlateClient = new ForcePlateClient();
                }
            }
        }
        return mPlateClient;
    }

    @Override
    public void init(Context context, String appId, String userId, String token,String baseUrl,String userName) {
        mPlateHelper.init(context, appId, userId, token,baseUrl,userName);
    }

    @Override
    public void getSupportSizeList(@NonNull IForceSizeListener listener) {
    }

    @Override
    public void setShowBigImage(boolean showBigImage) {
        mPlateHelper.setShowBigImage(showBigImage);
    }

    @Override
    public void setLocationItude(String latitude, String longitude) {
        mPlateHelper.setLocationItude(latitude, longitude);
    }

    @Override
    public void setGlassHintVoice(boolean hintVoice) {
        mPlateHelper.setGlassHintVoice(hintVoice);
    }

    @Override
    public void setGlassHintShock(boolean hintShock) {
        mPlateHelper.setGlassHintShock(hintShock);
    }

    @Override
    public void setGlassShowResults(boolean showResults) {
        mPlateHelper.setGlassShowResults(showResults);
    }

    /**
     * Chooses among three paths. With a device and an open session, it reopens through
     * CameraHelper if that helper also reports the camera open, and otherwise reports a
     * disconnect. With a device but no open session, it initialises the session and leaves opening
     * to onCameraOpened. With no device, it reports not connected.
     */
    @Override
    public void start(Size size, IForcePlateRecognizeListener listener) {
        mSize = size;
        mIForcePlateRecognizeListener = listener;
        try {
            IGlass3Device glass3Device = GlassDeviceHelper.getGlass3Device();
            if (glass3Device != null) {
                CameraSession cameraSession = mCameraHelper.getmCameraSession();
                if (cameraSession != null && cameraSession.isCameraOpened()) {
                    if (mCameraHelper.isCameraOpened()) {
                        MySize mySize = new MySize(size.width, size.height, size.getCurrentFrameRate());
                        mCameraHelper.openCamera(mySize, glass3Device);
                        LogUtil.i(TAG, "open start" + size.width + size.height + size.getCurrentFrameRate());

                    } else {
                        if (mIForcePlateRecognizeListener != null) {
                            mIForcePlateRecognizeListener.onFail(ErrorCode.GLASS3DEVICE_NULL,
                                    Util.getString(R.string.glass_device_disconnect));
                        }
                    }
                } else {
                    // Opening continues asynchronously in mCameraSessionListener.onCameraOpened,
                    // which uses the mSize set above.
                    mCameraHelper.initCamera(glass3Device, mCameraSessionListener);
                }
            }  else {
                if (listener != null) {
                    listener.onFail(ErrorCode.GLASS3DEVICE_NULL, Util.getString(R.string.glass_not_connect));
                }
            }
        } catch (Exception e) {
            // Any exception thrown while probing or opening is reported with the same code and
            // message as a missing device.
            if (listener != null) {
                listener.onFail(ErrorCode.GLASS3DEVICE_NULL, Util.getString(R.string.glass_not_connect));
            }
        }

    }

    @Override
    public void connect(String address, IForcePlateInitListener listener) {
        mPlateHelper.connect(address, listener);
    }

    /**
     * stop and resume only toggle the plate helper's pause view; the camera stays open and the LCD
     * pause view is untouched, unlike showPauseView.
     */
    @Override
    public void stop() {
        mPlateHelper.showPauseView();
    }

    @Override
    public void resume() {
        mPlateHelper.hidePauseView();
    }

    @Override
    public void destroy() {

        // Releases the plate helper and closes the LCD; the camera is not closed here. Since
        // mPlateHelper becomes null, this instance must not be used afterwards; callers take a new
        // one from getInstance.
        if (mPlateHelper != null) {
            mPlateHelper.onDestroy();
            mPlateHelper = null;
        }
        if (mLcdHelper != null) {
            mLcdHelper.closeLcd();
        }
        mPlateClient = null;
    }

    @Override
    public void getPlateRecordList(int pageNum, int pageSize, boolean isWarning, IForcePlateRecordListener listener) {
        mPlateHelper.getPlateRecordList(pageNum, pageSize, isWarning, listener);
    }

    @Override
    public void uploadFeedbackInfo(String carRecordId, String contents, IForcePlateCustomResultListener listener) {
        mPlateHelper.uploadFeedbackInfo(carRecordId, contents, listener);
    }

    @Override
    public int openLcd(Context context, IGlass3Device glass3Device, boolean useDebug, View view) {
        // Returns LcdHelper's code when a device is given, otherwise GLASS3DEVICE_NULL without
        // touching the LCD.
        if (glass3Device != null) {
            return mLcdHelper.openLcd(context, glass3Device, useDebug, view);
        } else {
            return ErrorCode.GLASS3DEVICE_NULL;
        }
    }

    @Override
    public int showGlassResult(@NonNull ShowData data) {
        // Checks the device held by GlassDeviceHelper, since this call receives only the data to
        // show.
        if (GlassDeviceHelper.getGlass3Device() != null) {
            return mLcdHelper.showGlassResult(data);
        } else {
            return ErrorCode.GLASS3DEVICE_NULL;
        }
    }

    /**
     * Not part of IForceLicenceClient; passes a camera session and frame size straight to the
     * plate helper for NV21 recognition.
     */
    public void recognizePlateNv21(CameraSession cameraSession, MySize mySize, IForcePlateRecognizeListener listener) {
        mPlateHelper.recognizePlateNv21(cameraSession, mySize, listener);
    }

    @Override
    public void showPauseView() {
        // Pauses both outputs, the LCD first and then the plate helper's view; hidePauseView
        // undoes them in the same order.
        mLcdHelper.showPauseView();
        mPlateHelper.showPauseView();
    }

    @Override
    public void hidePauseView() {
        mLcdHelper.hidePauseView();
        mPlateHelper.hidePauseView();
    }
}
