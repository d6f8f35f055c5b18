/*
 * Uploads task records through an UpLoadTask handle from LLRecordClient, one record at a time, and
 * reports progress to a single registered UploadStatusListener. Callers bind to the service, take
 * the UploadBinder, and pass in either one record or a list. The first record starts at once.
 * Later ones wait in taskQueue, and taskCallBack starts the next one each time a record reports
 * status 100. onConnect and onDisConnect resume or drop the current record. The binder methods,
 * the callback and the connection events all share upLoadingTask, taskQueue and uploadAll.
 */
package com.selvovel.recordservice_app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.impl.RecordTaskManager;
import com.selvovel.recordservice.impl.UpLoadTask;
import com.selvovel.recordservice.interfaces.onConnectStatus;
import com.selvovel.recordservice.interfaces.onTaskUpdateCallBack;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 文件上传、状态返回
 */
public class UploadService extends Service implements onConnectStatus {


    public static final String TAG = UploadService.class.getSimpleName();

    // 错误码
    public static final int ERROR_NOT_TASK = 100;

    /**
     * Created in onCreate and replaced by connectUpLoadService. It becomes null when onUnbind
     * releases the client while idle, and each upload path checks it for null before use.
     */
    public UpLoadTask mUpLoadTask;

    /**
     * Holds the records waiting behind upLoadingTask, whose head is polled when a record finishes
     * or on connect. A non-empty queue alone makes isUpLoadIng report busy.
     */
    public ConcurrentLinkedQueue<TaskRecordInfo> taskQueue = new ConcurrentLinkedQueue<>();

    public UploadBinder mUpLoadBinder;

    /**
     * A single slot: registerCallBack replaces any earlier listener, and every path checks it for
     * null before calling it.
     */
    public UploadStatusListener statusListener;

    // 当前的上传任务
    public TaskRecordInfo upLoadingTask = null;

    /**
     * True when the running uploads were started by uploadAllTaskInfo, false for single records.
     */
    public boolean uploadAll = false;


    public static final String DEFAULT_REMOTE_PATH = "upload";

    /**
     * 文件上传 状态监听
     */
    public interface UploadStatusListener {
        //百分比进度
        void onProgress(@Nullable TaskRecordInfo infos, int status);

        // 新增任务记录
        void onNewTaskRecord(TaskRecordInfo info);

        // 上传错误的回调
        void onError(int errorCode, String msg);

        // 上传错误的回调
        void onUpLoadError(@Nullable TaskRecordInfo taskRecordInfo, int errorCode);

        void onStorageServiceStatus(boolean isConnect);
    }

    /**
     * Passed to every upLoadTask call, so each finished record chains into the next queued one.
     */
    public onTaskUpdateCallBack taskCallBack = new onTaskUpdateCallBack() {
        @Override
        public void onError(int code, String msg, TaskRecordInfo taskRecordInfo) {
            // A failure drops every queued record, not just the failed one, so the rest must be
            // requested again.
            taskQueue.clear();
            LogUtil.e(TAG, "upLoad error:"+code + msg);
            if(statusListener != null) {
                statusListener.onUpLoadError(taskRecordInfo,code);
            }
            upLoadingTask = null;
        }

        @Override
        public void onSuccess(int status, TaskRecordInfo taskRecordInfo) {
            // 100：当前任务上传完成
            if (status == 100) {
                LogUtil.i(TAG, "task Queue size:" + taskQueue.size());
                // poll removes the record before its upload starts, so the queue never holds the
                // running record. When the queue is empty, the listener gets ERROR_NOT_TASK after
                // the last record completes.
                upLoadingTask = taskQueue.poll();  // 弹出队列中的任务，上传
                if(upLoadingTask!= null){
                    mUpLoadTask.upLoadTask(upLoadingTask, taskCallBack);
                }else{
                    if(statusListener != null) {
                        statusListener.onUpLoadError(null, ERROR_NOT_TASK);
                    }
                }
            }
            // Progress is reported for every status, including 100, and only after the next record
            // has been started.
            if(statusListener != null) {
                statusListener.onProgress(taskRecordInfo, status);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind");
        mUpLoadBinder = new UploadBinder();
        return mUpLoadBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service for onConnect, onDisConnect and onNewTaskInsert before it obtains
        // the upload handle.
        LLRecordClient.getInstance().registerTaskStatus(this);
        mUpLoadTask = LLRecordClient.getInstance().startUpLoadTask();
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtil.e(TAG, "stopService");
        return super.stopService(name);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mUpLoadBinder = null;
        // The client is torn down only when nothing is running or queued. Otherwise the service
        // keeps uploading while unbound, and onDestroy releases the client if the handle is still
        // set.
        if (!isUpLoadIng()) {
            if (mUpLoadTask != null) {
                LLRecordClient.getInstance().destory();
                mUpLoadTask = null;
            }
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        if (mUpLoadTask != null) {
            LLRecordClient.getInstance().destory();
        }
    }

    public class UploadBinder extends Binder {

        /**
         * 开始上传服务 connect
         */
        public void connectUpLoadService() {
            if (mUpLoadTask == null) {
                mUpLoadTask = LLRecordClient.getInstance().startUpLoadTask();
            } else {
                // An existing handle is stopped before a new one is started, so it is replaced
                // rather than reused.
                LLRecordClient.getInstance().stopUpLoadTask();
                mUpLoadTask = LLRecordClient.getInstance().startUpLoadTask();
            }
        }
        public boolean isConnected(){
            if(mUpLoadTask == null){
                return false;
            }
            if(mUpLoadTask != null && mUpLoadTask.isConnected()){
                return true;
            }
            return false;
        }

        public synchronized void stopTask(){
            // The queue is cleared before the client stops, so a completion callback arriving
            // meanwhile finds nothing to poll.
            taskQueue.clear();
            if (mUpLoadTask != null) {
                LLRecordClient.getInstance().stopUpLoadTask();
            }
            upLoadingTask = null;

        }

        public TaskRecordInfo getUpdateTask() {
            return upLoadingTask;
        }

        public boolean isUploading() {
            return isUpLoadIng();
        }

        public boolean isUploadAll() {
            return uploadAll;
        }

        public void registerCallBack(UploadStatusListener listener) {

            statusListener = listener;
        }


        public void uploadAllTaskInfo(List<TaskRecordInfo> recordInfos) {

            UploadService.this.uploadAllTaskInfo(recordInfos);
        }


        public void uploadTaskInfo(int idx, TaskRecordInfo taskRecordInfo) {
            uploadSingleTaskInfo(idx, taskRecordInfo);
        }
    }

    /**
     * Starts the record when idle, or appends it to the queue when a record is running or queued.
     */
    private void uploadSingleTaskInfo(int idx, TaskRecordInfo taskRecordInfo) {
        // When idle, the record is stored before the connection checks, so onConnect can start it
        // once the storage service connects.
        if (!isUpLoadIng()) {
            upLoadingTask = taskRecordInfo;
            uploadAll = false;
        }
        if (mUpLoadTask == null) {
            LogUtil.i(TAG, "upLoadTask not connect");
            return;
        }
        if (isUpLoadIng()) {
            taskQueue.add(taskRecordInfo);
            LogUtil.i(TAG, "add uploadQueue");
        } else {
            taskQueue.clear();
            // When not connected, the record stays in upLoadingTask, and onConnect starts it
            // later.
            if (mUpLoadTask.isConnected()) {
                mUpLoadTask.upLoadTask(upLoadingTask, taskCallBack);
            }else{
                LogUtil.i(TAG, "upLoadTask not connect");
            }
        }
    }

    /**
     * Only records whose status equals RecordTaskManager.UPLOADING_STATUS are queued. Example:
     * from three records with one match, only that one is queued, then polled and started, leaving
     * the queue empty.
     */
    private void uploadAllTaskInfo(List<TaskRecordInfo> taskRecordInfoList) {
        // Set even when records are only appended to a running batch. It stays true until an idle
        // single upload resets it.
        uploadAll = true;
        if (isUpLoadIng()) {
            for (int i = 0; i < taskRecordInfoList.size(); i++) {
                if (taskRecordInfoList.get(i).status == RecordTaskManager.UPLOADING_STATUS ) {
                    taskQueue.add(taskRecordInfoList.get(i));
                }
            }
            LogUtil.e(TAG, "the task isUpLoading");
        } else {
            taskQueue.clear();
            // 添加到任务队列
            for (int i = 0; i < taskRecordInfoList.size(); i++) {
                if (taskRecordInfoList.get(i).status == RecordTaskManager.UPLOADING_STATUS ) {
                    taskQueue.add(taskRecordInfoList.get(i));
                }
            }
            // 弹出队列的第一个，开始上传。  后面的循环上传
            upLoadingTask = taskQueue.poll();
            // No matching record reports ERROR_NOT_TASK through onUpLoadError. A missing handle
            // reports it through onError instead, after the first record is already in
            // upLoadingTask.
            if(upLoadingTask == null){
                if(statusListener != null) {
                    statusListener.onUpLoadError(null, ERROR_NOT_TASK);
                }
                return;
            }
            if(mUpLoadTask == null){
                if(statusListener != null) {
                    statusListener.onError(ERROR_NOT_TASK, "task info is null");
                }
                return;
            }
            // When not connected, the polled record waits in upLoadingTask for onConnect.
            if (mUpLoadTask.isConnected()) {
                mUpLoadTask.upLoadTask(upLoadingTask, taskCallBack);
            }
        }
    }

    /**
     * Busy when the handle reports an upload in progress, or when any record is queued, even with
     * no handle.
     */
    private boolean isUpLoadIng() {
        if (mUpLoadTask == null || !mUpLoadTask.isUpLoading()) {
            if (taskQueue.size() > 0) {
                return true;
            }
            return false;
        }
        return true;

    }

    @Override
    public void onConnect() {
        // Resumes the recorded task, or the next queued one, after (re)connection. The queue
        // itself is kept across disconnects.
        if (upLoadingTask == null && mUpLoadTask != null) {
            // onDisConnect clears upLoadingTask, so a record that was running at the drop is not
            // restarted; the queue head starts instead. A record stored while unconnected does
            // start here.
            upLoadingTask = taskQueue.poll();
        }
        if (upLoadingTask != null && mUpLoadTask != null){
            mUpLoadTask.upLoadTask(upLoadingTask, taskCallBack);
        }
        if(statusListener != null){
            statusListener.onStorageServiceStatus(true);
        }
    }

    @Override
    public void onDisConnect() {
        // The listener hears of the drop before upLoadingTask is cleared, so getUpdateTask still
        // returns the record during that call.
        if(statusListener != null){
            statusListener.onStorageServiceStatus(false);
        }
        // 存储服务连接断开，清除正在上传的任务
        upLoadingTask = null;
    }

    @Override
    public void onNewTaskInsert(TaskRecordInfo taskRecordInfo) {
        if(statusListener != null){
            statusListener.onNewTaskRecord(taskRecordInfo);
        }
    }
}
