/*
 * Runs one glasses recording from camera to saved record. openCamera opens a CameraSession on the
 * first listed device and reports back through mStatus. startRecordTask builds a TaskRecordInfo
 * from the config's user and group and starts writing video to dir/fileName. Between start and
 * stop, other code adds step entries and marks to that record's processList. stopTask stops and
 * releases the camera, fills in timing, mark count and file size, then saves the record, so the
 * expected order is openCamera, startRecordTask, stopTask. getTemplateByCode is an unrelated HTTP
 * lookup that forwards its result to the given callback.
 */
package com.selvovel.recordservice.impl;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.library.common.glass.record.RecordParam;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;
import com.selvovel.recordservice.bean.RecordConfigInfo;
import com.selvovel.recordservice.dao.TaskTemplateDao;
import com.selvovel.recordservice.http.IStorageHostRequest;
import com.selvovel.recordservice.http.RecordRequestWorker;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice.interfaces.onConnectStatus;
import com.selvovel.recordservice.interfaces.onRecordTaskStatus;
import com.selvovel.recordservice.interfaces.onTemplateCodeCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording on the glasses: opens the glasses camera, records the video into the given folder
 * and, when stopped, stores the record (with its template) in the local record store and tells
 * the onConnectStatus listener of the new record.
 */
public class RecordTask {
    /** No glasses connected. */
    public static final int ERROR_NO_DEVICE = -101;
    /** The camera could not be opened. */
    public static final int ERROR_OPEN_CAMERA = -102;

    private final Context mContext;
    private final RecordConfigInfo mConfig;
    private final RecordRequestWorker mRequestWorker;
    private final onRecordTaskStatus mStatus;
    /**
     * Optional; while null, a saved record is not announced to anyone.
     */
    private onConnectStatus mConnectStatus;
    private CameraSession mCameraSession;
    /**
     * Used as the file name only when startRecordTask finds no template.
     */
    private String mDefaultName = "";
    /**
     * Set by startRecordTask and cleared first thing in stopTask; it decides whether stopTask
     * saves anything.
     */
    private boolean mRunning;
    private TaskRecordInfo mRecord;
    private TaskTemplateInfo mTemplate;
    /**
     * Wall-clock milliseconds at start; stopTask subtracts it to get the duration.
     */
    private long mStartTime;

    public RecordTask(Context context, RecordConfigInfo config, RecordRequestWorker requestWorker, onRecordTaskStatus status) {
        mContext = context;
        mConfig = config;
        mRequestWorker = requestWorker;
        mStatus = status;
    }

    public void setConnectStatus(onConnectStatus connectStatus) {
        mConnectStatus = connectStatus;
    }

    /** The name a record without a template gets when it is stored (a template's record takes the template's name). */
    public void setDefaultName(String name) {
        mDefaultName = name;
    }

    public CameraSession getCameraSession() {
        return mCameraSession;
    }

    public boolean isTaskRunning() {
        return mRunning;
    }

    /** Opens the camera of the first connected glasses and reports it (on the main thread) through onCameraOpened. */
    public void openCamera(int width, int height, int fps) {
        // A GlassException while listing devices is handled the same as an empty list:
        // ERROR_NO_DEVICE.
        IGlass3Device device = null;
        try {
            List<IGlass3Device> devices = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (devices != null && !devices.isEmpty()) {
                device = devices.get(0);
            }
        } catch (GlassException e) {
            device = null;
        }
        if (device == null) {
            mStatus.onError(ERROR_NO_DEVICE, "glasses not connected");
            return;
        }
        // Listener results are posted to the main looper. The exception path below instead reports
        // on the caller's thread.
        final Handler main = new Handler(Looper.getMainLooper());
        mCameraSession = new CameraSession();
        mCameraSession.initCamera(device, new CameraSessionListener() {
            @Override
            public void onError(int error) {
                main.post(() -> mStatus.onError(ERROR_OPEN_CAMERA, "camera error " + error));
            }

            @Override
            public void onCameraOpened() {
            }

            @Override
            public void onCameraConnected() {
                // Reports the requested width and height, not measured ones, with 0 in the
                // frame-rate slot.
                main.post(() -> mStatus.onCameraOpened(width, height, 0));
            }

            @Override
            public void onCameraClosed() {
            }

            @Override
            public void onResolutionChanged(int w, int h, int f) {
            }

            @Override
            public void onCameraAlreadyConnected(int w, int h, int f) {
                // When the camera was already connected, the session's current size is reported
                // instead of the requested one.
                main.post(() -> mStatus.onCameraOpened(w, h, 0));
            }
        });
        try {
            // A throw here goes straight to mStatus.onError. mCameraSession stays set, so stopTask
            // will still release it.
            mCameraSession.openCamera(device, width, height, fps);
        } catch (Exception e) {
            mStatus.onError(ERROR_OPEN_CAMERA, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Starts recording into dir/fileName for the template (the quick record has none cached) and
     * returns the template that is recorded.
     */
    public TaskTemplateInfo startRecordTask(RecordParam param, Object extra, String dir, String fileName, String templateId) {
        // A null or empty id skips the lookup. A lookup that finds nothing also leaves mTemplate
        // null, and the default name is used.
        mTemplate = templateId == null || templateId.isEmpty() ? null
                : TaskTemplateDao.getInstance().getTemplateInfoById(templateId);
        mRecord = new TaskRecordInfo();
        mRecord.userId = mConfig.userId;
        mRecord.userName = mConfig.userName;
        mRecord.groupId = mConfig.groupId;
        // Stored as "" rather than null, so the record and its file entry always carry a string.
        mRecord.templateId = templateId == null ? "" : templateId;
        mRecord.processList = new ArrayList<>();
        TaskRecordInfo.FileInfo file = new TaskRecordInfo.FileInfo();
        file.userId = mConfig.userId;
        file.userName = mConfig.userName;
        file.groupId = mConfig.groupId;
        file.templateId = mRecord.templateId;
        file.videoPath = dir;
        file.url = fileName;
        file.bigImagePath = dir;
        file.name = mTemplate != null ? mTemplate.name : mDefaultName;
        // For example, a 1280 by 720 param gives "1280x720". Without a param the resolution is an
        // empty string.
        file.resolution = param == null ? "" : param.width + "x" + param.height;
        file.snCode = Build.SERIAL;
        // The same millisecond value is the record's createTime and the base for duringTime in
        // stopTask.
        mStartTime = System.currentTimeMillis();
        file.createTime = String.valueOf(mStartTime);
        mRecord.fileInfo = file;
        // Creates missing parent folders. If the folder cannot be made, recording into it fails
        // inside the camera session.
        new File(dir).mkdirs();
        // Without an open session no video is written, but the task is still marked running.
        // stopTask then saves a record with fullVideoRecording 0.
        if (mCameraSession != null) {
            mCameraSession.startRecording(new File(dir, fileName).getPath(), null);
        }
        mRunning = true;
        mStatus.onTaskStarted(mTemplate);
        return mTemplate;
    }

    /** The record being made, to which the screen adds its steps and marks. */
    public TaskRecordInfo getTaskRecordInfo() {
        return mRecord;
    }

    /** Stops recording, stores the record and reports it as a new record. */
    public void stopTask() {
        // When not running, the camera is only released and nothing is saved, so a second stopTask
        // call never saves twice.
        if (!mRunning) {
            if (mCameraSession != null) {
                mCameraSession.release();
            }
            return;
        }
        mRunning = false;
        if (mCameraSession != null) {
            mCameraSession.stopRecording();
            mCameraSession.release();
        }
        long end = System.currentTimeMillis();
        mRecord.fileInfo.updateTime = String.valueOf(end);
        // For example, a start at 1000 and an end at 61000 store duringTime "60000", in
        // milliseconds.
        mRecord.fileInfo.duringTime = String.valueOf(end - mStartTime);
        mRecord.fileInfo.markNumber = countMarks(mRecord);
        File video = new File(mRecord.fileInfo.videoPath, mRecord.fileInfo.url);
        // File.length gives 0 for a missing file, and that value is cast to int.
        mRecord.fileInfo.size = (int) video.length();
        mRecord.fullVideoRecording = video.exists() ? 1 : 0;
        int id = new RecordTaskManager(mContext, mConfig).saveTaskInfo(mRecord);
        // An id of -1 means nothing was stored: _id stays unset and no listener is told.
        // onTaskFinished is still called either way.
        if (id != -1) {
            mRecord._id = id;
            if (mConnectStatus != null) {
                mConnectStatus.onNewTaskInsert(mRecord);
            }
        }
        mStatus.onTaskFinished();
    }

    /**
     * Sums the marks over all step entries. For example, steps with 3 marks, 0 marks and a null
     * mark list give 3.
     */
    private static int countMarks(TaskRecordInfo record) {
        int n = 0;
        if (record.processList != null) {
            for (TaskRecordInfo.ProcessInfo process : record.processList) {
                n += process.markList == null ? 0 : process.markList.size();
            }
        }
        return n;
    }

    /** Looks up the template that a scanned code names. */
    public void getTemplateByCode(String code, final onTemplateCodeCallBack callBack) {
        // onStart and onFinish are ignored. Only success or failure reaches the callback.
        mRequestWorker.createRequest(IStorageHostRequest.class).workTemplateByScan(code)
                .enqueue(mContext, new CommonRequestCall.HttpCallback<TaskTemplateInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccessful(TaskTemplateInfo info) {
                        callBack.onSuccess(info);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        callBack.onError(code, message);
                    }
                });
    }
}
