/*
 * Implements the live client over the REST clients. init stores the server address; connect then
 * logs in, or checks a stored token, through MspClient. onLogin sets up the session and storage
 * clients with that user's token and marks the client connected. Session calls build their request
 * bodies from the logged-in user and hand each HTTP answer or failure to the caller's callback,
 * mostly through Answer.of. Joined sessions are kept by id in mJoined: added on a successful join,
 * and removed on leave, end or release.
 */
package com.selvovel.glxsslivesdk.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.http.msp.MspClient;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.glxsslivesdk.http.msp.bean.ResponseList;
import com.selvovel.glxsslivesdk.http.sessionHttp.SessionHttpClient;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.EndSessionRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.JoinSessionRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.SessionIdBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.SessionRequestBean;
import com.selvovel.glxsslivesdk.http.storage.StorageHttpClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.LLSessionCallback;
import com.selvovel.glxsslivesdk.im.interfaces.LLSessionEndSessionCallback;
import com.selvovel.glxsslivesdk.im.interfaces.LLSessionMessageCallback;
import com.selvovel.glxsslivesdk.im.interfaces.LLVideoFileListCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.onUserListCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.model.LLSessionMessage;
import com.selvovel.glxsslivesdk.im.model.LLVideoFile;
import com.selvovel.glxsslivesdk.interfaces.ILLStringCallback;
import com.selvovel.glxsslivesdk.interfaces.LLConnectCallback;
import com.selvovel.glxsslivesdk.interfaces.LLCreateSessionCallback;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.log.LiveLog;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.im.imservice.model.ImMessage;
import com.selvovel.im.imservice.model.UserInfo;

import java.util.HashMap;

/**
 * The live client: login, sessions and messages over the MSP server's REST API (MspClient,
 * SessionHttpClient, StorageHttpClient), for the app and secret of the user the IM client holds.
 * The audio/video engine of a joined session is not part of this code base (see LiveSessionClient).
 */
public class LiveClientImpl extends LLGlxssLiveClient {
    public static final String TAG = "LiveClientImpl";
    /** Code given when a call needs a connected client. */
    public static final int ERROR_NOT_CONNECTED = 2321;

    public Context mContext;
    public String mServer;
    public String mVideoAddress;
    /**
     * Null until onLogin and again after release; request and deleteSession need it set.
     */
    public LiveServiceUser mUser;
    /**
     * Set to true only in onLogin, and cleared by the token-invalid callback and by release. Only
     * createSession and joinSession check it before sending.
     */
    public boolean mConnected;
    public final SessionHttpClient mSessionHttp = new SessionHttpClient();
    /**
     * Keyed by the session id in the join answer. getJoinedSessions returns this same map, not a
     * copy.
     */
    public final HashMap<String, LLSessionClient> mJoined = new HashMap<>();
    public LiveImClient mImClient;
    public LLGlxssEventHandler mEventHandler;

    /** An HTTP callback that only needs the answer or the failure. */
    public abstract static class Answer<T> implements CommonRequestCall.HttpCallback<T> {
        /** What an answer goes on with. */
        public interface Then<T> {
            void on(T answer);
        }

        /** What a failure goes on with. */
        public interface Failure {
            void on(int code, String msg);
        }

        /** An HTTP callback that hands the answer and the failure on. */
        public static <T> Answer<T> of(final Then<T> then, final Failure failure) {
            // The two lambdas run only for their own outcome, so a null one fails only when that
            // outcome arrives.
            return new Answer<T>() {
                @Override
                public void onSuccessful(T answer) {
                    then.on(answer);
                }

                @Override
                public void onFail(int code, String msg) {
                    failure.on(code, msg);
                }
            };
        }

        /**
         * onStart and onFinish do nothing, so users of Answer supply only the two outcomes.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    public void init(@NonNull Context context, String logAddress, String videoAddress, @NonNull String outboundProxy) throws Exception {
        // Checked before anything is stored, so a failed init keeps earlier settings.
        if (outboundProxy == null || outboundProxy.isEmpty()) {
            throw new Exception("no live server address");
        }
        mContext = context.getApplicationContext();
        // This address serves MspClient and the session client, and storage too when the user has
        // no storage host.
        mServer = outboundProxy;
        mVideoAddress = videoAddress;
    }

    /** Logs in with an account of the app the IM client's user belongs to. */
    @Override
    public void connect(String username, String password, final LLConnectCallback callback) throws Exception {
        // Throws before any request if init has not run. A successful login continues in onLogin.
        initMsp();
        MspClient.getInstance().login(username, password, Answer.of(
                user -> onLogin(user, callback),
                (code, msg) -> callback.onFailed(code, msg)));
    }

    /** Goes on with a user that is logged in already, once the server accepts its token. */
    @Override
    public void connect(final LiveServiceUser user, final LLConnectCallback callback) throws Exception {
        initMsp();
        // The checkToken answer itself is dropped; onLogin stores the user that was passed in,
        // with its own token.
        MspClient.getInstance().checkToken(user, Answer.of(
                o -> onLogin(user, callback),
                (code, msg) -> callback.onFailed(code, msg)));
    }

    /**
     * Reads the app id and secret from the IM client's current user, so that client must already
     * hold one. MspClient is initialised again on every connect.
     */
    public void initMsp() throws Exception {
        if (mContext == null) {
            throw new Exception("init first");
        }
        UserInfo app = SelvoVelImClient.getInstance().getUserInfo();
        MspClient.getInstance().init(mContext, app.appId, app.appSecret, mServer);
        // The same callback is given to mSessionHttp in onLogin, so a token rejected by either
        // client ends the connection.
        MspClient.getInstance().setmTokenInvalid(mTokenInvalid);
    }

    public CommonRequestCall.onTokenInvalid mTokenInvalid = new CommonRequestCall.onTokenInvalid() {
        @Override
        public void onTokenFailed() {
            // Only the flag changes; mUser, mImClient and the joined sessions stay as they are.
            mConnected = false;
            if (mEventHandler != null) {
                mEventHandler.onTokenInvalid();
            }
        }
    };

    public void onLogin(LiveServiceUser user, LLConnectCallback callback) {
        MspClient msp = MspClient.getInstance();
        // The session and storage clients are set up before the flag and the callback, so requests
        // made from onSuccess find them ready.
        msp.setLoginUser(user);
        mSessionHttp.init(mContext, user.token, msp.getAppid(), msp.getAppSecret(), user.id, mServer);
        mSessionHttp.setmTokenInvalid(mTokenInvalid);
        // Uses the live server when storageHost is null or empty.
        String storage = user.storageHost == null || user.storageHost.isEmpty() ? mServer : user.storageHost;
        StorageHttpClient.getInstance().init(mContext, msp.getAppid(), msp.getAppSecret(), storage);
        mUser = user;
        // Each login makes a new IM client, replacing the one from any earlier login.
        mImClient = new LiveImClient(this);
        mConnected = true;
        // Runs last, once mConnected is already true.
        callback.onSuccess(user);
    }

    @Override
    public LiveServiceUser getConnectUser() {
        return mUser;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public HashMap<String, LLSessionClient> getJoinedSessions() {
        return mJoined;
    }

    /** The request body naming this user, for the session requests. */
    public SessionRequestBean request(String sessionId) {
        SessionRequestBean bean = new SessionRequestBean();
        // createSession passes null, which gives an empty sessionid. The user's id fills both id
        // and createuser.
        bean.sessionid = sessionId == null ? "" : sessionId;
        bean.id = mUser.id;
        bean.createuser = mUser.id;
        bean.username = mUser.name;
        bean.fullname = mUser.fullName;
        bean.avatar = mUser.avatar;
        bean.groupid = mUser.groupId;
        return bean;
    }

    @Override
    public void createSession(LLSessionInfo sessionInfo, final LLCreateSessionCallback callback) {
        if (!mConnected) {
            callback.onFailed(ERROR_NOT_CONNECTED, "not connected");
            return;
        }
        SessionRequestBean bean = request(null);
        bean.name = sessionInfo.name;
        bean.description = sessionInfo.description;
        bean.type = sessionInfo.type;
        bean.usetime = sessionInfo.usetime;
        bean.glassnum = sessionInfo.glassnum;
        bean.videoType = sessionInfo.videoType;
        bean.sessionRoomType = sessionInfo.sessionRoomType;
        bean.createtype = 1;
        // Only the id field of the answer reaches the callback.
        mSessionHttp.createSession(bean, Answer.of(
                id -> callback.onSuccess(id.id),
                (code, msg) -> callback.onFailed(code, msg)));
    }

    @Override
    public void endSession(@NonNull String sessionId, final LLSessionEndSessionCallback callback) {
        EndSessionRequestBean bean = new EndSessionRequestBean();
        bean.id = sessionId;
        // Removed before the request, so the session is forgotten locally even if the server call
        // fails.
        mJoined.remove(sessionId);
        mSessionHttp.endSession(bean, Answer.of(
                s -> callback.onResposne(s),
                (code, msg) -> callback.onError(code, msg)));
    }

    @Override
    public void deleteSession(@NonNull String sessionId) {
        // No callback, so the result and any failure are dropped.
        deleteSession(sessionId, null);
    }

    @Override
    public void deleteSession(@NonNull String sessionId, final LLOnImCallBack callback) {
        // Sends mUser.id, so it needs a logged-in user.
        mSessionHttp.deleteSession(sessionId, mUser.id, new Answer<String>() {
            @Override
            public void onSuccessful(String s) {
                if (callback != null) {
                    callback.onResposne(s);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void joinSession(@NonNull LLSessionInfo sessionInfo, final LLSessionEventHandler callback) {
        if (!mConnected) {
            callback.onJoinFailed(ERROR_NOT_CONNECTED, "not connected");
            return;
        }
        mSessionHttp.joinSession(request(sessionInfo.id), new Answer<JoinSessionRequestBean>() {
            @Override
            public void onSuccessful(JoinSessionRequestBean joined) {
                LiveSessionClient client = new LiveSessionClient(LiveClientImpl.this, joined.session);
                // Keyed by the session id in the server's answer, not the one in sessionInfo. The
                // entry is added before onJoinSuccess, so the callback already sees it in
                // getJoinedSessions.
                mJoined.put(joined.session.id, client);
                callback.onJoinSuccess(client);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onJoinFailed(code, msg);
            }
        });
    }

    @Override
    public void leaveSession(@NonNull String sessionId) {
        // Only a session found in mJoined is left on the server; an unknown id does nothing.
        // Removal comes first, so a failed leave is only logged and the session stays forgotten.
        if (mJoined.remove(sessionId) != null) {
            mSessionHttp.leaveSession(request(sessionId), new Answer<String>() {
                @Override
                public void onSuccessful(String s) {
                }

                @Override
                public void onFail(int code, String msg) {
                    LiveLog.e(TAG, "leave " + sessionId + ": " + msg);
                }
            });
        }
    }

    @Override
    public void querySessionList(@NonNull LLQuerySessionModel model, final LLSessionCallback callback) {
        // Arguments are passed in the order the HTTP client takes them, with size before index.
        mSessionHttp.getSessionList(model.size, model.index, model.startTime, model.stopTime,
                model.createUser, model.sessionName, model.groupid,
                model.endflag, model.description, model.userid, model.userFullName, Answer.of(
                        list -> callback.onResposne(list),
                        (code, msg) -> callback.onError(code, msg)));
    }

    @Override
    public void querySessionMessageList(@NonNull LLQuerySessionMessageModel model, final LLSessionMessageCallback callback) {
        mSessionHttp.getSessionMessageList(model.size, model.index, model.startTime, model.stopTime,
                model.sessionId, model.senderId, model.senderName,
                model.targetId, model.type, Answer.of(
                        list -> callback.onResposne(list),
                        (code, msg) -> callback.onError(code, msg)));
    }

    @Override
    public void querySessionUserList(int page, int pageSize, String name, String orgId, final onUserListCallBack callback) {
        // The HTTP client takes orgId before name, the reverse of this method's parameters.
        mSessionHttp.getSessionUserList(page, pageSize, orgId, name, Answer.of(
                list -> callback.onResposne(list),
                (code, msg) -> callback.onError(code, msg)));
    }

    @Override
    public void queryVideoFileList(@NonNull LLQueryVideoFileModel model, final LLVideoFileListCallBack callback) {
        // Here index comes before size, unlike the session queries above.
        mSessionHttp.getVideoFileList(model.index, model.size, model.startTime, model.stopTime,
                model.sessionId, model.fileName, model.userName,
                model.status, model.type, Answer.of(
                        list -> callback.onResposne(list),
                        (code, msg) -> callback.onError(code, msg)));
    }

    @Override
    public void getSessionInfo(String sessionId, final ILLStringCallback callback) {
        // The answer reaches the caller as its toString text.
        mSessionHttp.getSessionInfo(sessionId, Answer.of(
                info -> callback.onSuccess(info.toString()),
                (code, msg) -> callback.onFailed(code, msg)));
    }

    @Override
    public void sendImMessage(ImMessage imMessage, final ILLStringCallback callback) {
        // String.valueOf turns a null answer into the text null rather than throwing.
        MspClient.getInstance().sendMessage(imMessage, Answer.of(
                answer -> callback.onSuccess(String.valueOf(answer)),
                (code, msg) -> callback.onFailed(code, msg)));
    }

    @Override
    public LLImClient getImClient() throws NullPointerException {
        // Set only by onLogin and cleared by release, so a call before login or after release
        // throws.
        if (mImClient == null) {
            throw new NullPointerException("the live client is not connected");
        }
        return mImClient;
    }

    @Override
    public void setEventHandler(LLGlxssEventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    @Override
    public boolean isSupportPhoneCamera() {
        // True for any camera on the device; false before init.
        return mContext != null && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Leaves every joined session and forgets the login. */
    public void release() {
        // Loops over a copy because leaveSession removes entries from mJoined, and removing while
        // iterating the map itself would throw ConcurrentModificationException.
        for (String id : new java.util.ArrayList<>(mJoined.keySet())) {
            // Runs before mUser is cleared, since request reads the user's fields.
            leaveSession(id);
        }
        mConnected = false;
        mImClient = null;
        mUser = null;
    }
}
