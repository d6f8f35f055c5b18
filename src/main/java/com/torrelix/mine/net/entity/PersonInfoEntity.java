/*
 * Response describing one person: login and real names, mobile, email, a main flag, role ids as
 * strings, and a list of group entries that each hold a group name, an id and an openid.
 */
package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

import java.util.List;

public class PersonInfoEntity extends BaseResponse{


    public DataEntity data;

    public static class DataEntity{

        /**
         * loginName : string
         * realName : string
         * mobile : string
         * email : string
         * roleIds : ["string"]
         * groupVos : [{"id":"string","groupName":"string","openid":"string"}]
         * main : true
         */

        public String loginName;
        public String realName;
        public String mobile;
        public String email;
        /**
         * Read from the JSON key main, which the sample above shows as true.
         */
        public boolean main;
        public List<String> roleIds;
        public List<GroupVosBean> groupVos;

        public static class GroupVosBean {

            public String groupName;
            public String id;
            public String openid;

        }
    }
}
