/*
 * Callbacks for connect, disconnect and a newly inserted task record.
 */
package com.selvovel.recordservice.interfaces;

import com.selvovel.recordservice.http.bean.TaskRecordInfo;

public interface onConnectStatus {
    void onConnect();
    void onDisConnect();
    void onNewTaskInsert(TaskRecordInfo taskInfo);
}
