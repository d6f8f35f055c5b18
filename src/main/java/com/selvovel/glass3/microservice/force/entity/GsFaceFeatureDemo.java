/*
 * Holds two lists of FacePortrait records, faceList and resultList. Each entry carries a person's
 * identity details, face image, feature code, model and timestamps.
 */
package com.selvovel.glass3.microservice.force.entity;

import java.util.List;

public class GsFaceFeatureDemo {

    public List<FacePortrait> faceList; // 记录列表

    public List<FacePortrait> resultList; // 此处为 SDK DEMO 人脸拍摄记录数据列表，请忽略

    /**
     * A non-static inner class, so building one by hand needs an enclosing instance, as in
     * demo.new FacePortrait().
     */
    public class FacePortrait {
        public String id;

        public Integer status;                  // 底库状态（0：锁定；1：正常。）
        public String name;                    // 姓名

        public String address;                 // 详细地址
        public String updateTime;              // 数据的修改时间，格式yyyyMMddHHmmss
        /**
         * birthday is an Integer here, while FaceDetail stores the same kind of value as a String.
         */
        public Integer birthday;                // 出生日期，精确到日
        public String createTime;              // 数据的创建时间，格式yyyyMMddHHmmss
        public String card;                    // 身份证号
        public String version;                 // 版本
        public Integer sex;                     // 性别,-1:男  1:女
        public String hash;                    // 特征码
        public String pic;                     // 人脸图片
        public String model;                   // 模型
        public String nation;                  // 民族
    }
}
