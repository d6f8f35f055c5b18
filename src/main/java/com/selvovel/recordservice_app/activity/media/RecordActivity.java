/*
 * View half of the record contract. RecordPresenter, created and attached in initializeData, owns
 * the RecordTask, camera session, QR scanning and RecordMarkFunc, and calls back the view methods
 * here. The buttons and glasses keys route into the presenter: marks and steps go through its
 * RecordMarkFunc, and stopping goes through stopRecording. isRecording gates mark, photo and
 * next-step actions on the task's running flag. mQrCode keeps the last code scanned before
 * recording, which the presenter reads back through getQrCodeResult. The voice and audio callbacks
 * are empty.
 */
package com.selvovel.recordservice_app.activity.media;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovel.android.library.common.utils.DateUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.glxsslivesdk.http.msp.bean.MspUserList;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.constant.StringConstant;
import com.selvovel.recordservice_app.logic.record.IRecordContract;
import com.selvovel.recordservice_app.logic.record.RecordPresenter;

import java.io.File;

/**
 * The record screen (opened from the work list's quick-record row or a template's steps): records
 * with the glasses camera through RecordPresenter, shows the timer, the step and the marks; the
 * buttons (or the glasses' Fn key: click = mark, double click = next step, long press = stop) add
 * a mark, take a photo, go to the next step and stop. Voice control runs only where the speech
 * engine is installed.
 */
public class RecordActivity extends BaseActivity implements IRecordContract.RecordView {
    public RecordPresenter mPresenter;
    public TextView mTimeText;
    public TextView mStepText;
    public TextView mStatusText;
    public EditText mMarkEdit;
    public LinearLayout mMarkLayout;
    public String mQrCode = "";
    public boolean mIsScanMark;

    @Override
    public void initializeComposition() {
        setContentView(R.layout.record_activity_record);
        mTimeText = findViewById(R.id.record_time_tv);
        mStepText = findViewById(R.id.record_step_tv);
        mStatusText = findViewById(R.id.record_status_tv);
        mMarkEdit = findViewById(R.id.record_mark_et);
        mMarkLayout = findViewById(R.id.record_mark_layout);
        findViewById(R.id.record_mark_tv).setOnClickListener(v -> addMark());
        findViewById(R.id.record_photo_tv).setOnClickListener(v -> takePhoto());
        findViewById(R.id.record_next_tv).setOnClickListener(v -> wakeUpNextStepView());
        // Stopping goes through the presenter rather than the RecordTask directly.
        findViewById(R.id.record_stop_tv).setOnClickListener(v -> mPresenter.stopRecording());
        findViewById(R.id.record_attachment_tv).setOnClickListener(v -> wakeUpAttachmentView());
    }

    @Override
    public void initializeData() {
        mPresenter = new RecordPresenter(this);
        mPresenter.attachView(this);
        mPresenter.initData(getIntent(), false);
        mPresenter.getUserList();
    }

    @Override
    public void onDestroy() {
        // The recording is stopped before the shutter sound and the glasses are released, and the
        // view is detached only after those presenter calls.
        mPresenter.stopRecording();
        mPresenter.releaseShutterSound();
        mPresenter.destroyGlxss();
        mPresenter.detachView();
        super.onDestroy();
    }

    public boolean isRecording() {
        // False until the presenter has a task, and again once stopTask has cleared the running
        // flag.
        return mPresenter.mRecordTask != null && mPresenter.mRecordTask.isTaskRunning();
    }

    public void addMark() {
        if (isRecording()) {
            // RecordMarkFunc reads the field through getMarkContent, trimmed, and an empty field
            // gives the generic label word. Clearing the field afterwards makes the next mark
            // start blank.
            mPresenter.getRecordMarkFunc().addTextMark();
            mMarkEdit.setText("");
        }
    }

    /** Takes a picture with the glasses camera into the record's folder and marks it. */
    public void takePhoto() {
        if (!isRecording()) {
            return;
        }
        // Each photo gets a file named by the current milliseconds, such as "<millis>.jpg", under
        // VIDEO_FILE_PATH.
        String path = StringConstant.VIDEO_FILE_PATH + System.currentTimeMillis() + ".jpg";
        try {
            // If takePicture throws, there is no sound and no mark, only a toast. The mark's size
            // is read from the file when the mark is added.
            mPresenter.getCameraSession().takePicture(path);
            mPresenter.handlePlaySound();
            mPresenter.getRecordMarkFunc().addImageMark(path);
        } catch (Exception e) {
            ToastUtils.showShort(this, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void updateRecordingTime() {
        // timeCode is in seconds, and onTime does the formatting.
        onTime(mPresenter.timeCode);
    }

    /** A code seen while recording is a QR mark; before, it names the template to record. */
    @Override
    public void scanHandleView(boolean notNull, String name) {
        if (notNull) {
            mPresenter.getRecordMarkFunc().addQrMark(name);
        } else {
            // The pre-recording code is kept so that getQrCodeResult and the no-template toast in
            // onStartByScan can use it.
            mQrCode = name;
            mPresenter.checkTemplateCode(name, "");
        }
    }

    @Override
    public void finishRecordActivity() {
        finish();
    }

    @Override
    public void showAudioImgView() {
    }

    @Override
    public void showAudioRecordLayout() {
    }

    @Override
    public void markInfoAdd(TaskRecordInfo.MarkInfo info) {
        TextView row = new TextView(this);
        // Shows the mark's recording time, which is in milliseconds, then two spaces, then the
        // mark's name.
        row.setText(DateUtil.stringForTime(info.markTime) + "  " + info.name);
        mMarkLayout.addView(row);
    }

    @Override
    public void imageAttachment(String filePath) {
        mStatusText.setText(filePath);
    }

    @Override
    public void videoAttachment(String filePath) {
        mStatusText.setText(filePath);
    }

    @Override
    public String getQrCodeResult() {
        return mQrCode;
    }

    @Override
    public void onStartByScan(String stepNo, boolean is_read) {
        // stepNo is unused. Only the flag decides between starting the recording and toasting the
        // kept code.
        if (is_read) {
            mPresenter.startRecordTask();
        } else {
            ToastUtils.showShort(this, getString(R.string.record_no_template, mQrCode));
        }
    }

    @Override
    public void setIsScanMark(boolean isScanMark) {
        mIsScanMark = isScanMark;
    }

    @Override
    public void onStepImageSaved(String attachmentPath) {
        mStatusText.setText(new File(attachmentPath).getName());
    }

    @Override
    public int getmGlassScreenIndex() {
        // Always screen index 1.
        return 1;
    }

    @Override
    public void mKeyEventListener(int keyStatus, int keyValue) {
    }

    @Override
    public void startDetectQrError(int errorCode) {
        ToastUtils.showShort(this, getString(R.string.record_lodeqr_error));
    }

    @Override
    public void glxssClickScanningListener() {
        mPresenter.getmRecordQRScanFunc().ResumeDetect();
    }

    @Override
    public void haiAiEnd() {
    }

    @Override
    public void haiAiResult(String string) {
    }

    @Override
    public void haiAiError() {
    }

    @Override
    public void glassOpened() {
        mStatusText.setText(R.string.record_glass_opened);
        // QR detection is set up only once the glasses report open.
        mPresenter.getmRecordQRScanFunc().initQR(this);
    }

    @Override
    public void glxssClickRecordingListener() {
        addMark();
    }

    @Override
    public void glxssLongClickListener() {
        // A long press while not recording closes the screen. While recording, the next listener
        // stops the recording instead.
        finish();
    }

    @Override
    public void glxssLongClickRecordingListener() {
        mPresenter.stopRecording();
    }

    @Override
    public void onSetGlxssTitleView(String title) {
        setTitle(title);
    }

    @Override
    public void glxssDoubleClick() {
        wakeUpNextStepView();
    }

    @Override
    public String getMarkContent() {
        return mMarkEdit.getText().toString().trim();
    }

    @Override
    public void wakeUpNextStepView() {
        // nextStep returns false after the last step. In a quick record the step list is empty, so
        // -1 + 1 >= 0 and the "last step" toast shows on every press.
        if (isRecording() && !mPresenter.getRecordMarkFunc().nextStep()) {
            ToastUtils.showShort(this, getString(R.string.record_last_step));
        }
    }

    @Override
    public void wakeUpMarkView() {
        addMark();
    }

    @Override
    public void wakeUpJiluView(boolean needSpeak) {
    }

    @Override
    public void wakeUpScanView() {
        glxssClickScanningListener();
    }

    @Override
    public void wakeUpAttachmentView() {
        mPresenter.getRecordMarkFunc().openAttachment();
    }

    @Override
    public void onTime(int time) {
        // Converts seconds to milliseconds for formatting, so 75 becomes 75000 ms.
        mTimeText.setText(DateUtil.stringForTime(time * 1000L));
    }

    @Override
    public void onRecordTaskStarted() {
        mStatusText.setText(R.string.record_recording);
    }

    @Override
    public void onNextStep(TaskTemplateInfo.TaskStepsInfo taskStepsInfo) {
        // An empty stepName falls back to the step's name. The attachment button is then refreshed
        // for the new step.
        mStepText.setText(taskStepsInfo.stepNo + " " + (taskStepsInfo.stepName.isEmpty() ? taskStepsInfo.name : taskStepsInfo.stepName));
        markAttachmentIsShow();
    }

    @Override
    public void onResultRecognizer(String recognizerResult) {
    }

    @Override
    public void onEndSpeechView() {
    }

    @Override
    public void onErrorRecognizerView() {
    }

    @Override
    public void attNotExistToast() {
        ToastUtils.showShort(this, getString(R.string.record_no_attachment));
    }

    @Override
    public void onSpeakCompletedView() {
    }

    @Override
    public void onXiaoliangView() {
    }

    @Override
    public void onSpeekMoreView() {
    }

    @Override
    public void onWriteDownView(boolean isFirst, String text) {
    }

    @Override
    public void onGetUserListSuccess(MspUserList userList) {
        mStatusText.setText(getString(R.string.record_users_online, userList.onLineSize));
    }

    @Override
    public void markAttachmentIsShow() {
        // Hidden whenever the step in progress has no attUrl, including a quick record, where
        // there is no template step.
        findViewById(R.id.record_attachment_tv).setVisibility(
                mPresenter.getRecordMarkFunc().getIsHaveAttachment() ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
