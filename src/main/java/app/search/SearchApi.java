/*
 * Declares the Retrofit endpoints for the search feature: saving, listing and deleting a user's
 * search history, and fetching enterprise groups and a system list. Each method returns an RxJava
 * Observable, and the paths resolve against the base URL of the service that ApiClient builds.
 */
package app.search;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;

import app.net.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SearchApi {

    @POST("search/history/save")
    Observable<BaseResponse> saveSearchHistory(@Body Map<String, Object> params);

    /**
     * type and openId are substituted into the path segments in that order.
     */
    @GET("search/history/list/{type}/{openId}")
    Observable<BaseListResponseInfo<CompanyInfoData>> getSearchHistory(@Path("type") int type, @Path("openId") String openId);

    @POST("search/history/delete")
    Observable<BaseResponse> deleteSearchHistory(@Body Map<String, Object> params);

    @GET("search/entGroup")
    Observable<BaseListResponseInfo<EntGroup>> getEntGroups();

    @GET("sso/v11/system/list/{entId}/{type}/{equipType}")
    Observable<BaseDataBean> getSystemList(@Path("entId") String entId, @Path("type") int type, @Path("equipType") String equipType);
}
