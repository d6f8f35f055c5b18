package com.selvovel.im.imservice.client;

import com.selvovel.im.imservice.client.MqttClientHandle;

/**
 * Holds a client handle together with its connection session.
 */
public final class ConnectionPair {

    /**
     * Both fields are public and reassignable; the constructor stores its arguments without null
     * checks.
     */
    public MqttClientHandle client;

    public ConnectionSession session;

    public ConnectionPair(MqttClientHandle client, ConnectionSession session) {
        super();
        this.client = client;
        this.session = session;
    }
}
