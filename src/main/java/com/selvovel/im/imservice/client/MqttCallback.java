/*
 * Receives MqttAndroidClient's connection events and arriving messages, already copied into this
 * package's own message type.
 */
package com.selvovel.im.imservice.client;

/**
 * Connection and message events of MqttAndroidClient.
 */
public interface MqttCallback {
    void onConnectComplete(boolean reconnect, String serverURI);

    void onConnectionLost(Throwable cause);

    void onMessageArrived(String topic, MqttMessage message);

    void onDeliveryComplete(ActionToken token);
}
