/*
 * Returns one task template on success, or an error type and message.
 */
package com.selvovel.recordservice.interfaces;

import androidx.annotation.Keep;

import com.selvovel.recordservice.http.bean.TaskTemplateInfo;

@Keep
public interface onTemplateCodeCallBack {
    void onSuccess(TaskTemplateInfo templateInfo);
    void onError(int type,String msg);
}
