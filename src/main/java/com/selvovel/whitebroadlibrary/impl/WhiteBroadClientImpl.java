/*
 * Implements the whiteboard client on top of the herewhite WhiteSdk and three backend REST calls.
 * getToken, startFreezeScreen and stopFreezeScreen each rebuild the HTTP worker from the IM
 * client's current user info, post a request bean, and map the result onto the caller's callback.
 * joinRoom first stores the context, parameters and callback in fields, then validates. It then
 * disconnects any previous room, builds a new WhiteSdk on the given view and joins; the join
 * result arrives later through a Promise that sets mRoom. The HTTP calls pass mContext to enqueue,
 * and that field is set only by joinRoom.
 */
package com.selvovel.whitebroadlibrary.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.CommonCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.ViewMode;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.whitebroadlibrary.LLWhiteBroadClient;
import com.selvovel.whitebroadlibrary.bean.FreezeScreenBean;
import com.selvovel.whitebroadlibrary.bean.JoinRoomParameter;
import com.selvovel.whitebroadlibrary.bean.RequestFreezeScreen;
import com.selvovel.whitebroadlibrary.bean.RequestTokenBean;
import com.selvovel.whitebroadlibrary.bean.TokenBean;
import com.selvovel.whitebroadlibrary.callback.onFreezeScreenCallback;
import com.selvovel.whitebroadlibrary.callback.onGetTokenCallback;
import com.selvovel.whitebroadlibrary.callback.onJoinRoomCallBack;
import com.selvovel.whitebroadlibrary.callback.onStopFreezeScreenCallback;
import com.selvovel.whitebroadlibrary.http.IHostRequest;
import com.selvovel.whitebroadlibrary.http.whriteBroadRequestWorker;

public class WhiteBroadClientImpl extends LLWhiteBroadClient {

    private static final String TAG = "WhiteBroadClientImpl";

    /**
     * Holds the context from the last joinRoom call, even a rejected one. It is null before any
     * join and is reused by every HTTP enqueue.
     */
    private Context mContext;
    /**
     * initRequestWork replaces this with a new worker on every HTTP call.
     */
    private whriteBroadRequestWorker requestWorker;
    /**
     * Holds the last parameters given to joinRoom, kept even when validation fails. initSDK and
     * join read the view, uuid and token from it, and removeRoom destroys its view.
     */
    private JoinRoomParameter mJoinRoomParameter;
    private WhiteSdk whiteSdk;
    /**
     * Set only when the join Promise resolves; releaseRoom disconnects it and clears it.
     */
    private Room mRoom;
    /**
     * Holds the callback of the latest joinRoom. A pending join reports to whichever callback is
     * stored when it settles, so a newer joinRoom also receives an older join's result.
     */
    private onJoinRoomCallBack onJoinRoomCallBack;
    /**
     * Used only to log room state changes as JSON.
     */
    private Gson gson = new Gson();

    //白板appId
    private static final String APPIDENTIFIER = "YOUR_WHITEBOARD_APP_IDENTIFIER";

    public WhiteBroadClientImpl() {
    }


    /**
     * Reads the base URL, appId, token and userId from the IM client's user info on every call, so
     * changes there apply to the next request. getUserInfo must return non-null, since its fields
     * are read directly.
     */
    private void initRequestWork() {
        requestWorker = new whriteBroadRequestWorker();
        requestWorker.init(SelvoVelImClient.getInstance().getUserInfo().userUrl);
        requestWorker.addHeaderAppId(SelvoVelImClient.getInstance().getUserInfo().appId);
        requestWorker.addHeaderToken(SelvoVelImClient.getInstance().getUserInfo().token);
        requestWorker.addHeaderUserId(SelvoVelImClient.getInstance().getUserInfo().userId);
    }

    /**
     * Needs mJoinRoomParameter to already hold the view, so joinRoom calls this only after
     * validation. Every SDK callback here only logs, so setup failures never reach the join
     * callback.
     */
    private void initSDK(){
        WhiteSdkConfiguration configuration = new WhiteSdkConfiguration(APPIDENTIFIER, true);
        whiteSdk = new WhiteSdk(mJoinRoomParameter.whiteBroadView, mContext, configuration, new CommonCallbacks() {
            @Override
            public void sdkSetupFail(SDKError error) {
                Log.i(TAG, "====" + error.toString());
            }

            @Override
            public void onPPTMediaPlay() {
                Log.i(TAG, "====onPPTMediaPlay");
            }

            @Override
            public void onPPTMediaPause() {
                Log.i(TAG, "====onPPTMediaPause");
            }

            @Override
            public void throwError(Object msg) {
                Log.i(TAG, "====" + msg.toString());
            }

            @Override
            public String urlInterrupter(String sourceURL) {
                Log.i(TAG, "====" + sourceURL);
                return sourceURL;
            }
        });
    }

    /**
     * Joins with the stored uuid and token. The outcome arrives on the Promise, while the room
     * callbacks only log phase and state changes.
     */
    private void join(){
        RoomParams roomParams = new RoomParams(mJoinRoomParameter.uuid,mJoinRoomParameter.roomToken);
        whiteSdk.joinRoom(roomParams, new AbstractRoomCallbacks() {

            @Override
            public void onPhaseChanged(RoomPhase phase) {
                Log.i(TAG,"join : " + phase.name());
            }

            @Override
            public void onRoomStateChanged(RoomState modifyState) {
                Log.i(TAG,gson.toJson(modifyState));
            }

        }, new Promise<Room>() {
            @Override
            public void then(Room room) {
                Log.i(TAG,"join in room success");
                // mRoom is set before the caller is notified, so a releaseRoom or removeRoom
                // issued from inside onJoinSuccess can still disconnect it.
                mRoom = room;
                //加入房间成功回调
                onJoinRoomCallBack.onJoinSuccess();
                // The view mode switches to Follower only after onJoinSuccess returns.
                room.setViewMode(ViewMode.Follower);
            }

            @Override
            public void catchEx(SDKError t) {
                //加入房间失败回调
                Log.i(TAG, t.getMessage());
                // The caller receives the SDK error's JS stack, not the message that was just
                // logged.
                onJoinRoomCallBack.onJoinError(t.getJsStack());
            }
        });
    }

    @Override
    public void getToken(onGetTokenCallback callback) {
        // A fresh worker is built here, so the headers reflect the current user info.
        initRequestWork();
        RequestTokenBean mRequestTokenBean = new RequestTokenBean();
        mRequestTokenBean.prefix = "NETLESSROOM_";
        mRequestTokenBean.lifespan = 0;
        mRequestTokenBean.role = "1";
        Log.i(TAG, mRequestTokenBean.toString());
        IHostRequest mIHostRequest = requestWorker.createRequest(IHostRequest.class);
        CommonRequestInfo<RequestTokenBean> mCommonRequestInfo = new CommonRequestInfo<RequestTokenBean>(mRequestTokenBean);
        mIHostRequest.getWriteBoardToken(mCommonRequestInfo).enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<TokenBean>() {
            @Override
            public void onFail(int code, String msg) {
                // The parent handler runs first; after it, the failure is logged and onError is
                // called with no code or message.
                super.onFail(code, msg);
                Log.i(TAG, msg.toString());
                callback.onError();
            }

            @Override
            public void onSuccessful(TokenBean data) {
                Log.i(TAG, data.toString());
                callback.onSuccess(data.netlessToken);
            }
        });
    }

    @Override
    public void joinRoom(Context context, JoinRoomParameter mJoinRoomParameter, onJoinRoomCallBack callback) {
        Log.i(TAG, String.valueOf(mJoinRoomParameter));
        // Context, callback and parameters are stored before validation, so a rejected call still
        // replaces the earlier values.
        mContext = context;
        onJoinRoomCallBack = callback;
        this.mJoinRoomParameter = mJoinRoomParameter;
        // Example: uuid "r1" with roomToken "" fails here, and onJoinError gets "parameter has
        // null". Because the method returns before releaseRoom, the previous room stays connected.
        if (mJoinRoomParameter == null || TextUtils.isEmpty(mJoinRoomParameter.roomToken) || TextUtils.isEmpty(mJoinRoomParameter.uuid)) {
            Log.i(TAG, "parameter has null ");
            callback.onJoinError("parameter has null");
            return;
        }
        // The previous connection is closed before a new WhiteSdk replaces whiteSdk and joins.
        releaseRoom();
        initSDK();
        join();
    }

    /**
     * Disconnects and clears mRoom. It does nothing if no join has succeeded or the room was
     * already released, so it may be called repeatedly.
     */
    private void releaseRoom() {
        if (mRoom != null) {
            mRoom.disconnect();
            mRoom = null;
        }
    }


    @Override
    public void removeRoom() {
        // The joined room is disconnected and whiteSdk dropped. The view is destroyed only when
        // parameters are stored and the view is not null; the other stored fields stay.
        releaseRoom();
        // Clearing whiteSdk does not block a later joinRoom, which always builds a new SDK through
        // initSDK.
        whiteSdk = null;
        if(mJoinRoomParameter != null) {
            if(mJoinRoomParameter.whiteBroadView != null) {
                mJoinRoomParameter.whiteBroadView.removeAllViews();
                mJoinRoomParameter.whiteBroadView.destroy();
            }
        }
    }

    /**
     * Sends sessionId and sponsor with uuid left null. On success the whole FreezeScreenBean,
     * holding the frozen room's token and uuid, goes to the callback. On failure only onError is
     * called, with no logging here.
     */
    @Override
    public void startFreezeScreen(String sessionId, String sponsor, onFreezeScreenCallback callback) {
        Log.i(TAG, sessionId + "====" + sponsor);
        initRequestWork();
        RequestFreezeScreen mRequestFreezeScreen = new RequestFreezeScreen();
        mRequestFreezeScreen.sessionId = sessionId;
        mRequestFreezeScreen.sponsor = sponsor;
        IHostRequest mIHostRequest = requestWorker.createRequest(IHostRequest.class);
        CommonRequestInfo<RequestFreezeScreen> mCommonRequestInfo = new CommonRequestInfo<RequestFreezeScreen>(mRequestFreezeScreen);
        mIHostRequest.startFreezeScreen(mCommonRequestInfo).enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<FreezeScreenBean>() {
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                callback.onError();
            }

            @Override
            public void onSuccessful(FreezeScreenBean data) {
                Log.i(TAG, data.toString());
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Uses the same request bean as startFreezeScreen plus the frozen room uuid. The response body
     * is ignored, and only success or failure reaches the callback.
     */
    @Override
    public void stopFreezeScreen(String sessionId, String sponsor, String uuid, onStopFreezeScreenCallback callback) {
        initRequestWork();
        RequestFreezeScreen mRequestFreezeScreen = new RequestFreezeScreen();
        mRequestFreezeScreen.sessionId = sessionId;
        mRequestFreezeScreen.sponsor = sponsor;
        mRequestFreezeScreen.uuid = uuid;
        IHostRequest mIHostRequest = requestWorker.createRequest(IHostRequest.class);
        CommonRequestInfo<RequestFreezeScreen> mCommonRequestInfo = new CommonRequestInfo<RequestFreezeScreen>(mRequestFreezeScreen);
        mIHostRequest.stopFreezeScreen(mCommonRequestInfo).enqueue(mContext, new CommonRequestCall.SimpleHttpCallback<Object>() {
            @Override
            public void onFail(int code, String msg) {
                // The parent failure handler runs before the failure is logged and reported.
                super.onFail(code, msg);
                Log.i(TAG,"stop fail");
                callback.onError();
            }

            @Override
            public void onSuccessful(Object data) {
                Log.i(TAG,"stop");
                callback.onSuccess();
            }
        });
    }
}
