/*
 * Tracks at most one call at a time in mCall and passes call actions (call, cancel, accept,
 * refuse, confirm) to the MspClient singleton, each with an Answer built by report. Only a new
 * call reacts to the server's answer: success tells the event handler the call went out, and
 * failure drops mCall and reports it as not sent. cancelCall, accept and refuse clear mCall as
 * soon as the request is handed over, while confirm keeps it. The push, online list, group tree
 * and session time requests pass each result straight to the caller's callback through Answer.of.
 */
package com.selvovel.glxsslivesdk.impl;

import androidx.annotation.NonNull;

import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.http.msp.MspClient;
import com.selvovel.glxsslivesdk.http.msp.bean.GroupTree;
import com.selvovel.glxsslivesdk.http.msp.bean.MspUserList;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.StorePermissionRequestBean;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.onGroupTreeCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.onMspUserListCallBack;
import com.selvovel.glxsslivesdk.im.model.LLCallInfo;
import com.selvovel.glxsslivesdk.im.push.bean.PushInfo;
import com.selvovel.glxsslivesdk.interfaces.ILLSessionTime;
import com.selvovel.glxsslivesdk.interfaces.LLImEventHandler;
import com.selvovel.glxsslivesdk.log.LiveLog;

import org.json.JSONObject;

/**
 * Calls between users and the user lists of the connected live client, over the MSP server. The
 * methods that return an int answer 0 when the request went out and -1 when there is nothing to
 * send (no call going on).
 */
public class LiveImClient extends LLImClient {
    public final LiveClientImpl mLive;
    public LLImEventHandler mEventHandler;
    /** The call made or received last, until it is accepted, refused or cancelled. */
    public LLCallInfo mCall;
    public String mNotificationUri;

    public LiveImClient(LiveClientImpl live) {
        mLive = live;
    }

    /** Sends the call state change and logs the server's refusal. */
    public LiveClientImpl.Answer<String> report(final LLCallInfo call, final boolean isNewCall) {
        // Both outcomes are ignored unless isNewCall is true, so answers to cancel, accept,
        // refuse, confirm and logout change nothing here.
        return new LiveClientImpl.Answer<String>() {
            @Override
            public void onSuccessful(String s) {
                // The handler is optional; without setEventHandler the result of a new call is not
                // delivered anywhere.
                if (isNewCall && mEventHandler != null) {
                    mEventHandler.onCallSent(call, true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (isNewCall) {
                    // Dropping the refused call makes isCalling false, and cancelCall, accept,
                    // refuse and confirm answer -1 until the next call.
                    mCall = null;
                    if (mEventHandler != null) {
                        mEventHandler.onCallSent(call, false);
                    }
                }
            }
        };
    }

    @Override
    public void setEventHandler(LLImEventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    @Override
    public int call(@NonNull LLCallInfo callInfo) {
        // Any call already held in mCall is replaced without being cancelled on the server.
        mCall = callInfo;
        MspClient.getInstance().call(callInfo, report(callInfo, true));
        return 0;
    }

    @Override
    public int cancelCall() {
        if (mCall == null) {
            return -1;
        }
        // The answer captures mCall before the next line clears the field, so the request still
        // carries the call.
        MspClient.getInstance().cancelCall(mCall, report(mCall, false));
        mCall = null;
        return 0;
    }

    @Override
    public boolean isCalling() {
        return mCall != null;
    }

    @Override
    public boolean isLogin() {
        return mLive.isConnected();
    }

    @Override
    public int accept() {
        if (mCall == null) {
            return -1;
        }
        MspClient.getInstance().accept(mCall, report(mCall, false));
        mCall = null;
        return 0;
    }

    @Override
    public int refuse(int refuseType) {
        if (mCall == null) {
            return -1;
        }
        // The reason is written onto the call object itself, so it goes out with the refuse
        // request.
        mCall.refuseReason = refuseType;
        MspClient.getInstance().refuse(mCall, report(mCall, false));
        mCall = null;
        return 0;
    }

    @Override
    public int confirm(@NonNull String sessionId) {
        if (mCall == null) {
            return -1;
        }
        // Unlike accept and refuse, confirm leaves mCall set, so isCalling stays true and a later
        // cancelCall still has a call to send.
        mCall.sessionId = sessionId;
        MspClient.getInstance().confirm(mCall, report(mCall, false));
        return 0;
    }

    @Override
    public int logout(@NonNull String sessionId) {
        mLive.leaveSession(sessionId);
        // No call is involved, and with isNewCall false the answer ignores the server's reply.
        MspClient.getInstance().logout(report(null, false));
        // The flag is cleared at once, so isLogin answers false without waiting for the server to
        // confirm the logout.
        mLive.mConnected = false;
        return 0;
    }

    @Override
    public void addNotifactionUri(String url) {
        mNotificationUri = url;
    }

    @Override
    public void pushNotifaction(PushInfo pushInfo, final LLOnImCallBack callback) {
        // String.valueOf turns the answer into text, so a null answer reaches the callback as the
        // string "null".
        mLive.mSessionHttp.sendPushMessage(pushInfo, LiveClientImpl.Answer.of(
                answer -> callback.onResposne(String.valueOf(answer)),
                (code, msg) -> callback.onError(code, msg)));
    }

    @Override
    public void getOnlineList(final onMspUserListCallBack callback) {
        MspClient.getInstance().getUserList(LiveClientImpl.Answer.of(
                list -> callback.onResposne(list),
                (code, msg) -> callback.onError(code, msg)));
    }

    @Override
    public void getGroupTreeList(String orgId, final onGroupTreeCallBack callback) {
        MspClient.getInstance().getGroupTree(orgId, LiveClientImpl.Answer.of(
                tree -> callback.onResposne(tree),
                (code, msg) -> callback.onError(code, msg)));
    }

    /** Asks whether the group has used up its session time. */
    @Override
    public void isSessionTimeOff(String groupId, final ILLSessionTime callback) {
        // The server answers whether permission is granted, and the callback receives the
        // opposite: permission true means the time is not used up. A failure is only logged, so
        // the callback is never called in that case.
        mLive.mSessionHttp.isSessionTimeOff(groupId, LiveClientImpl.Answer.of(
                permission -> callback.onResult(!permission.permission),
                (code, msg) -> LiveLog.e(LiveClientImpl.TAG, "session time of " + groupId + ": " + msg)));
    }
}
