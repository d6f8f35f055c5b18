/*
 * Holds two string fields, connectNumber and userExtend, for an MQTT online report.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

public class MqttOnLineBean {

    public String connectNumber;
    public String userExtend;
}
