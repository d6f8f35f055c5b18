/*
 * Holds the fixed server base address and the relative endpoint paths that the Retrofit
 * annotations in IPlateRequest use for plate storage, the record list and feedback upload.
 */
package com.selvovel.glass3.microservice_licenceplate.http;

public class HostUrl {
    public static final String BASE_URL = "http://203.0.113.10:48080";

    // 车牌入库
    public static final String carRecord = "/api/msp/car/carRecord/v1/carRecord";

    // 车牌记录
    public static final String carRecordList = "/api/msp/car/carRecord/v1/carRecordList";

    // 上传反馈信息
    public static final String carFeedbackInfo = "/api/msp/car/carRecord/v1/addFeedback";
}
