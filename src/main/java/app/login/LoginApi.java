/*
 * Retrofit declaration of the auto-login endpoint: the encrypted parameter map is posted as the
 * request body and the three session values travel as headers.
 */
package app.login;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * 自动登录
     */
    @POST("v11/login/auto")
    Observable<BaseDataBean> autoLogin(@Body Map<String, Object> body, @Header("loginCode") String loginCode,
                                       @Header("grantCode") String grantCode, @Header("userId") String userId);
}
