/* STAND-IN for FastBle 1.x (not served by a registry): a Bluetooth failure with its code. */
package com.clj.fastble.exception;

public class BleException extends Exception {
    private final int code;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return getMessage();
    }
}
