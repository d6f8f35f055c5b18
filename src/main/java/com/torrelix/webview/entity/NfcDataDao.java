/*
 * Holds two strings, deviceNumber and stationId. The sample above nests them in a "data" object
 * next to name and ty, which have no field here. toString quotes both values and prints a null one
 * as 'null'.
 */
package com.torrelix.webview.entity;

//{"data":{"name":"调用NFC返回数据","ty":"jsBridge功能演示","deviceNumber":"O02*58","stationId":"O2*60"}}
public class NfcDataDao {

    /**
     * deviceNumber : O02*58
     * stationId : O2*60
     */

    public String deviceNumber;
    public String stationId;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public String getStationId() {
        return stationId;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    @Override
    public String toString() {
        return "NfcDataDao{" +
                "deviceNumber='" + deviceNumber + '\'' +
                ", stationId='" + stationId + '\'' +
                '}';
    }
}
