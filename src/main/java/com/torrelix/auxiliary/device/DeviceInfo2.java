package com.torrelix.auxiliary.device;

public class DeviceInfo2 {
    private String name;
    private String address;
    private int rssi;

    public DeviceInfo2(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
