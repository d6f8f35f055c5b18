/*
 * Wraps one string, data, carrying business-defined JSON that this class does not parse.
 */
package com.selvovel.glass3.microservice.force.entity;

public class GsFaceCustomEntity {
    public String data; //JSON格式字符串，由业务后台转交业务自行定义的JSON字符串
}
