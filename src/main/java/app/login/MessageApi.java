package app.login;

import app.net.BaseResponse;

import f.a.f_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {

    @POST("message/saveOrUpdate")
    f_2<BaseResponse> saveOrUpdateMessage(@Body Map<String, Object> body);
}
