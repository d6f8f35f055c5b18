/*
 * Defines the two sides of the recording screen. RecordView is implemented by the screen to
 * receive updates such as timing, scan results, speech recognition outcomes, step changes,
 * attachments and glasses key events. RecordPresenter covers loading data from an Intent, the work
 * type, the camera session, the user list, sound playback, template code checks and the glasses
 * connection.
 */
package com.selvovel.recordservice_app.logic.record;

import android.content.Intent;

import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glxsslivesdk.http.msp.bean.MspUserList;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;

public interface IRecordContract {
    /**
     * Most methods push results or state changes into the view; getQrCodeResult, getMarkContent
     * and getmGlassScreenIndex instead let the other side read values back from it.
     */
    interface RecordView {


        /**
         * 更新录制,时间
         */
        void updateRecordingTime();

        /**
         * 眼镜扫描作业结果成功
         */
        void scanHandleView(boolean notNull, String name);

        void finishRecordActivity();

        /**
         * 打开语音拍照界面
         */
        void showAudioImgView();

        /**
         * 打开语音录音界面
         */
        void showAudioRecordLayout();

        void markInfoAdd(TaskRecordInfo.MarkInfo info);

        void imageAttachment(String filePath);

        void videoAttachment(String filePath);

        String getQrCodeResult();

        /**
         * As with TemplateByScanInfo.stepNo, the step number is passed as a String.
         */
        void onStartByScan(String stepNo, boolean is_read);

        void setIsScanMark(boolean isScanMark);

        void onStepImageSaved(String attachmentPath);

        int getmGlassScreenIndex();

        /**
         * Carries the raw key status and value, in addition to the separate glxss click,
         * long-click and double-click callbacks.
         */
        void mKeyEventListener(int keyStatus, int keyValue);

        void startDetectQrError(int errorCode);

        void glxssClickScanningListener();

        void haiAiEnd();

        void haiAiResult(String string);

        void haiAiError();

        void glassOpened();

        void glxssClickRecordingListener();

        void glxssLongClickListener();

        void glxssLongClickRecordingListener();

        void onSetGlxssTitleView(String title);

        void glxssDoubleClick();

        String getMarkContent();

        void wakeUpNextStepView();

        void wakeUpMarkView();

        void wakeUpJiluView(boolean needSpeak);

        void wakeUpScanView();

        void wakeUpAttachmentView();

        void onTime(int time);

        /**
         * 当录制成功
         */
        void onRecordTaskStarted();
        /**
         * 当检查步骤信息
         */
        void onNextStep(TaskTemplateInfo.TaskStepsInfo taskStepsInfo);
        /**
         * 讲话语音识别结果
         */
        void onResultRecognizer(String recognizerResult);

        /**
         * 讲话结束
         */
        void onEndSpeechView();

        /**
         * 讲话出错
         */
        void onErrorRecognizerView();

        //判断附件是否存在
        void attNotExistToast();

        void onSpeakCompletedView();

        /**
         * 三次机会
         */
        void onXiaoliangView();

        /**
         * 多次
         */
        void onSpeekMoreView();

        /**
         * 写下语音内容提示
         */
        void onWriteDownView(boolean isFirst, String text);

        /**
         * 获取用户列表之后的操作，用于初始化这个用户列表选择对话框
         * @param userList
         */
        void onGetUserListSuccess(MspUserList userList);

        /** Shows whether the step in progress has an attachment. */
        void markAttachmentIsShow();
    }
    interface  RecordPresenter{

        void destroyGlxss();

        void initData(Intent intent, boolean newModel);

        void setWorkType();

        String getWorkType();

        CameraSession getCameraSession();

        void getUserList();

        void handlePlaySound();

        String getTemplateName();

        /**
         * hasFile is passed as a String, not a boolean, so callers and implementers must agree on
         * its text form.
         */
        void checkTemplateCode(String barCode, String hasFile);

        void glxssIsConnect();

        /**
         * Mirrors getmGlassScreenIndex on the view, so both sides can report the glasses screen
         * index.
         */
        int getGlassScreenIndex();
    }
}
