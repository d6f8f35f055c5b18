/*
 * One page of vehicle records, with a session token, a user ID, the total count, the page number
 * and the page count.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

import java.util.ArrayList;

public class GSLicensePlateDataEntity {

    public String token;

    public String userId;

    public Integer total;
    public Integer pageNum;
    public Integer pageTotal;
    public ArrayList<CarPlateInfo> carList;
}
