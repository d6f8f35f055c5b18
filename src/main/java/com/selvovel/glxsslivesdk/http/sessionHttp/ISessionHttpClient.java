/*
 * Declares the session operations the SDK runs against the live service. Each method returns
 * nothing and hands its result to a CommonRequestCall.HttpCallback typed to the response bean. The
 * methods mirror the Retrofit endpoints of ISessionRequest. They take plain beans, ints and longs
 * where that interface takes CommonRequestInfo wrappers and strings, so an implementation has to
 * wrap bodies and convert values before forwarding.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp;

import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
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

import org.json.JSONObject;

public interface ISessionHttpClient {

   void checkStorePermission(String sessionId, CommonRequestCall.HttpCallback<StorePermissionRequestBean> httpCallback);

   void isSessionTimeOff(String groupID, CommonRequestCall.HttpCallback<StorePermissionRequestBean> httpCallback);

   void joinSession(SessionRequestBean sessionRequestBean, CommonRequestCall.HttpCallback<JoinSessionRequestBean> httpCallback);

   void leaveSession(SessionRequestBean sessionRequestBean, CommonRequestCall.HttpCallback<String> httpCallback);

   void createSession(SessionRequestBean sessionRequestBean, CommonRequestCall.HttpCallback<SessionIdBean> httpCallback);

   void endSession(EndSessionRequestBean endSessionRequestBean, CommonRequestCall.HttpCallback<String> httpCallback);

   void getSessionInfo(String sessionId, CommonRequestCall.HttpCallback<JsonObject> httpCallback);

   /**
    * Paged query with size before index and times as longs; the string filters and endFlag
    * correspond to the query parameters of ISessionRequest.sessionList.
    */
   void getSessionList(int size, int index, long startTime, long endTime, String createUser, String sessionName, String groupId, int endFlag,
                       String description, String userId, String userName, CommonRequestCall.HttpCallback<ResponseList<LLSessionInfo>> httpCallback);


   /**
    * Also takes size before index, whereas ISessionRequest.messageList takes index first and
    * expects every value, type included, as a string.
    */
   void getSessionMessageList(int size,
                              int index,
                              long startTime,
                              long endTime,
                              String sessionId,
                              String senderId,
                              String senderName,
                              String targetId,
                              int type,
                              CommonRequestCall.HttpCallback<ResponseList<LLSessionMessage>> httpCallback);


   /**
    * Index comes before size here, the reverse of ISessionRequest.sessionUserList, so arguments
    * must be matched by name when forwarding.
    */
   void getSessionUserList(int index, int size, String sessionId, String sessionName, CommonRequestCall.HttpCallback<ResponseList<LiveServiceUser>> httpCallback);


   /**
    * Index before size again, while ISessionRequest.videoFileList takes size first and expects
    * every filter, status and type included, as a string.
    */
   void getVideoFileList(int index, int size, long startTime, long endTime, String sessionId,
                         String fileName, String userName, int status, int type,
                         CommonRequestCall.HttpCallback<ResponseList<LLVideoFile>> httpCallback);


   /**
    * Results arrive as org.json JSONObject, a different class from the Gson JsonObject that
    * getSessionInfo and startRecordPublic deliver.
    */
   void initPush(InitPushRequestBean initPushRequestBean, CommonRequestCall.HttpCallback<JSONObject> httpCallback);


   void deleteSession(String sessionId, String userId, CommonRequestCall.HttpCallback<String> httpCallback);


   /**
    * Corresponds to the endpoint that ISessionRequest names pushNotifaction.
    */
   void sendPushMessage(final PushInfo pushInfo, CommonRequestCall.HttpCallback<JSONObject> httpCallback);


   void startRecordPublic(RecordRequestBean recordRequestBean, CommonRequestCall.HttpCallback<JsonObject> httpCallback);

}
