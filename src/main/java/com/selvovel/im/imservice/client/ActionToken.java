/*
 * Empty subtype of IMqttToken, the type onDeliveryComplete receives.
 */
package com.selvovel.im.imservice.client;

public interface ActionToken extends IMqttToken{

}
