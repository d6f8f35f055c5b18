/*
 * Delivers a template's list of parent chapters, or an error type and message.
 */
package com.selvovel.recordservice.interfaces;

import com.selvovel.recordservice.http.bean.TaskTemplateInfo;

import java.util.List;

public interface onTemplateStepCallBack {
    void onSuccess(List<TaskTemplateInfo.ParentChapterInfo> chapterList);
    void onError(int type,String msg);
}
