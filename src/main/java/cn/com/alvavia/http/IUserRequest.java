/*
 * Declares Retrofit POST endpoints for login and logout, each sending its payload wrapped in
 * CommonRequestInfo as the request body.
 */
package cn.com.alvavia.http;

import cn.com.alvavia.bean.AccountInfo;
import cn.com.alvavia.bean.LogOutInfo;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.POST;
import com.selvovel.im.imservice.model.UserInfo;

/**
 * Both login methods take the same AccountInfo body and return UserInfo, differing only in the v1
 * and v5 paths; logout's response stays untyped as Object.
 */
public interface IUserRequest {
    /*
     * @interface描述： 用户登录接口
     */

    @POST("arise/user/v1/login")
    CommonRequestCall<UserInfo> login(@Body CommonRequestInfo<AccountInfo> loginInfo);


    /*
     * @interface描述： 用户登录接口
     */

    @POST("arise/user/v5/login")
    CommonRequestCall<UserInfo> loginCustom(@Body CommonRequestInfo<AccountInfo> loginInfo);

    /*
     * @interface描述： 用户退出接口
     */

    @POST("arise/user/v1/logout")
    CommonRequestCall<Object> logout(@Body CommonRequestInfo<LogOutInfo> loginInfo);


}
