/*
 * Device identity filled by GlassDeviceHelper; for some products chipId holds a BSN ID instead.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

public class GlassDeviceInfo {
    public String chipId;
    public String productName;

}
