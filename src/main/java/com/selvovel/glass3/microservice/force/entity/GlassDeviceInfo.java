/*
 * Holds a device's model name and chip identifier as two public strings.
 */
package com.selvovel.glass3.microservice.force.entity;

/**
 * 记录glass设备信息
 */
public class GlassDeviceInfo {
    public String productName;             // 机型名称
    public String chipId;                  // 芯片ID
}
