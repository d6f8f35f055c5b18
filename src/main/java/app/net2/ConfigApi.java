/*
 * Retrofit endpoints for the URL list config, posted with a map body, and the white-ent list,
 * posted with no body.
 */
package app.net2;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * API-ConfigApi
 */
public interface ConfigApi {

    @POST("v10/configUrlList/get")
    Observable<BaseDataBean> getUrlList(@Body Map<String, Object> map);

    @POST("v10/whiteEnts/get")
    Observable<BaseDataBean> getWhiteEnts();

}
