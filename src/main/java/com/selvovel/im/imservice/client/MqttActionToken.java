/*
 * Token type extending IMqttToken that adds no members of its own.
 */
package com.selvovel.im.imservice.client;

public interface MqttActionToken extends IMqttToken {

}
