/*
 * Adapts the Eclipse Paho async client to this package's callback, listener, message, token and
 * exception types, so no Paho type reaches the callers. The constructor builds the Paho client
 * with in-memory persistence, so in-flight QoS state does not outlive the process. Each action
 * copies the package's options into Paho's own and wraps the listener, and any Paho exception is
 * rethrown with the same reason code. setCallback should be called before connect so that the
 * first events reach it, and close ends the connection and frees the client.
 */
package com.selvovel.im.imservice.service;

import android.content.Context;

import com.selvovel.im.imservice.client.ActionToken;
import com.selvovel.im.imservice.client.BufferOptions;
import com.selvovel.im.imservice.client.IMqttActionListener;
import com.selvovel.im.imservice.client.MqttCallback;
import com.selvovel.im.imservice.client.MqttConnectOptions;
import com.selvovel.im.imservice.client.MqttException;
import com.selvovel.im.imservice.client.MqttMessage;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The IM client's MQTT connection, run on the Eclipse Paho client in this process.
 */
public class MqttAndroidClient {
    private final IMqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            // A Paho failure during construction becomes an unchecked IllegalArgumentException, so
            // creating the client needs no try block.
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCallback(final MqttCallback callback) {
        // The extended callback is used so that connectComplete is also reported after automatic
        // reconnects, with reconnect set to true.
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                callback.onConnectComplete(reconnect, serverURI);
            }

            @Override
            public void connectionLost(Throwable cause) {
                callback.onConnectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
                // Copies the payload and the three flags into the package's own message type, so
                // listeners never see a Paho message. The Paho message id is not copied.
                MqttMessage received = new MqttMessage(message.getPayload());
                received.setQos(message.getQos());
                received.setRetained(message.isRetained());
                received.setDuplicate(message.isDuplicate());
                callback.onMessageArrived(topic, received);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // The delivery token is reduced to an ActionToken that only exposes the user
                // context.
                callback.onDeliveryComplete(token(token));
            }
        });
    }

    public void connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        org.eclipse.paho.client.mqttv3.MqttConnectOptions opts = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
        opts.setCleanSession(options.cleanSession);
        opts.setConnectionTimeout(options.connectionTimeout);
        opts.setKeepAliveInterval(options.keepAliveInterval);
        opts.setAutomaticReconnect(options.automaticReconnect);
        // Null credentials are left at Paho's defaults instead of being passed to its setters.
        if (options.userName != null) {
            opts.setUserName(options.userName);
        }
        if (options.password != null) {
            opts.setPassword(options.password);
        }
        opts.setMqttVersion(options.mqttVersion);
        if (options.willTopic != null) {
            // The will message is always published at QoS 1 and not retained. Its payload comes
            // from willPayload as set together with the topic.
            opts.setWill(options.willTopic, options.willPayload, 1, false);
        }
        try {
            client.connect(opts, userContext, listener(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            // The reason code is carried over, so callers can check it, for example for 32104,
            // without handling Paho types.
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public void setBufferOpts(BufferOptions bufferOpts) {
        // Buffers publishes made while disconnected. setBufferOpts exists only on the concrete
        // MqttAsyncClient, which is why the field is cast; the constructor always creates that
        // class.
        DisconnectedBufferOptions opts = new DisconnectedBufferOptions();
        opts.setBufferEnabled(bufferOpts.bufferEnabled);
        opts.setBufferSize(bufferOpts.bufferSize);
        opts.setPersistBuffer(bufferOpts.persistBuffer);
        opts.setDeleteOldestMessages(bufferOpts.deleteOldestMessages);
        ((MqttAsyncClient) client).setBufferOpts(opts);
    }

    public void publish(String topic, byte[] payload, int qos, boolean retained, Object userContext,
                        IMqttActionListener listener) throws MqttException {
        try {
            // A null listener stays null through listener(), so Paho reports no result for this
            // publish.
            client.publish(topic, payload, qos, retained, userContext, listener(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public void subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) throws MqttException {
        try {
            client.subscribe(topic, qos, userContext, listener(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public void unsubscribe(String topic) throws MqttException {
        // The single-topic and array overloads all end in the four-argument form, with a null
        // context and listener where none is given.
        unsubscribe(new String[]{topic}, null, null);
    }

    public void unsubscribe(String topic, Object userContext, IMqttActionListener listener) throws MqttException {
        unsubscribe(new String[]{topic}, userContext, listener);
    }

    public void unsubscribe(String[] topics) throws MqttException {
        unsubscribe(topics, null, null);
    }

    public void unsubscribe(String[] topics, Object userContext, IMqttActionListener listener) throws MqttException {
        try {
            client.unsubscribe(topics, userContext, listener(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /** Disconnects at once, also while connecting, then frees the client. */
    public void close() {
        try {
            // The quiesce time is 0 ms and the disconnect timeout is 1000 ms, so in-flight work is
            // not waited for. This also cuts off a connect that is still in progress.
            client.disconnectForcibly(0, 1000);
        } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
            // not connected
        }
        try {
            // Close comes after the disconnect because Paho refuses to close a client that is
            // still connected.
            client.close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
            // already closed
        }
    }

    /** The client registers no receivers of its own, so there is nothing to unregister. */
    public void unregisterResources() {
    }

    /** No broadcast is held by this client. */
    public void clearAbortBroadcast() {
    }

    private static ActionToken token(final IMqttToken token) {
        // The user context is read from the Paho token each time it is asked for, and a null Paho
        // token gives a null context.
        return () -> token == null ? null : token.getUserContext();
    }

    private static org.eclipse.paho.client.mqttv3.IMqttActionListener listener(final IMqttActionListener listener) {
        // A null listener is passed to Paho as null rather than wrapped, because a wrapper around
        // null would throw when Paho called it.
        if (listener == null) {
            return null;
        }
        return new org.eclipse.paho.client.mqttv3.IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                listener.onSuccess(token(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                listener.onFailure(token(asyncActionToken), exception);
            }
        };
    }
}
