/*
 * Wraps a single MQTT client for the IM service. connect builds the client, its last-will and ping
 * payloads, and its options. A successful connect marks the client connected, starts the ping
 * timer and notifies listeners. Incoming messages are routed through the topic-to-listener map
 * that subscribe and unsubscribe maintain. Every status notification is posted to the main looper,
 * and subscribe and unsubscribe must themselves be called on the main thread. releaseClient, stop
 * and destroy tear the client down, and connect only builds a new one once mqttClient is null
 * again.
 */
package com.selvovel.im.imservice.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.im.imservice.IMessageActionListener;
import com.selvovel.im.imservice.ImStatusCallBack;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.im.imservice.dao.UserDao;
import com.selvovel.im.imservice.homePageListener;
import com.selvovel.im.imservice.model.ConfigInfo;
import com.selvovel.im.imservice.model.ImConnectModel;
import com.selvovel.im.imservice.model.StorageConfigInfo;
import com.selvovel.im.imservice.model.UserInfo;
import com.selvovel.im.imservice.onPluginStatus;
import com.selvovel.im.imservice.service.MqttAndroidClient;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * im 服务
 */
public class SelvoVelImClientImpl  extends SelvoVelImClient {
    public static String TAG = "f";

    public static String DISCONNECT_COMMAND="MQTT_DISCONNECT";

    /**
     * Null when no ping timer runs; startPingTimer sets it, while stop and destroy cancel and
     * clear it.
     */
    public Timer pingTimer;
    /**
     * Wall-clock millis of the last sign of life, read by PingTask to detect a 20 s silence.
     */
    public long lastPingTime;

    public MqttAndroidClient mqttClient;

    public UserInfo userInfo;
    /**
     * Copy-on-write, so the main-thread loops in the notify methods can iterate while other
     * threads register or unregister.
     */
    public CopyOnWriteArraySet<ImStatusCallBack> callbacks = new CopyOnWriteArraySet();
    /**
     * Holds one listener per topic; subscribing again to a topic replaces the earlier listener.
     */
    public ConcurrentHashMap<String, IMessageActionListener> subscriptions = new ConcurrentHashMap<>();
    public Handler handler = new Handler(Looper.getMainLooper());
    public homePageListener homeListener;
    public onPluginStatus pluginListener;
    /**
     * Set on connect success or automatic reconnect and cleared on loss, release or destroy;
     * isConnected also requires the library's own state.
     */
    public boolean connected = false;
    public CopyOnWriteArraySet<String> backgroundActivities = new  CopyOnWriteArraySet<>();

    /**
     * Random id sent in both the will and ping payloads; a standard UUID string has 36 characters,
     * so only the first 32 are kept.
     */
    public String connectNumber;
    public String pingPayload;

    public ConfigInfo configInfo;

    public StorageConfigInfo storageConfigInfo;

    /**
     * Starts the clock at construction, so lastPingTime is never zero when PingTask compares
     * against it.
     */
    public SelvoVelImClientImpl(){
        lastPingTime = System.currentTimeMillis();
    }

    @Override
    public synchronized void connect( @NonNull Context context,ImConnectModel connectInfoModel) {
        // Work is done only when there is no client and no connection. Otherwise no client is
        // built, and callbacks receive onConnected again only while a connection exists.
        if (!connected && mqttClient==null) {

            LogUtil.setDebug(false);
            // The client is given the application context rather than the context passed in.
            mqttClient = new MqttAndroidClient(context.getApplicationContext(), connectInfoModel.getUrl(), connectInfoModel.getClientId());
            mqttClient.setCallback(new ClientCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Skipped when already disconnected, so listeners receive one connectionLost
                    // per drop.
                    if(!connected){
                        return;
                    }
                    connected = false;
                    notifyConnectionLost();
                    if(cause!=null){
                        LogUtil.e(TAG,"connect lost:"+cause.toString());
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Messages on topics without a registered listener are dropped; the payload is
                    // handed on as text.
                    if(subscriptions.containsKey(topic)){
                        IMessageActionListener msgListener = subscriptions.get(topic);
                        if(msgListener!=null){
                            msgListener.messageArrived(topic,message.toString());
                        }
                    }
                }

                @Override
                public void deliveryComplete(MessageToken token) {

                }

                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    LogUtil.i(TAG,"im reconnect:"+reconnect);
                    // The first connection arrives with reconnect false and is handled by the
                    // connect listener's onSuccess; only automatic reconnects restore the flag
                    // here.
                    if(reconnect){
                       connected = true;
                       notifyReconnected();
                    }
                }
            });
            // A fresh id is made each time a client is built, so will and ping always carry the
            // same number.
            connectNumber = UUID.randomUUID().toString();
            if(connectNumber.length()>32){
                connectNumber = connectNumber.substring(0,32);
            }
            // Same fields as the ping payload except the command; it becomes the will that the
            // broker publishes if this client vanishes.
            JSONObject disconnectJson = new JSONObject();
            try {
                disconnectJson.put("command",DISCONNECT_COMMAND);
                disconnectJson.put("appId",connectInfoModel.getAppId());
                disconnectJson.put("groupId",connectInfoModel.getGroupId());
                disconnectJson.put("userId",connectInfoModel.getUserId());
                disconnectJson.put("connectNumber",connectNumber);
                disconnectJson.put("userExtend",connectInfoModel.getExtend());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject pingJson = new JSONObject();
            try {
                pingJson.put("command","MQTT_ONLINE_PING");
                pingJson.put("appId",connectInfoModel.getAppId());
                pingJson.put("groupId",connectInfoModel.getGroupId());
                pingJson.put("userId",connectInfoModel.getUserId());
                pingJson.put("connectNumber",connectNumber);
                pingJson.put("userExtend",connectInfoModel.getExtend());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pingPayload = pingJson.toString();
            ConnectOptions options = new ConnectOptions();
            // Persistent session, 10 s connect timeout and 10 s keep-alive.
            options.setCleanSession(false);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(10);
            // Falls back to "test" for a null or empty user name; the password is set only when
            // one is given.
            options.setUserName((connectInfoModel.getUserName() == null || TextUtils.isEmpty(connectInfoModel.getUserName())) ? "test" : connectInfoModel.getUserName());
            if (connectInfoModel.getPassword() != null) {
                options.setPassword(connectInfoModel.getPassword().toCharArray());
            }
            // Automatic reconnect is what later drives connectComplete with reconnect true.
            options.setAutomaticReconnect(true);
            options.setMqttVersion(4);
            // Will topic example: appId "a1" gives selvovel/msp/client/a1. The payload bytes use
            // the default charset.
            options.setWill("selvovel/msp/client/"+connectInfoModel.getAppId(), disconnectJson.toString().getBytes());

            try {
                // Asynchronous: the call returns at once and the listener below runs when the
                // attempt ends.
                mqttClient.connect(options, connectInfoModel.getUserId(), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Buffers up to 100 outgoing messages while offline, in memory only,
                        // without dropping the oldest to make room.
                        BufferOptions bufferOptions = new BufferOptions();
                        bufferOptions.enabled = true;
                        bufferOptions.bufferSize = 100;
                        bufferOptions.persistBuffer = false;
                        bufferOptions.deleteOldest = false;
                        mqttClient.setBufferOpts(bufferOptions);
                        // connected must be true before the timer starts, because PingTask's first
                        // run happens at once and checks isConnected.
                        connected = true;
                        LogUtil.i(TAG, "im service connected");
                        //启动定时器
                        startPingTimer();
                        notifyConnected();
                    }
                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        notifyError(exception.toString());
                        LogUtil.e(TAG, exception.toString());
                        // Releasing the client sets mqttClient to null, which lets a later connect
                        // call build a new one.
                        releaseClient();
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
                notifyError(e.toString());
                releaseClient();
            }
        }else if (connected) {
            // After stop cleared the timer, connecting again while still connected restarts
            // pinging.
            if(pingTimer==null){
                startPingTimer();
            }
            notifyConnected();
        }
    }

    private void startPingTimer() {
        // Delay 0 and a 10000 ms period; lastPingTime is reset so the 20 s silence window counts
        // from now.
        pingTimer = new Timer();
        lastPingTime = System.currentTimeMillis();
        TimerTask task = new PingTask(this);
        pingTimer.schedule(task,0,10000);
    }

    /**
     * Requires a non-null mqttClient; afterwards the client is gone and connected is false.
     */
    private void releaseClient() {
        mqttClient.clearAbortBroadcast();
        mqttClient.close();
        mqttClient.unregisterResources();
        mqttClient = null;
        connected = false;
    }

    @Override
    public void destroy() {
        if(mqttClient!=null){
            mqttClient.clearAbortBroadcast();
            mqttClient.close();
            mqttClient.unregisterResources();
        }
        if(pingTimer!=null){
            pingTimer.cancel();
            pingTimer = null;
        }
        mqttClient = null;
        connected = false;
    }

    @Override
    public synchronized void AddBackgroundActivity(String name) {
        // A set, so adding the same name twice keeps one entry.
        backgroundActivities.add(name);
    }

    @Override
    public synchronized void removeBackgroundActivity(String name) {
       // Removing during this loop is allowed because the copy-on-write set iterates over a
       // snapshot.
       for(String backItem:backgroundActivities){
           if(name.equals(backItem)){
               backgroundActivities.remove(backItem);
           }
       }
    }

    @Override
    public synchronized ArrayList<String> getBackgroundActivity(){
        // Returns a new list, so changes to it do not touch the stored set.
        ArrayList<String> arrayList = new ArrayList<>();
        for(String backItem:backgroundActivities){
            arrayList.add(backItem);
        }
        return arrayList;
    }

    @Override
    public boolean isConnected() {
        if(mqttClient==null) {
            return false;
        }else{
            // Both must agree; for example, after connectionLost the flag is false even if the
            // library reports connected.
            return mqttClient.isConnected()&&connected;
        }
    }

    @Override
    public void stop() {
        // The timer always stops, but the client is released only when no status callbacks remain
        // registered.
        if(pingTimer!=null){
            pingTimer.cancel();
            pingTimer = null;
        }
        if(callbacks.isEmpty()) {
            if (mqttClient != null) {
                releaseClient();
            }
        }
    }

    @Override
    public UserInfo getUserInfo() {
        if(userInfo==null){
            // Until updateUserInfo stores a non-null value, each call reads the stored login user
            // again.
            return UserDao.getInstance().getLoginUser();
        }
        return userInfo;
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void subscribeTopic(String topic, IMessageActionListener messageListener) {
        try {
            // Requires a live connection and the main thread; the checked MqttException is
            // rethrown without being declared.
            if(!isConnected()){
                throw new MqttException(32104);
            }
            if(Looper.myLooper() != Looper.getMainLooper()){
                throw new MqttException(0);
            }
            // Subscribes at QoS 1, and the listener is recorded for routing in messageArrived only
            // after the subscribe call returns without throwing.
            mqttClient.subscribe(topic, 1, null, messageListener);
            subscriptions.put(topic,messageListener);
        } catch (MqttException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void unSubscribeTopic(String topic) {
        try {
            if(Looper.myLooper() != Looper.getMainLooper()){
                throw new MqttException(0);
            }
            // The map entry is removed even without a client, so routing for the topic stops
            // either way.
            if(mqttClient!=null) {
                mqttClient.unsubscribe(topic);
            }
            subscriptions.remove(topic);
        } catch (MqttException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void unSubscribeTopic(String topic ,IMessageActionListener messageListener) {
        try {
            if(Looper.myLooper() != Looper.getMainLooper()){
                throw new MqttException(0);
            }
            if(mqttClient!=null) {
                mqttClient.unsubscribe(topic,null,messageListener);
            }
            subscriptions.remove(topic);
        } catch (MqttException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void unSubscribeTopic(String[] topics ) throws MqttException{
        if(Looper.myLooper() != Looper.getMainLooper()){
            throw new MqttException(0);
        }
        // The array variants declare MqttException instead of using sneakyThrow.
        if(mqttClient!=null) {
            mqttClient.unsubscribe(topics);
        }
        for(String topic:topics){
            subscriptions.remove(topic);
        }
    }

    @Override
    public void unSubscribeTopic(String[] topics ,IMessageActionListener messageListener) throws MqttException {
        if(Looper.myLooper() != Looper.getMainLooper()){
            throw new MqttException(0);
        }
        if(mqttClient!=null) {
            mqttClient.unsubscribe(topics,null,messageListener);
        }
        for(String topic:topics){
            subscriptions.remove(topic);
        }
    }

    @Override
    public void sendMessageToTopic(String topic, String json ,IMqttActionListener listener) {
        try {
            if(!isConnected()){
                throw new MqttException(32104);
            }
            // Publishes at QoS 1, not retained, with the string encoded in the default charset;
            // the listener receives the delivery result.
            mqttClient.publish(topic,json.getBytes(),1,false,null,listener);
        } catch (MqttException e) {
            throw sneakyThrow(e);
        }
    }


    @Override
    public void registerCallBack(ImStatusCallBack callBack) {
        // Null is ignored, and the set keeps a given instance only once.
        if(callBack!=null){
            callbacks.add(callBack);
            LogUtil.d(TAG,"add callback:"+callBack.hashCode());
        }
    }

    @Override
    public void registerPluginCallBack(onPluginStatus callBack) {
        // Only one plugin listener is kept; a new registration replaces the old one.
        pluginListener = callBack;
    }

    @Override
    public void unRegisterCallBack(ImStatusCallBack callBack) {
        if(callBack!=null){
            callbacks.remove(callBack);
            LogUtil.d(TAG,"remove callback:"+callBack.hashCode());
        }
    }

    @Override
    public void backToHomePage(String targetName) {
        if(homeListener!=null){
            homeListener.onToHomePage(targetName);
        }
    }

    @Override
    public void addHomeListener(homePageListener listener) {
        homeListener = listener;
    }

    @Override
    public ConfigInfo getConfigInfo() {
        if(configInfo==null){
            // Falls back to the stored config on every call while no value has been set.
            return UserDao.getInstance().getConfigInfo();
        }
        return configInfo;
    }

    @Override
    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    @Override
    public StorageConfigInfo getStorageConfigInfo() {
        if(storageConfigInfo==null){
            return UserDao.getInstance().getStorageConfigInfo();
        }
        return storageConfigInfo;
    }

    @Override
    public void setStorageConfigInfo(StorageConfigInfo storageConfigInfo) {
        this.storageConfigInfo = storageConfigInfo;
    }

    @Override
    public void setPluginStatus(String name,boolean isOk) {
        if(pluginListener!=null){
            if(isOk){
                pluginListener.onLoadSuccess(name);
            }else{
                pluginListener.onLoadFailed(name);
            }
        }
    }


    @Override
    public String getConnectNumber() {
        // Null until the first connect builds a client.
        return connectNumber;
    }

    /**
     * 连接成功的回调
     *
     */
    private synchronized void notifyConnected() {
        // Posting moves delivery onto the main looper, whatever thread reports the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ImStatusCallBack callBack : callbacks) {
                    if (callBack != null) {
                        callBack.onConnected();
                    }
                }
            }
        });
    }
    /**
     * 重连成功的回调
     */
    synchronized void notifyReconnected() {
        // Package-private so that PingTask can raise it when pings go unanswered.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ImStatusCallBack callBack : callbacks) {
                    if (callBack != null) {
                        callBack.onReConnected();
                    }
                }
            }
        });
    }

    /**
     *  连接断开的回调
     */
    private synchronized void notifyConnectionLost() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ImStatusCallBack callBack : callbacks) {
                    if (callBack != null) {
                        callBack.connectionLost();
                    }
                }
            }
        });
    }

    /**
     * 错误发生回调
     * @param message
     */
    private synchronized void notifyError(String message) {
        // Delivered through ErrorDispatchTask, which always reports code -1.
        handler.post(new ErrorDispatchTask(this,message));
    }

    /**
     * 抛出受检异常而无需在方法上声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the checked exception escapes undeclared; the
        // RuntimeException return type lets callers write throw, but the method never returns.
        throw (T) thrown;
    }

}
