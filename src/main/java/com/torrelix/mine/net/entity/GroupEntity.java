/*
 * Response holding a list of groups that compare by id and name, so equal groups collapse into one
 * in hash-based collections.
 */
package com.torrelix.mine.net.entity;

import com.google.gson.annotations.SerializedName;

import app.net.BaseResponse;

import java.util.List;

public class GroupEntity extends BaseResponse {
    public List<DataEntity> data;

    public static class DataEntity{
        public String id;
        /**
         * Gson fills this from the JSON key groupName.
         */
        @SerializedName("groupName")
        public String name;
        public boolean isSelect = false;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj instanceof DataEntity) {
                DataEntity entity = (DataEntity) obj;
                return (entity.id.equals(this.id) && entity.name.equals(this.name));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Requires id to be a decimal integer string, otherwise parseInt throws
            // NumberFormatException; for example, id "12" gives 372. Equal entries share an id, so
            // they also share a hash.
            return Integer.parseInt(id) * 31;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", isSelect=" + isSelect+
                    '}';
        }
    }
}
