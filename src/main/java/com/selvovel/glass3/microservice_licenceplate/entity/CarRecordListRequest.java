/*
 * Paging and search parameters for a vehicle record list query; pages default to number 1 with 20
 * rows, and the search strings default to null.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

public class CarRecordListRequest {
    public Number pageNum = 1;
    public Number pageSize = 20;

    public String searchName;

    public String searchCard;

    public String searchWarning;

    public String appId;
    public String sessionId;
    public String userId;

    public String searchStart;
    public String searchEnd;
    public String searchCreate;
    public Number isWarning = -2; // 默认查询所有数据
}
