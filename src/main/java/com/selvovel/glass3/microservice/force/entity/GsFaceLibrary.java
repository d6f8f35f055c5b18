/*
 * A total count plus a list of FaceDatabase entries. Each entry has an id, name, person count,
 * status and audit fields.
 */
package com.selvovel.glass3.microservice.force.entity;

import java.util.List;

public class GsFaceLibrary {

    public Integer total;                        //总数

    public List<FaceDatabase> warehouseList;

    /**
     * A non-static inner class, so direct creation needs an enclosing GsFaceLibrary, as in
     * library.new FaceDatabase().
     */
    public class FaceDatabase {

        public String id;                  //库ID

        public String createTime;          //创建时间

        public String updateTime;          //最近一次更新

        public String createUser;          //创建人员

        public String name;                //库名称

        public Integer psersonNum;          //库人员数量

        public Integer status;              //状态 0:停用； 1启用

        public String updateUser;          //最近一次更新操作人员
    }
}
