/*
 * Uploads base64 files to storage through one StorageRequestWorker per instance. getInstance
 * lazily creates a shared instance using double-checked locking on a volatile field. init then
 * records the context and connection values and sets up the worker's base URL and headers.
 * sendFile reports failure through the callback instead of enqueuing until isInit finds all four
 * stored values present.
 */
package com.selvovel.glxsslivesdk.http.storage;

import android.content.Context;
import android.text.TextUtils;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.glxsslivesdk.http.msp.MspClient;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.FileRequestBean;
import com.selvovel.glxsslivesdk.im.model.LLSendImgBean;
import com.selvovel.glxsslivesdk.log.LiveLog;

public class StorageHttpClient implements IStorageHttpClient {

    public final StorageRequestWorker mRequestWorker;
    public Context mContext;
    public String mAppSecret;
    public String mBaseUrl;
    public String mAppid;

    public static volatile StorageHttpClient INSTANCE;
    public static Object INSTANCE_LOCK = new Object();

    public StorageHttpClient() {
        mRequestWorker = new StorageRequestWorker();
        mRequestWorker.setShowLog(false);
    }

    public static StorageHttpClient getInstance() {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new StorageHttpClient();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(Context context, String server, String id, String fullName) {
        // server is kept as the app id, id as the secret and fullName as the base URL. Of these,
        // the secret is read only by isInit.
        this.mContext = context;
        this.mAppid = server;
        this.mAppSecret = id;
        this.mBaseUrl = fullName;

        // The values above are stored even when the URL is empty, so isInit then returns false and
        // every sendFile call fails fast.
        if (TextUtils.isEmpty(fullName)) {
            LiveLog.e("storage:", "the url is null:" + fullName);
            return;
        }
        mRequestWorker.init(fullName);
        mRequestWorker.addHeaderAppId(server);
        // The token and user id are read from MspClient's login user at this moment. If
        // getLoginUser() returns null, this line throws NullPointerException.
        mRequestWorker.addHeaderToken(MspClient.getInstance().getLoginUser().token);
        mRequestWorker.addHeaderUserId(MspClient.getInstance().getLoginUser().id);
    }

    public boolean isInit() {
        return !(TextUtils.isEmpty(mAppid) || TextUtils.isEmpty(mAppSecret) || TextUtils.isEmpty(mBaseUrl) || mContext == null);
    }


    @Override
    public void sendFile( FileRequestBean bean, CommonRequestCall.HttpCallback<LLSendImgBean> callback) {
        // Code 2321 goes to the callback instead of being thrown. For example, after init with an
        // empty URL, mBaseUrl is empty and every upload ends here.
        if (!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IStorageRequest.class).sendFile(new CommonRequestInfo<>(bean)).enqueue(mContext, callback);
    }

}
