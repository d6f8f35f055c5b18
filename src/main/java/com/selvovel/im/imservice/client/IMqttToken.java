package com.selvovel.im.imservice.client;

/**
 * The token of one MQTT action, handed to its listener.
 */
public interface IMqttToken {
    Object getUserContext();
}
