/*
 * Maps each backend endpoint to a Retrofit method that returns a CommonRequestCall instead of
 * running the request. Paths are relative, so they resolve against the base URL given to the
 * request worker's init, and MspClient gets an implementation from MSPRequestWorker.createRequest
 * and then enqueues the returned call. POST and PUT endpoints take their payload wrapped in
 * CommonRequestInfo as the request body, while GET endpoints pass the app id, upload key or user
 * id as a query parameter or path segment.
 */
package com.selvovel.glxsslivesdk.http.msp;

import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import com.selvovel.glxsslivesdk.http.msp.bean.AccountInfo;
import com.selvovel.glxsslivesdk.http.msp.bean.GroupTree;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceConfig;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.glxsslivesdk.http.msp.bean.LogoutInfo;
import com.selvovel.glxsslivesdk.http.msp.bean.MqttOnLineBean;
import com.selvovel.glxsslivesdk.http.msp.bean.MspUserList;
import com.selvovel.glxsslivesdk.http.msp.bean.PrivateStorageInfo;
import com.selvovel.glxsslivesdk.http.msp.bean.ResponseList;
import com.selvovel.glxsslivesdk.http.msp.bean.TokenInfo;
import com.selvovel.glxsslivesdk.im.model.LLCallInfo;
import com.selvovel.im.imservice.model.ImMessage;

public interface IUserRequest {
    /**
     * As MspClient fills it, the body carries the user name, the app id and the MD5 hash of the
     * password rather than the password itself.
     */
    @POST("api/msp/user/v1/login")
    CommonRequestCall<LiveServiceUser> login(@Body CommonRequestInfo<AccountInfo> accountInfo);

    /**
     * The token travels in the TokenInfo body; MspClient also sets it as a header just before
     * making this call.
     */
    @POST("api/msp/token/v1/check")
    CommonRequestCall<Object> token(@Body CommonRequestInfo<TokenInfo> token);

    @POST("api/msp/user/v1/logout")
    CommonRequestCall<String> logout(@Body CommonRequestInfo<LogoutInfo> logoutInfo);

    @GET("api/msp/user/v1/group/members")
    CommonRequestCall<MspUserList> userList(@Query("appId") String appid);

    /**
     * Substitutes the given id into the {userID} segment and returns the online users wrapped in a
     * ResponseList.
     */
    @GET("api/msp/user/v1/onLineUser/{userID}")
    CommonRequestCall<ResponseList<LiveServiceUser>> userList1(@Path("userID") String ID);

    @GET("api/msp/user/v1/group/tree?")
    CommonRequestCall<GroupTree> getGroupTree(@Query("appId") String appid);

    @POST("api/msp/live/call/v1/call")
    CommonRequestCall<String> call(@Body CommonRequestInfo<LLCallInfo> llCallInfo);

    @POST("api/msp/live/call/v1/confirm")
    CommonRequestCall<String> confirm(@Body CommonRequestInfo<LLCallInfo> llCallInfo);

    @POST("api/msp/live/call/v1/cancel")
    CommonRequestCall<String> cancelCall(@Body CommonRequestInfo<LLCallInfo> llCallInfo);

    @POST("api/msp/live/call/v1/accept")
    CommonRequestCall<String> accept(@Body CommonRequestInfo<LLCallInfo> llCallInfo);

    @POST("api/msp/live/call/v1/refuse")
    CommonRequestCall<String> refuse(@Body CommonRequestInfo<LLCallInfo> llCallInfo);

    /**
     * Message sending uses PUT, unlike the call-handshake endpoints above, which all use POST.
     */
    @PUT("api/msp/live/message/v1/message")
    CommonRequestCall<JsonObject> sendMessage(@Body CommonRequestInfo<ImMessage> llCallInfo);

    @GET("api/msp/user/v1/config/{appId}")
    CommonRequestCall<LiveServiceConfig> getConfig(@Path("appId") String appId);

    /**
     * Both values go as query parameters, for example uploadKey=im plus the stored app id when
     * called from MspClient.
     */
    @GET("api/msp/user/v1/sftpConfig")
    CommonRequestCall<PrivateStorageInfo> uploadInfo(@Query("uploadKey") String uploadKey, @Query("appId") String appId);


    @POST("api/msp/user/v1/mqtt/online")
    CommonRequestCall<Object> onLine(@Body CommonRequestInfo<MqttOnLineBean> bean);


    @POST("api/msp/user/v1/mqtt/offline")
    CommonRequestCall<Object> offLine(@Body CommonRequestInfo<MqttOnLineBean> bean);

}
