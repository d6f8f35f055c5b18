/*
 * Response whose data splits results into a list of groups and a list of users; each item has an
 * id, a name, an int type and an isFirstPosition flag.
 */
package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

import java.util.List;

public class OurGroupEntity extends BaseResponse{
    public DataEntity data;

    public static class DataEntity{
        public List<ListGroupEntity> listGroup;
        public List<ListUserEntity> listUser;

        public static class ListGroupEntity extends BaseResponse{
            public String id;
            public String name;
            public int type;
            /**
             * Starts false and nothing in this class sets it; listUser items carry the same flag.
             */
            public boolean isFirstPosition = false;
        }

        public static class ListUserEntity extends BaseResponse{
            public String id;
            public String name;
            public int type;
            public boolean isFirstPosition = false;
        }
    }

}
