/*
 * Plain holder for one person's face library entry: identity details, face image and feature code,
 * model and version, and creation and update times. Every numeric field is a boxed Integer, so an
 * absent value stays null.
 */
package com.selvovel.glass3.microservice.force.entity;

public class FaceDetail {

    public Integer status;                  // 底库状态（0：锁定；1：正常。）
    public String name;                    // 姓名
    public Integer id;                      // 库id

    public String address;                 // 详细地址
    public String updateTime;              // 数据的修改时间，格式yyyyMMddHHmmss
    public String birthday;                // 出生日期，精确到日
    public String createTime;              // 数据的创建时间，格式yyyyMMddHHmmss
    public String card;                    // 身份证号
    public String version;                 // 版本
    public Integer sex;                     // 性别,-1:男  1:女
    public String hash;                    // 特征码
    public String pic;                     // 人脸图片
    public String model;                   // 模型
    public String nation;                  // 民族
}
