package com.selvovel.im.imservice.client;

/**
 * Meta information about this connection
 */
public interface ConnectionInfo {

    /**
     * client id of this connection
     * @return client id
     */
    String getClientId();

    /**
     * server URI of this connection
     * @return server URI
     */
    String getServerURI();
}
