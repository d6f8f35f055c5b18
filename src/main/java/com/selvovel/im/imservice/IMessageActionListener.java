/*
 * Extends the action listener with messageArrived, which ImClientImpl calls with a subscribed
 * topic and the payload as text.
 */
package com.selvovel.im.imservice;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.selvovel.im.imservice.client.IMqttActionListener;

/**
 * 订阅主题回复消息监听回调
 */
@Keep
public interface IMessageActionListener extends IMqttActionListener {

    @WorkerThread
     void messageArrived(String topic, String msg);
}
