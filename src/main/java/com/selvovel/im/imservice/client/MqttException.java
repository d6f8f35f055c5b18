/*
 * An exception with a numeric reason code and a generic message. MqttAndroidClient rethrows Paho
 * failures as this type, keeping Paho's reason code and the original exception as cause.
 */
package com.selvovel.im.imservice.client;

/**
 * An MQTT failure with its reason code (32104: not connected).
 */
public class MqttException extends Exception {
    private final int reasonCode;

    public MqttException(int reasonCode) {
        super("MQTT error " + reasonCode);
        this.reasonCode = reasonCode;
    }

    public MqttException(Throwable cause) {
        // When only a cause is given, the reason code is 0.
        this(0, cause);
    }

    public MqttException(int reasonCode, Throwable cause) {
        super("MQTT error " + reasonCode, cause);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
