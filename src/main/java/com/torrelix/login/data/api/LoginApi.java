/*
 * Retrofit endpoint declarations for the login module: signature and login checks, single sign-on
 * login, the enterprise quit-flag query, push-registration save or update, and privacy-policy
 * confirmation. Each call returns an f_2 wrapping either ApiResponse or BaseDataBean.
 * LoginRepository builds the request bodies and chooses which base URL serves each call.
 */
package com.torrelix.login.data.api;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import e.a.f_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginApi {
    // 校验用户签名
    @GET("login/check/signature/{username}")
    f_2<ApiResponse> checkSignature(@Path("username") String username);

    // 校验登录
    @POST("v3/login/check/login")
    f_2<ApiResponse> checkLogin(@Body Map<String, Object> params);

    // 保存或更新消息推送信息
    @POST("message/saveOrUpdate")
    f_2<ApiResponse> saveOrUpdateMessage(@Body Map<String, Object> params);

    // 登录
    @POST("sso/v11/login")
    f_2<BaseDataBean> ssoLogin(@Body Map<String, Object> params);

    // 查询所有企业的退出标识
    @POST("login/queryAllEntsQuitFlag")
    f_2<BaseDataBean> queryAllEntsQuitFlag();

    // 确认隐私协议
    @POST("login/confirm/privacyPolicy")
    f_2<ApiResponse> confirmPrivacyPolicy(@Body Map<String, Object> params);
}
