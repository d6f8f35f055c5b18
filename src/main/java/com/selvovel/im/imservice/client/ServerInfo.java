package com.selvovel.im.imservice.client;

/**
 * Exposes only the URI and client id, nothing about connection state.
 */
public interface ServerInfo {
	
	/**
	 * @return the string representation of the URI for this server
	 */
	String getServerURI();
	
	/**
	 * @return the client identifier for this server connection
	 */
	String getClientId();

}
