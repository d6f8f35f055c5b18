/*
 * Plain holder that pairs a connection handle with its connection state in two mutable public
 * fields.
 */
package com.selvovel.im.imservice.client;

import com.selvovel.im.imservice.client.internal.connection.ConnectionHandle;

public final class ClientPair {
	public ConnectionHandle handle;
	public ConnectionState state;

	public ClientPair(ConnectionHandle handle, ConnectionState state) {
		this.handle = handle;
		this.state = state;
	}
}
