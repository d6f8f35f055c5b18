/*
 * Presenter for a recording screen that ties a record task, speech, glass input, QR scanning and
 * step marks to an attached view. The constructor builds a model and four helpers, each given one
 * of this class's callback fields, and those callbacks mostly forward events to the view after
 * checking it is still attached. initData reads intent extras, prepares the helpers and then calls
 * glxssIsConnect, which starts a record task and opens the camera. Once the camera reports its
 * size, recording starts unless the screen was opened for scanning. Once the task starts, a timer
 * thread counts seconds in timeCode. stopRecording and destroyGlxss tear these pieces down.
 */
package com.selvovel.recordservice_app.logic.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selvovel.android.library.common.glass.GlassAudioManager;
import com.selvovel.android.library.common.glass.record.RecordParam;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.base.MVPBasePresenter;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.http.msp.bean.MspUserList;
import com.selvovel.glxsslivesdk.im.interfaces.onMspUserListCallBack;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.bean.LLErrorCode;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice.impl.RecordTask;
import com.selvovel.recordservice.interfaces.onRecordTaskStatus;
import com.selvovel.recordservice.interfaces.onTemplateCodeCallBack;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.constant.StringConstant;

import java.util.Timer;
import java.util.TimerTask;

public class RecordPresenter extends MVPBasePresenter<IRecordContract.RecordView>
        implements IRecordContract.RecordPresenter {

    public static final String TAG = "RecordPresenter";
    /**
     * mUIHandler reacts to this message code by asking the view to refresh its recording time.
     */
    public static final int HANDLE_RECORDING_TIME = 0x2007;

    /**
     * Default capture size, sent to openCamera and kept in mWidth/mHeight until the camera reports
     * its real size.
     */
    public static final int GLASS_SCREEN_WIDTH_1280 = 1280;
    public static final int GLASS_SCREEN_HEIGHT_720 = 720;

    public static final int RESULT_CODE_SCAN = 3;

    public Context context;


    /**
     * mMainHandler posts work to the main looper; mThreadHandler runs on the background "Record"
     * HandlerThread, whose looper destroyGlxss quits.
     */
    public Handler mMainHandler;
    public Handler mThreadHandler;
    /**
     * Read from the "is_scan" intent extra; when true, onCameraOpened does not start recording by
     * itself.
     */
    public boolean isScan;
    /**
     * These default to empty strings, but initData overwrites them straight from intent extras, so
     * they can become null; getWorkType maps a null workType back to "".
     */
    public String templateId = "";
    public String templateName = "";
    public String templateCode = "";
    public String workType = "";
    /**
     * Assigned by checkTemplateCode, by startRecordTask's return value and again by onTaskStarted,
     * so it holds whichever of these ran last.
     */
    public TaskTemplateInfo mTemplateInfo;

    public RecordModel mRecordModel;

    public RecordSpeechFunc mRecordSpeechFunc;

    public RecordGlaxxFunc mRecordGlaxxFunc;

    public RecordQrScanFunc mRecordQRScanFunc;

    public RecordMarkFunc mRecordMarkFunc;

    /**
     * Created in glxssIsConnect and set to null by stopRecording; the callbacks check it for null
     * and isTaskRunning to choose between recording and idle view actions.
     */
    public RecordTask mRecordTask;

    //记录状态控制
    public int isRecord = 0;

    //shutter相关参数
    public SoundPool mSoundPool;
    /**
     * Sample id returned by SoundPool.load and played by handlePlaySound; it is only valid for the
     * mSoundPool that produced it.
     */
    public int mSoundId;

    public int mWidth = GLASS_SCREEN_WIDTH_1280;
    public int mHeight = GLASS_SCREEN_HEIGHT_720;
    /**
     * Exit flag for the timer loop in startTimer, set by stopRecording or when the timer thread is
     * interrupted.
     */
    public boolean isStop;
    /**
     * Non-null while the seconds counter is active; startTimer returns at once if it is already
     * set, so only one counting task exists.
     */
    public Timer mRecordTimer;

    /**
     * Elapsed recording seconds, written by the timer thread and handed to the mark helper through
     * markStatus.getCurrentRecordTime.
     */
    public int timeCode = 0;
    /**
     * Listener passed to GlassAudioManager when audio capture starts, kept so stopRecording can
     * pass the same object to stopAudioRecord.
     */
    public GlassAudioManager.onGlassAudioStatus audioStatus;


    @SuppressLint("HandlerLeak")
    public Handler mUIHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_RECORDING_TIME:
                    if (isViewAtteached()){
                        getView().updateRecordingTime();
                    }
                    break;

            }
        }
    };

    /**
     * The callback fields are instance initializers, which Java runs before this constructor body,
     * so speechStatus, glassStatus, onQrStatusCallback and markStatus are already non-null when
     * passed to the helpers.
     */
    public RecordPresenter(Context context) {
        this.context = context;

        mRecordModel = new RecordModel(RecordPresenter.this);
        mRecordSpeechFunc = new RecordSpeechFunc(context, RecordPresenter.this, speechStatus);
        mRecordGlaxxFunc = new RecordGlaxxFunc(context, RecordPresenter.this, glassStatus);
        mRecordQRScanFunc = new RecordQrScanFunc(context, RecordPresenter.this, onQrStatusCallback);
        mRecordMarkFunc = new RecordMarkFunc(context, RecordPresenter.this, markStatus);

        // Starts the background looper that backs mThreadHandler; getThreadHandle hands it to
        // helpers.
        HandlerThread handlerThread = new HandlerThread("Record");
        handlerThread.start();
        mThreadHandler = new Handler(handlerThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());



    }



    /**
     * Speech events from RecordSpeechFunc, each forwarded one-to-one to a view method and dropped
     * when no view is attached.
     */
    public RecordSpeechFunc.onSpeechCallback speechStatus = new RecordSpeechFunc.onSpeechCallback() {
        @Override
        public void showAudioImg() {
            if (isViewAtteached()){
                getView().showAudioImgView();
            }
        }

        @Override
        public void onWakeUpNextStep() {
            if (isViewAtteached()){
                getView().wakeUpNextStepView();
            }
        }

        @Override
        public void onSpeakCompleted() {
            if (isViewAtteached()){
                getView().onSpeakCompletedView();
            }
        }

        @Override
        public void onEndSpeech() {
            if (isViewAtteached()){
                getView().onEndSpeechView();
            }
        }
        @Override
        public void onWakeUpMark() {
            if (isViewAtteached()){
                getView().wakeUpMarkView();
            }
        }

        @Override
        public void onWakeUpAttachment() {
            if (isViewAtteached()){
                getView().wakeUpAttachmentView();
            }
        }
        @Override
        public void onWriteDown(boolean isFirst, String text) {
            if (isViewAtteached()){
                getView().onWriteDownView(isFirst,text);
            }
        }
        @Override
        public void onResultRecognizer(String s) {
            if (isViewAtteached()){
                getView().onResultRecognizer(s);
            }
        }

        @Override
        public void onXiaoLiang() {
            if (isViewAtteached()){
                getView().onXiaoliangView();
            }
        }
        @Override
        public void onHaiAiError() {
            if (isViewAtteached()){
                getView().haiAiError();
            }
        }
        @Override
        public void onHaiAiEnd() {
            if (isViewAtteached()){
                getView().haiAiEnd();
            }
        }
        @Override
        public void onHaiAiBeginningOfSpeech() {
            if (isViewAtteached()){
                getView().showAudioRecordLayout();
            }
        }
        @Override
        public void onHaiaiResults(String s) {
            if (isViewAtteached()){
                getView().haiAiResult(s);
            }
        }
        @Override
        public void onSpeekMore() {
            if (isViewAtteached()){
                getView().onSpeekMoreView();
            }
        }
        @Override
        public void onErrorRecognizer() {
            if (isViewAtteached()){
                getView().onErrorRecognizerView();
            }
        }

        @Override
        public void onWakeUpJilu(boolean needSpeak) {
            if (isViewAtteached()){
                getView().wakeUpJiluView(needSpeak);
            }
        }

        @Override
        public void onWakeUpScan() {
            if (isViewAtteached()){
                getView().wakeUpScanView();
            }
        }


    };



    /**
     * Glass input events; click and long click go to the recording handlers while a record task is
     * running, otherwise to the idle handlers.
     */
    public RecordGlaxxFunc.OnGlassStatus glassStatus = new RecordGlaxxFunc.OnGlassStatus() {
        @Override
        public void mOnGlxssClickListener() {
            if (isViewAtteached()) {
                if (mRecordTask != null && mRecordTask.isTaskRunning()){
                    getView().glxssClickRecordingListener();
                    return;
                }
                getView().glxssClickScanningListener();
            }
        }

        @Override
        public void mOnGlxssLongClickListener() {
            if (isViewAtteached()) {
                if (mRecordTask != null && mRecordTask.isTaskRunning()){
                    getView().glxssLongClickRecordingListener();
                    return;
                }
                getView().glxssLongClickListener();
            }
        }

        @Override
        public void mKeyEventListener(int keyStatus,int keyValue) {
            if (isViewAtteached()){
                getView().mKeyEventListener(keyStatus,keyValue);
            }
        }

        @Override
        public void mOnGlxssDoubleClick() {
            if (isViewAtteached()) {
                getView().glxssDoubleClick();
            }
        }
    };



    /**
     * QR scan results from RecordQrScanFunc.
     */
    public RecordQrScanFunc.onQrStatusCallback onQrStatusCallback = new RecordQrScanFunc.onQrStatusCallback() {
        @Override
        public void onResult(final String detectResult) {
            // The result is moved to the main thread before touching the view; the boolean passed
            // to scanHandleView is true only when a record task is running, e.g. a code scanned
            // mid-recording arrives as (true, result).
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecordTask != null && mRecordTask.isTaskRunning()){
                        if (isViewAtteached()){
                            getView().scanHandleView(true,detectResult);
                        }
                        return;
                    }
                    if (isViewAtteached()){
                        getView().scanHandleView(false,detectResult);
                    }

                }
            });

        }
        @Override
        public void onFailed(int errorCode) {
            // Unlike onResult, failures reach the view on whatever thread the scanner calls from.
            if (isViewAtteached()){
                getView().startDetectQrError(errorCode);
            }

        }
    };

    

    /**
     * Mark and step callbacks; besides forwarding to the view, it supplies the current second
     * count and the view's mark text to RecordMarkFunc.
     */
    public RecordMarkFunc.OnMarkStatusCallback markStatus = new RecordMarkFunc.OnMarkStatusCallback() {
        @Override
        public void onStep(TaskTemplateInfo.TaskStepsInfo stepsInfo) {
            if (isViewAtteached()){
                getView().onNextStep(stepsInfo);
            }

        }
        @Override
        public void onMarkAdd(TaskRecordInfo.MarkInfo markInfo) {
            if (isViewAtteached()){
                getView().markInfoAdd(markInfo);
            }
        }

        @Override
        public int getCurrentRecordTime() {
            // Returns the timer's count, e.g. 5 after the counter has ticked five times since the
            // task started.
            return timeCode;
        }

        @Override
        public void onImageSaved(String imgPath) {
            if (isViewAtteached()){
                getView().onStepImageSaved(imgPath);
            }
        }

        @Override
        public void onImgAttachment(String imgPath) {
            if (isViewAtteached()){
                getView().imageAttachment(imgPath);
            }
        }

        @Override
        public void onSetGlxssTitle(String title) {
            if (isViewAtteached()){
                getView().onSetGlxssTitleView(title);
            }
        }

        @Override
        public void onVideoAttachment(String videoPath) {
            if (isViewAtteached()){
                getView().videoAttachment(videoPath);
            }
        }

        @Override
        public void attNotExistToast() {
            if (isViewAtteached()){
                getView().attNotExistToast();
            }
        }

        // Returns null when no view is attached, so the mark helper must cope with a missing mark
        // text.
        @Override
        public String onGetMarkContent() {
            String ret = null;
            if (isViewAtteached()){
                ret = getView().getMarkContent();
            }
            return ret;
        }
    };


    /**
     * Falls back to index 1 when no view is attached.
     */
    @Override
    public int getGlassScreenIndex() {
        if (isViewAtteached()){
            return getView().getmGlassScreenIndex();
        }
        return 1;
    }

    public boolean getIsScan(){
        return isScan;
    }

    /**
     * Returns null when detached, otherwise whatever QR result the view holds.
     */
    public String getQrRes(){
        String ret = null;
        if (isViewAtteached()) {
            ret = getView().getQrCodeResult();
        }

        return ret;
    }

    public RecordMarkFunc getRecordMarkFunc(){
        return mRecordMarkFunc;
    }



    public RecordModel getRecordModel(){
        return mRecordModel;
    }


    /**
     * Looks up a template by its code through the record task, so glxssIsConnect must already have
     * set mRecordTask. On success it stores the template fields, switches workType to
     * "TEMPLATE_WORK" and reports true with the caller's type; on error only false is reported and
     * the fields stay unchanged.
     */
    @Override
    public void checkTemplateCode(String code, final String type) {
        mRecordTask.getTemplateByCode(code, new onTemplateCodeCallBack() {
            @Override
            public void onSuccess(TaskTemplateInfo taskTemplateInfo) {
                templateId = taskTemplateInfo.id;
                mTemplateInfo = taskTemplateInfo;
                templateName = mTemplateInfo.name;
                templateCode = taskTemplateInfo.templateCode;
                workType = "TEMPLATE_WORK";
                getView().onStartByScan(type,true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                getView().onStartByScan(type,false);
            }
        });
    }

    @Override
    public CameraSession getCameraSession() {
        if (mRecordTask != null){
            return mRecordTask.getCameraSession();
        }
        return null;
    }

    /**
     * Returns null when the presenter was built with a non-Activity context.
     */
    public Activity getActivity(){
        return context instanceof Activity ? (Activity) context : null;
    }



    public Handler getMainHandle(){
        return mMainHandler;
    }


    public RecordSpeechFunc getRecordSpeechFunc(){
        return mRecordSpeechFunc;
    }

    public String getTemplateId(){
        return templateId;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Creates a new "Record" thread and handler only when the field is null; the constructor
     * normally sets it already.
     */
    public Handler getThreadHandle() {
        if (null == mThreadHandler){
            HandlerThread handlerThread = new HandlerThread("Record");
            handlerThread.start();
            mThreadHandler = new Handler(handlerThread.getLooper());
        }
        return mThreadHandler;
    }

    public Handler getUIHandler(){
        return mUIHandler;
    }



    public RecordGlaxxFunc getmRecordGlaxxFunc(){
        return mRecordGlaxxFunc;
    }


    public RecordQrScanFunc getmRecordQRScanFunc(){
        return mRecordQRScanFunc;
    }

    /**
     * Entry point after the view is attached. A missing or empty "work_type" extra closes the
     * activity before any helper, sound or camera is initialized. Otherwise it reads the remaining
     * extras, loads the beep, starts speech and the glass click listener, and copies a QR model
     * asset. It shows a toast if the watched activity is in the background list, then connects to
     * the glasses.
     */
    @Override
    public void initData(Intent intent, boolean newModel) {
        workType = intent.getStringExtra("work_type");
        if (workType == null || TextUtils.isEmpty(workType)) {
            getView().finishRecordActivity();
            return;
        }
        isScan = intent.getBooleanExtra("is_scan", false);
        // Each of these extras becomes null if absent; isRecord defaults to 0.
        templateId = intent.getStringExtra("templateId");
        templateName = intent.getStringExtra("video_name");
        templateCode = intent.getStringExtra("template_code");
        isRecord = intent.getIntExtra("template_isrecord",0);

        loadShutterSound(context);
        mRecordSpeechFunc.initSpeech();
        mRecordGlaxxFunc.setOnGlxssClickListener();
        // newModel selects which QR model asset file is copied and is also passed through to the
        // scanner helper.
        if (newModel){
            mRecordQRScanFunc.copyQCScannerModelFromAssets("QR_v2.bin",newModel);
        }else {
            mRecordQRScanFunc.copyQCScannerModelFromAssets("QRScanner.bin",newModel);
        }
        if (aiForceIsRunning()){
            ToastUtils.showLong(context,context.getResources().getString(R.string.record_force_running));
        }
        glxssIsConnect();

    }






    /**
     * 加载提示音
     * @param context
     */
    public  void loadShutterSound(Context context) {
        // A second call releases the old pool first, so repeated initData calls do not keep
        // several pools alive; a failing release is only logged.
        if (mSoundPool != null) {
            try {
                mSoundPool.release();
            } catch (Exception e) {
                LogUtil.w(TAG, e);
            }
            mSoundPool = null;
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType
                (AudioManager.STREAM_MUSIC).build();
        // At most two sounds may play at once; the load call returns the id at once while the
        // sample itself loads asynchronously.
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes).build();
        mSoundId = mSoundPool.load(context, R.raw.accomplish_beep, 1);

    }

    /**
     * 播放音频
     */
    @Override
    public void handlePlaySound(){
        if (mSoundPool != null){
            // Plays once (loop 0) at half volume on both channels and normal rate; nothing happens
            // after releaseShutterSound has cleared the pool.
            mSoundPool.play(mSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
        }
    }

    /**
     * 释放SoundPool资源
     */
    public void releaseShutterSound() {
        if (mSoundPool != null){
            mSoundPool.release();
            mSoundPool = null;
        }
    }


    @Override
    public void setWorkType() {
        // Marks the session as a quick recording rather than one started from a scanned template.
        workType = "QUICK_WORK";
    }

    /**
     * 判断AI ForceApp 是否在运行
     * @return
     */
    public boolean aiForceIsRunning(){
        // Returns true only when the IM client's background activity list is non-null, non-empty
        // and contains that exact activity class name; a null or empty list gives false.
        if (SelvoVelImClient.getInstance().getBackgroundActivity() != null && SelvoVelImClient.getInstance().getBackgroundActivity().size() > 0){
            return SelvoVelImClient.getInstance().getBackgroundActivity().contains("com.selvovel.glass.security.activity.MainActivity");
        }
        return false;

    }


    /**
     * 初始化SDK，连接眼镜
     */
    @Override
    public void glxssIsConnect(){
        // The record task callbacks drive the rest of the session. onCameraOpened stores the real
        // size and starts recording unless scanning. onError and onTaskFinished close the
        // activity. onTaskStarted starts the timer and hands the template to the mark helper.
        mRecordTask = LLRecordClient.getInstance().startRecordTask(new onRecordTaskStatus() {
            @Override
            public void onCameraOpened(int width, int height, int fromRotation) {
                // Overwrites the defaults with the size the camera actually opened at, which
                // startRecordTask then copies into RecordParam.
                mWidth = width;
                mHeight = height;
                if (isViewAtteached()){
                    getView().glassOpened();
                }
                if (!isScan){
                    startRecordTask();
                }
            }

            @Override
            public void onError(int error, String errorString) {
                String errorStr;
                // ERROR_RECORD_CAMERA (-105) gets the localized reconnect message; other errors
                // show their own text. Every error closes the activity.
                if (error == LLErrorCode.ERROR_RECORD_CAMERA){
                    errorStr = context.getString(R.string.record_reconnect_glxss);
                }else {
                    errorStr = errorString;
                }
                ToastUtils.showShort(context,errorStr);
                if (isViewAtteached()){
                    getView().finishRecordActivity();
                }
            }

            @Override
            public void onTaskStarted(TaskTemplateInfo templateInfo) {
                LogUtil.i(TAG,"start record");
                mTemplateInfo = templateInfo;
                // The task may already have been stopped and cleared by stopRecording; in that
                // case the screen closes instead of starting the timer.
                if (mRecordTask == null){
                    if (isViewAtteached()){
                        getView().finishRecordActivity();
                    }
                    return;
                }
                startTimer();
                mRecordMarkFunc.addTempInfo(mTemplateInfo,mRecordTask);
                if (isViewAtteached()){
                    getView().onRecordTaskStarted();
                }
                // Glass audio capture with an empty listener is started only when the template's
                // fullVideoRecording flag is 0; audioStatus keeps the listener so stopRecording
                // can stop the capture.
                if (mTemplateInfo != null && mTemplateInfo.fullVideoRecording == 0){
                    audioStatus = new GlassAudioManager.onGlassAudioStatus() {
                        @Override
                        public void onAudioOpened(int sampleRate, boolean stereo, int audioFormat) {

                        }

                        @Override
                        public void onAudioData(byte[] data, int offset, int length) {

                        }
                    };
                    GlassAudioManager.getInstance().startAudioRecord(16000,0,false,audioStatus);
                }




            }

            @Override
            public void onTaskFinished() {
                if (isViewAtteached()){
                    getView().finishRecordActivity();
                }

            }
        });

        // The size is reset to the defaults before each camera open, so a reconnect asks for
        // 1280x720 again rather than the last reported size.
        mWidth = GLASS_SCREEN_WIDTH_1280;
        mHeight = GLASS_SCREEN_HEIGHT_720;

        mRecordTask.openCamera(mWidth,mHeight,30);

    }

    /**
     * Shows the retry toast and closes the screen, doing nothing when no view is attached.
     */
    public Runnable mFininshRunable = new Runnable() {
        @Override
        public void run() {
            if (isViewAtteached()){
                ToastUtils.showLong(context,context.getResources().getString(R.string.record_retry));
                getView().finishRecordActivity();
            }
            return;
        }
    };


    /**
     * One TimerTask, scheduled with no delay, loops on the timer thread: it increments timeCode,
     * posts an onTime update to the main thread, then sleeps one second. The first tick happens
     * immediately, so timeCode is 1 at start, 2 after about a second, 3 after about two.
     * Timer.cancel does not stop a task that is already running, so the loop ends only through
     * isStop. The posted runnable reads timeCode when it runs, so the view can see a later value
     * than the one just counted.
     */
    private synchronized void startTimer() {
        if (null != mRecordTimer) {
            return;
        }

        mRecordTimer = new Timer();
        mRecordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                do {
                    timeCode = timeCode + 1;
                    try {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAtteached()){
                                    getView().onTime(timeCode);
                                }

                            }
                        });
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isStop = true;
                    }
                } while (!isStop);

            }
        }, 0);

    }


    /**
     * Starts recording at the current mWidth/mHeight into StringConstant.VIDEO_FILE_PATH, naming
     * the file by the clock, e.g. a clock value of 5000 gives "5000.mp4". TextUtils.isEmpty treats
     * a null templateId as empty, so both cases get the quick-record default name. Does nothing
     * when no record task exists.
     */
    public void startRecordTask(){
        RecordParam recordParam = new RecordParam();
        recordParam.width = mWidth;
        recordParam.height = mHeight;
        if (mRecordTask != null){
            if (TextUtils.isEmpty(templateId)){
                mRecordTask.setDefaultName(context.getString(R.string.record_quick_start_record));
            }
            mTemplateInfo = mRecordTask.startRecordTask(recordParam,null, StringConstant.VIDEO_FILE_PATH,System.currentTimeMillis() + ".mp4",templateId);
        }

    }



    /**
     * Returns without any view callback when the live client is not connected; a null user list is
     * ignored and errors are only logged.
     */
    @Override
    public void getUserList() {
        if (!LLGlxssLiveClient.getInstance().isConnected()){
            LogUtil.i(TAG,"live is not connected");
            return;
        }
        LLGlxssLiveClient.getInstance().getImClient().getOnlineList(new onMspUserListCallBack() {
            @Override
            public void onResposne(MspUserList mspUserList) {
                if (null == mspUserList){
                    return;
                }
                if (isViewAtteached()){
                    getView().onGetUserListSuccess(mspUserList);
                }

            }

            @Override
            public void onError(int i, String s) {
              LogUtil.e(TAG,"get userlist error");
            }
        });

    }


    @Override
    public String getWorkType() {
        return workType == null ? "" : workType;
    }


    /**
     * Asks the view to refresh whether the mark attachment is shown, if a view is attached.
     */
    public void attIsShow(){
        if (isViewAtteached()) {
            getView().markAttachmentIsShow();
        }
    }


    /**
     * Shows the start-failure toast and closes the screen, but only while a view is attached.
     */
    public void OpenRecordError(){
        if (isViewAtteached()){
            ToastUtils.showLong(context,context.getResources().getString(R.string.record_startrecord_error));
            getView().finishRecordActivity();
        }
    }


    /**
     * Clearing mRecordTask makes a late onTaskStarted close the screen instead of restarting the
     * timer. isStop is set before cancel so the running timer loop exits after its current sleep.
     * Audio is stopped only if onTaskStarted started it.
     */
    public void stopRecording(){
        if (mRecordTask != null){
            mRecordTask.stopTask();
            mRecordTask = null;
        }
        if (null != audioStatus) {
            GlassAudioManager.getInstance().stopAudioRecord(audioStatus);
        }

        if (mRecordTimer != null){
            isStop = true;
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
        if (null != mRecordGlaxxFunc) {
            mRecordGlaxxFunc.onDestroy();
        }

    }

    /**
     * Releases the QR scanner and glass helper and quits the background looper. mThreadHandler is
     * not set to null, so getThreadHandle keeps returning the handler whose looper has quit.
     */
    @Override
    public void destroyGlxss() {
        if (mRecordQRScanFunc != null){
            mRecordQRScanFunc.releaseQR();
            mRecordQRScanFunc = null;
        }
        if (mRecordGlaxxFunc != null){
            mRecordGlaxxFunc.onDestroy();
            mRecordGlaxxFunc = null;
        }

        if (null != mThreadHandler) {
            mThreadHandler.getLooper().quit();
        }
    }


}
