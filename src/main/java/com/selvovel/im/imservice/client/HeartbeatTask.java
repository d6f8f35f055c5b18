/*
 * Timer task that keeps an online ping going while the client is connected, and signals a
 * reconnect when acknowledgements stop arriving. startHeartbeat schedules it every 10 s. It reads
 * and writes lastPingTime and pingPayload on MqttImClient from the timer thread, while the publish
 * callbacks below update lastPingTime when a ping is acknowledged.
 */
package com.selvovel.im.imservice.client;

import com.selvovel.im.imservice.IMessageActionListener;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
    MqttImClient outer;

    HeartbeatTask(MqttImClient client) {
        super();
        this.outer = client;
    }

    @Override
    public final void run() {
        // pingPayload stays null until connect has built it, so ticks before that do nothing.
        if (this.outer.pingPayload != null) {
            try {
                if (!this.outer.isConnected()) {
                    return;
                }

                // Pings go out only while the last echo is under 20 s old; lastPingTime advances
                // when the broker acks a ping.
                if (System.currentTimeMillis() - outer.lastPingTime < 20 * 1000) {
                    this.outer.sendMessageToTopic("examplecorp/msp/client", this.outer.pingPayload, new IMessageActionListener() {
                        @Override
                        public final void messageArrived(String topic, String message) {
                            // Only a message on the ping topic itself counts as an echo.
                            if (topic.equals("examplecorp/msp/client")) {
                                HeartbeatTask.this.outer.lastPingTime = System.currentTimeMillis();
                            }
                        }

                        @Override
                        public final void onSuccess(IMqttToken asyncActionToken) {
                            // Completion of the QoS 1 publish also counts as a fresh echo.
                            HeartbeatTask.this.outer.lastPingTime = System.currentTimeMillis();
                        }

                        @Override
                        public final void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        }
                    });
                } else {
                    // Stale case: listeners get onReConnected, and the clock is reset so the next
                    // tick pings again. Example: if the last ack came at t=10 s and ticks fall at
                    // 0, 10, 20 and 30 s, the tick at 30 s sees a gap of exactly 20 s, which fails
                    // the check and lands here.
                    this.outer.notifyReconnected();
                    this.outer.lastPingTime = System.currentTimeMillis();
                }
            }  catch (MqttException e) {
                // A failed publish is only printed; the next tick tries again.
                e.printStackTrace();
            }
        }
    }
}
