/*
 * Recording task callbacks: camera opened with its index and preview size, task started with its
 * template, finished, or error with code and message.
 */
package com.selvovel.recordservice.interfaces;

import androidx.annotation.Keep;

import com.selvovel.recordservice.http.bean.TaskTemplateInfo;

@Keep
public interface onRecordTaskStatus {
    void onCameraOpened(int index, int previewWidth, int previewHeight);
    void onTaskStarted(TaskTemplateInfo taskTemplateInfo);
    void onTaskFinished();
    void onError(int code, String msg);
}
