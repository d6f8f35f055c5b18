/*
 * Retrofit endpoint that posts a parameter map to save or update the device's message
 * registration.
 */
package app.login;

import app.net.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {

    @POST("message/saveOrUpdate")
    Observable<BaseResponse> saveOrUpdateMessage(@Body Map<String, Object> body);
}
