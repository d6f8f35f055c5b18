/*
 * Runs a face-recognition session on a pair of smart glasses and wraps the backend REST calls
 * around it, all through one shared instance. The caller uses it in order: init stores the context
 * and starts the queue thread; connect validates the credentials, configures the HTTP worker and
 * loads the server's face parameters and features into a local database; start picks, downloads if
 * needed, and loads a model into an AI client. Each detection result is handled on a two-thread
 * pool, which posts coordinates, draws on the LCD, crops the faces and offers Base64 requests to a
 * two-slot queue. SingleThread drains that queue into recognition calls, with isReuqest,
 * isRecgnized and recgnizeTime gating how often a face is sent. destroy tears all of this down and
 * drops the shared instance.
 */
package com.selvovel.glass3.microservice.force.client.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.model.CameraFrameSize;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.face.FaceDetectConfigPara;
import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glass3.ai.model.face.result.FaceDetectRecognizeResult;
import com.selvovel.glass3.ai.net.FaceDetectRecognizeLoader;
import com.selvovel.glass3.microservice.force.client.handler.UiHandler;
import com.selvovel.glass3.microservice.force.client.listener.IFaceAddListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceCustomResultListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceDatabaseListListener;
import com.selvovel.glass3.microservice.force.client.listener.IFacePortraitDetailListener;
import com.selvovel.glass3.microservice.force.client.listener.IFacePortraitListListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceRecordInfoListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceRecordListListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceFaceListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceInitListener;
import com.selvovel.glass3.microservice.force.client.parameter.FaceDatabase;
import com.selvovel.glass3.microservice.force.client.parameter.FaceParameter;
import com.selvovel.glass3.microservice.force.client.parameter.ForceParameter;
import com.selvovel.glass3.microservice.force.entity.Boundingbox;
import com.selvovel.glass3.microservice.force.entity.DbAddEntity;
import com.selvovel.glass3.microservice.force.entity.FaceDetail;
import com.selvovel.glass3.microservice.force.db.FaceFeatureDao;
import com.selvovel.glass3.microservice.force.entity.FaceFeature;
import com.selvovel.glass3.microservice.force.entity.GlassDeviceInfo;
import com.selvovel.glass3.microservice.force.entity.GsBaseEntity;
import com.selvovel.glass3.microservice.force.entity.GsFaceCustomEntity;
import com.selvovel.glass3.microservice.force.entity.GsFaceFeatureDemo;
import com.selvovel.glass3.microservice.force.entity.GsFaceLibrary;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecordEntity;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecordListEntity;
import com.selvovel.glass3.microservice.force.entity.GsInitEntity;
import com.selvovel.glass3.microservice.force.entity.GsRectCut;
import com.selvovel.glass3.microservice.force.http.FaceRequestWoker;
import com.selvovel.glass3.microservice.force.http.IFaceRequest;
import com.selvovel.glass3.microservice.force.utils.AppUtil;
import com.selvovel.glass3.microservice.force.utils.ErrorCode;
import com.selvovel.glass3.microservice.force.utils.FileModeUtils;
import com.selvovel.glass3.microservice.force.utils.ImageLoaderUtils;
import com.selvovel.glass3.microservice.force.utils.Mgson;
import com.selvovel.glass3.microservice.force.utils.Nv21ConvertUtils;
import com.selvovel.glass3.microservice.force.utils.TaskScheduler;
import com.selvovel.glass3.microservice.force.utils.Utils;
import com.selvovel.glass3.microservice.force.utils.asynctask.SingleAsyncTask;
import com.selvovel.glass3.microservice.force.utils.cache.BitmapCacheManager;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glass3.microservice.force.view.LoadProgressDialog;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss3.microservice.force.R;
import com.selvovel.infrared.temperature.ForceTempHelper;
import com.selvovel.infrared.temperature.TempUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Desc: 核心功能类
 */
public class ForceHelper {

    public static final String TAG = ForceHelper.class.getName();
    /**
     * 业务id
     */
    public static final int BUSSINESS_ID = 255;

    /**
     * Set only in doStart, once loadModel returns 0, and cleared by stop or stopAiClient; pause,
     * resume, reDetect and the status calls hand it to AiClientHelper as it stands, which may be
     * null.
     */
    public IAiClient mAiClient;
    /**
     * stopAiClient releases this client together with mAiClient and then nulls it.
     */
    public IAiClient mAddClient;
    /**
     * Assigned only in insertFaceFeature, after the face parameters parse, and reset to null if
     * that step fails; start, addFace and the record and database queries treat null as "not
     * connected".
     */
    public ForceParameter mForceParameter;
    /**
     * Settings built from the server's init response: model URLs and lengths, the update flag,
     * similarity, and the detector limits read by checkLoadModel, setArgument and faceComparison.
     */
    public FaceParameter mFaceParameter;
    /**
     * Progress dialog for one model download; created only when none exists and nulled on download
     * success, on failure, or by stop.
     */
    public LoadProgressDialog mDialog;
    /**
     * Holds each cropped face bitmap under its imageId, so that getBitmap can return the crop that
     * belongs to a recognition request.
     */
    public BitmapCacheManager mBitmapCacheManager;
    public Context mContext;
    /**
     * Written by every doRecognized call and read by SingleThread when it sends a request, so
     * recognition responses go to the listener of the most recent frame.
     */
    public IForceFaceListener mForceFaceListener;
    public SingleThread mSingleThread;
    /**
     * Passed to the detector as its DTR type in setArgument; value 3 also turns on the
     * one-recognition-per-3-seconds throttle in doRecognized and the detect delay on new devices.
     */
    public int mFaceMode = 3;
    /**
     * start chooses among these three model file names: the high model on new devices, the
     * infrared model when infrared is connected, and this one otherwise; all are stored under
     * MODEL_PATH.
     */
    public static final String PATH_MODEL_DTR_NAME = "faceDtr_DTR_720p.bin";
    public static final String PATH_MODEL_INFRARED_NAME = "faceDtr_DTR_infrared.bin";
    public static final String PATH_MODEL_HIGH_DTR_NAME = "SelvoVel_LeionPro_Laffe_FaceModel_v2.0.bin";
    /**
     * Computed once when the class loads, from the external storage root and the package name, so
     * AppUtil must already be initialised before the class is first touched.
     */
    public static final String MODEL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/" + AppUtil.get().getPackageName() + File.separator + "ModelFile";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile ForceHelper sForceHelper;
    /**
     * height and width describe the camera frame; they are used to convert I420 frames, to map
     * face rectangles to temperatures, and to select format 2 only for 1920x1080. Set them with
     * setWidthAndHeight before start.
     */
    public int height;
    public int width;
    /**
     * Number of candidates the comparison returns; setmTopK keeps it within 1 to 10.
     */
    public int mTopK = 3;
    /**
     * Factor by which each face rectangle is enlarged before cropping; setmScale keeps it within
     * (1.0, 3.0].
     */
    public float mScale = 1.2f;
    /**
     * true only while client.loadModel runs; during that time start returns MODEL_LOADING and
     * posts no callback.
     */
    public boolean isLoading = false;
    /**
     * true from doInitFace until the init attempt finishes or fails, so a second connect during
     * that time is rejected with FORCECLIENT_INITING.
     */
    public boolean connect = false;
    /**
     * Throttle flag; set when a frame's faces are taken for upload, cleared by reRecognized, or
     * cleared by doRecognized once 3000 ms have passed since recgnizeTime.
     */
    public boolean isRecgnized = false;
    public long recgnizeTime;
    /**
     * Continuity switch; only takes effect through isContinuity(), which also needs isRecgnized to
     * be true.
     */
    public boolean isContinuity = false;
    /**
     * When true, each request carries the whole frame as bigImageBase64; otherwise that field is
     * an empty string.
     */
    public boolean isNeedBigPic = false;
    public boolean isMultiFaceMode = false;
    public boolean isOfflineFaceMode = false;
    /**
     * Read only when isInfraredConnect is true: if the infrared reading is usable, a face without
     * a valid temperature cancels the rest of the frame; if not usable, faces are sent without
     * temperature fields and the LCD draws plain rectangles.
     */
    public boolean isInfraredCanUse = false;
    /**
     * Selects the infrared model file in start and checkLoadModel, and turns on temperature
     * conversion in doRecognized.
     */
    public boolean isInfraredConnect = false;
    /**
     * Sent as plain strings with every recognition request; setLocationItude replaces them.
     */
    public String longitude = "0.00";
    public String latitude = "0.00";
    /**
     * Copied from the device info on every start and sent with each recognition request.
     */
    public String chipId;
    /**
     * Counts retries of loadModel codes 1007 and 1008; reset to 0 by stopAiClient and after a
     * successful start.
     */
    public int loadTimes = 0;

    /**
     * Capacity of 2: doRecognized uses offer, so when two requests are already waiting, later
     * faces are dropped instead of blocking the pool thread.
     */
    public ArrayBlockingQueue<HashMap< String, String>> mQueue = new ArrayBlockingQueue<>(2);
    /**
     * Two fixed threads with an unbounded queue, so at most two detection frames run through
     * doRecognized at once. Once destroy shuts the pool down, this instance cannot process frames
     * again.
     */
    public ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(2, 2, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * true from the moment SingleThread sends a request until its onFinish callback runs; while it
     * stays true, queued items are dropped unless the 5-second gap rule applies.
     */
    public boolean isReuqest;

    /**
     * Reports the result to the AI client: status 1 for an in-library record with a warning,
     * status 0 for one without.
     */
    private int sendIdentificationStatus(int status) {
        return AiClientHelper.sendIdentificationStatus(mAiClient, status);
    }

    /**
     * Single consumer of mQueue, and the only place recognition requests are sent; it runs until
     * take throws, for example when destroy interrupts it.
     */
    public class SingleThread extends Thread {
        public boolean isStart = false;
        public long timeRequest;

        public SingleThread() {
            // Set here so that the loop runs as soon as start() is called; the catch below clears
            // it, which ends the thread for good.
            isStart = true;
        }

        @Override
        public void run() {
            while (isStart) {
                try {
                    // Blocks until doRecognized offers a request; an interrupt makes it throw, and
                    // that is how destroy stops the thread.
                    final HashMap<String, String> params = mQueue.take();
                    boolean timeOver = false;
                    // timeRequest starts at 0, so the first item always counts as timed out.
                    // Later, this is true only when more than 5000 ms have passed since the
                    // previous item was taken.
                    if (System.currentTimeMillis() - timeRequest > 5000) {
                        timeOver = true;
                    }
                    if (params != null) {
                        // Updated for every item taken, including items that are then dropped, so
                        // items arriving less than 5 s apart keep timeOver false while a request
                        // is outstanding.
                        timeRequest = System.currentTimeMillis();
                        // Sends when no request is in flight, or when the previous item was taken
                        // more than 5 s ago. Example: a request is pending and the next item
                        // arrives 3 s later, so it is dropped; at 6 s it would be sent anyway.
                        if (!isReuqest || (isReuqest && timeOver)) {
                            isReuqest = true;
                            doHttp(params, mForceFaceListener);
                        }
                    }
                } catch (Exception e) {
                    isStart = false;
                }
            }
        }
    }

    /**
     * Sends one face's parameters to the recognition endpoint and turns the response into a status
     * signal for the AI client and a listener callback.
     */
    private void doHttp(HashMap<String, String> params, IForceFaceListener forceFaceListener) {
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .faceRecognition(params)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceRecordEntity>() {
                    @Override
                    public void onFail(int status, String msg) {
                        super.onFail(status, msg);
                        // Clears the throttle so that the next detected face can be sent at once,
                        // then passes the error on.
                        reRecognized();
                        forceFaceListener.onFaceError(status, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Releases the in-flight gate, so SingleThread can send the next queued
                        // item without waiting for the 5-second rule.
                        isReuqest = false;
                    }

                    @Override
                    public void onSuccessful(GsFaceRecordEntity data) {
                        if (data != null && data.record != null) {
                            try {
                                // When continuity is on and a face was recently recognized, the
                                // detector is asked to detect again. Otherwise, only records with
                                // isInLib == 1 send a status: 1 if they carry a warning, 0 if not.
                                if (isContinuity()) {
                                    reDetect();
                                } else if (data.record.isInLib == 1) {
                                    if (data.record.isWarning == 1) {
                                        sendIdentificationStatus(1);
                                    } else {
                                        sendIdentificationStatus(0);
                                    }
                                }
                                // The listener receives every non-null record, whether or not it
                                // is in a library; an exception here is reported as error -10.
                                forceFaceListener.onResult(data);
                            } catch (Exception e) {
                                forceFaceListener.onFaceError(-10, e.getMessage());
                                FaceLog.e(TAG, "doFaceRecord", e);
                            }
                        }
                        // Runs after every successful response, even one with no record, so the
                        // throttle opens again for the next face.
                        reRecognized();
                    }
                });
    }

    /**
     * Only the first call does anything, because mContext is then set. destroy clears the shared
     * instance, so a later getInstance().init builds everything fresh.
     */
    public void init(Context context) {
        if (mContext == null) {
            this.mContext = context;
            //初始化Http底层类
            initHttpClient();
            mBitmapCacheManager = BitmapCacheManager.getInstance(mContext, "MEMORY_FIRST");
            AudioHelper.getInstance().setAudioInit(context);
            // Starting the consumer here means recognition requests can leave the queue only after
            // init; without it, the queue fills to 2 and further faces are dropped.
            mSingleThread = new SingleThread();
            if (mSingleThread != null) {
                mSingleThread.start();
            }
        }

    }

    /**
     * Version string returned as a fixed value.
     */
    public String getVersionName() {
        return "2.2.0";
    }

    /**
     * Checks run in this order: not initialised, empty userId, empty appId, connect already
     * running. The first check calls the listener directly; the others go through
     * doPostInitFailed, which skips a null listener.
     */
    public void connect(final ForceParameter forceParameter, IForceInitListener forceInitListener) {
        if (mContext == null) {
            forceInitListener.onFailed(ErrorCode.FORCECLIENT_NOTINIT, Utils.getString(R.string.glass_not_init));
            return;
        }
        if (StringUtil.isEmpty(forceParameter.userId)) {
            doPostInitFailed(forceInitListener, ErrorCode.USERID_NULL, Utils.getString(R.string.glass_userid_null));
            return;
        }
        if (StringUtil.isEmpty(forceParameter.appId)) {
            doPostInitFailed(forceInitListener, ErrorCode.APPID_NULL, Utils.getString(R.string.glass_appid_null));
            return;
        }
        if (connect) {
            doPostInitFailed(forceInitListener, ErrorCode.FORCECLIENT_INITING, Utils.getString(R.string.glass_connecting));
            return;
        }
        //设置接口地址
        FaceRequestWoker.getInstance().setBaseURL(forceParameter.apiHost);
        //添加请求头参数
        FaceRequestWoker.getInstance().addHeaderAppId(forceParameter.appId);
        FaceRequestWoker.getInstance().addHeaderUserId(forceParameter.userId);
        FaceRequestWoker.getInstance().addHeaderToken(forceParameter.token);
        // Voice, vibration, big-picture and image-loader settings are applied before the server
        // answers, so they stay in force even if init later fails.
        setGlassHintVoice(forceParameter.glassVoice);
        setGlassHintShock(forceParameter.glassShock);
        setNeedBigPic(forceParameter.needBigPic);
        ImageLoaderUtils.setHostUrl(forceParameter.downloadUrl);
        ImageLoaderUtils.setToken(forceParameter.token);
        //sdk初始化
        doInitFace(forceParameter, forceInitListener);
    }

    /**
     * The return code is synchronous; most failures also post onFaceError. MODEL_LOADING returns
     * with no callback. SUCCESS only means the model check has begun; the outcome arrives later as
     * onFaceSuccess or onFaceError.
     */
    public int start(@NonNull final IForceFaceListener listener) {
        try {
            final IGlass3Device glass3Device = GlassDeviceHelper.getInstance().getGlass3Device();
            if (glass3Device == null) {
                doPostonFaceError(listener, ErrorCode.GLASS3DEVICE_NULL, Utils.getString(R.string.glass_device_disconnect));
                return ErrorCode.GLASS3DEVICE_NULL;
            }
            if (mForceParameter == null) {
                doPostonFaceError(listener, ErrorCode.FORCECLIENT_NOTINIT, Utils.getString(R.string.glass_not_connect));
                return ErrorCode.FORCECLIENT_NOTINIT;
            }
            if (isLoading) {
                return ErrorCode.MODEL_LOADING;
            }
            // Refuses to start a second session while the current client reports that it is
            // running; call stop first.
            if (mAiClient != null && mAiClient.isRunning()) {
                doPostonFaceError(listener, ErrorCode.AICLIENT_RUNNING, Utils.getString(R.string.glass_faceing));
                return ErrorCode.AICLIENT_RUNNING;
            }
            // The device's rotation is passed to the temperature helper before any model loads, so
            // temperature mapping later matches how the glasses are oriented.
            float[] rotation = TempUtils.getRotation(glass3Device);
            ForceTempHelper.getInstance().setTempRotation(rotation);
            GlassDeviceInfo glassDeviceInfo = GlassDeviceHelper.getInstance().getGlassDeviceInfo();
            if (glassDeviceInfo != null) {
                chipId = glassDeviceInfo.chipId;
            }
            // New devices always use the high model with isNewDtr = true, whatever the infrared
            // state; checkLoadModel then reads the faceModel URL and length.
            if (GlassDeviceHelper.getInstance().isNewGlassDevice()) {
                checkLoadModel(glass3Device, MODEL_PATH, PATH_MODEL_HIGH_DTR_NAME, true, listener);
                return ErrorCode.SUCCESS;
            }
            if (isInfraredConnect) {
                checkLoadModel(glass3Device, MODEL_PATH, PATH_MODEL_INFRARED_NAME, false, listener);
            } else {
                checkLoadModel(glass3Device, MODEL_PATH, PATH_MODEL_DTR_NAME, false, listener);
            }
        } catch (Exception e) {
            doPostonFaceError(listener, ErrorCode.GLASS3DEVICE_NULL, Utils.getString(R.string.glass_device_disconnect));
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * Releases both clients and resets the retry count; doStart saves and restores loadTimes
     * around its call so that retries keep counting.
     */
    private void stopAiClient() {
        loadTimes = 0;
        if (mAiClient != null) {
            AiClientHelper.stopAiClient(mAiClient);
            mAiClient = null;
        }
        if (mAddClient != null) {
            AiClientHelper.stopAiClient(mAddClient);
            mAddClient = null;
        }
    }

    /**
     * Stops through AiClientHelper.stop, not stopAiClient, so mAddClient and loadTimes are left as
     * they are. It dismisses the download dialog on the UI thread and halts model-file work in
     * FileModeUtils.
     */
    public int stop() {
        reRecognized();
        int stop = AiClientHelper.stop(mAiClient);
        mAiClient = null;
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        FileModeUtils.getInstance().stop();
        return stop;
    }

    /**
     * 获取当前人脸识别模式
     */
    public int getFaceMode() {
        return mFaceMode;
    }

    /**
     * resume, pause and reDetect pass mAiClient through unchanged; after stop or a failed start it
     * is null, and the outcome then depends on AiClientHelper.
     */
    public int resume() {
        return AiClientHelper.resume(mAiClient);
    }

    public int pause() {
        return AiClientHelper.pause(mAiClient);
    }

    public int reDetect() {
        return AiClientHelper.reDetect(mAiClient);
    }

    /**
     * Network work, scheduled tasks and the loader are stopped before the client, then the pool.
     * The interrupt ends SingleThread by making take() throw. sForceHelper is nulled, so the next
     * getInstance builds a new instance.
     */
    public void destroy() {
        FaceRequestWoker.getInstance().destroy();
        TaskScheduler.getTaskScheduler().cancelAllTasks(true);
        FaceDetectRecognizeLoader.getInstance(BUSSINESS_ID).destroy();
        stop();
        mThreadPool.shutdownNow();
        if (mSingleThread != null) {
            mSingleThread.interrupt();
        }
        connect = false;
        reRecognized();
        isLoading = false;
        mContext = null;
        sForceHelper = null;
        if (mBitmapCacheManager != null)
            mBitmapCacheManager.onDestroy();
        LcdHelper.getInstance().closeLcd();
        AudioHelper.getInstance().destroy();
        if (mForceFaceListener != null) {
            mForceFaceListener = null;
        }
    }

    /**
     * 设置是否连续开启、关闭
     *
     * @param enable true:连接识别。false：需重启检测
     */
    public void setContinuity(boolean enable) {
        isContinuity = enable;

    }

    /**
     * Returns true only when continuity is on and a face has been recognized since the last reset.
     * Example: enabled with isRecgnized false gives false; enabled with isRecgnized true gives
     * true.
     */
    public boolean isContinuity() {
        if (isContinuity) {
            return isRecgnized;
        } else {
            return false;
        }
    }

    /**
     * 设置是否传入大图
     */
    public void setNeedBigPic(boolean isNeedBigPic) {
        this.isNeedBigPic = isNeedBigPic;
    }

    /**
     * Double-checked locking on the class object; combined with the volatile field, at most one
     * instance exists until destroy clears it.
     */
    public static ForceHelper getInstance() {
        if (sForceHelper == null) {
            synchronized (ForceHelper.class) {
                if (sForceHelper == null) {
                    sForceHelper = new ForceHelper();
                }
            }
        }
        return sForceHelper;
    }

    /**
     * 加载模型时检查模型文件是否存在
     */
    private void checkLoadModel(IGlass3Device glass3Device, final String filePath, String fileName, boolean isNewDtr, IForceFaceListener forceFaceListener) {
        String faceModelUrl;
        long faceModelLength;
        if (isNewDtr) {
            faceModelUrl = mFaceParameter.faceModelUrl;
            faceModelLength = mFaceParameter.faceModelLength == null ? -1L : mFaceParameter.faceModelLength.longValue();
        } else if (isInfraredConnect) {
            faceModelUrl = mFaceParameter.faceDtrInfraredUrl;
            faceModelLength = mFaceParameter.faceDtrInfraredLength == null ? -1L : mFaceParameter.faceDtrInfraredLength.longValue();
        } else {
            faceModelUrl = mFaceParameter.faceDtrUrl;
            faceModelLength = mFaceParameter.faceDtrLength == null ? -1L : mFaceParameter.faceDtrLength.longValue();
        }
        // A missing file is downloaded. A file that is present is reused unless the server forces
        // an update or the file is shorter than the expected length.
        boolean modelFileIsDown = FileModeUtils.getInstance().modelFileIsDown(mContext, filePath, fileName);
        if (!modelFileIsDown) {
            downloadModel(glass3Device, faceModelUrl, filePath, fileName, forceFaceListener);
        } else {
            File file = new File(filePath + File.separator + fileName);
            FaceLog.i(TAG, "mode_file_length:" + faceModelLength + "," + file.length());
            // Example: expected 5,000,000 bytes with 4,200,000 on disk means a re-download; a file
            // the same size or larger is kept. With length -1, this is never true.
            boolean isChangeMode = file.length() < faceModelLength ? true : false;
            // When ifNeedUpdate is set, every start deletes the model and downloads it again, not
            // just the first start after connect.
            if (mFaceParameter.ifNeedUpdate || isChangeMode) {
                boolean deleteFile = FileUtil.deleteFile(filePath + File.separator + fileName);
                FaceLog.i(TAG, "FileUtil.deleteFile ModelPath===" + deleteFile);
                downloadModel(glass3Device, faceModelUrl, filePath, fileName, forceFaceListener);
            } else {
                // Opens the AI client on the model path. A null client ends here with
                // AICLIENT_NULL, and doStart is not reached.
                IAiClient iAiClient = AiClientHelper.openGlassAi(glass3Device, filePath + File.separator + fileName, BUSSINESS_ID);
                if (iAiClient == null) {
                    doPostonFaceError(forceFaceListener, ErrorCode.AICLIENT_NULL, Utils.getString(R.string.face_glass_aiclient_load_error));
                    return;
                }
                doStart(forceFaceListener, filePath + File.separator + fileName, iAiClient);
            }
        }

    }

    /**
     * Shows a progress dialog only if none is showing and fires onDownLoadModelStart at once. On
     * success, the downloaded file goes through the same open-and-doStart steps as a local file.
     */
    private void downloadModel(IGlass3Device glass3Device, String modelUrl, final String filePath, final String fileName, IForceFaceListener forceFaceListener      ) {
        if (mDialog == null) {
            mDialog = new LoadProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
        if (forceFaceListener != null)
            forceFaceListener.onDownLoadModelStart();
        FileModeUtils.getInstance().downLoadModelFile(mContext, filePath, fileName, modelUrl, new FileModeUtils.OnModelFileCallback() {
            @Override
            public void onProgress(int progress) {
                if (mDialog != null)
                    mDialog.setProgress(progress);

            }

            @Override
            public void onSuccess(String modelPath) {
                FaceLog.i(TAG, "===mode download success===" + modelPath);
                if (forceFaceListener != null)
                    forceFaceListener.onDownLoadModelEnd();
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // Opens the client on the path the download reports, which need not be the path
                // built from filePath and fileName.
                IAiClient iAiClient = AiClientHelper.openGlassAi(glass3Device, modelPath, BUSSINESS_ID);
                if (iAiClient == null) {
                    doPostonFaceError(forceFaceListener, ErrorCode.AICLIENT_NULL, Utils.getString(R.string.face_glass_aiclient_load_error));
                    return;
                }
                doStart(forceFaceListener, modelPath, iAiClient);
            }

            @Override
            public void onFailed() {
                FaceLog.i(TAG, "===mode download G40 erro===");
                if (forceFaceListener != null)
                    forceFaceListener.onDownLoadModelEnd();
                // Deletes any partial file so that the next start does not find a truncated model
                // and download it afresh.
                FileUtil.deleteFile(filePath + File.separator + fileName);
                doPostonFaceError(forceFaceListener, ErrorCode.AIMODEL_DOWNLOAD_FAIL, Utils.getString(R.string.face_glass_aiclient_download_error));
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    /**
     * Runs on the TaskScheduler, away from the caller's thread. It releases any earlier client
     * first, because loading while the previous one is still attached fails.
     */
    private void doStart(@NonNull final IForceFaceListener listener, final String filePath, final IAiClient client) {
        TaskScheduler.getTaskScheduler().execute(new SingleAsyncTask() {
            @Override
            public Object doInBackground() {
                //启动AiClient,启动时,上一次的AiClient还没卸载掉,会报错
                int times = loadTimes;
                stopAiClient();
                loadTimes = times;
                //打开并设置识别器GUI参数
                int loadModel = ErrorCode.COMMON_ERROR;
                // setArgument writes the detector settings into the bundle's parameter before the
                // same bundle is handed to loadModel.
                Bundle bundle = client.getBundleParameter();
                setArgument(bundle);
                try {

                    // Raised before loading so that a concurrent start returns MODEL_LOADING
                    // instead of opening a second client.
                    isLoading = true;
                    loadModel = client.loadModel(bundle, filePath);
                } catch (Exception e) {
                    isLoading = false;
                    FaceLog.i(TAG, "start aiclient:" + e.toString());
                    doPostonFaceError(listener, ErrorCode.COMMON_ERROR, e.toString());
                    stopAiClient();
                    return null;
                }
                // If loadModel threw, the catch above has already reported the error and ended
                // the task.
                isLoading = false;
                if (loadModel == 0) {
                    // The glasses may disconnect while the model loads; in that case the new
                    // client is released rather than started.
                    if (GlassDeviceHelper.getInstance().getGlass3Device() == null) {
                        stopAiClient();
                        doPostonFaceError(listener, ErrorCode.COMMON_ERROR, Utils.getString(R.string.glass_device_disconnect));
                        return null;
                    }
                    // Stored before start() so that stop, pause and resume can reach the client
                    // even while it is starting.
                    mAiClient = client;
                    try {
                        // A new session begins with the throttle open, so the first face is
                        // uploaded right away.
                        reRecognized();
                        int code = mAiClient.start();
                        if (code == 0) {
                            loadTimes = 0;
                            // On G40 devices, the LCD video form is sized to the camera frame that
                            // the started client reports.
                            if (GlassDeviceHelper.getInstance().isG40GlassDevice()) {
                                CameraFrameSize cameraSize = mAiClient.getParameter().getCameraFrameSize();
                                if (cameraSize != null) {
                                    LcdHelper.getInstance().setVideoForm(cameraSize.width, cameraSize.heigth);
                                }
                            }
                            doPostonFaceSuccess(listener);
                            // Each detection result is handed to doRecognized with this listener;
                            // the listener is attached after onFaceSuccess has been posted.
                            mAiClient.setOnDetectResultListener(detectResult -> doRecognized(detectResult, listener));
                        } else {
                            stopAiClient();
                            mAiClient = null;
                            doPostonFaceError(listener, code, Utils.getString(R.string.glass_face_error) + code);
                        }

                    } catch (Exception e) {
                        stopAiClient();
                        mAiClient = null;
                        doPostonFaceError(listener, ErrorCode.COMMON_ERROR, Utils.getString(R.string.glass_face_error));
                    }
                } else if (loadModel == 1007 || loadModel == 1008) {
                    if (loadTimes < 3) {
                        loadTimes++;
                        doStart(listener, filePath, client);
                    } else {
                        stopAiClient();
                        doPostonFaceError(listener, loadModel, Utils.getString(R.string.glass_load_error));
                    }
                } else {
                    stopAiClient();
                    doPostonFaceError(listener, loadModel, Utils.getString(R.string.glass_load_error));
                }
                return null;
            }
        });

    }

    /**
     * 功能描述：启动成功回调
     */
    private void doPostonFaceSuccess(@NonNull final IForceFaceListener listener) {
        // Delivers the successful-start callback on the UI handler, so listeners are never called
        // from the loading thread.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onFaceSuccess();
            }
        });
    }

    /**
     * 功能描述：启动失败回调
     *
     * @param code
     * @param msg
     */
    private void doPostonFaceError(@NonNull final IForceFaceListener listener, final int code, final String msg) {
        // Posts the error to the UI handler; every start and load failure in the session flow goes
        // through here.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onFaceError(code, msg);
            }
        });

    }

    /**
     * 功能描述：人脸数据库列表获取失败回调
     */
    private void doPostonFaceDatabaseFail(final int code, final String msg, @NonNull final IFaceDatabaseListListener listener) {
        // The database-list callbacks use the UI handler, unlike most other REST wrappers, which
        // call their listeners directly from the HTTP callback.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * 功能描述：人脸数据库列表获取成功回调
     */
    private void doPostonFaceDatabaseSuccess(List<GsFaceLibrary.FaceDatabase> warehouseList, @NonNull final IFaceDatabaseListListener listener) {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(warehouseList);
            }
        });
    }

    /**
     * 功能描述：新增人脸失败回调
     */
    private void doPostonAddFaceError(@NonNull final IFaceAddListener listener, final int code, final String msg) {
        // Only addFace's not-connected case is posted this way; errors from the request itself
        // call the listener directly.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onAddFaceErro(code, msg);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app's external files directory, named by
     * the current millisecond; IOException is logged, not thrown.
     */
    public static void saveBitmap(Bitmap bitmap, Context context) {
        String path = context.getExternalFilesDir(null) + "/" + System.currentTimeMillis() + ".JPEG";
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (IOException e) {
            FaceLog.e(TAG, "saveBitmap", e);
        }
    }

    /**
     * Decodes only the bounds, so the image size is known without loading the pixels. Any
     * exception from the client's file detection gives null.
     */
    private DetectResult detectResultFromPicToFace(String filePath, IAiClient client) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        DetectResult detectResult;
        try {
            FaceLog.i("outWidth" + options.outWidth + "outHeight" + options.outHeight + filePath);
            detectResult = client.detectAiResultFromFile(options.outWidth, options.outHeight, filePath, "");
        } catch (Exception e) {
            e.printStackTrace();
            detectResult = null;
        }
        return detectResult;
    }

    /**
     * Per-frame pipeline on mThreadPool: parse the result, post coordinates, apply the throttle,
     * crop each face, and offer a request to mQueue. The listener is saved in a field for
     * SingleThread.
     */
    @SuppressLint("StaticFieldLeak")
    private void doRecognized(final DetectResult detectResult, @NonNull final IForceFaceListener forceFaceListener) {
        this.mForceFaceListener = forceFaceListener;
        new AsyncTask<Void, Void, List<GsFaceRecordEntity>>() {
            @Override
            public List<GsFaceRecordEntity> doInBackground(Void... strings) {
                // A null result, null data, or no coordinates ends processing of the frame without
                // changing the throttle.
                FaceDetectRecognizeResult recognizeResult = getRecognizeResult(detectResult);
                if (recognizeResult == null) {
                    return null;
                }
                // Only the first coordinate is checked; an all-zero rectangle there means no face.
                if (!isHasCoordinates(recognizeResult)) {
                    return null;
                }
                // onCoordinates receives type 1 for tracking data, 0 for detection and 2 for
                // recognition. Only tracking frames draw on the LCD here; the others are drawn
                // further down.
                if (recognizeResult.trackDataAvailable) {
                    doPostCoordinates(forceFaceListener, 1, recognizeResult.coordinates);
                    if (isInfraredConnect && isInfraredCanUse) {
                        TemperatureInfo temperatureInfo = ForceTempHelper.getInstance().convertRectToTemp(width, height, recognizeResult.coordinates, false);
                        LcdHelper.getInstance().addTempView(temperatureInfo, true);
                    } else {
                        LcdHelper.getInstance().addRects(recognizeResult.coordinates, true);
                    }
                } else if (recognizeResult.detectDataAvailable) {
                    doPostCoordinates(forceFaceListener, 0, recognizeResult.coordinates);
                } else if (recognizeResult.recognizeDataAvailable) {
                    doPostCoordinates(forceFaceListener, 2, recognizeResult.coordinates);
                }
                // The image source is needed for cropping; frames with coordinates but no image
                // are only reported, never uploaded.
                if (recognizeResult.coordinates != null && recognizeResult.imgSource != null) {
                    FaceLog.i(TAG, "===检测到人脸==" + System.currentTimeMillis() + "," + recognizeResult.coordinates);
                    // The throttle expires after 3000 ms. Example: recognized at t; in mode 3
                    // without continuity, a face at t+2500 is skipped, while at t+3100 the flag is
                    // cleared and the face is processed.
                    if ((System.currentTimeMillis() - recgnizeTime) >= 3000) {
                        isRecgnized = false;
                    }
                    // Every frame goes through when continuity is active or the mode is not 3. In
                    // mode 3 otherwise, a frame is skipped while a face was recently recognized or
                    // the LCD is still showing one.
                    if (isContinuity() || mFaceMode != 3) {

                    } else {
                        if (isRecgnized || LcdHelper.getInstance().isFaceShow()) {
                            return null;
                        }
                    }
                    // Marked before cropping, so the second pool thread sees the flag and skips
                    // its frame while this one is being processed.
                    isRecgnized = true;
                    recgnizeTime = System.currentTimeMillis();
                    final Bitmap bitmap;
                    try {
                        // onCollect is posted before the crop, so the listener learns of the
                        // upload even if cropping fails later.
                        doPostCollect(forceFaceListener, recognizeResult.coordinates);
                        TemperatureInfo temperatureInfo = null;
                        if (isInfraredConnect) {
                            // Temperatures come from the face rectangles scaled by the frame width
                            // and height; the detect flag is passed through to the helper and to
                            // the LCD view.
                            temperatureInfo = ForceTempHelper.getInstance().convertRectToTemp(width, height, recognizeResult.coordinates, recognizeResult.detectDataAvailable);
                            if (isInfraredCanUse) {
                                if (temperatureInfo != null)
                                    LcdHelper.getInstance().addTempView(temperatureInfo, recognizeResult.detectDataAvailable);
                            } else {
                                LcdHelper.getInstance().addRects(recognizeResult.coordinates, true);
                            }
                        } else {
                            LcdHelper.getInstance().addRects(recognizeResult.coordinates, true);
                        }
                        String imageId = System.currentTimeMillis() + Utils.getRandom(4);
                        // New devices supply an encoded image; other devices supply raw I420 data,
                        // which is converted using the stored width and height.
                        if (GlassDeviceHelper.getInstance().isNewGlassDevice()) {
                            bitmap = Utils.getBitmap(recognizeResult.imgSource);
                        } else {
                            bitmap = Nv21ConvertUtils.convertI420ToRgb(recognizeResult.imgSource, width, height);
                        }
                        // A failed conversion reopens the throttle, so the next frame is tried
                        // straight away.
                        if (bitmap == null) {
                            reRecognized();
                            return null;
                        }
                        // The full frame is encoded once and shared by every face in the loop; it
                        // is used only when isNeedBigPic is set.
                        byte[] bigBytes = Utils.getBytes(bitmap);
                        for (int i = 0, size = recognizeResult.coordinates.size(); i < size; i++) {
                            final TemperatureInfo newTemperatureInfo = temperatureInfo;
                            FaceCoordinate coordinate = recognizeResult.coordinates.get(i);
                            Boundingbox boundingbox = new Boundingbox();
                            // landmarks carries five x values and then five y values, so each
                            // coordinate needs at least 10 entries.
                            boundingbox.points_x = Arrays.copyOfRange(coordinate.landmarks, 0, 5);
                            boundingbox.points_y = Arrays.copyOfRange(coordinate.landmarks, 5, 10);
                            if (recognizeResult.recognizeDataAvailable) {
                                // Matches this face's feature against the locally loaded features,
                                // using mSimilary and mTopK; runs only on recognize frames.
                                faceComparison(recognizeResult.features.get(i));
                            }
                            // The scaled rectangle is bounded to 3840x2160: the small rectangle
                            // becomes face_tl and face_br in the landmark JSON, and the big
                            // rectangle is cut from the frame.
                            Rect rect = new Rect(coordinate.left, coordinate.top, coordinate.right, coordinate.bottom);
                            GsRectCut rectCut = Utils.getNScaleRect(rect, mScale, 3840, 2160);
                            boundingbox.face_tl = new int[2];
                            boundingbox.face_br = new int[2];
                            boundingbox.face_tl[0] = rectCut.small.left;
                            boundingbox.face_tl[1] = rectCut.small.top;
                            boundingbox.face_br[0] = rectCut.small.right;
                            boundingbox.face_br[1] = rectCut.small.bottom;
                            // Each face gets its own id, current milliseconds plus four random
                            // characters; it keys the cached crop and, with userId appended, forms
                            // appRecordId.
                            imageId = System.currentTimeMillis() + Utils.getRandom(4);
                            Bitmap newBitmap = Utils.cutSmallFaceImg(bitmap, rectCut.big);
                            mBitmapCacheManager.writeCache(imageId, newBitmap);
                            byte[] smallBytes = Utils.getBytes(newBitmap);
                            final HashMap<String, String> params = new HashMap<>();
                            params.put("userId", mForceParameter.userId);
                            params.put("appId", mForceParameter.appId);
                            params.put("sourcePicBase64", Base64.encodeToString(smallBytes, Base64.NO_WRAP));
                            params.put("landmarkJSON", Mgson.toJson(boundingbox));
                            params.put("imageId", imageId);
                            params.put("appRecordId", imageId + mForceParameter.userId);
                            // When big pictures are off, an empty string is sent rather than
                            // leaving the key out.
                            String bigImageBase64 = isNeedBigPic ? Base64.encodeToString(bigBytes, Base64.NO_WRAP) : "";
                            params.put("bigImageBase64", bigImageBase64);
                            // A null sessionId is sent as an empty string, so the key is always
                            // present.
                            String sId = mForceParameter.sessionId == null ? "" : mForceParameter.sessionId;
                            params.put("sessionId", sId);
                            params.put("longitude", longitude);
                            params.put("latitude", latitude);
                            params.put("chipId", chipId);
                            if (isInfraredConnect) {
                                // With a usable infrared reading, a face that lacks a valid
                                // temperature ends the whole frame: later faces are not sent,
                                // faces already offered stay queued, and isRecgnized stays set for
                                // 3 s.
                                if (isInfraredCanUse) {
                                    if (newTemperatureInfo == null || newTemperatureInfo.temperatures == null || newTemperatureInfo.temperatures.size() <= 0 || newTemperatureInfo.temporalFlag != 1
                                            || newTemperatureInfo.skinThermoFlag.get(i) != 1 || newTemperatureInfo.beyondBorder.get(i)) {
                                        bitmap.recycle();
                                        return null;
                                    }

                                    float temperature = TempUtils.getGlxssTemperature(newTemperatureInfo.temperatures.get(i));
                                    // The Fahrenheit value comes back as a string and is parsed
                                    // here; a parse failure lands in the catch below, which
                                    // reopens the throttle.
                                    float temperatureFahrenheit = Float.valueOf(TempUtils.getTempFahrenheitInfo(mContext, temperature, false));
                                    FaceLog.e(TAG, "===onTemperatureValue===" + temperature + "," + temperatureFahrenheit);
                                    params.put("temperature", String.valueOf(temperature));
                                    params.put("temperatureDegree", String.valueOf(temperatureFahrenheit));
                                    if (forceFaceListener != null)
                                        forceFaceListener.onTemperatureValue(temperature, temperatureFahrenheit);
                                } else {
                                    // With infrared connected but not usable, the face is still
                                    // sent; the temperature fields are added only when the reading
                                    // passes every validity flag.
                                    if (newTemperatureInfo == null || newTemperatureInfo.temperatures == null || newTemperatureInfo.temperatures.size() <= 0 || newTemperatureInfo.temporalFlag != 1
                                            || newTemperatureInfo.skinThermoFlag.get(i) != 1 || newTemperatureInfo.beyondBorder.get(i)) {

                                    } else {
                                        float temperature = TempUtils.getGlxssTemperature(newTemperatureInfo.temperatures.get(i));
                                        float temperatureFahrenheit = Float.valueOf(TempUtils.getTempFahrenheitInfo(mContext, temperature, false));
                                        FaceLog.e(TAG, "===onTemperatureValue===" + temperature + "," + temperatureFahrenheit);
                                        params.put("temperature", String.valueOf(temperature));
                                        params.put("temperatureDegree", String.valueOf(temperatureFahrenheit));
                                        if (forceFaceListener != null)
                                            forceFaceListener.onTemperatureValue(temperature, temperatureFahrenheit);
                                    }
                                }
                            }
                            FaceLog.i(TAG, "landmark===" + Mgson.toJson(boundingbox));
                            // The recognition sound plays once for each face offered, even if the
                            // queue then drops it.
                            AudioHelper.getInstance().playRecognize();
                            // offer does not block; with two requests already waiting, this face
                            // is dropped so that the pool thread is not held up behind the HTTP
                            // thread.
                            mQueue.offer(params);
                        }
                        // Only the full frame is recycled here; the crops stay alive in
                        // mBitmapCacheManager for getBitmap.
                        bitmap.recycle();

                    } catch (Exception e) {
                        FaceLog.i(TAG, "erro:" + e.toString());
                        reRecognized();
                    }
                }


                return null;
            }

            @Override
            public void onPostExecute(List<GsFaceRecordEntity> entityList) {
                if (entityList == null || entityList.size() <= 0) {
                    return;
                }
                for (GsFaceRecordEntity entity : entityList) {
                    if (isContinuity()) {
                        reDetect();
                    } else {
                        if (entity.record.isInLib == 1) {
                            if (entity.record.isWarning == 0) {
                                sendIdentificationStatus(0);
                            } else {
                                sendIdentificationStatus(1);
                            }
                        }
                    }
                    try {
                        forceFaceListener.onResult(entity);
                    } catch (Exception e) {
                        FaceLog.e(TAG, "doRecognized", e);
                    }
                }
                reRecognized();

            }
        }.executeOnExecutor(mThreadPool);
    }

    /**
     * Posts the coordinates with their type code to the UI thread; a failure to post is logged,
     * not thrown.
     */
    private void doPostCoordinates(@NonNull final IForceFaceListener listener, final int type, final List<FaceCoordinate> detectTrackRecResults) {
        try {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onCoordinates(type, detectTrackRecResults);
                }
            });
        } catch (Exception e) {
            FaceLog.e(TAG, "doPostCoordinates", e);
        }
    }

    /**
     * Tells the listener, on the UI thread, which faces are about to be cropped and uploaded.
     */
    private void doPostCollect(@NonNull final IForceFaceListener listener, final List<FaceCoordinate> detectTrackRecResults) {
        try {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onCollect(detectTrackRecResults);
                }
            });
        } catch (Exception e) {
            FaceLog.e(TAG, "doPostCollect", e);
        }
    }

    private boolean isHasCoordinates(FaceDetectRecognizeResult recognizeResult) {
        if (recognizeResult.coordinates != null && recognizeResult.coordinates.size() > 0) {
            FaceCoordinate faceCoordinate = recognizeResult.coordinates.get(0);
            if (faceCoordinate.left == 0 && faceCoordinate.top == 0 && faceCoordinate.right == 0 && faceCoordinate.bottom == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears only the flag; recgnizeTime is kept, and only the flag is checked before the 3000 ms
     * timeout is applied.
     */
    private void reRecognized() {
        isRecgnized = false;
    }

    /**
     * Reads the model's feature length into the shared FEATURE_LENGTH, then sets the GUI line
     * width and the detector's type, definition, yaw, delay, format and minimum width from
     * mFaceMode and mFaceParameter.
     */
    private void setArgument(Bundle bundle) {
        com.selvovel.glass3.ai.model.face.FaceParameter parameter = bundle.getParcelable("parameter");
        FEATURE_LENGTH = parameter.getRecognizeConfigPara().getFacialLength();
        parameter.getPaintPara().setGuiLineWidth(3);
        FaceDetectConfigPara config = parameter.getDetectConfigPara();
        config.setFaceDtrType(mFaceMode);
        config.setDefinition(mFaceParameter.mFaceDefinition);
        config.setYaw(mFaceParameter.mFaceYaw);
        // The server's detect delay applies only on new devices in mode 3; in every other case the
        // delay is 0.
        if (GlassDeviceHelper.getInstance().isNewGlassDevice() && mFaceMode == 3) {
            config.setDetectDelay(mFaceParameter.mDetectDelay);
        } else {
            config.setDetectDelay(0);
        }
        // Format 2 is used only when width is 1920 and height is 1080, in that order; any other
        // size, including unset zeros, gets format 1.
        if (height == 1080 && width == 1920) {
            config.setFormat(2);
        } else {
            config.setFormat(1);
        }
        config.setMinDetectWidth(mFaceParameter.mMinDetectWidth);
    }

    /**
     * Raises connect before the request. Failure or an empty response lowers it here; success
     * hands over to insertFaceFeature, which lowers it when done.
     */
    private void doInitFace(ForceParameter forceParameter, IForceInitListener forceInitListener) {
        connect = true;
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .initFace(forceParameter.appId, forceParameter.userId)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsInitEntity>() {
                    @Override
                    public void onSuccessful(GsInitEntity data) {
                        if (data != null) {
                            insertFaceFeature(data, forceParameter, forceInitListener);
                        } else {
                            connect = false;
                            doPostInitFailed(forceInitListener, ErrorCode.COMMON_ERROR, Utils.getString(R.string.glass_face_data_null));
                        }
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        super.onFail(status, msg);
                        connect = false;
                        doPostInitFailed(forceInitListener, status, msg);
                    }
                });

    }

    /**
     * Calls onFailed only when a listener was given.
     */
    private void doPostInitFailed(IForceInitListener forceInitListener, int errorCode, String msg) {
        if (forceInitListener != null)
            forceInitListener.onFailed(errorCode, msg);
    }

    /**
     * Runs on the TaskScheduler. mForceParameter is stored only after the face parameters parse,
     * so the other methods see "connected" only after a usable init.
     */
    private void insertFaceFeature(final GsInitEntity data, final ForceParameter forceParameter, final IForceInitListener forceInitListener) {
        TaskScheduler.getTaskScheduler().execute(new SingleAsyncTask<Void, GsBaseEntity>() {
            @Override
            public GsBaseEntity doInBackground() {
                try {
                    mFaceParameter = getFaceParamter(data);
                    if (mFaceParameter == null) {
                        return new GsBaseEntity(ErrorCode.FORCECLIENT_INIT_ERROR, Utils.getString(R.string.glass_param_error));
                    }
                    mForceParameter = forceParameter;
                    // A null threshold or type throws here; the catch turns that into
                    // FORCECLIENT_ERROR, and onExecuteSucceed then clears both parameter fields.
                    LcdHelper.getInstance().setInfraredConfig(mFaceParameter.temperatureThreshold.floatValue(), mFaceParameter.temperatureType.intValue());
                    StringBuilder msg = new StringBuilder();
                    // the server's faces go into the local database (once per feature) and are
                    // loaded for the comparison
                    List<FaceFeature> features = getFaceFeature(data);
                    if (features != null) {
                        for (FaceFeature feature : features) {
                            // Features whose md5 is already stored are skipped, so repeated
                            // connects do not add duplicate rows.
                            if (!FaceDrHelper.isContainsMd5(mContext, feature.md5)) {
                                FaceFeatureDao.getInstance(mContext).add(feature);
                            }
                        }
                    }
                    // Loads the stored features into the comparator with FEATURE_LENGTH. That is
                    // 256 unless setArgument has already taken the length from a loaded model.
                    loadFeature();
                    return new GsBaseEntity(ErrorCode.SUCCESS, msg.toString());
                } catch (Exception e) {
                    FaceLog.i(TAG, e.toString());
                    return new GsBaseEntity(ErrorCode.FORCECLIENT_ERROR, Utils.getString(R.string.glass_system_error));
                }
            }

            @Override
            public void onExecuteSucceed(GsBaseEntity entity) {
                // Lowers connect in every outcome. On failure both parameter fields are cleared,
                // so start and the REST wrappers report "not connected" again.
                connect = false;
                if (entity.getCode() == ErrorCode.SUCCESS) {
                    if (forceInitListener != null)
                        forceInitListener.onSuccess(entity.getMsg());
                } else {
                    mFaceParameter = null;
                    mForceParameter = null;
                    doPostInitFailed(forceInitListener, entity.getCode(), entity.getMsg());
                }
            }
        });

    }

    /**
     * 设置人脸区域裁剪的缩放比例，范围(1.0, 3.0]
     */
    public int setmScale(@FloatRange(from = 1.0f, to = 3.0f) float scale) {
        // Accepts values above 1.0 up to 3.0. Example: 1.0 and 3.5 return COMMON_ERROR, while 1.2
        // and 3.0 are stored.
        if (scale <= 1.0f || scale > 3.0f) {
            return ErrorCode.COMMON_ERROR;
        }
        this.mScale = scale;
        return ErrorCode.SUCCESS;
    }

    /**
     * Shared feature length, 256 to begin with; setArgument overwrites it from each loaded model,
     * and the feature loading reads it.
     */
    public static int FEATURE_LENGTH = 256;

    private FaceParameter getFaceParamter(GsInitEntity initEntity) {
        return FaceDrHelper.getFaceParamter(initEntity);
    }

    public FaceParameter getFaceParameter() {
        return mFaceParameter;
    }

    public ForceParameter getForceParameter() {
        return mForceParameter;
    }


    private void loadFeature() {
        FaceDrHelper.loadFeature(mContext, BUSSINESS_ID, FEATURE_LENGTH);
    }

    /**
     * Compares one feature against the loaded library using the server's similarity threshold and
     * mTopK; requires a successful connect, since mFaceParameter is read.
     */
    private GsFaceRecordEntity faceComparison(byte[] faceFeature) {

        return FaceDrHelper.FaceComparison(mContext, BUSSINESS_ID, faceFeature, mFaceParameter.mSimilary, mTopK);
    }

    /**
     * 设置取top k个人 范围1~10
     *
     * @param nTopK
     * @return
     */
    public int setmTopK(@IntRange(from = 1, to = 10) int nTopK) {
        // Accepts 1 to 10; 0, negative values and values above 10 return COMMON_ERROR and leave
        // mTopK as it was.
        if (nTopK <= 0 || nTopK > 10) {
            return ErrorCode.COMMON_ERROR;
        }
        this.mTopK = nTopK;
        return ErrorCode.SUCCESS;
    }


    private List<FaceFeature> getFaceFeature(GsInitEntity initEntity) {
        return FaceDrHelper.getFaceFeature(mContext, initEntity);
    }


    /**
     * Parses the client's raw result data with the shared loader; null input or null data gives
     * null.
     */
    private FaceDetectRecognizeResult getRecognizeResult(DetectResult detectResult) {
        if (detectResult != null && detectResult.datas != null) {
            FaceDetectRecognizeLoader loader = FaceDetectRecognizeLoader.getInstance(BUSSINESS_ID);
            return loader.parserPrivateFaceNet(detectResult.datas);
        }
        return null;
    }

    private void loadFeature(byte[] faceFeature) {
        FaceDrHelper.loadFeature(BUSSINESS_ID, FEATURE_LENGTH, faceFeature);
    }

    /**
     * Sends a multipart request: the image file as an "image/jpg" part named "file", plus text
     * parts. status is sent as "1" or "0". Both outcomes call the listener directly from the HTTP
     * callback.
     */
    private void addFaceRequest(String libId, String name, String card, boolean status, String filePath, final IFaceAddListener faceAddListener) {
        Map<String, RequestBody> params = new HashMap<>();
        File file = new File(filePath);
        RequestBody requestImgBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestImgBody);
        params.put("libId", toRequestBody(libId));
        params.put("name", toRequestBody(name));
        params.put("card", toRequestBody(card));
        params.put("status", toRequestBody(status ? "1" : "0"));
        params.put("userId", toRequestBody(mForceParameter.userId));
        params.put("appId", toRequestBody(mForceParameter.appId));
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .addFace(params, body)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceFeatureDemo.FacePortrait>() {

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);
                        FaceLog.i(TAG, status + "===add face===" + message);
                        faceAddListener.onAddFaceErro(status, message);
                    }

                    @Override
                    public void onSuccessful(GsFaceFeatureDemo.FacePortrait data) {
                        FaceLog.i(TAG, "===add face===" + new Gson().toJson(data));
                        faceAddListener.onSuccess();
                    }
                });
    }

    /**
     * Returns 0 once the request is queued; the real result arrives later through the listener.
     */
    public int addFace(String libId, String name, String card, boolean status, String filePath, IFaceAddListener faceAddListener) {
        if (mForceParameter == null) {
            doPostonAddFaceError(faceAddListener, ErrorCode.FORCECLIENT_NOTINIT, Utils.getString(R.string.glass_not_connect));
            return ErrorCode.FORCECLIENT_NOTINIT;
        }
        addFaceRequest(libId, name, card, status, filePath, faceAddListener);
        return 0;
    }

    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);

    }

    /**
     * Reads mForceParameter without checking it, so it requires a successful connect. pageNo is
     * sent under the key pageNum.
     */
    public void getFacePortraitList(String libId, int pageNo, int pageSize, final IFacePortraitListListener faceListListener) {
        Map<String, String> params = new HashMap<>();
        params.put("libId", libId);
        params.put("pageNum", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("appId", mForceParameter.appId);
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .getFacePortraitList(params)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceFeatureDemo>() {
                    @Override
                    public void onFail(int status, String msg) {
                        faceListListener.onFail(status, msg);
                    }

                    @Override
                    public void onSuccessful(GsFaceFeatureDemo data) {
                        if (data != null) {
                            faceListListener.onSuccess(data.faceList);
                        } else {
                            faceListListener.onFail(ErrorCode.COMMON_ERROR, Utils.getString(R.string.glass_face_data_null));
                        }
                    }
                });
    }

    /**
     * 功能 获取人脸识别结果的人脸信息
     *
     * @param faceId              人脸id
     * @param recordId
     * @param onRecordInfoListener
     */
    public void getFaceRecordInfo(String faceId, String recordId, final IFaceRecordInfoListener onRecordInfoListener) {
        // Only recordId, appId and userId go into the request.
        if (mForceParameter == null) {
            onRecordInfoListener.onFailed(ErrorCode.FORCECLIENT_NOTINIT, Utils.getString(R.string.glass_not_init));
            return;
        }
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .getFaceRecordInfo(mForceParameter.appId, mForceParameter.userId, recordId)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceRecordEntity>() {
                    @Override
                    public void onFail(int status, String msg) {
                        super.onFail(status, msg);
                        onRecordInfoListener.onFailed(status, msg);
                    }

                    @Override
                    public void onSuccessful(GsFaceRecordEntity data) {
                        if (data != null) {
                            onRecordInfoListener.onSuccess(data);
                        } else {
                            onRecordInfoListener.onFailed(ErrorCode.COMMON_ERROR, Utils.getString(R.string.glass_face_data_null));
                        }
                    }
                });

    }

    /**
     * @param pageNo
     * @param pageSize
     * @param isFilterSave
     * @param isFilterInLib
     * @param faceId          人脸id
     * @param recordId
     * @param faceRecordListener
     */
    public void getFaceRecordList(int pageNo, int pageSize, boolean isFilterSave, boolean isFilterInLib, String faceId, String recordId, final IFaceRecordListListener faceRecordListener) {
        if (mForceParameter == null) {
            faceRecordListener.onFailed(ErrorCode.FORCECLIENT_NOTINIT, Utils.getString(R.string.glass_not_init));
            return;
        }
        // isFilterSave sends "3" when true and "-2" when false; isFilterInLib sends "0" when true
        // and "1" when false.
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .getFaceRecordList(mForceParameter.appId, mForceParameter.userId, String.valueOf(pageNo), (isFilterSave ? "3" : "-2"), (isFilterInLib ? "0" : "1"), String.valueOf(pageSize), recordId)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceRecordListEntity>() {
                    @Override
                    public void onFail(int status, String msg) {
                        super.onFail(status, msg);
                        faceRecordListener.onFailed(status, msg);
                    }

                    @Override
                    public void onSuccessful(GsFaceRecordListEntity data) {
                        if (data != null) {
                            faceRecordListener.onSuccess(data);
                        } else {
                            faceRecordListener.onFailed(ErrorCode.COMMON_ERROR, Utils.getString(R.string.glass_face_data_null));
                        }
                    }
                });

    }

    /**
     * Unlike the other wrappers, both outcomes are posted to the UI thread; a null body is
     * reported as COMMON_ERROR.
     */
    public void getFaceDatabaseList(int pageNum, int pageSize, final IFaceDatabaseListListener facedatabaseListListener) {
        if (mForceParameter == null) {
            facedatabaseListListener.onFail(ErrorCode.FORCECLIENT_NOTINIT, Utils.getString(R.string.glass_not_init));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userId", mForceParameter.userId);
        params.put("appId", mForceParameter.appId);
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .getFaceDatabaseList(params)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceLibrary>() {

                    @Override
                    public void onFail(int status, String msg) {
                        doPostonFaceDatabaseFail(status, msg, facedatabaseListListener);
                    }

                    @Override
                    public void onSuccessful(GsFaceLibrary data) {
                        if (data == null) {
                            doPostonFaceDatabaseFail(ErrorCode.COMMON_ERROR, Utils.getString(R.string.glass_face_data_null), facedatabaseListListener);
                            return;
                        }
                        doPostonFaceDatabaseSuccess(data.warehouseList, facedatabaseListListener);
                    }
                });

    }

    /**
     * Requires a successful connect, since mForceParameter is read. A null body is reported as
     * COMMON_ERROR with an empty message.
     */
    public void getFacePortraitDetail(String faceId, final IFacePortraitDetailListener portraitDetailListener) {
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .getFaceDetail(mForceParameter.appId, faceId)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<FaceDetail>() {
                    @Override
                    public void onFail(int status, String msg) {
                        super.onFail(status, msg);
                        portraitDetailListener.onFail(status, msg);
                    }

                    @Override
                    public void onSuccessful(FaceDetail data) {
                        if (data != null) {
                            portraitDetailListener.onSuccess(data);
                        } else {
                            portraitDetailListener.onFail(ErrorCode.COMMON_ERROR, "");
                        }
                    }
                });
    }

    /**
     * The face id is sent as personId; any successful response, even with a null body, counts as
     * success.
     */
    public void deleteFacePortrait(String faceId, final IFaceCustomResultListener faceCustomResultListener) {
        Map<String, String> params = new HashMap<>();
        params.put("personId", faceId);
        params.put("appId", mForceParameter.appId);
        params.put("userId", mForceParameter.userId);
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .deleteFacePortrait(params)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceCustomEntity>() {
                    @Override
                    public void onFail(int status, String msg) {
                        faceCustomResultListener.onFail(status, msg);

                    }

                    @Override
                    public void onSuccessful(GsFaceCustomEntity data) {
                        faceCustomResultListener.onSuccess();

                    }
                });

    }
    
    /******************人脸自定义行为类逻辑************************************************/
    

    /**
     * @param faceDatabase 数据库 操作类型
     * @param libId        数据库id
     * @param resultListener
     */
    public void doFaceDatabaseStatus(final FaceDatabase faceDatabase, String libId,     IFaceCustomResultListener resultListener) {
        // Overload for calls that need only a library id, such as delete; the status is passed as
        // -1 and the name as null.
        doFaceDatabaseStatus(faceDatabase, libId, -1, null, resultListener);
    }
    
    /**
     * @param faceDatabase 数据库 操作类型
     * @param libStatus    数据库状态 0 禁用状态 1激活状态
     * @param faceName     数据库名称
     * @param resultListener
     */
    public void doFaceDatabaseStatus(final FaceDatabase faceDatabase, final int libStatus, String faceName,     IFaceCustomResultListener resultListener) {
        // Overload for calls without a library id, such as add; libId is passed as null.
        doFaceDatabaseStatus(faceDatabase, null, libStatus, faceName, resultListener);
    }
    
    /**
     * 功能描述
     *
     * @param faceDatabase 数据库 操作类型
     * @param libId        数据库id
     * @param libStatus    数据库状态 0 禁用状态 1激活状态
     * @param faceName     数据库名称
     * @param resultListener
     */
    public void doFaceDatabaseStatus(final FaceDatabase faceDatabase, final String libId, final int libStatus, final String faceName, final IFaceCustomResultListener resultListener) {
        // Sends a request only for ADD, UPDATE or DELETE; other values send nothing and call no
        // listener. Every callback is posted to the UI thread.
        Map<String, String> params = new HashMap<>();
        params.put("userId", mForceParameter.userId);
        params.put("appId", mForceParameter.appId);
        if (faceDatabase == FaceDatabase.DATABASE_ADD) {
            params.put("name", faceName);
            params.put("status", String.valueOf(libStatus));
            FaceRequestWoker.getInstance()
                    .createRequest(IFaceRequest.class)
                    .addFaceDatabaseInfo(params)
                    .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceCustomEntity>() {

                        @Override
                        public void onFail(final int status, final String msg) {
                            UiHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultListener.onFail(status, msg);
                                }
                            });
                        }

                        @Override
                        public void onSuccessful(GsFaceCustomEntity data) {
                            UiHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultListener.onSuccess();
                                }
                            });
                        }
                    });
        } else if (faceDatabase == FaceDatabase.DATABASE_UPDATE)   {
            params.put("name", faceName);
            params.put("status", String.valueOf(libStatus));
            params.put("libId", libId);
            FaceRequestWoker.getInstance()
                    .createRequest(IFaceRequest.class)
                    .editFaceDatabaseInfo(params)
                    .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceCustomEntity>() {
                        @Override
                        public void onFail(final int status, final String msg) {
                            UiHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultListener.onFail(status, msg);
                                }
                            });
                        }

                        @Override
                        public void onSuccessful(GsFaceCustomEntity data) {
                            UiHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultListener.onSuccess();
                                }
                            });
                        }
                    });
        } else if (faceDatabase == FaceDatabase.DATABASE_DELETE){
            params.put("libId", libId);
            FaceRequestWoker.getInstance()
                    .createRequest(IFaceRequest.class)
                    .deleteFaceDatabaseInfo(params)
                    .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceCustomEntity>() {
                        @Override
                        public void onFail(final int status, final String msg) {
                            UiHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultListener.onFail(status, msg);
                                }
                            });
                        }

                        @Override
                        public void onSuccessful(GsFaceCustomEntity data) {
                            UiHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultListener.onSuccess();
                                }
                            });
                        }
                    });
        }

        DbAddEntity addEntity = new DbAddEntity();
        addEntity.appId = mForceParameter.appId;
        addEntity.userId = mForceParameter.userId;
        addEntity.name = faceName;
        addEntity.status = libStatus;
    }
    
    
    /**
     * Requires a successful connect, since the appId comes from mForceParameter.
     */
    public void uploadFeedbackInfo(String orderType, String orderContent, final IFaceCustomResultListener faceCustomResultListener) {
        FaceRequestWoker.getInstance()
                .createRequest(IFaceRequest.class)
                .uploadFeedbackInfo(mForceParameter.appId, orderType, orderContent)
                .enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<GsFaceCustomEntity>() {
                    @Override
                    public void onFail(int status, String msg) {
                        super.onFail(status, msg);
                        faceCustomResultListener.onFail(status, msg);
                    }

                    @Override
                    public void onSuccessful(GsFaceCustomEntity data) {
                        faceCustomResultListener.onSuccess();
                    }
                });
    }

    /**
     * Changes the throttle in doRecognized at once; the detector type and delay change only at the
     * next model load, through setArgument.
     */
    public void setFaceMode(int nFaceMode) {
        mFaceMode = nFaceMode;
    }

    public void setGlassHintVoice(boolean glassVoice) {
        AudioHelper.getInstance().setShowGlassVoice(glassVoice);
    }

    public void setGlassHintShock(boolean glassShock) {
        AudioHelper.getInstance().setShowGlassShock(glassShock);
    }

    /**
     * Turns on request logging and sets a default base URL, which connect later replaces with
     * forceParameter.apiHost.
     */
    private void initHttpClient() {
        FaceRequestWoker.getInstance().setShowLog(true);
        FaceRequestWoker.getInstance().init("https://face-api.example:42222");
    }

    /**
     * Returns the cropped face cached under the imageId sent with the request; returns null before
     * init or after the cache is destroyed.
     */
    public Bitmap getBitmap(String key) {
        if (mBitmapCacheManager == null) {
            return null;
        }
        return mBitmapCacheManager.readCache(key);
    }

    /**
     * Must match the camera frame before start: the I420 conversion, the temperature mapping and
     * the 1920x1080 format choice all read these values.
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setInfraredCanUse(boolean use) {
        this.isInfraredCanUse = use;
    }

    public void setInfraredConnect(boolean connect) {
        this.isInfraredConnect = connect;
    }

    /**
     * Both values are sent as given with each later recognition request.
     */
    public void setLocationItude(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
