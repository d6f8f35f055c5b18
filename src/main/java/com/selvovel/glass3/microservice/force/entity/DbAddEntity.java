package com.selvovel.glass3.microservice.force.entity;

/**
 * 新增底库实体类
 */
public class DbAddEntity {
    public String name;  // 库名称
    public String appId; // 用户ID
    public String userId;//用户密码
    /**
     * Only 0 and 1 have a meaning. If not set, the int stays 0, which means stopped.
     */
    public int status;   // 0-停用, 1-在用
}
