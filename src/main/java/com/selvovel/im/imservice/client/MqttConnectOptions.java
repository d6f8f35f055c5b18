/*
 * Connect settings that MqttAndroidClient.connect copies into Paho's options. The defaults are a
 * clean session, a 30 second connection timeout and a 60 second keep-alive. A null userName,
 * password or willTopic is not passed on.
 */
package com.selvovel.im.imservice.client;

/**
 * Connect options: session, timeouts, credentials, reconnect, protocol version and the will message.
 */
public class MqttConnectOptions {
    public boolean cleanSession = true;
    public int connectionTimeout = 30;
    public int keepAliveInterval = 60;
    public char[] password;
    public boolean automaticReconnect;
    public String userName;
    /**
     * Left at 0, this selects Paho's default, which tries MQTT 3.1.1 and falls back to 3.1.
     */
    public int mqttVersion;
    public String willTopic;
    public byte[] willPayload;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMqttVersion(int mqttVersion) {
        this.mqttVersion = mqttVersion;
    }

    public void setWill(String topic, byte[] payload) {
        willTopic = topic;
        willPayload = payload;
    }
}
