package com.selvovel.im.imservice.client;

import com.selvovel.im.imservice.client.internal.network.NetworkModule;

/**
 * Container class for a Network Transport Module and
 * {@link MqttSender}.
 *
 */
public final class AuthPair {

	/**
	 * Public mutable fields: holders may replace transport or sender after construction.
	 */
	public NetworkModule transport;
	public MqttSender sender;

	public AuthPair(NetworkModule tr, MqttSender sdr) {
		transport = tr;
		sender = sdr;
	}
}
