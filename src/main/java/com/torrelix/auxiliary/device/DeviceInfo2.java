/*
 * Holds a found device's name, address and bond state. Only the bond state can change after
 * construction, through setBondState.
 */
package com.torrelix.auxiliary.device;

public class DeviceInfo2 {
    private String name;
    private String address;
    /**
     * Stored as given, and nothing here checks its range.
     */
    private int bondState;

    public DeviceInfo2(String name, String address, int bondState) {
        this.name = name;
        this.address = address;
        this.bondState = bondState;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getBondState() {
        return bondState;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }
}
