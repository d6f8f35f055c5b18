/*
 * Turns camera preview frames into licence plate recognitions and uploads each recognized plate to
 * an HTTP backend, through one process-wide instance. init stores the app and user identity and
 * sets up the request worker's base URL and headers. connect starts a worker thread and loads the
 * native PlateAPI engine. recognizePlateNv21 installs a frame callback that feeds NV21 frames into
 * a two-slot queue. The worker drains that queue through doPlateRecognize, which on a hit waits
 * 200 ms on the UI handler and then uploads a cropped plate image, and optionally the whole frame.
 * The flags isPause, isDetecting and isContains are shared by the worker thread, the UI handler
 * and the HTTP callbacks to decide whether a frame is processed and whether a hit is uploaded.
 */
package com.selvovel.glass3.microservice_licenceplate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.minovel.plate.PlateAPI;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.library.common.utils.BitmapUtils;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateInfo;
import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateRequest;
import com.selvovel.glass3.microservice_licenceplate.entity.FeedbackRequest;
import com.selvovel.glass3.microservice_licenceplate.entity.GSLicensePlateDataEntity;
import com.selvovel.glass3.microservice_licenceplate.entity.GsCarCustomEntity;
import com.selvovel.glass3.microservice_licenceplate.entity.MySize;
import com.selvovel.glass3.microservice_licenceplate.handler.UiHandler;
import com.selvovel.glass3.microservice_licenceplate.helper.CarAudioHelper;
import com.selvovel.glass3.microservice_licenceplate.helper.GlassDeviceHelper;
import com.selvovel.glass3.microservice_licenceplate.http.IPlateRequest;
import com.selvovel.glass3.microservice_licenceplate.http.PlateRequestWoker;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateCustomResultListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateInitListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateRecognizeListener;
import com.selvovel.glass3.microservice_licenceplate.listener.IForcePlateRecordListener;
import com.selvovel.glass3.microservice_licenceplate.utils.ErrorCode;
import com.selvovel.glass3.microservice_licenceplate.utils.GsonUtil;
import com.selvovel.glass3.microservice_licenceplate.utils.Nv21ConvertUtils;
import com.selvovel.glass3.microservice_licenceplate.utils.Util;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class PlateHelper {
    private static final String TAG = PlateHelper.class.getName();
    private CameraSession mCameraSession;
    private PlateAPI mPlateApi = null;
    /**
     * Sent as-is in every upload; stays "0.00" until setLocationItude is called.
     */
    private String longitude = "0.00";
    private String latitude = "0.00";
    private Context mContext;
    private String appId;
    private boolean showBigImage;
    private SingleThread mSingleThread;
    /**
     * Set by showPauseView and cleared by hidePauseView; while true the worker still takes frames
     * from the queue but discards them without changing any other state.
     */
    private boolean isPause = false;
    /**
     * If set to true through setIsContains during the 200 ms window after a hit, that hit is not
     * uploaded; every reset path clears it back to false.
     */
    private boolean isContains = false;
    /**
     * Set before a frame is recognized and cleared only by a no-plate result, by resetDetect or by
     * the contains check, so frames that arrive meanwhile are dropped.
     */
    private boolean isDetecting = false; //正在进行抓拍
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PlateHelper mPlateHelper;
    private String userId;
    private String userName;
    private final static String CARONLINE_DIR = "carOnline";
    /**
     * Preview width and height handed to the engine and to the NV21 conversion; assigned in
     * recognizePlateNv21, which must run before frames arrive.
     */
    private MySize mMySize;
    private IForcePlateRecognizeListener mForcePlateRecognizeListener;
    /**
     * Capacity 2 with offer on the producer side: the camera callback never blocks, and frames
     * beyond the two waiting ones are dropped.
     */
    private ArrayBlockingQueue<byte[]> mQueue = new ArrayBlockingQueue<>(2);


    /**
     * Single consumer of mQueue, so recognition runs on one thread, one frame at a time.
     */
    class SingleThread extends Thread {
        /**
         * Loop flag; it is set true in the constructor and cleared only when the thread is
         * interrupted.
         */
        public boolean isStart = false;

        public SingleThread() {
            isStart = true;
        }

        @Override
        public void run() {
            while (isStart) {
                try {
                    // Blocks until a frame is available; the interrupt sent by onDestroy ends the
                    // wait through InterruptedException.
                    byte[] nv21 = mQueue.take();
                    if (nv21 != null) {
                        doPlateRecognize(nv21);
                    }
                } catch (InterruptedException e) {
                    // An interrupt stops this worker for good. Recognition then resumes only
                    // when connect starts a new thread.
                    isStart = false;
                } catch (Exception e) {
                    // Any other exception from doPlateRecognize is logged and the detection state
                    // is cleared, so the worker keeps accepting frames.
                    LogUtil.i(TAG, "doPlateRecognize:" + e);
                    isDetecting = false;
                    isContains = false;
                }
            }
        }
    }

    /**
     * 返回单例对象
     *
     * @return
     */
    public static PlateHelper getInstance() {
        if (mPlateHelper == null) {
            synchronized (PlateHelper.class) {
                if (mPlateHelper == null) {
                    mPlateHelper = new PlateHelper();
                }
            }
        }
        return mPlateHelper;
    }

    /**
     * 上传反馈信息
     *
     * @param carRecordId
     * @param contents
     * @param listener
     */
    public void uploadFeedbackInfo( String carRecordId,String contents, IForcePlateCustomResultListener listener) {

        // appId comes from init, so init must run first or the request carries a null appId.
        FeedbackRequest feedbackRequest=new FeedbackRequest();
        feedbackRequest.appId = appId;
        feedbackRequest.content = contents;
        feedbackRequest.carRecordId = carRecordId;


        // The listener is called directly on the HTTP callback's thread, not posted through
        // UiHandler as the record query is.
        PlateRequestWoker.getInstance().createRequest(IPlateRequest.class)
                .uploadFeedbackInfo(new CommonRequestInfo(feedbackRequest))
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsCarCustomEntity>() {

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode,errorMsg);
                            listener.onFail(errorCode,errorMsg);
                    }

                    @Override
                    public void onSuccessful(GsCarCustomEntity data) {
                            listener.onSuccess();
                    }
                });
    }

    /**
     * 车牌识别记录分页查询
     *
     * @param pageNum                      页码从1开始。
     * @param pageSize                     显示条数
     * @param isWarning                    是否只查询告警记录
     * @param forcePlateRecordListener 结果监听
     */
    public void getPlateRecordList(int pageNum, int pageSize, boolean isWarning, IForcePlateRecordListener forcePlateRecordListener) {
        Map<String, String> params = new HashMap<>();

        // The isWarning key is sent only when the flag is true; otherwise the server receives no
        // filter key at all.
        if (isWarning) {
            params.put("isWarning", "1");
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // userId and appId come from init, so they are null until init has run.
        params.put("userId", userId);
        params.put("appId", appId);

        PlateRequestWoker.getInstance().createRequest(IPlateRequest.class)
                .getCarPlateRecordList(params)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GSLicensePlateDataEntity>() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        LogUtil.i(TAG, errorCode + "," + errorMsg);
                        doPostonPlateRecordFail(errorCode, errorMsg, forcePlateRecordListener);
                    }

                    @Override
                    public void onSuccessful(GSLicensePlateDataEntity data) {
                        LogUtil.i(TAG, GsonUtil.toJsonWtihNullField(data));
                        doPostonPlateRecordSuccess(data, forcePlateRecordListener);
                    }

                });
    }

    /**
     * 设置GLASS提示声音
     *
     * @param isShowVoice
     */
    public void setGlassHintVoice(boolean isShowVoice) {
        // The setting is held by CarAudioHelper, which decides whether the glass plays its hint
        // sound.
        CarAudioHelper.getInstance().setShowGlassVoice(isShowVoice);
    }

    /**
     * 设置是否在眼镜上显示结果
     */
    public void setGlassShowResults(boolean isShowResults) {
        CarAudioHelper.getInstance().setShowGlassResults(isShowResults);

    }

    /**
     * 是否振动
     */
    public void setGlassHintShock(boolean isShowShock) {
        CarAudioHelper.getInstance().setShowGlassShock(isShowShock);

    }

    /**
     * UI线程执行
     *
     * @param recognizeListener
     */
    private void doPostonPlateFail(final int errorCode, final String errorMsg, @NonNull
            final IForcePlateRecognizeListener recognizeListener) {
        // Posts to the UI thread so listeners can touch views; the other doPost helpers below
        // follow the same pattern.
        UiHandler.getInstance()
                .post(() -> {
                    recognizeListener.onFail(errorCode, errorMsg);
                });
    }

    /**
     * UI线程执行
     *
     * @param plateInfo
     * @param recognizeListener
     */
    private void doPostonPlateSuccess(final CarPlateInfo plateInfo, @NonNull
            final IForcePlateRecognizeListener recognizeListener) {
        UiHandler.getInstance()
                .post(() -> {
                    recognizeListener.onResult(plateInfo);
                });
    }

    private void doPostonPlateRecordSuccess(final GSLicensePlateDataEntity data, @NonNull
            final IForcePlateRecordListener recordListener) {
        UiHandler.getInstance()
                .post(() -> {
                    recordListener.onSuccess(data);
                });

    }

    private void doPostonPlateRecordFail(final int errorCode, final String errorMsg, @NonNull
            final IForcePlateRecordListener recordListener) {
        UiHandler
                .getInstance()
                .post(() -> {
                    recordListener.onFail(errorCode, errorMsg);

                });
    }

    /**
     * 执行车牌识别开关
     */
    private void doPlateRecognize(final byte[] nv21) {
        // Each of these three early returns drops the frame and leaves every flag as it was.
        if (isPause) {
            return;
        }
        if (isDetecting) { //如果正在抓拍直接return
            return;
        }
        if (mPlateApi == null) {
            return;
        }

        // Set before the engine call, so that frames taken while this one is recognized or
        // uploaded are discarded.
        isDetecting = true;
        if (nv21 != null) {
            // dwWarpData receives the warped plate crop; it is later read as a 200x45 ARGB image,
            // which is 9000 of its 10000 ints.
            char[] license = new char[256];
            int[] dwWarpData = new int[10000];

            // A return of 0 means a plate was found; result index 0 is read as the plate number
            // here and index 1 as its colour below.
            if (mPlateApi.RecognizePlateNV21(nv21, 0, mMySize.width, mMySize.height, license, 256, dwWarpData) == 0) {
                final String plateNo = mPlateApi.GetRecogResult(0);
                // Called on the worker thread, before the delay, so the caller can decide within
                // 200 ms whether to call setIsContains(true).
                mForcePlateRecognizeListener.recognizePlateSuccess(plateNo);
                UiHandler.getInstance().postDelayed(new Runnable() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void run() {

                        // A caller has marked this plate as already known: both flags are cleared
                        // and nothing is uploaded.
                        if (isContains) { //是否包含
                            isDetecting = false;
                            isContains = false;
                            return;
                        }
                        // Local copy because onDestroy may set mPlateApi to null during the delay;
                        // in that case the detection is reset instead.
                        PlateAPI plateApi = mPlateApi;
                        if (plateApi == null) {
                            resetDetect(mForcePlateRecognizeListener);
                            return;
                        }
                        CarAudioHelper.getInstance().playRecognize();
                        mForcePlateRecognizeListener.showLoading();
                        String strPlateColor = plateApi.GetRecogResult(1);

                        // Builds the plate crop from the first 200x45 ints of dwWarpData.
                        Bitmap cutImageBitmap = Bitmap.createBitmap(dwWarpData, 200, 45, Bitmap.Config.ARGB_8888);
                        // Plate number and colour joined by an underscore, e.g. "AB123" and "blue"
                        // give "AB123_blue".
                        String targetId = plateNo + "_" + strPlateColor;
                        byte[] cutImageBytes = BitmapUtils.bmpToByteArray(cutImageBitmap);
                        // If the crop can't be compressed, detection is reset and a
                        // BITMAP_DATA_NULL failure is posted; nothing is uploaded.
                        if (cutImageBytes == null) {
                            resetDetect(mForcePlateRecognizeListener);
                            doPostonPlateFail(ErrorCode.BITMAP_DATA_NULL, mContext.getString(R.string.glass_face_bitmap_null), mForcePlateRecognizeListener);
                            return;
                        }

                        CarPlateRequest plateRequest = new CarPlateRequest();
                        plateRequest.appId = appId;
                        plateRequest.userId = userId;
                        plateRequest.userName = userName;
                        plateRequest.targetId = targetId;
                        plateRequest.longitude = longitude;
                        plateRequest.latitude = latitude;
                        plateRequest.sourcePicBase64 = Base64.encodeToString(cutImageBytes, Base64.NO_WRAP);
                        // New glass devices send the raw NV21 bytes as the big image. Others
                        // convert them to an RGB bitmap and compress it; if that fails, the field
                        // stays unset and only the crop is uploaded.
                        if (showBigImage) {//是否同时上传大图
                            if (GlassDeviceHelper.isNewGlassDevice()) {
                                plateRequest.bigImageBase64 = Base64.encodeToString(nv21, Base64.NO_WRAP);

                            } else {
                                Bitmap bigBitmap = Nv21ConvertUtils.convertNV21toRGB(nv21, mMySize.width, mMySize.height);
                                byte[] bigImageByte = bigBitmap == null ? null : BitmapUtils.bmpToByteArray(bigBitmap);
                                if (bigImageByte != null) {
                                    plateRequest.bigImageBase64 = Base64.encodeToString(bigImageByte, Base64.NO_WRAP);
                                }
                            }

                        }

                        // Both callbacks call resetDetect before posting the result, so the worker
                        // accepts new frames as soon as the server answers.
                        PlateRequestWoker.getInstance().createRequest(IPlateRequest.class)
                                .carRecord(new CommonRequestInfo(plateRequest))
                                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<CarPlateInfo>() {
                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        super.onFail(errorCode, errorMsg);
                                        resetDetect(mForcePlateRecognizeListener);


                                        doPostonPlateFail(errorCode, errorMsg, mForcePlateRecognizeListener);
                                    }

                                    @Override
                                    public void onSuccessful(CarPlateInfo data) {
                                        resetDetect(mForcePlateRecognizeListener);
                                        doPostonPlateSuccess(data, mForcePlateRecognizeListener);
                                    }
                                });

                    }
                }, 200);
            } else {
                // No plate found: loading is hidden and the flags are cleared right away on the
                // worker thread, so the next queued frame is processed.
                mForcePlateRecognizeListener.hidLoading();
                isDetecting = false;
                isContains = false;
            }

        } else { //如果帧数据为null
            resetDetect(mForcePlateRecognizeListener);
            doPostonPlateFail(ErrorCode.CAMERA_DATA_NULL, mContext.getString(R.string.glass_face_data_null), mForcePlateRecognizeListener);
        }
    }

    /**
     * 重置是否在进行抓拍动作
     */
    private void resetDetect(IForcePlateRecognizeListener recognizeListener) {
        // Clears both flags and hides loading; it is called on every path that ends an upload
        // attempt.
        isDetecting = false;
        isContains = false;
        LogUtil.i(TAG, "doPlateRecognize:resetDetect");

        recognizeListener.hidLoading();

    }

    /**
     * 初始化服务
     *
     * @param context 上下文
     */
    public void init(Context context, String appId, String userId, String token, String baseUrl, String userName) {
        // The context is also used later by connect and by every request, so init must come before
        // connect.
        mContext = context;
        this.appId = appId;
        this.userId = userId;
        this.userName = userName;
        //初始框架
        PlateRequestWoker.getInstance().init(baseUrl);
        // These headers are set on the shared request worker, so every later request carries this
        // appId, userId and token.
        PlateRequestWoker.getInstance().addHeaderAppId(appId);
        PlateRequestWoker.getInstance().addHeaderUserId(userId);
        PlateRequestWoker.getInstance().addHeaderToken(token);// token设置

        //初始化语音信息
        CarAudioHelper.getInstance().setAudioInit(context);
    }

    /**
     * 初始化车牌识别库
     *
     * @param algDataDirName 识别库白名单文件存储目录
     * @param callBack       结果回调
     */
    public void connect(String algDataDirName, IForcePlateInitListener callBack) {
        try {
            // A new worker starts only if none exists or the previous one has ended (for example
            // after an interrupt), so repeated calls reuse a live thread.
            if (mSingleThread == null || !mSingleThread.isAlive()) {
                mSingleThread = new SingleThread();

                if (mSingleThread != null) {
                    mSingleThread.start();
                }
            }
            //--拷贝识别库到指定目录
            Util.copyDataBase(mContext, algDataDirName);
            if (mPlateApi == null) {
                mPlateApi = new PlateAPI();
                // The licence file is expected in the cache directory under the data directory
                // name, e.g. "plate" gives <cacheDir>/plate.lic.
                String licensePath = mContext.getCacheDir().getPath() + "/" + algDataDirName + ".lic";
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                int nInitRet = mPlateApi.ETInitPlateKernal("", licensePath, algDataDirName, 6, 3, tm, mContext);
                // A non-zero init code unloads the engine and leaves mPlateApi null, so a later
                // connect retries; the code goes to onFail with an empty message.
                if (nInitRet != 0) {
                    mPlateApi.ETUnInitPlateKernal();
                    mPlateApi = null;

                    if (callBack != null) {
                        callBack.onFail(nInitRet, "");
                    }

                } else {
                    if (callBack != null) {
                        callBack.onSuccessInit();
                    }
                }
            } else {
                // Engine already loaded: reports success without initializing it again.
                if (callBack != null) {
                    callBack.onSuccessInit();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the copy step, is reported with code -1 and the
            // exception message.
            if (callBack != null) {
                callBack.onFail(-1, e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 释放识别库及资源
     */
    public void onDestroy() {
        // After the engine is cleared, doPlateRecognize returns early, and a pending delayed
        // upload resets instead of sending.
        if (mPlateApi != null) {
            mPlateApi.ETUnInitPlateKernal();
            mPlateApi = null;
        }
        if (mSingleThread != null) {
            // Ends the worker's blocking take; the frame callback stays installed, so frames pile
            // up to the queue's two slots and the rest are dropped.
            mSingleThread.interrupt();
            mSingleThread = null;
        }
    }

    /**
     * 设置经纬度,上传识别记录时使用
     */
    public void setLocationItude(String longitude, String latitude) {
        // Stored as strings and copied into each later upload request.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * 展示底图大图还是抠图大图,默认抠图上传
     */
    public void setShowBigImage(boolean showBigImage) {
        // When true, uploads also carry the whole frame in bigImageBase64; when false, only the
        // crop is sent.
        this.showBigImage = showBigImage;
    }

    /**
     * 车牌识别
     *
     * @param cameraSession           相机会话
     * @param mySize                  相机预览宽高
     * @param recognizeListener 车牌识别监听器
     */
    @SuppressLint("StaticFieldLeak")
    public void recognizePlateNv21(CameraSession cameraSession, MySize mySize, IForcePlateRecognizeListener recognizeListener) {

        // Without a listener the call does nothing; without a session the failure is posted to the
        // listener.
        if (recognizeListener == null)
            return;

        if (cameraSession == null) {
            doPostonPlateFail(-10001, mContext.getString(R.string.car_glass_camera_session_null), recognizeListener);
            return;
        }

        // Only one listener and frame size are kept; a second call replaces those used by the
        // worker and any pending upload.
        mForcePlateRecognizeListener = recognizeListener;
        mMySize = mySize;
        mCameraSession = cameraSession;
        mForcePlateRecognizeListener.onPlateSuccess();
        //设置需要识别的ROI区域
        int[] plateROI = new int[4];
        plateROI[0] = 0;
        plateROI[1] = 0;
        plateROI[2] = mySize.width;
        plateROI[3] = mySize.height;
        // This has no effect unless connect has already loaded the engine.
        setPlateROI(plateROI, mySize.width, mySize.height);

        try {
            cameraSession.setFrameCallback(new IFrameCallback() {
                @Override
                public void onFrameAvailable(byte[] nv21) {
                    // offer returns false when both slots are full, and the frame is then dropped.
                    mQueue.offer(nv21);
                }
            });
        } catch (CameraException e) {
            e.printStackTrace();
            doPostonPlateFail(e.getErrorCode(), e.getMessage(), recognizeListener);
        }
    }

    //设置是否包含(默认不包含)，为true则不上传本次识别结果，为false则进行上传请求
    public void setIsContains(boolean contains) {
        // Only matters between recognizePlateSuccess and the delayed upload check; every reset
        // clears it again.
        this.isContains = contains;
    }

    //设置ROI区域
    public void setPlateROI(int[] roiRect, int width, int height) {

        // Ignored while the engine isn't loaded, so the ROI must be set again after a later
        // connect.
        if (mPlateApi != null) {
            mPlateApi.ETSetPlateROI(roiRect, width, height);
        }
    }

    /**
     * 暂停识别
     */
    public void showPauseView() {
        // Frames already queued are drained and discarded while paused, not kept for later.
        isPause = true;
    }

    /**
     * 恢复识别
     */
    public void hidePauseView() {
        // Recognition resumes with the next frame taken from the queue.
        isPause = false;
    }

}
