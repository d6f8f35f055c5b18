package com.selvovel.recordservice_app.logic.record;

import android.content.Context;
import android.text.TextUtils;

import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo.TaskStepsInfo;
import com.selvovel.recordservice.impl.RecordTask;
import com.selvovel.recordservice_app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The steps and marks of a recording: walks the template's steps (chapter by chapter), keeps one
 * step entry (ProcessInfo) per step reached in the record, and adds the marks (text, photo, QR) to
 * the step in progress with the second of the recording they were made at. A quick record has one
 * step entry, named after the record.
 */
public class RecordMarkFunc {
    public static final String MARK_TEXT = "text";
    public static final String MARK_IMAGE = "image";
    public static final String MARK_QR = "qr";

    public interface OnMarkStatusCallback {
        void onStep(TaskStepsInfo stepsInfo);

        void onMarkAdd(TaskRecordInfo.MarkInfo markInfo);

        int getCurrentRecordTime();

        void onImageSaved(String imgPath);

        void onImgAttachment(String imgPath);

        void onSetGlxssTitle(String title);

        void onVideoAttachment(String videoPath);

        void attNotExistToast();

        String onGetMarkContent();
    }

    public Context context;
    public RecordPresenter mRecordPresenter;
    public OnMarkStatusCallback mCallback;
    public TaskTemplateInfo mTemplateInfo;
    public RecordTask mRecordTask;
    public final List<TaskStepsInfo> mSteps = new ArrayList<>();
    public int mStepIndex = -1;
    public TaskRecordInfo.ProcessInfo mProcess;

    public RecordMarkFunc(Context context, RecordPresenter presenter, OnMarkStatusCallback callback) {
        this.context = context;
        this.mRecordPresenter = presenter;
        this.mCallback = callback;
    }

    /** Takes the template (null for a quick record) and the record being made, and opens the first step. */
    public void addTempInfo(TaskTemplateInfo templateInfo, RecordTask recordTask) {
        mTemplateInfo = templateInfo;
        mRecordTask = recordTask;
        mSteps.clear();
        mStepIndex = -1;
        if (templateInfo != null && templateInfo.list != null) {
            for (TaskTemplateInfo.ParentChapterInfo chapter : templateInfo.list) {
                if (chapter.stepList != null) {
                    mSteps.addAll(chapter.stepList);
                }
                if (chapter.childChapterList != null) {
                    for (TaskTemplateInfo.ChildChapterList child : chapter.childChapterList) {
                        if (child.stepList != null) {
                            mSteps.addAll(child.stepList);
                        }
                    }
                }
            }
        }
        if (mSteps.isEmpty()) {
            TaskRecordInfo record = recordTask.getTaskRecordInfo();
            mProcess = newProcess(record.fileInfo.name, 1);
            mCallback.onSetGlxssTitle(record.fileInfo.name);
        } else {
            nextStep();
        }
    }

    public TaskRecordInfo.ProcessInfo newProcess(String name, int order) {
        TaskRecordInfo.ProcessInfo process = new TaskRecordInfo.ProcessInfo();
        process.stepName = name;
        process.orderIdx = order;
        process.createTime = String.valueOf(System.currentTimeMillis());
        process.markList = new ArrayList<>();
        // no confirm photo taken for the step: the upload looks for the file stepFilePath/confirmPhotoUrl
        process.stepFilePath = "";
        process.confirmPhotoUrl = "";
        mRecordTask.getTaskRecordInfo().processList.add(process);
        return process;
    }

    /** The template step in progress, or null (quick record, or not started). */
    public TaskStepsInfo getTempStep() {
        return mStepIndex < 0 || mStepIndex >= mSteps.size() ? null : mSteps.get(mStepIndex);
    }

    /** Whether the step in progress comes with an attachment (a file to look at). */
    public boolean getIsHaveAttachment() {
        TaskStepsInfo step = getTempStep();
        return step != null && !TextUtils.isEmpty(step.attUrl);
    }

    /** Closes the step in progress and opens the next one; false after the last step. */
    public boolean nextStep() {
        if (mStepIndex + 1 >= mSteps.size()) {
            return false;
        }
        if (mProcess != null) {
            mProcess.updateTime = String.valueOf(System.currentTimeMillis());
            mProcess.useTime = mCallback.getCurrentRecordTime();
        }
        mStepIndex++;
        TaskStepsInfo step = mSteps.get(mStepIndex);
        mProcess = newProcess(TextUtils.isEmpty(step.stepName) ? step.name : step.stepName, mStepIndex + 1);
        mProcess.id = step.id;
        mProcess.chapterNo = step.chapterNo;
        mProcess.chapterId = step.chapterId;
        mProcess.standardTime = step.standardTime;
        mProcess.type = step.type;
        mProcess.isRequired = step.isRequired;
        mProcess.completeConfirm = step.completeConfirm;
        mCallback.onStep(step);
        mCallback.onSetGlxssTitle(mProcess.stepName);
        return true;
    }

    /** Shows the step's attachment, or says that it has none. */
    public void openAttachment() {
        TaskStepsInfo step = getTempStep();
        if (step == null || TextUtils.isEmpty(step.attUrl)) {
            mCallback.attNotExistToast();
        } else if (step.attUrl.endsWith(".mp4")) {
            mCallback.onVideoAttachment(step.attUrl);
        } else {
            mCallback.onImgAttachment(step.attUrl);
        }
    }

    public TaskRecordInfo.MarkInfo newMark(String type, String name) {
        TaskRecordInfo.MarkInfo mark = new TaskRecordInfo.MarkInfo();
        mark.type = type;
        mark.name = name;
        mark.markTime = mCallback.getCurrentRecordTime() * 1000L;
        mark.createTime = String.valueOf(System.currentTimeMillis());
        mark.stepNo = mProcess.orderIdx;
        mark.stepInfo = mProcess.stepName;
        mark.stepType = mProcess.type;
        mark.isRequired = mProcess.isRequired;
        mark.completeConfirm = mProcess.completeConfirm;
        mProcess.markList.add(mark);
        mCallback.onMarkAdd(mark);
        return mark;
    }

    /** A text mark with what the screen's mark field holds (or the word for a label when it is empty). */
    public TaskRecordInfo.MarkInfo addTextMark() {
        String content = mCallback.onGetMarkContent();
        return newMark(MARK_TEXT, TextUtils.isEmpty(content) ? context.getString(R.string.record_label) : content);
    }

    /** A mark with a scanned code. */
    public TaskRecordInfo.MarkInfo addQrMark(String code) {
        TaskRecordInfo.MarkInfo mark = newMark(MARK_QR, code);
        mark.qrContent = code;
        return mark;
    }

    /** A photo mark for the picture saved at the path. */
    public TaskRecordInfo.MarkInfo addImageMark(String imgPath) {
        File file = new File(imgPath);
        TaskRecordInfo.MarkInfo mark = newMark(MARK_IMAGE, file.getName());
        mark.markPicPath = file.getParent() + File.separator;
        mark.url = file.getName();
        mark.size = (int) file.length();
        mCallback.onImageSaved(imgPath);
        return mark;
    }
}
