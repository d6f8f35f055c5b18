package com.selvovel.glass3.microservice.force.client.parameter;

/**
 * Kinds of change to a face database; each constant's comment names its operation.
 */
public enum FaceDatabase {
    DATABASE_ADD,       //新增
    DATABASE_UPDATE,    //更新
    DATABASE_DELETE,    //删除
    DATABASE_ACTIVITY   //激活
}
