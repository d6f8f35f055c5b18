/*
 * Serializable record of one vehicle and its owner: plate, colour, brand and body, owner name, ID
 * card and description, location, images, and audit fields for who created or changed it and when.
 */
package com.selvovel.glass3.microservice.force.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class CarPlateInfo implements Serializable {

    /**
     * Boxed Integer flags, so null marks an unset value distinct from 0.
     */
    public Integer isInLib;                          // 是否入库，0=不入库，1=入库
    public Integer isWarning;                        // 是否报警，0=不报警，1=报警
    public List<String> warningType;                // 入库报警时的报警类型列表

    public String updateTime;                // 数据的修改时间，格式yyyyMMddHHmmss
    public String createTime;                // 数据的创建时间，格式yyyyMMddHHmmss
    public String bgImage;                   // 背景图
    public String createUser;                // 数据录入人员
    public String extend;                    // 扩展信息
    public String pic;                       // 人脸图片
    public String updateUser;                // 数据最后一次修改人员

    @NonNull
    public String plateCode = "";                       // 车牌号码
    public String carColor;                  // 车体颜色
    public String carInfo;                   // 车辆品牌
    public String carModel;                  // 车身
    public Integer id;                               // 人脸ID
    public String createTimeStr;             // 创建时间
    public String latitude;                  // 纬度
    public String longitude;                 // 经度
    public String personCard;                // 身份证号

    public String personInfo;                   // 车主描述
    public String personName;                // 车主姓名

}
