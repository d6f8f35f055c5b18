/*
 * Holds a payload together with the QoS, retained and duplicate flags that MqttAndroidClient
 * copies from each Paho message before passing it on. The payload array is stored as given, not
 * copied, so a caller who changes it afterwards changes the message.
 */
package com.selvovel.im.imservice.client;

import java.nio.charset.StandardCharsets;

/**
 * A received or sent MQTT message; toString gives the payload as text.
 */
public class MqttMessage {
    private final byte[] payload;
    /**
     * A message whose QoS is never set reports QoS 1.
     */
    private int qos = 1;
    private boolean retained;
    private boolean duplicate;

    public MqttMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public boolean isRetained() {
        return retained;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    @Override
    public String toString() {
        // Decodes the payload as UTF-8. Invalid bytes become replacement characters, and a null
        // payload throws a NullPointerException.
        return new String(payload, StandardCharsets.UTF_8);
    }
}
