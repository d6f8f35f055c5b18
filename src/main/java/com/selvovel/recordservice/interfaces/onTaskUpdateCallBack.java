/*
 * Result of a task record update: success with an int type, or an error code with a type string.
 */
package com.selvovel.recordservice.interfaces;

import androidx.annotation.Keep;

import com.selvovel.recordservice.http.bean.TaskRecordInfo;

@Keep
public interface onTaskUpdateCallBack {
    /**
     * 更新成功 回调函数
     *
     * */
    void onSuccess(int type, TaskRecordInfo taskInfo);

    void onError(int code,String type, TaskRecordInfo taskInfo);
}
