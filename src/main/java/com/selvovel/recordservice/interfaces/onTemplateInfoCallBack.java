/*
 * Delivers a list of task templates, or an error type and message on failure.
 */
package com.selvovel.recordservice.interfaces;

import com.selvovel.recordservice.http.bean.TaskTemplateInfo;

import java.util.List;

public interface onTemplateInfoCallBack {
    /**
     * 获取模板列表的回调
     *
     */
    void onSuccess(List<TaskTemplateInfo> templateInfoList);
    void onError(int type,String msg);
}
