package app.login.api;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import app.net.BaseResponse;

import f.a.f_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginApi {

    @POST("login/queryAllEntsQuitFlag")
    f_2<BaseDataBean> queryAllEntsQuitFlag();

    @POST("v3/login/check/login")
    f_2<BaseResponse> checkLogin(@Body Map<String,Object> map);

    @POST("sso/v11/login")
    f_2<BaseDataBean> ssoLogin(@Body Map<String,Object> map);

    @POST("login/confirm/privacyPolicy")
    f_2<BaseResponse> confirmPrivacyPolicy(@Body Map<String,Object> map);

    @POST("message/saveOrUpdate")
    f_2<BaseResponse> saveOrUpdateMessage(@Body Map<String,Object> map);

    @GET("login/check/signature/{username}")
    f_2<BaseResponse> checkSignature(@Path("username") String username);

}
