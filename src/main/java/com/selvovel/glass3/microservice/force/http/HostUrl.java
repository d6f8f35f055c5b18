/*
 * Holds the server root and the relative endpoint paths that IFaceRequest puts in its Retrofit
 * annotations, split between face library management and face recognition records.
 */
package com.selvovel.glass3.microservice.force.http;

public class HostUrl {

    /**
     * This is the root the paths below are joined to; because each path starts with a slash,
     * Retrofit resolves it from the host root and drops any path set on the base.
     */
    public static final String BASE_URL = "https://msp.test.example:42222";

    /**
     * These paths must stay compile-time constants, since Java accepts only constant expressions
     * as annotation values.
     */
    public static final String initUrl = "/api/msp/face/offline/v1/initialization";

    public static final String faceDatabaseAddUrl = "/api/msp/face/offline/v1/addWarehouse";

    public static final String faceDatabaseUpdateUrl = "/api/msp/face/offline/v1/editWarehouse";

    public static final String faceDatabaseDeleteUrl = "/api/msp/face/offline/v1/deleteWarehouse";

    public static final String faceDatabaseListUrl = "/api/msp/face/offline/v1/warehouseList";

    public static final String facePortraitListUrl = "/api/msp/face/offline/v1/faceList";

    public static final String facePortraitAdd = "/api/msp/face/offline/v1/addFace";

    public static final String facePortraitDelete = "/api/msp/face/offline/v1/deleteFace";

    public static final String facePortraitDetailUrl = "/api/msp/face/offline/v1/getFace";

    public static final String faceRecordUrl = "/api/msp/face/faceRecord/v1/faceRecord";

    public static final String faceRecordPagingListUrl = "/api/msp/face/faceRecord/v1/faceRecordList";

    public static final String faceRecordInfoUrl = "/api/msp/face/faceRecord/v1/faceRecordInfo";

    public static final String faceFeedbackInfo = "/api/msp/face/faceRecord/v1/addFeedback";

}
