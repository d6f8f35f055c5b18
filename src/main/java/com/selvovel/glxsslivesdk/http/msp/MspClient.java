/*
 * Implements the backend client as a process-wide singleton that turns each IMspClient call into a
 * request on one MSPRequestWorker. init stores the context, app id, secret and base URL and
 * configures the worker; each request method first checks isInit and otherwise fails its callback
 * with code 2321 without sending anything. After login the caller hands the returned user to
 * setLoginUser, which keeps it for logout and getLoginUser and adds the token and user-id headers
 * to the worker. The token-invalid listener and the last live configuration are also kept here for
 * other code to read.
 */
package com.selvovel.glxsslivesdk.http.msp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.library.common.security.MD5Utils;
import com.selvovel.glxsslivesdk.http.msp.bean.AccountInfo;
import com.selvovel.glxsslivesdk.http.msp.bean.GroupTree;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceConfig;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.glxsslivesdk.http.msp.bean.LogoutInfo;
import com.selvovel.glxsslivesdk.http.msp.bean.MqttOnLineBean;
import com.selvovel.glxsslivesdk.http.msp.bean.MspUserList;
import com.selvovel.glxsslivesdk.http.msp.bean.PrivateStorageInfo;
import com.selvovel.glxsslivesdk.http.msp.bean.TokenInfo;
import com.selvovel.glxsslivesdk.im.model.LLCallInfo;
import com.selvovel.im.imservice.model.ImMessage;

import java.security.NoSuchAlgorithmException;

public class MspClient implements IMspClient {

    /**
     * Volatile so a thread that sees a non-null reference also sees a fully built client in the
     * double-checked getInstance.
     */
    public static volatile MspClient INSTANCE;

    /**
     * Lock used only while creating INSTANCE in getInstance.
     */
    public static Object INSTANCE_LOCK = new Object();

    public MSPRequestWorker mRequestWorker;

    public Context mContext;

    public String mAppid;

    public String mAppSecret;

    public String mBaseUrl;

    /**
     * Logged-in user set by setLoginUser; logout needs it, and getLoginUser falls back to an empty
     * user while it is null.
     */
    public LiveServiceUser mUser;
    /**
     * Handed to the requests that pass it to enqueue (token check, user list, storage and live
     * config); stays null until setmTokenInvalid is called.
     */
    public CommonRequestCall.onTokenInvalid mTokenInvalid;
    public LiveServiceConfig liveServiceConfig;
    /**
     * The worker's logging is switched off from the start; init must still run before any request
     * can be sent.
     */
    public MspClient() {
        mRequestWorker = new MSPRequestWorker();
        mRequestWorker.setShowLog(false);
    }

    /**
     * Reads the volatile field once into a local, then rechecks under the lock so that two threads
     * racing on first use build only one client.
     */
    public static MspClient getInstance() {
        MspClient instance = INSTANCE;
        if(instance == null) {
            synchronized (INSTANCE_LOCK) {
                instance = INSTANCE;
                if(instance == null) {
                    instance = new MspClient();
                    INSTANCE = instance;
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void init(Context context, String appId, String appSecret, String baseUrl) {
        this.mContext = context;
        this.mAppid = appId;
        this.mAppSecret = appSecret;
        this.mBaseUrl = baseUrl;

        mRequestWorker.init(baseUrl);
        mRequestWorker.addHeaderAppId(mAppid);
    }

    /**
     * True only when the app id, secret and base URL are all non-empty and a context is set, so an
     * init with an empty secret, for example, leaves every request method failing early.
     */
    public boolean isInit() {
        return !TextUtils.isEmpty(mAppid)
                && !TextUtils.isEmpty(mAppSecret)
                && !TextUtils.isEmpty(mBaseUrl)
                && mContext != null;
    }

    @Override
    public void login(String username, String password, CommonRequestCall.HttpCallback<LiveServiceUser> callback) {
        // With setup missing, the callback gets code 2321 and no request is built.
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.name = username;
        // The password is sent as its MD5 hash from MD5Utils; if the digest algorithm is
        // unavailable the callback gets -1 and nothing is sent.
        try {
            accountInfo.password = MD5Utils.getMd5(password);
            accountInfo.appId = mAppid;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            callback.onFail(-1, "sgin password error");
            return;
        }

        // The returned user is not stored here; the caller must pass it to setLoginUser before
        // logout can succeed.
        mRequestWorker.createRequest(IUserRequest.class)
                .login(new CommonRequestInfo<>(accountInfo))
                .enqueue(mContext, callback, false);
    }

    @Override
    public void logout(CommonRequestCall.HttpCallback<String> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }

        // Logout needs the id and token of the user kept by setLoginUser; without one it fails
        // with code 2321.
        if(mUser == null) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        LogoutInfo logoutInfo = new LogoutInfo(mUser.id, mUser.token);
        mRequestWorker.createRequest(IUserRequest.class)
                .logout(new CommonRequestInfo<>(logoutInfo))
                .enqueue(mContext, callback);
    }

    public void onDestroy() {
        // Clearing INSTANCE makes the next getInstance build a fresh client, which then needs init
        // again.
        INSTANCE = null;
        mRequestWorker = null;
    }

    public void setLoginUser(LiveServiceUser loginUser) {
        // Besides keeping the user, this puts its token and user id into the worker's headers and
        // switches the worker's encryData flag on.
        this.mUser = loginUser;
        getInstance().addToken(mUser.token);
        getInstance().addUserId(mUser.id);
        mRequestWorker.encryData(true);
    }

    public void setmTokenInvalid(CommonRequestCall.onTokenInvalid mTokenInvalid) {
        this.mTokenInvalid = mTokenInvalid;
    }

    public void addToken(String token) {
        mRequestWorker.addHeaderToken(token);
    }

    public void addUserId(String userId) {
        mRequestWorker.addHeaderUserId(userId);
    }

    @Override
    public void checkToken(LiveServiceUser loginUser, CommonRequestCall.HttpCallback<Object> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        if(loginUser == null) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        // Both a null user and an empty token are rejected before anything is sent.
        if (TextUtils.isEmpty(loginUser.token)){
            callback.onFail(2321, "token is empty");
            return;
        }
        // The token is set as a header as well as placed in the TokenInfo body, so the check
        // request carries it both ways.
        MspClient.getInstance().addToken(loginUser.token);
        mRequestWorker.createRequest(IUserRequest.class)
                .token(new CommonRequestInfo<>(new TokenInfo(loginUser.token, false)))
                .enqueue(mContext, callback,mTokenInvalid);
    }

    public String getAppid() {
        return mAppid;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public synchronized LiveServiceUser getLoginUser() {
        // Never returns null: with no logged-in user it hands back a new empty LiveServiceUser on
        // each call, so changes made to that object are not kept.
        if(mUser == null) {
            return new LiveServiceUser();
        }
        return mUser;
    }

    @Override
    public void getUserList(CommonRequestCall.HttpCallback<MspUserList> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class)
                .userList(mAppid)
                .enqueue(mContext, callback,mTokenInvalid);
    }

    @Override
    public void getGroupTree(String appId, CommonRequestCall.HttpCallback<GroupTree> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class)
                .getGroupTree(mAppid)
                .enqueue(mContext, callback, false);
    }

    @Override
    public void call(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        // The handshake methods call, confirm, cancelCall, accept and refuse each wrap the
        // LLCallInfo in CommonRequestInfo and enqueue without the token-invalid listener.
        mRequestWorker.createRequest(IUserRequest.class).call(new CommonRequestInfo<>(llCallInfo)).enqueue(mContext, callback);
    }

    /**
     * 呼叫发起方确认收到呼叫流程
     */
    @Override
    public void confirm(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class).confirm(new CommonRequestInfo<>(llCallInfo)).enqueue(mContext, callback);
    }

    @Override
    public void cancelCall(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class).cancelCall(new CommonRequestInfo<>(llCallInfo)).enqueue(mContext, callback);
    }

    @Override
    public void accept(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class).accept(new CommonRequestInfo<>(llCallInfo)).enqueue(mContext, callback);
    }

    @Override
    public void refuse(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class).refuse(new CommonRequestInfo<>(llCallInfo)).enqueue(mContext, callback);
    }

    @Override
    public void sendMessage(ImMessage message, CommonRequestCall.HttpCallback<JsonObject> callback) {
        if(!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class).sendMessage(new CommonRequestInfo<>(message)).enqueue(mContext, callback);
    }

    @Override
    public void getSfptConfig(CommonRequestCall.HttpCallback<PrivateStorageInfo> callback) {
        if (!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        // The upload key is fixed to "im" and the app id is the one stored by init.
        mRequestWorker.createRequest(IUserRequest.class)
                .uploadInfo("im", getAppid())
                .enqueue(mContext, callback,mTokenInvalid);
    }

    @Override
    public void getLiveParmaeter(CommonRequestCall.HttpCallback<LiveServiceConfig> callback) {
        if (!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class)
                .getConfig(getAppid())
                .enqueue(mContext, callback,mTokenInvalid);
    }

    /**
     * getLiveParmaeter does not store its result, so the caller saves it here for later reads
     * through getLiveServiceConfig.
     */
    public void setLiveServiceConfig(LiveServiceConfig liveServiceConfig) {
        this.liveServiceConfig = liveServiceConfig;
    }

    public LiveServiceConfig getLiveServiceConfig(){
        return liveServiceConfig;
    }

    @Override
    public void mqttOnline(MqttOnLineBean bean, CommonRequestCall.HttpCallback<Object> callback) {
        if (!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        // Online and offline notices send the MqttOnLineBean as the body and, unlike the config
        // fetches, do not pass the token-invalid listener.
        mRequestWorker.createRequest(IUserRequest.class)
                .onLine(new CommonRequestInfo<>(bean))
                .enqueue(mContext, callback);
    }

    @Override
    public void mqttOffLine(MqttOnLineBean bean, CommonRequestCall.HttpCallback<Object> callback) {
        if (!isInit()) {
            callback.onFail(2321, "LiveServiceUser is null");
            return;
        }
        mRequestWorker.createRequest(IUserRequest.class)
                .offLine(new CommonRequestInfo<>(bean))
                .enqueue(mContext, callback);
    }
}
