/*
 * Uploads one recorded task at a time: first a thumbnail, then each step's confirm photo and its
 * mark images, then the video, and finally the task record, which is sent to the storage host. The
 * sequence runs on a dedicated "task" HandlerThread and is driven by Messages whose what selects a
 * step photo (1) or a mark (2). Most results and connection changes reach the listeners through
 * the main-thread handler. The shared isUpLoading flag and mUpLoadingTask gate every stage, so
 * clearing the flag through stopTask, an error or a disconnect makes each later stage return
 * early. A broadcast receiver reconnects the client when a network returns and stops the job when
 * one drops, and setStorageConfig must connect the client before upLoadTask can pass its
 * isConnected check.
 */
package com.selvovel.recordservice.impl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.core.service.http.bean.CommonSyncResponseInfo;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.NetworkUtils;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.R;
import com.selvovel.recordservice.bean.LLErrorCode;
import com.selvovel.recordservice.http.IStorageHostRequest;
import com.selvovel.recordservice.http.StorageHostRequest;
import com.selvovel.recordservice.http.bean.StorageConfigBean;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.interfaces.onConnectStatus;
import com.selvovel.recordservice.interfaces.onTaskUpdateCallBack;
import com.selvovel.recordservice.storage.UpLoadClient;
import com.selvovel.recordservice.storage.upLoadClientStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UpLoadTask {
    private static final String TAG = "UpLoadTask";
    private Context mContext;
    private UpLoadClient client;
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    private wifiBroadcastReceiver mWifiStateReceiver;
    private StorageHostRequest mStorageHostRequest;
    /**
     * Set by setStorageConfig; the network receiver reconnects only when this is non-null, so no
     * reconnect happens before the first config arrives.
     */
    private StorageConfigBean mStorageConfig = null;

    /**
     * Most listener calls are posted through this handler so that mTaskCallBack and connectStatus
     * run on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private onTaskUpdateCallBack mTaskCallBack;
    private RecordTaskManager mRecordTaskManager;
    /**
     * The task in flight. postOnError and stopTask clear it, but a successful upload leaves it
     * set, which is why isUpLoading() also checks the flag.
     */
    private TaskRecordInfo mUpLoadingTask;
    private onConnectStatus connectStatus;

    /**
     * Set by the client's status listener and cleared by the receiver when the network drops;
     * upLoadTask refuses to start while it is false.
     */
    private boolean isConnected;
    private boolean isAllowedNetwork;
    /**
     * Running flag checked at the start of every stage; clearing it is how a job is cancelled.
     */
    private boolean isUpLoading = false;

    @SuppressLint("MissingPermission")
    public UpLoadTask(Context context, StorageHostRequest storageHostRequest, onConnectStatus onConnect) {
        // Keeps the application context, because the receiver stays registered on it until close.
        mContext = context.getApplicationContext();
        mStorageHostRequest = storageHostRequest;
        connectStatus = onConnect;
        /**
         * 检测网络状态
         */
        IntentFilter intentFilter = new IntentFilter();
        // The receiver acts only on CONNECTIVITY_ACTION; broadcasts for the two wifi actions
        // arrive but fall through without effect.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mWifiStateReceiver = new wifiBroadcastReceiver();
        mContext.registerReceiver(mWifiStateReceiver, intentFilter);
        // Seeds the flag from the current state, so the first CONNECTED broadcast does not trigger
        // a reconnect when the device is already online.
        isAllowedNetwork = NetworkUtils.isConnected(mContext);

        /**
         * 上传状态监听
         */
        client = new UpLoadClient(mContext, upLoadClientStatus);

        // mWorkHandler is always null during construction; upLoadTask repeats this setup to
        // rebuild the thread after close.
        if (mWorkHandler == null) {
            mHandlerThread = new HandlerThread("task");
            mHandlerThread.start();
            mWorkHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Every Message sent to the work handler ends up here; Runnables posted with
                    // post() bypass handleMessage.
                    workHandlerMessage(msg);
                }
            };
        }
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to UpLoadClient.
     */
    private upLoadClientStatus upLoadClientStatus = new upLoadClientStatus() {
        @Override
        public void onConnect() {
            // The flag is set before the post, so isConnected() returns true as soon as the client
            // reports, without waiting for the main thread.
            isConnected = true;
            LogUtil.i(TAG, "upLoadServer connect");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectStatus != null) {
                        connectStatus.onConnect();
                    }

                }
            });

        }

        @Override
        public void onDisConnect() {
            isConnected = false;
            // Clearing the running flag makes pending stages and postOnError return early; nothing
            // here saves the task's status.
            isUpLoading = false;
            LogUtil.i(TAG, "upLoadServer disconnect");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectStatus != null) {
                        connectStatus.onDisConnect();
                    }
                }
            });
        }
    };


    /**
     * 检测wifi状态
     */
    class wifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // Reconnects only on a transition from no network to a network, so
                            // repeated CONNECTED broadcasts do not reconnect each time.
                            if (!isAllowedNetwork) {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mStorageConfig != null) {
                                            // Here the connect runs on the main thread, whereas
                                            // setStorageConfig connects on the work thread.
                                            client.Connect(mStorageConfig);
                                        }

                                    }
                                });
                            }
                            isAllowedNetwork = true;
                            LogUtil.i(TAG, "onNetwork connected");
                        }
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Reached for a wifi or mobile network that is not CONNECTED or not
                        // available.
                        LogUtil.i(TAG, "onNetwork disconnected");
                        isConnected = false;
                        isAllowedNetwork = false;
                        // If no job is running, stopTask still posts UPLOAD_STOPPED to the current
                        // task callback.
                        stopTask();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (connectStatus != null)
                                    connectStatus.onDisConnect();
                            }
                        });

                    }
                }

            }
        }
    }

    private boolean isFile(File file) {
        if (file == null)
            return false;
        return file.isFile();
    }

    /**
     * Ends the job with an error. The call is ignored when there is no task or the job has already
     * stopped, so a late callback after stopTask, or a second failure, is reported only once.
     */
    private void postOnError(final int code, final String msg, TaskRecordInfo info) {
        if (mUpLoadingTask == null) {
            LogUtil.e(TAG, "on error,task is null");
            return;
        }
        if (!isUpLoading) {
            LogUtil.e(TAG, "on error,task is stoped");
            return;
        }
        // Writes UPLOADING_STATUS through updateTaskInfo; after a failed server reply,
        // sendToServiceTaskInfo then overwrites it with NORMAL_STATUS and saves.
        mUpLoadingTask.status = RecordTaskManager.UPLOADING_STATUS;
        LLRecordClient.getInstance().getTaskManager().updateTaskInfo(mUpLoadingTask);
        // Clearing the task and the flag here lets upLoadTask accept a new task immediately.
        mUpLoadingTask = null;
        isUpLoading = false;

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTaskCallBack != null) {
                    // The caller evaluated info as mUpLoadingTask before the clear above, so the
                    // listener still receives the failed task.
                    mTaskCallBack.onError(code, msg, info);
                }

            }
        });
    }

    /**
     * Reports progress, with code used as a percent: 10 after the thumbnail, 45 after the marks,
     * 95 after the video and 100 once the record is stored. It does not check isUpLoading, so the
     * 100 report goes out although the flag was cleared just before.
     */
    private synchronized void postOnSuccess(final int code, TaskRecordInfo info) {
        if (mUpLoadingTask == null) {
            LogUtil.e(TAG, "on error,task is null");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTaskCallBack != null) {
                    mTaskCallBack.onSuccess(code, info);
                }

            }
        });

    }

    /**
     * 上传标页面记录信息
     */
    private void sendToServiceTaskInfo(TaskRecordInfo info) throws Exception {
        if (!isUpLoading) {
            LogUtil.e(TAG, "the upLoad is Stoped");
            return;
        }
        Log.i(TAG, "upload task info");
        //添加缩略图地址
        if (info.fileInfo != null)
            info.fileInfo.uploadPath = client.getRemotePath();
        // Every target gets the client's single remote path. A step whose markList is null is
        // skipped entirely, so its UploadUrl is left unchanged.
        if (info.processList != null) {
            for (int i = 0; i < info.processList.size(); i++) {
                TaskRecordInfo.ProcessInfo process = info.processList.get(i);
                if (process.markList == null)
                    continue;
                if (process != null) {
                    process.UploadUrl = client.getRemotePath();
                }

                for (int k = 0; k < process.markList.size(); k++) {
                    process.markList.get(k).uploadPath = client.getRemotePath();
                }


            }
        }


        CommonRequestInfo requestInfo = new CommonRequestInfo(info);
        IStorageHostRequest request = mStorageHostRequest.createRequest(IStorageHostRequest.class);
        // execute() blocks the calling thread until the host replies; any exception propagates to
        // the callers' catch blocks and becomes ERROR_UPLOAD_TASK_RECORC_CACHE_INFO.
        CommonSyncResponseInfo responseInfo = request.storageMark(requestInfo).execute();

        // On success the running flag is cleared before the result is saved; on failure
        // postOnError clears it. Status 3 means uploaded and status 0 means not uploaded.
        if (responseInfo.code == 0) {
            isUpLoading = false;
            info.isUpload = true;
            info.status = 3;
            LLRecordClient.getInstance().getTaskManager().saveTaskInfo(info);
            // mUpLoadingTask is not cleared on success; isUpLoading() turns false through the flag
            // alone.
            postOnSuccess(100, mUpLoadingTask);
            LogUtil.i(TAG, "upload success");
        } else {
            LogUtil.e(TAG, "upload fail");
            // postOnError must run before anything clears the flag, or it would return early
            // without notifying the listener.
            postOnError(LLErrorCode.ERROR_UPLOAD_TASK_RECORC_CACHE_INFO, "send task infor,error", mUpLoadingTask);
            // Overwrites the UPLOADING_STATUS that postOnError has just stored.
            info.status = RecordTaskManager.NORMAL_STATUS;
            LLRecordClient.getInstance().getTaskManager().saveTaskInfo(info);
        }
    }


    /**
     * Last reported percent; upLoadTask resets it to 0.
     */
    private int taskProgress;
    /**
     * Set when a step photo or mark fails to upload, and reset by upLoadTask.
     */
    private boolean markError;

    /**
     * 上传video
     */
    private void upLoadVideoFile(TaskRecordInfo info) {
        if (!isUpLoading) {
            LogUtil.e(TAG, "task is stoped");
            return;
        }
        File file = new File(info.fileInfo.videoPath, info.fileInfo.url);

        // A missing video is not an error: progress jumps to 95 and the record is sent without a
        // video upload.
        if (!file.isFile()) {
            taskProgress = 95;
            postOnSuccess(taskProgress, mUpLoadingTask);
            try {
                sendToServiceTaskInfo(mUpLoadingTask);
            } catch (Exception e) {
                e.printStackTrace();
                postOnError(LLErrorCode.ERROR_UPLOAD_TASK_RECORC_CACHE_INFO, "send task infor,error", mUpLoadingTask);
            }

            return;
        }
        // On success the record is sent from within this callback, on whatever thread the client
        // invokes it.
        client.updateFile(file, new UpLoadClient.onUploadCallBack() {
            @Override
            public void onUpLoadFailed(String msg) {
                postOnError(LLErrorCode.ERROR_UPLOAD_VIDEO, "send video", mUpLoadingTask);
            }

            @Override
            public void onUpLoadSuccess(String path) {
                taskProgress = 95;
                postOnSuccess(taskProgress, mUpLoadingTask);
                try {
                    sendToServiceTaskInfo(mUpLoadingTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    postOnError(LLErrorCode.ERROR_UPLOAD_TASK_RECORC_CACHE_INFO, "send task infor,error", mUpLoadingTask);
                }

            }
        });
    }


    /**
     * Synchronized on this instance, like postOnSuccess, stopTask, upLoadMark and upLoadTask.
     */
    private synchronized void uploadThumbnail(final TaskRecordInfo info) throws Exception {
        // Without fileInfo there is no thumbnail path, so the job ends at this first stage.
        if (info.fileInfo == null) {

            postOnError(LLErrorCode.ERROR_UPLOAD_THUMBNAIL,
                    "thumbail error:", mUpLoadingTask);
            return;
        }
        if (TextUtils.isEmpty(info.fileInfo.bigImagePath)) {
            // With an empty parent, File(String, String) resolves the child against a
            // system-dependent default directory.
            info.fileInfo.bigImagePath = "";
        }
        if (TextUtils.isEmpty(info.fileInfo.bigImage)) {
            // Ensures a file name exists; for example, a currentTimeMillis of 1000 gives
            // "1000.jpg".
            info.fileInfo.bigImage = System.currentTimeMillis() + ".jpg";
        }
        File thumbnail = new File(info.fileInfo.bigImagePath, info.fileInfo.bigImage);
        Log.i(TAG, info.fileInfo.bigImagePath + "缩略图：" + info.fileInfo.bigImage);

        // Writes the bundled fallback image to that path so that there is always a file to upload;
        // an IOException while writing is only logged, and the upload is still attempted.
        if (!isFile(thumbnail)) {
            /**
             * 缩略图不存在时，写入默认图片
             */
            try (InputStream in = mContext.getResources().openRawResource(R.raw.recordservice_thumbnail_wrong);
                 BufferedOutputStream bos = new BufferedOutputStream(
                         new FileOutputStream(thumbnail))) {
                Bitmap bmap = BitmapFactory.decodeStream(in);
                bmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        // Set before the upload and reported only when the upload succeeds.
        taskProgress = 10;
        client.updateFile(thumbnail, new UpLoadClient.onUploadCallBack() {
            @Override
            public void onUpLoadFailed(String msg) {
                postOnError(LLErrorCode.ERROR_UPLOAD_THUMBNAIL,
                        "thumbail error:", mUpLoadingTask);
            }

            @Override
            public void onUpLoadSuccess(String path) {

                // postOnSuccess takes the shared progress by value, because posting happens later
                // on the main thread.
                postOnSuccess(taskProgress, mUpLoadingTask);
                // upLoadMark queues step 0 to the work handler; from then on, each stage queues
                // the next.
                upLoadMark(mUpLoadingTask);
            }
        });
    }

    /**
     * upload mark thread
     */

    private void workHandlerMessage(final Message msg) {

        // Once stopped, any queued messages are drained without effect.
        if (!isUpLoading) {
            LogUtil.e(TAG, "task is stoped");
            return;
        }
        // For what 1, arg2 is the step index and obj is that step; arg1 is read into precent but
        // not otherwise used.
        if (msg.what == 1) {
            /**
             * upload step images
             */
            if (msg.arg2 >= mUpLoadingTask.processList.size()) {
                postOnSuccess(45, mUpLoadingTask);
                upLoadVideoFile(mUpLoadingTask);
                return;
            }

            final int precent = msg.arg1;
            final int stepIndex = msg.arg2;

            final TaskRecordInfo.ProcessInfo processInfo = (TaskRecordInfo.ProcessInfo) msg.obj;
            // The step photo lives at stepFilePath/confirmPhotoUrl.
            final File file = new File(processInfo.stepFilePath, processInfo.confirmPhotoUrl);
            if (isFile(file)) {
                client.updateFile(file, new UpLoadClient.onUploadCallBack() {
                    @Override
                    public void onUpLoadFailed(String msg) {
                        // A failure ends the whole job; the remaining steps, the marks and the
                        // video are not attempted.
                        markError = true;
                        postOnError(LLErrorCode.ERROR_UPLOAD_MARK,
                                "upload mark", mUpLoadingTask);
                    }

                    @Override
                    public void onUpLoadSuccess(String path) {
                        // A step with no marks moves on to the next step; otherwise its marks
                        // start at index 0 of the same step.
                        if (processInfo.markList == null || processInfo.markList.size() == 0) {
                            final Message obtainMessage = new Message();
                            // 最后一步时不取下一项，交由 what == 1 的越界判断去上传视频
                            obtainMessage.obj = stepIndex + 1 < mUpLoadingTask.processList.size()
                                    ? mUpLoadingTask.processList.get(stepIndex + 1) : null;
                            obtainMessage.what = 1;
                            obtainMessage.arg1 = 0;
                            obtainMessage.arg2 = stepIndex + 1;
                            mWorkHandler.sendMessage(obtainMessage);
                        } else {
                            //开始上传单标详情页
                            final Message obtainMessage = new Message();
                            obtainMessage.obj = processInfo;
                            obtainMessage.what = 2;
                            obtainMessage.arg1 = 0;
                            obtainMessage.arg2 = stepIndex;
                            mWorkHandler.sendMessage(obtainMessage);

                        }
                    }
                });
            } else {
                // A missing step photo is not an error; the chain continues as if the photo had
                // been uploaded.
                if (processInfo.markList == null || processInfo.markList.size() == 0) {
                    // The last step is handled directly here instead of posting an out-of-range
                    // message.
                    if (msg.arg2 + 1 >= mUpLoadingTask.processList.size()) {
                        postOnSuccess(45, mUpLoadingTask);
                        upLoadVideoFile(mUpLoadingTask);
                        return;
                    }
                    Message obtainMessage = new Message();
                    obtainMessage.obj = mUpLoadingTask.processList.get(msg.arg2 + 1);
                    obtainMessage.what = 1;
                    obtainMessage.arg1 = 0;
                    obtainMessage.arg2 = msg.arg2 + 1;
                    mWorkHandler.sendMessage(obtainMessage);
                } else {
                    Message obtainMessage = new Message();
                    obtainMessage.obj = processInfo;
                    obtainMessage.what = 2;
                    obtainMessage.arg1 = 0;
                    obtainMessage.arg2 = msg.arg2;
                    mWorkHandler.sendMessage(obtainMessage);

                }
            }
        } else if (msg.what == 2) {
            // nextStepIndex is the next step's index, not the current one. The success callback
            // below subtracts 1 to stay on the same step. With steps [A, B], marks of A run with
            // msg.arg2 0, so nextStepIndex is 1.
            final int nextStepIndex = msg.arg2 + 1;
            // Index of the mark to handle after the current one.
            final int nextMarkIndex = msg.arg1 + 1;
            final TaskRecordInfo.ProcessInfo processInfo = (TaskRecordInfo.ProcessInfo) msg.obj;
            // All marks are done: move to the next step, or to the video after the last step. For
            // steps [A with no marks, B with 2 marks], B's marks run with arg2 1 and arg1 0, then
            // 1; at arg1 2, nextStepIndex 2 equals the size, so 45 is reported and the video
            // starts.
            if (msg.arg1 >= processInfo.markList.size()) {
                if (nextStepIndex >= mUpLoadingTask.processList.size()) {
                    postOnSuccess(45, mUpLoadingTask);
                    upLoadVideoFile(mUpLoadingTask);
                    return;
                }
                Message obtainMessage = new Message();
                obtainMessage.obj = mUpLoadingTask.processList.get(nextStepIndex);
                obtainMessage.what = 1;
                // arg1 is carried over but has no effect on what 1.
                obtainMessage.arg1 = msg.arg1;
                obtainMessage.arg2 = nextStepIndex;
                mWorkHandler.sendMessage(obtainMessage);
            } else {
                TaskRecordInfo.MarkInfo markInfo = processInfo.markList.get(msg.arg1);
                File markfFile = new File(markInfo.markPicPath, markInfo.url);
                // A missing mark image is skipped by advancing to the next mark of the same step.
                if (!isFile(markfFile)) {
                    final Message obtainMessage = new Message();
                    // Re-reading the step by msg.arg2 yields the same object as processInfo.
                    obtainMessage.obj = mUpLoadingTask.processList.get(msg.arg2);
                    obtainMessage.what = 2;
                    obtainMessage.arg1 = nextMarkIndex;
                    obtainMessage.arg2 = msg.arg2;
                    mWorkHandler.sendMessage(obtainMessage);
                    return;
                }


                client.updateFile(markfFile, new UpLoadClient.onUploadCallBack() {
                    @Override
                    public void onUpLoadFailed(String msg) {
                        markError = true;
                        postOnError(LLErrorCode.ERROR_UPLOAD_MARK,
                                "upload mark", mUpLoadingTask);
                    }

                    @Override
                    public void onUpLoadSuccess(String path) {

                        final Message obtainMessage = new Message();
                        // nextStepIndex - 1 equals msg.arg2, so the chain stays on the current
                        // step with the following mark.
                        obtainMessage.obj = mUpLoadingTask.processList.get(nextStepIndex - 1);
                        obtainMessage.what = 2;
                        obtainMessage.arg1 = nextMarkIndex;
                        obtainMessage.arg2 = nextStepIndex - 1;
                        mWorkHandler.sendMessage(obtainMessage);
                    }
                });

            }

        }
    }


    /**
     * Forwards the new task on the caller's thread, not through the main handler.
     */
    protected void addNewRecordTask(TaskRecordInfo taskRecordInfo) {
        if (connectStatus != null) {
            connectStatus.onNewTaskInsert(taskRecordInfo);
        }


    }

    /**
     * Notifies the disconnect directly on the caller's thread, then tears down the thread, the
     * receiver and the client.
     */
    protected void close() {
        if (connectStatus != null) {
            connectStatus.onDisConnect();
        }
        // quitSafely lets messages that are already due run and then ends the looper; nulling the
        // handler makes the next upLoadTask build a fresh thread.
        mWorkHandler.getLooper().quitSafely();
        mWorkHandler = null;
        isUpLoading = false;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on a second close; that exception is caught and logged.
            if (mContext != null && mWifiStateReceiver != null) {
                mContext.unregisterReceiver(mWifiStateReceiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, e.toString());
        }
        // The client reference is cleared only when close() returns without an IOException.
        if (client != null) {
            try {
                client.close();
                client = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isUpLoading() {
        // Both checks are needed because mUpLoadingTask is left set after a successful upload.
        return isUpLoading && mUpLoadingTask != null;
    }

    /**
     * The connect is posted to the work thread so the caller is not blocked. It relies on
     * mWorkHandler, which close sets to null, so it must run before close.
     */
    public void setStorageConfig(StorageConfigBean storageConfig, RecordTaskManager taskManager) {
        mStorageConfig = storageConfig;
        mRecordTaskManager = taskManager;
        LogUtil.i(TAG, "connecting uploadService");
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStorageConfig != null && client != null) {
                    client.Connect(mStorageConfig);
                }

            }
        });
    }

    protected synchronized void stopTask() {
        // Even when idle, the listener is told UPLOAD_STOPPED.
        if (!isUpLoading) {
            LogUtil.e(TAG, "the task is Stoped");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTaskCallBack != null) {
                        mTaskCallBack.onError(LLErrorCode.UPLOAD_STOPPED, "task is stoped", mUpLoadingTask);
                    }
                }
            });
            return;
        }
        // The flag is cleared synchronously, so in-flight upload callbacks see the stop
        // immediately and their postOnError returns early.
        isUpLoading = false;
        // The task and callback are captured so that a task started afterwards is neither reset
        // here nor told about this stop.
        final TaskRecordInfo stoppedTask = mUpLoadingTask;
        final onTaskUpdateCallBack stoppedCallBack = mTaskCallBack;
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the work thread after any messages already queued.
                        if (client != null)
                            client.stopTask();
                        // A task saved with status 3 (uploaded) keeps it; any other status is
                        // reset to NORMAL_STATUS and saved.
                        if (stoppedTask != null && stoppedTask.status != 3) {
                            stoppedTask.status = RecordTaskManager.NORMAL_STATUS;
                            LLRecordClient.getInstance().getTaskManager().saveTaskInfo(stoppedTask);
                        }
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (stoppedCallBack != null) {
                                    stoppedCallBack.onError(LLErrorCode.UPLOAD_STOPPED, "task is stoped", stoppedTask);
                                }
                                // The task is cleared only after the callback, and only if no
                                // new task has started since.
                                if (mUpLoadingTask == stoppedTask) {
                                    mUpLoadingTask = null;
                                    mTaskCallBack = null;
                                }
                            }
                        });
                    } catch (IllegalMonitorStateException e) {
                    }

                }
            });
        } else {
            // Used when no work thread exists, such as after close, and runs on the caller's
            // thread.
            mTaskCallBack.onError(LLErrorCode.UPLOAD_STOPPED, "task is stoped", mUpLoadingTask);
        }


    }

    /**
     * 标记分布算法
     *
     * @param info
     */
    public synchronized void upLoadMark(final TaskRecordInfo info) {
        if (!isUpLoading) {
            LogUtil.e(TAG, "task is stoped");
            return;
        }
        if (info.processList == null) {
            info.processList = new ArrayList<>();
        }
        // With no steps, progress jumps to 45 and the video upload starts.
        if (info.processList.size() == 0) {
            postOnSuccess(45, mUpLoadingTask);
            upLoadVideoFile(mUpLoadingTask);
            return;
        }

        Log.i(TAG, "start upload");
        int precent = 35 / info.processList.size();
        if (info.processList.size() > 0) {
            // This single message starts the chain; each stage queues the next only after its
            // upload finishes, so only one file is in flight at a time.
            Message obtainMessage = new Message();
            obtainMessage.obj = info.processList.get(0);
            obtainMessage.arg1 = 0;
            obtainMessage.arg2 = 0;
            obtainMessage.what = 1;
            mWorkHandler.sendMessage(obtainMessage);
        } else {
            upLoadVideoFile(mUpLoadingTask);
        }
    }

    public synchronized void upLoadTask(final TaskRecordInfo info, onTaskUpdateCallBack taskCallBack) {
        // A second call while a task is running is ignored, and the new callback is never invoked.
        if (isUpLoading()) {
            LogUtil.e(TAG, "the task is Running" + mUpLoadingTask.toString());
            return;
        }
        // The fields are assigned before the null and connection checks, so those error paths
        // still have a callback and task to report.
        mTaskCallBack = taskCallBack;
        mUpLoadingTask = info;
        taskProgress = 0;
        markError = false;
        isUpLoading = true;
        // A null task is reported directly on the caller's thread.
        if (info == null) {
            mTaskCallBack.onError(LLErrorCode.ERROR_UPLOAD_TASK_RECORC_CACHE_INFO, "task is null", info);
            return;
        }
        if (!isConnected) {
            isUpLoading = false;
            mTaskCallBack.onError(LLErrorCode.ERROR_UPLOAD_NETWORK_DISSCONNECt, "disConnected", info);
            return;
        }
        // Rebuilds the work thread after close has quit it.
        if (mWorkHandler == null) {
            mHandlerThread = new HandlerThread("task");
            mHandlerThread.start();
            mWorkHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    workHandlerMessage(msg);
                }
            };
        }
        // Marks the task as uploading and stores that status before any file is sent.
        mUpLoadingTask.status = RecordTaskManager.UPLOADING_STATUS;
        mRecordTaskManager = LLRecordClient.getInstance().getTaskManager();
        if (mRecordTaskManager == null) {
            mTaskCallBack.onError(LLErrorCode.ERROR_UPLOAD_TASK_RECORC_CACHE_INFO, "task is null", info);
            return;
        }
        mRecordTaskManager.updateTaskInfo(info);

        // The thumbnail upload runs on the work thread; an exception thrown synchronously by
        // uploadThumbnail is reported as ERROR_UPLOAD_THUMBNAIL.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    uploadThumbnail(mUpLoadingTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    postOnError(LLErrorCode.ERROR_UPLOAD_THUMBNAIL, e.toString(), mUpLoadingTask);
                }
            }
        });

        LogUtil.i(TAG, "upload task");
    }


}
