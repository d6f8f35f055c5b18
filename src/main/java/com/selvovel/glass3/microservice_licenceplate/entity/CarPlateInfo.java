/*
 * Serializable record of one recognized vehicle plate with owner, vehicle, image, time, location
 * and warning fields. GSLicensePlateDataEntity.carList holds these records, and ShowData wraps one
 * for display.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class CarPlateInfo implements Serializable {

    /**
     * plateCode starts as an empty string rather than null, matching its NonNull annotation; every
     * other field defaults to null.
     */
    @NonNull
    public String plateCode = ""; //车牌
    public Number id;
    public String personName; // 车主
    public String personCard; // 车主身份证号
    public String personInfo; // 车主信息
    public String carColor; // 车身颜色
    public String carModel; // 车型
    public String carInfo; // 车辆信息
    public String bgImage;  //基于全景的背景图片（基于base64）
    public String pic; //车辆小图。人脸小图（基于base64）
    public String createTime; // 创建时间
    public String createTimeStr; // 创建时间字符串
    public String updateTime; // 更新时间
    public String updateUser; // 更新人
    public Number isWarning; // 预警车辆
    public Number isInLib;
    public String latitude; // 纬度
    public String longitude; // 经度
    public List<String> warningType; //预警类型
    public String extend;
    public String createUser;
}
