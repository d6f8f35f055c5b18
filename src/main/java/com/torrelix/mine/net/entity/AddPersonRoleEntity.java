/*
 * Response carrying a list of roles, each with an id, a name, an int isSelect value and a boolean
 * isChoosed.
 */
package com.torrelix.mine.net.entity;

import app.net.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AddPersonRoleEntity extends BaseResponse implements Serializable {

    public List<DataEntity> data;

    public static class DataEntity implements Serializable{

        public String roleName;
        public int id;
        public int isSelect;
        /**
         * Kept apart from isSelect; it starts false on each new entry and nothing in this class
         * sets it.
         */
        public boolean isChoosed = false;

        /**
         * Prints roleName under the label name.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "id=" + id +
                    ", name='" + roleName + '\'' +
                    ", isSelect=" + isSelect+
                    ", isChoosed=" + isChoosed+
                    '}';
        }
    }
}
