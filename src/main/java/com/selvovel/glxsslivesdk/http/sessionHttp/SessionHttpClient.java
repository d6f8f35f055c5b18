/*
 * Sends session HTTP requests through one SessionRequestWorker that init builds. init must run
 * before any request method, because every method calls mRequest, which stays null until then.
 * Each method gets an ISessionRequest proxy from createRequest and either wraps a bean in
 * CommonRequestInfo or turns numeric filters into nullable strings. It then enqueues the call with
 * the stored context and the caller's callback. Most methods also pass mTokenInvalid, read at
 * enqueue time, so setmTokenInvalid only affects calls made after it; isSessionTimeOff and
 * getSessionInfo never pass it.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.glxsslivesdk.http.msp.bean.ResponseList;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.EndSessionRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.InitPushRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.JoinSessionRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.RecordRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.SessionIdBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.SessionRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.StorePermissionRequestBean;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.im.model.LLSessionMessage;
import com.selvovel.glxsslivesdk.im.model.LLVideoFile;
import com.selvovel.glxsslivesdk.im.push.bean.PushInfo;
import com.selvovel.im.imservice.SelvoVelImClient;

import java.util.Date;

import org.json.JSONObject;

public class SessionHttpClient implements ISessionHttpClient {
    public Context mContext;
    public SessionRequestWorker mRequest;
    /**
     * Null until setmTokenInvalid runs, and it is passed to enqueue in whatever state it has at
     * each call.
     */
    public CommonRequestCall.onTokenInvalid mTokenInvalid;

    /**
     * Each call replaces mRequest with a new worker built from these arguments. server goes to the
     * token header, id to the app-id header, fullName to the app-secret header, pwd to the user-id
     * header and baseHost to the base URL. Requests already enqueued on the old worker are not
     * touched here.
     */
    public void init(Context context, String server, String id, String fullName, String pwd, String baseHost) {
        mContext = context;
        mRequest = new SessionRequestWorker();
        mRequest.setShowLog(false);
        mRequest.init(baseHost);
        mRequest.addHeaderAppId(id);
        mRequest.addHeaderAppSecret(fullName);
        mRequest.addHeaderToken(server);
        mRequest.addRequestTag(SessionHttpClient.class.getName());
        mRequest.addHeaderUserId(pwd);
        mRequest.encryData(true);
    }


    public void setmTokenInvalid(CommonRequestCall.onTokenInvalid tokenInvalid) {
        mTokenInvalid = tokenInvalid;
    }
    @Override
    public void createSession(SessionRequestBean user, CommonRequestCall.HttpCallback<SessionIdBean> callback) {
        CommonRequestInfo<SessionRequestBean> requestInfo = new CommonRequestInfo<>(user);
        // The envelope's uid is copied from the bean's id. joinSession and leaveSession do the
        // same, but endSession and the other wrapped calls set no uid.
        requestInfo.uid = user.id;
        mRequest.createRequest(ISessionRequest.class).createSession(requestInfo)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void endSession(EndSessionRequestBean sessionId, CommonRequestCall.HttpCallback<String> callback) {
        CommonRequestInfo<EndSessionRequestBean> requestInfo = new CommonRequestInfo<>(sessionId);
        mRequest.createRequest(ISessionRequest.class).endSession(requestInfo)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void sendPushMessage(PushInfo pushInfo, CommonRequestCall.HttpCallback<JSONObject> callback) {
        CommonRequestInfo<PushInfo> requestInfo = new CommonRequestInfo<>(pushInfo);
        mRequest.createRequest(ISessionRequest.class).pushNotifaction(requestInfo)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void isSessionTimeOff(String sessionId, CommonRequestCall.HttpCallback<StorePermissionRequestBean> callback) {
        mRequest.createRequest(ISessionRequest.class).isSessionTimeOff(sessionId)
                .enqueue(mContext, callback);
    }

    @Override
    public void checkStorePermission(String sessionId, CommonRequestCall.HttpCallback<StorePermissionRequestBean> callback) {
        mRequest.createRequest(ISessionRequest.class).checkStorePermission(sessionId)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void startRecordPublic(RecordRequestBean recordRequestBean, CommonRequestCall.HttpCallback<JsonObject> callback) {
        // The bean is wrapped inline and no uid is set on the envelope.
        mRequest.createRequest(ISessionRequest.class).startRecordPublic(new CommonRequestInfo<>(recordRequestBean))
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void joinSession(SessionRequestBean user, CommonRequestCall.HttpCallback<JoinSessionRequestBean> callback) {
        // Overwrites connectnumber on the caller's own bean with the IM client's current connect
        // number, so any value the caller set is discarded. leaveSession does the same before it
        // sends.
        user.connectnumber=SelvoVelImClient.getInstance().getConnectNumber();
        CommonRequestInfo<SessionRequestBean> requestInfo = new CommonRequestInfo<>(user);
        requestInfo.uid = user.id;
        mRequest.createRequest(ISessionRequest.class).joinSession(requestInfo)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void leaveSession(SessionRequestBean user, CommonRequestCall.HttpCallback<String> callback) {
        user.connectnumber=SelvoVelImClient.getInstance().getConnectNumber();
        CommonRequestInfo<SessionRequestBean> requestInfo = new CommonRequestInfo<>(user);
        requestInfo.uid = user.id;
        mRequest.createRequest(ISessionRequest.class).leaveSession(requestInfo)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void deleteSession(String sessionId,String groupId, CommonRequestCall.HttpCallback<String> callback) {
        // Both ids go to deleteSession as plain arguments, and no CommonRequestInfo body is built.
        mRequest.createRequest(ISessionRequest.class).deleteSession(sessionId,groupId)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void getSessionList(int page, int size, long startTime, long endTime, String query, String groupId, String createuser,int status, String sortField, String sortOrder,String callIds, CommonRequestCall.HttpCallback<ResponseList<LLSessionInfo>> callback) {
        // Zero in page, size, start or end becomes null instead of "0". For example, page 0 and
        // size 20 give pageParam null and sizeParam "20". status is passed as a raw int, so it has
        // no unset form here, unlike the message and video lists.
        String pageParam=page==0?null:page+"";
        String sizeParam=size==0?null:size+"";
        String startParam=startTime==0?null:startTime+"";
        String endParam=endTime==0?null:endTime+"";

        mRequest.createRequest(ISessionRequest.class).sessionList(pageParam,sizeParam,startParam,endParam,query,groupId,createuser,status,sortField,sortOrder,callIds).enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void getSessionInfo(String sessionId, CommonRequestCall.HttpCallback<JsonObject> callback) {
        mRequest.createRequest(ISessionRequest.class).sessionInfo(sessionId).enqueue(mContext, callback);
    }

    @Override
    public void initPush(InitPushRequestBean bean, CommonRequestCall.HttpCallback<JSONObject> callback) {
        mRequest.createRequest(ISessionRequest.class).initPush(new CommonRequestInfo<>(bean)).enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void getSessionUserList(int page, int size, String sessionId, String groupId, CommonRequestCall.HttpCallback<ResponseList<LiveServiceUser>> callback) {
        // Passed as size then page, which reverses this method's own parameter order. Both stay
        // raw ints with no zero-to-null mapping, so 0 is passed as 0.
        mRequest.createRequest(ISessionRequest.class).sessionUserList(size,page,sessionId,groupId).enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void getSessionMessageList(int size, int page, long startTime, long endTime,  String sessionId,String query, String groupId, String type, int status, CommonRequestCall.HttpCallback<ResponseList<LLSessionMessage>> callback) {
        // new Date(t).getTime() returns t, so startMoment and endMoment equal the inputs, and zero
        // still means unset in the checks below.
        long startMoment=new Date(startTime).getTime();
        long endMoment=new Date(endTime).getTime();

        String pageParam=page==0?null:page+"";
        String sizeParam=size==0?null:size+"";
        String startParam=startMoment==0?null:startMoment+"";
        String endParam=endMoment==0?null:endMoment+"";
        // -1 marks status as unset and becomes null. Any other value, including 0, becomes its
        // decimal string, so status 2 gives "2".
        String statusParam=status==-1?null:status+"";
        mRequest.createRequest(ISessionRequest.class).messageList(pageParam,sizeParam,startParam,endParam,sessionId,query,groupId,type,statusParam)
                .enqueue(mContext, callback, mTokenInvalid);
    }

    @Override
    public void getVideoFileList(int page, int size, long startTime, long endTime, String query, String groupId, String createuser, int status, int streamAttach, CommonRequestCall.HttpCallback<ResponseList<LLVideoFile>> callback) {
        long startMoment=new Date(startTime).getTime();
        long endMoment=new Date(endTime).getTime();
        String pageParam=page==0?null:page+"";
        String sizeParam=size==0?null:size+"";
        String startParam=startMoment==0?null:startMoment+"";
        String endParam=endMoment==0?null:endMoment+"";
        String statusParam=status==-1?null:status+"";
        // -1 becomes null, and every other value becomes the string "true". So 0 and 5 both give
        // "true", and only presence is conveyed, never the number.
        String streamAttachParam=streamAttach==-1?null:true+"";
        // sizeParam is passed before pageParam here, which is the reverse of the parameter order
        // of getVideoFileList.
        mRequest.createRequest(ISessionRequest.class).videoFileList(sizeParam,pageParam,startParam,endParam,query,groupId,createuser,statusParam,streamAttachParam)
                .enqueue(mContext, callback, mTokenInvalid);
    }

}
