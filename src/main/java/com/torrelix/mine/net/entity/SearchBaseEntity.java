/*
 * Search response split into group hits and user hits. Both kinds carry id, name, type and an
 * isFirstPosition flag that starts false, and user hits add main and inner flags.
 */
package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

import java.util.List;

public class SearchBaseEntity extends BaseResponse {

    public DataEntity data;

    public static class DataEntity{

        public List<GroupUserBean> listGroup;
        public List<ListUserBean> listUser;

        public static class GroupUserBean extends BaseResponse{

            public String id;
            public String name;
            public int type;
            public boolean isFirstPosition = false;
        }

        public static class ListUserBean extends BaseResponse{

            public String id;
            public String name;
            public int type;
            /**
             * Primitive flags read false until they are set.
             */
            public boolean main;
            public boolean inner;
            public boolean isFirstPosition = false;
        }
    }
}
