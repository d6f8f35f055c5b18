package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

import java.util.List;

public class OurGroupPersonEntity extends BaseResponse {
    public List<DataEntity> data;

    /**
     * One person in a group. JSON keys must match these field names exactly, including the
     * lowercase openid.
     */
    public static class DataEntity{

        /**
         * openid : string
         * loginName : string
         * realName : string
         * mobile : string
         * email : string
         */

        public String openid;
        public String loginName;
        public String realName;
        public String mobile;
        public String email;


    }
}
