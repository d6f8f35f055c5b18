/*
 * Contract for file uploads to storage. init takes a context and three connection strings, and
 * sendFile then posts a FileRequestBean and reports the result to the callback as an
 * LLSendImgBean.
 */
package com.selvovel.glxsslivesdk.http.storage;

import android.content.Context;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.FileRequestBean;
import com.selvovel.glxsslivesdk.im.model.LLSendImgBean;

public interface IStorageHttpClient {
    void init(Context context, String server, String id, String fullName);
    void sendFile( FileRequestBean bean, CommonRequestCall.HttpCallback<LLSendImgBean> callback);
}
