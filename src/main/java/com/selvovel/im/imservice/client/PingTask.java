/*
 * Timer task that keeps the broker session alive and watches for silence. startPingTimer runs it
 * right away and then every 10 s. Each run publishes pingPayload to the "selvovel/msp/client"
 * topic, and an acknowledgement or a reply on that topic refreshes the client's lastPingTime. A
 * missed window triggers the client's reconnected notification instead. Trace with no acks: at 0 s
 * and 10 s it sends pings; at 20 s the gap reaches 20000 ms, so it notifies and resets the clock.
 */
package com.selvovel.im.imservice.client;

import com.selvovel.im.imservice.IMessageActionListener;

import java.util.TimerTask;

public final class PingTask extends TimerTask {
    public final SelvoVelImClientImpl client;

    public PingTask(SelvoVelImClientImpl client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
           // pingPayload stays null until connect builds it, and sends need a live connection, so
           // the run skips in either case.
           if(client.pingPayload==null || !client.isConnected()) {
               return;
           }
           // Once 20 s pass without lastPingTime being refreshed (the broker's ack of a ping
           // refreshes it), callbacks get onReConnected and
           // the clock restarts. No ping is sent on that run.
           if(System.currentTimeMillis()-client.lastPingTime>=20*1000){
               //发送一个重连事件
               client.notifyReconnected();
               client.lastPingTime = System.currentTimeMillis();
               return;
           }
           // Published at QoS 1 through the client, which throws if the connection dropped after
           // the check above.
           client.sendMessageToTopic("selvovel/msp/client", client.pingPayload, new IMessageActionListener() {
               @Override
               public void messageArrived(String topic, String message) {
                   // Only a message on the ping topic counts as proof of life; other topics routed
                   // to this listener are ignored.
                   if(topic.equals("selvovel/msp/client")){
                       client.lastPingTime = System.currentTimeMillis();
                   }
               }

               @Override
               public void onSuccess(IMqttToken asyncActionToken) {
                   client.lastPingTime = System.currentTimeMillis();
               }

               @Override
               public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

               }
           });
        } catch (Exception e) {
            // sendMessageToTopic 未声明地抛出 MqttException，其他异常照常抛出
            if (!(e instanceof MqttException)) {
                // Unchecked exceptions propagate and end this run on the timer thread;
                // MqttException is only printed so the schedule continues.
                throw e;
            }
            e.printStackTrace();
        }
    }
}
