package com.selvovel.im.imservice.client;

/**
 * Token for tracking the delivery of a message.
 */
public interface MessageToken extends IMqttToken {
}
