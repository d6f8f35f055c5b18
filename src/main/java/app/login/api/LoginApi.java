/*
 * Retrofit service interface for the login endpoints; each method returns an RxJava Observable
 * that performs the HTTP call only when subscribed, and map arguments become the request body
 * through the client's converter.
 */
package app.login.api;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import app.net.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginApi {

    /**
     * Takes no body; the presenter reads this reply's data as a Boolean.
     */
    @POST("login/queryAllEntsQuitFlag")
    Observable<BaseDataBean> queryAllEntsQuitFlag();

    @POST("v3/login/check/login")
    Observable<BaseResponse> checkLogin(@Body Map<String,Object> map);

    @POST("sso/v11/login")
    Observable<BaseDataBean> ssoLogin(@Body Map<String,Object> map);

    @POST("login/confirm/privacyPolicy")
    Observable<BaseResponse> confirmPrivacyPolicy(@Body Map<String,Object> map);

    @POST("message/saveOrUpdate")
    Observable<BaseResponse> saveOrUpdateMessage(@Body Map<String,Object> map);

    /**
     * Retrofit substitutes username into the path segment and percent-encodes it, since encoded is
     * not set.
     */
    @GET("login/check/signature/{username}")
    Observable<BaseResponse> checkSignature(@Path("username") String username);

}
