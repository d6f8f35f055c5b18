/*
 * Callback that receives a list of task records in one response.
 */
package com.selvovel.recordservice.interfaces;

import com.selvovel.recordservice.http.bean.TaskRecordInfo;

import java.util.List;

public interface onCashRecordTaskList {
    void onResponse(List<TaskRecordInfo> recordTaskList);
}
