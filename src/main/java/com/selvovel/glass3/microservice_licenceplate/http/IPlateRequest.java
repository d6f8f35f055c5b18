/*
 * A Retrofit service interface for the plate backend. The two POST methods send their payload
 * wrapped in CommonRequestInfo as the request body. The GET method turns each map entry into a
 * query parameter. Each call returns a CommonRequestCall typed by its response entity. The paths
 * come from HostUrl constants, so editing a constant there changes the endpoint used here.
 */
package com.selvovel.glass3.microservice_licenceplate.http;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateInfo;
import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateRequest;
import com.selvovel.glass3.microservice_licenceplate.entity.FeedbackRequest;
import com.selvovel.glass3.microservice_licenceplate.entity.GSLicensePlateDataEntity;
import com.selvovel.glass3.microservice_licenceplate.entity.GsCarCustomEntity;

import java.util.Map;

public interface IPlateRequest {
    //车牌入库
    @POST(HostUrl.carRecord)
    public CommonRequestCall<CarPlateInfo> carRecord(@Body CommonRequestInfo<CarPlateRequest> request);

    //获取车牌列表
    @GET(HostUrl.carRecordList)
    public CommonRequestCall<GSLicensePlateDataEntity> getCarPlateRecordList(@QueryMap Map<String, String> options);

    // 上传反馈信息
    @POST(HostUrl.carFeedbackInfo)
    public CommonRequestCall<GsCarCustomEntity> uploadFeedbackInfo(@Body CommonRequestInfo<FeedbackRequest> request);

}
