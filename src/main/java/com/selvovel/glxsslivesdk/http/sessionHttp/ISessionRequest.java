/*
 * Binds each live-session call to an HTTP method and a path relative to the Retrofit base URL.
 * Because the paths have no leading slash, they resolve beneath the base URL's own path. Every
 * method returns a CommonRequestCall, so the Retrofit instance built from this interface needs a
 * call adapter factory for that type. Write operations send their bean wrapped in
 * CommonRequestInfo, encoded by the instance's converter. Reads pass their filters as path
 * segments or query parameters. ISessionHttpClient declares the callback-style counterparts.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp;

import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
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

public interface ISessionRequest {


    /**
     * 检查存储权限
     */
    @GET("api/msp/live/session/v2/file/permission/{sessionid}")
    CommonRequestCall<StorePermissionRequestBean> checkStorePermission(@Path("sessionid") String sessionId);

    /**
     * 检查会话权限
     */
    @GET("api/msp/live/app/info/v1/session/permission/{groupID}")
    CommonRequestCall<StorePermissionRequestBean> isSessionTimeOff(@Path("groupID") String groupID);

    /**
     * 加入会话
     */
    @PUT("api/msp/live/session/v1/user")
    CommonRequestCall<JoinSessionRequestBean> joinSession(@Body CommonRequestInfo<SessionRequestBean> requestInfo);

    /**
     * 离开会话（带请求体的DELETE）
     */
    @HTTP(hasBody = true, method = "DELETE", path = "api/msp/live/session/v1/user")
    CommonRequestCall<String> leaveSession(@Body CommonRequestInfo<SessionRequestBean> requestInfo);

    /**
     * 创建会话
     */
    @PUT("api/msp/live/session/v1/session")
    CommonRequestCall<SessionIdBean> createSession(@Body CommonRequestInfo<SessionRequestBean> requestInfo);

    /**
     * 结束会话
     */
    @POST("api/msp/live/session/v1/endSession")
    CommonRequestCall<String> endSession(@Body CommonRequestInfo<EndSessionRequestBean> requestInfo);

    /**
     * 获取会话信息
     */
    @GET("api/msp/live/session/v1/sessioninfo/{sid}")
    CommonRequestCall<JsonObject> sessionInfo(@Path("sid") String sessionId);

    /**
     * 获取会话列表
     */
    @GET("api/msp/live/session/v1/session")
    CommonRequestCall<ResponseList<LLSessionInfo>> sessionList(@Query("size") String size,
                                                               @Query("index") String index,
                                                               @Query("starttime") String startTime,
                                                               @Query("stoptime") String endTime,
                                                               @Query("createuser") String createUser,
                                                               @Query("sessionname") String sessionName,
                                                               @Query("groupid") String groupID,
                                                               @Query("endFlag") int endFlag,
                                                               @Query("description") String description,
                                                               @Query("userid") String userId,
                                                               @Query("username") String username);


    /**
     * 获取会话消息列表
     */
    @GET("api/msp/live/message/v1/message")
    CommonRequestCall<ResponseList<LLSessionMessage>> messageList(@Query("index") String index,
                                                                  @Query("size") String size,
                                                                  @Query("starttime") String starttime,
                                                                  @Query("stoptime") String stoptime,
                                                                  @Query("sessionid") String sessionid,
                                                                  @Query("senderid") String senderid,
                                                                  @Query("sendername") String sendername,
                                                                  @Query("targetid") String targetid,
                                                                  @Query("type") String type);


    /**
     * 获取会话用户列表
     */
    @GET("api/msp/live/session/v1/user")
    CommonRequestCall<ResponseList<LiveServiceUser>> sessionUserList(@Query("size") int size,
                                                                     @Query("index") int index,
                                                                     @Query("sessionid") String sessionId,
                                                                     @Query("sessionname") String sessionName);


    /**
     * 获取视频文件列表
     */
    @GET("api/msp/live/file/v1/file")
    CommonRequestCall<ResponseList<LLVideoFile>> videoFileList(@Query("size") String size,
                                                               @Query("index") String index,
                                                               @Query("starttime") String startTime,
                                                               @Query("stoptime") String endTime,
                                                               @Query("sessionid") String sessionId,
                                                               @Query("filename") String filename,
                                                               @Query("username") String userName,
                                                               @Query("status") String status,
                                                               @Query("type") String type);


    /**
     * 初始化推送
     */
    @POST("api/msp/live/push/v1/token")
    CommonRequestCall<JSONObject> initPush(@Body CommonRequestInfo<InitPushRequestBean> initPushRequestBean);

    /**
     * 删除会话
     */
    @DELETE("api/msp/live/session/v1/session/{sessionId}")
    CommonRequestCall<String> deleteSession(@Path("sessionId") String sessionId,
                                            @Query("userid") String userId);

    /**
     * 推送通知
     */
    @POST("api/msp/live/push/v1/msg")
    CommonRequestCall<JSONObject> pushNotifaction(@Body CommonRequestInfo<PushInfo> pushInfo);

    /**
     * 开始录制
     */
    @POST("api/msp/live/record/v1/start/record")
    CommonRequestCall<JsonObject> startRecordPublic(@Body CommonRequestInfo<RecordRequestBean> recordRequestBean);

}
