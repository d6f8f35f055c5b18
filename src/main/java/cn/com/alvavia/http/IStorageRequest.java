/*
 * Declares Retrofit endpoints for the storage and user services, each returning a
 * CommonRequestCall that wraps the parsed response type. @Query values become URL query
 * parameters, @Path values fill the braces in the path, and @Body objects are serialized as the
 * request body. Paths without a leading slash resolve against the base URL's own path, while the
 * config path starting with "/" resolves from the host root.
 */
package cn.com.alvavia.http;

import cn.com.alvavia.bean.APPUpdateInfo;
import cn.com.alvavia.bean.AppExtendConfig;
import cn.com.alvavia.bean.AppList;
import cn.com.alvavia.bean.GetVerifyImgInfo;
import cn.com.alvavia.bean.JoinSessionInfo;
import cn.com.alvavia.bean.TokenInfo;
import cn.com.alvavia.bean.UpLoadeAvatar;
import cn.com.alvavia.bean.UpdatePassword;
import cn.com.alvavia.bean.UpdateUserInfo;
import cn.com.alvavia.bean.UploadAvatarResponseInfo;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import com.selvovel.im.imservice.model.ConfigInfo;
import com.selvovel.im.imservice.model.StorageConfigInfo;

//存储接口
public interface IStorageRequest {


    /**
     * Retrofit appends appId as a query parameter after the literal "?" in the path.
     */
    @GET("arise/user/v1/group/extend?")
    CommonRequestCall<AppExtendConfig> getAppStyleConfig(@Query("appId") String appId);


    //获取配置接口
    @GET("/api/msp/user/v1/config/{appId}")
    CommonRequestCall<ConfigInfo> getConfigInfo(@Path("appId") String appId);

    /*
     * @interface描述： 获取验证接口
     */

    @GET("arise/user/v1/verify")
    CommonRequestCall<GetVerifyImgInfo> getVerify(@Query("width") int width, @Query("height") int height);

    /*
     * @interface描述： 用户修改信息接口
     */
    @POST("arise/user/v1/user")
    CommonRequestCall<String> updateUserInfo(@Body CommonRequestInfo<UpdateUserInfo> data);

    /*
     * @interface描述： 用户修改密码接口
     */
    @POST("arise/user/v1/simple/password")
    CommonRequestCall<String> updatePassword(@Body CommonRequestInfo<UpdatePassword> data);

    /*
     * @interface描述： token验证接口
     */
    @POST("arise/user/v1/checkToken")
    CommonRequestCall<Object> token(@Body TokenInfo loginInfo);

    @GET("arise/user/v1/appdown")
    CommonRequestCall<APPUpdateInfo> checkUpdate(@Query("project") String project);

    /**
     * Same appId query pattern as getAppStyleConfig, but under the api/msp prefix relative to the
     * base URL.
     */
    @GET("api/msp/storage/v1/config/storageConfig")
    CommonRequestCall<StorageConfigInfo> getStorageConfig(@Query("appId") String appId);


    /**
     * groupID replaces {groupID} in the path, URL-encoded by Retrofit.
     */
    @GET("arise/user/v1/session/file/permission/{groupID}")
    CommonRequestCall<JoinSessionInfo> fileSize(@Path("groupID") String groupID);


    //上传头像接口
    @POST("api/msp/storage/v1/file/upload/base64")
    CommonRequestCall<UploadAvatarResponseInfo> upLoadeAvatar(@Body CommonRequestInfo<UpLoadeAvatar> data);

    /*
     * @interface描述： 插件列表接口
     */

    @GET("arise/user/v1/plugins/pluginListByAppId")
    CommonRequestCall<AppList> getPlugList(@Query("appId") String appId,@Query("version")String version);
}
