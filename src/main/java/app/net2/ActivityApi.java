/*
 * Retrofit service interface: each method maps to one HTTP endpoint and returns an RxJava
 * Observable of the parsed response body.
 */
package app.net2;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.ProductReportDao;

import java.util.Map;

import app.net.BaseResponse;
import app.net.GenericBaseBean;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 活动业务API
 */
public interface ActivityApi {

    /**
     * 查询活动
     * @param position 位置标识名称
     * @param channel 渠道
     */
    @GET("common/act/find/by/entId")
    Observable<BaseDataBean> findActivity(@Query("openId") String openId,
            @Query("entId") String entId,
            @Query("position") String position,
            @Query("channel") String channel);

    /**
     * Takes the same query parameters as findActivity but calls the v2 path.
     */
    @GET("v2/act/find/by/entId")
    Observable<BaseDataBean> findActivityV2(@Query("openId") String openId,
            @Query("entId") String entId,
            @Query("position") String position,
            @Query("channel") String channel);


    /**
     * 获取产品报告
     */
    @POST("product/report/showIndex")
    Observable<GenericBaseBean<ProductReportDao>> getProductReport(@Body Map<String, Object> map);

    /**
     * 退出登录
     */
    @POST("sso/v1/login/out")
    Observable<BaseResponse> logout(@Body Map<String, Object> map);

}
