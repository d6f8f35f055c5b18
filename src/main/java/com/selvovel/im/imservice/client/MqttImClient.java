/*
 * IM client that runs one MQTT connection and fans its events out to app listeners. connect builds
 * the Android MQTT client and registers a callback that routes incoming messages by exact topic to
 * messageListeners. It also prepares a last-will message and a ping payload that share one
 * connectNumber. When the connection succeeds, it turns on buffering, starts the HeartbeatTask
 * timer and reports onConnected. Status callbacks always run on the main looper through the
 * handler. The connected flag, mqttClient, lastPingTime and pingPayload are shared with the
 * heartbeat timer thread and the MQTT callbacks. stop keeps the connection alive while any status
 * callback is registered; destroy always tears it down.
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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM client backed by an MQTT connection.
 */
public class MqttImClient extends SelvoVelImClient {

    private static String TAG = "f";

    /**
     * Null whenever no heartbeat is running; connect uses that to decide whether to restart it.
     */
    private Timer heartbeatTimer;

    private static String DISCONNECT_COMMAND = "MQTT_DISCONNECT";

    private MqttAndroidClient mqttClient;

    /**
     * Set true on connect success or a reconnect, and false on connection loss or release.
     * isConnected also requires the client's own state to agree.
     */
    private boolean connected = false;

    private UserInfo userInfo;

    private ConfigInfo configInfo;

    private StorageConfigInfo storageConfigInfo;

    /**
     * Copy-on-write, so the runnables posted to the handler can iterate while callers register or
     * unregister. A non-empty set also stops stop() from releasing the client.
     */
    CopyOnWriteArraySet<ImStatusCallBack> statusCallbacks = new CopyOnWriteArraySet<>();

    /**
     * One listener per exact topic string; subscribing the same topic again replaces the earlier
     * listener.
     */
    private ConcurrentHashMap<String, IMessageActionListener> messageListeners = new ConcurrentHashMap<>();

    private homePageListener homePageListener;

    private onPluginStatus pluginStatusListener;

    /**
     * 32-character id shared by the will message and the ping payload of one connect.
     */
    private String connectNumber;

    /**
     * Bound to the main looper, so every status callback is delivered on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private CopyOnWriteArraySet<String> backgroundActivities = new CopyOnWriteArraySet<>();

    private synchronized void postError(final String error) {
        handler.post(new ErrorNotifyTask(this, error));
    }

    private synchronized void notifyConnected() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (ImStatusCallBack callBack : statusCallbacks) {
                    if (callBack != null) {
                        callBack.onConnected();
                    }
                }

            }
        });
    }

    private synchronized void notifyConnectionLost() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (ImStatusCallBack callBack : statusCallbacks) {
                    if (callBack != null) {
                        callBack.connectionLost();
                    }
                }

            }
        });
    }

    /**
     * Package-private because HeartbeatTask calls it when pings go unanswered.
     */
    final synchronized void notifyReconnected() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (ImStatusCallBack callBack : statusCallbacks) {
                    if (callBack != null) {
                        callBack.onReConnected();
                    }
                }

            }
        });
    }

    /**
     * Written by the heartbeat thread and by publish callbacks; HeartbeatTask compares it against
     * a 20 s window.
     */
    long lastPingTime = System.currentTimeMillis();

    String pingPayload;

    @Override
    public synchronized void AddBackgroundActivity(String backgroundActivityName) {
        backgroundActivities.add(backgroundActivityName);
    }

    @Override
    public void addHomeListener(homePageListener listener) {
        homePageListener = listener;
    }

    @Override
    public void backToHomePage(String targetActivityName) {
        if (homePageListener != null) {
            homePageListener.onToHomePage(targetActivityName);
        }
    }

    @Override
    public synchronized void connect(@NonNull final Context context, final ImConnectModel model) {
        // A second call while a client exists builds nothing new; onConnected is re-reported, and
        // the heartbeat restarted after stop(), only while connected.
        if (connected || mqttClient != null) {
            if (connected) {
                if (heartbeatTimer == null) {
                    startHeartbeat();
                }
                notifyConnected();
            }
            return;
        }
        LogUtil.setDebug(false);
        // The client is created with the application context rather than the caller's context.
        mqttClient = new MqttAndroidClient(context.getApplicationContext(), model.getUrl(), model.getClientId());
        mqttClient.setCallback(new MqttCallbackHandler() {

            @Override
            public final void deliveryComplete(MqttActionToken token) {
            }

            @Override
            public final void messageArrived(String topic, MqttMessage mqttMessage) {
                // Messages on topics without a registered listener are dropped; the payload is
                // handed over as a string.
                if (messageListeners.containsKey(topic)) {
                    IMessageActionListener iMessageActionListener = messageListeners.get(topic);
                    if (iMessageActionListener != null) {
                        iMessageActionListener.messageArrived(topic, mqttMessage.toString());
                    }
                }
            }

            @Override
            public final void connectionLost(Throwable throwable) {
                // A loss is reported only once per connected period, so repeated drops stay silent
                // until a reconnect or connect sets the flag again.
                if (!connected) {
                    return;
                }
                connected = false;
                notifyConnectionLost();
                if (throwable != null) {
                    LogUtil.e(TAG, "connect lost:" + throwable.toString());
                }
            }

            @Override
            public final void reconnectComplete(boolean reconnect, String serverURI) {
                LogUtil.i(TAG, "im reconnect:" + reconnect);
                // Only a true flag changes state here; the first connection is handled by
                // connect's onSuccess.
                if (reconnect) {
                    connected = true;
                    notifyReconnected();
                }
            }
        });

        // UUID.toString gives 36 characters with hyphens, so cutting to 32 keeps four hyphens and
        // drops the last four hex digits.
        connectNumber = UUID.randomUUID().toString();
        if (connectNumber.length() > 32) {
            connectNumber = connectNumber.substring(0, 32);
        }

        // Both JSON objects carry the same fields and differ only in command. If a put fails, the
        // exception is printed and the object keeps whatever fields were already added.
        JSONObject disconnectOrConnectMessage = new JSONObject();
        try {
            disconnectOrConnectMessage.put("command", DISCONNECT_COMMAND);
            disconnectOrConnectMessage.put("appId", model.getAppId());
            disconnectOrConnectMessage.put("groupId", model.getGroupId());
            disconnectOrConnectMessage.put("userId", model.getUserId());
            disconnectOrConnectMessage.put("connectNumber", connectNumber);
            disconnectOrConnectMessage.put("userExtend", model.getExtend());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject onlinePing = new JSONObject();
        try {
            onlinePing.put("command", "MQTT_ONLINE_PING");
            onlinePing.put("appId", model.getAppId());
            onlinePing.put("groupId", model.getGroupId());
            onlinePing.put("userId", model.getUserId());
            onlinePing.put("connectNumber", connectNumber);
            onlinePing.put("userExtend", model.getExtend());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before connecting so the heartbeat has a payload from its first tick.
        pingPayload = onlinePing.toString();
        ConnectOptions options = new ConnectOptions();
        // A persistent session (cleanSession false) lets the broker keep subscriptions across the
        // automatic reconnects enabled below.
        options.cleanSession = false;
        options.keepAliveInterval = 10;
        options.connectionTimeout = 10;
        // A null or empty user name falls back to the fixed name "test".
        if (model.getUserName() == null || TextUtils.isEmpty(model.getUserName())) {
            options.setUserName("test");
        } else {
            options.setUserName(model.getUserName());
        }
        // The password is set only when the model supplies one; otherwise the options keep their
        // default.
        if (model.getPassword() != null) {
            options.password = model.getPassword().toCharArray();
        }

        options.automaticReconnect = true;
        options.setMqttVersion(4);
        // last-will message: the disconnect command is published when the connection drops
        options.setWill("examplecorp/msp/client/" + model.getAppId(), disconnectOrConnectMessage.toString().getBytes());
        try {
            mqttClient.connect(options, (model.getUserId()), new IMqttActionListener() {
                @Override
                public final void onSuccess(IMqttToken iMqttToken) {
                    // Once connected, up to 100 outgoing messages are buffered in memory while
                    // offline and are not persisted.
                    BufferOptions opts = new BufferOptions();
                    opts.bufferEnabled = true;
                    opts.bufferSize = 100;
                    opts.persistBuffer = false;
                    opts.deleteOldestMessages = false;
                    mqttClient.setBufferOpts(opts);
                    // connected is set before startHeartbeat, so the heartbeat's immediate first
                    // tick already passes its isConnected check.
                    connected = true;
                    LogUtil.i(TAG, "im service connected");
                    startHeartbeat();
                    notifyConnected();
                }

                @Override
                public final void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    // Releasing the client on failure matters: connect returns early while
                    // mqttClient is non-null, and clearing it lets a later connect start fresh.
                    postError(throwable.toString());
                    LogUtil.e(TAG, throwable.toString());
                    releaseClient();
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            postError(e.toString());
            releaseClient();
        }
    }

    /**
     * First tick runs immediately, then every 10 s. lastPingTime is reset so the 20 s window
     * starts now.
     */
    private void startHeartbeat() {
        heartbeatTimer = new Timer();
        lastPingTime = System.currentTimeMillis();
        HeartbeatTask heartbeatTask = new HeartbeatTask(this);
        heartbeatTimer.schedule(heartbeatTask, 0, 10 * 1000);
    }

    /**
     * Callers ensure mqttClient is non-null. The heartbeat timer is left running, but its task
     * returns early because isConnected is false once mqttClient is null.
     */
    private void releaseClient() {
        mqttClient.clearAbortBroadcast();
        mqttClient.close();
        mqttClient.unregisterResources();
        mqttClient = null;
        connected = false;
    }

    /**
     * Unlike stop, this always closes the client and cancels the heartbeat, whether or not
     * callbacks are registered.
     */
    @Override
    public void destroy() {
        if (mqttClient != null) {
            mqttClient.clearAbortBroadcast();
            mqttClient.close();
            mqttClient.unregisterResources();
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        mqttClient = null;
        connected = false;
    }

    @Override
    public synchronized ArrayList<String> getBackgroundActivity() {
        // Returns a snapshot copy, so callers can change the list without touching the stored set.
        ArrayList<String> list = new ArrayList<>();
        for (String activityName : backgroundActivities) {
            list.add(activityName);
        }
        return list;
    }

    @Override
    public ConfigInfo getConfigInfo() {
        // A locally set value wins; otherwise the value stored in UserDao is returned.
        return configInfo != null ? configInfo : UserDao.getInstance().getConfigInfo();
    }

    @Override
    public String getConnectNumber() {
        return connectNumber;
    }

    @Override
    public StorageConfigInfo getStorageConfigInfo() {
        return storageConfigInfo != null ? this.storageConfigInfo : UserDao.getInstance().getStorageConfigInfo();
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo != null ? this.userInfo : UserDao.getInstance().getLoginUser();
    }

    @Override
    public boolean isConnected() {
        if (mqttClient == null) {
            return false;
        }
        // Both must hold: the client's transport state and this class's own flag.
        return mqttClient.isConnected() && connected;
    }

    @Override
    public void registerCallBack(ImStatusCallBack callBack) {
        if (callBack != null) {
            statusCallbacks.add(callBack);
            LogUtil.d(TAG, "add callback:" + callBack.hashCode());
        }
    }

    @Override
    public void registerPluginCallBack(onPluginStatus listener) {
        pluginStatusListener = listener;
    }

    @Override
    public synchronized void removeBackgroundActivity(String backgroundActivityName) {
        // Removing while iterating is fine with a copy-on-write set. A null name throws
        // NullPointerException if the set is not empty.
        for (String activityName : backgroundActivities) {
            if (backgroundActivityName.equals(activityName)) {
                backgroundActivities.remove(activityName);
            }
        }
    }

    @Override
    public void sendMessageToTopic(String topic, String message, IMqttActionListener listener) throws MqttException {
        // Fails fast with code 32104 when not connected. Otherwise it publishes at QoS 1 without
        // retain, and the listener receives the publish outcome.
        if (!isConnected()) {
            throw new MqttException(32104);
        }
        mqttClient.publish(topic, message.getBytes(), 1, false, null, listener);
    }

    @Override
    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    @Override
    public void setPluginStatus(String pluginName, boolean result) {
        if (pluginStatusListener != null) {
            if (result) {
                pluginStatusListener.onLoadSuccess(pluginName);
            } else {
                pluginStatusListener.onLoadFailed(pluginName);
            }
        }
    }

    @Override
    public void setStorageConfigInfo(StorageConfigInfo storageConfigInfo) {
        this.storageConfigInfo = storageConfigInfo;
    }

    @Override
    public void stop() {
        // The heartbeat always stops here; a later connect restarts it while connected.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // While any status callback is registered, the client stays open and only the heartbeat
        // stops.
        if (!this.statusCallbacks.isEmpty()) {
            return;
        }
        if (mqttClient != null) {
            releaseClient();
        }
    }

    @Override
    public void subscribeTopic(String topic, IMessageActionListener listener) throws MqttException {
        // Requires a live connection (code 32104) and the main thread (code 0).
        if (!isConnected()) {
            throw new MqttException(32104);
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new MqttException(0);
        }
        // The same listener serves as the subscribe action listener and as the message listener
        // stored for this topic.
        mqttClient.subscribe(topic, 1, null, listener);
        messageListeners.put(topic, listener);
    }

    @Override
    public void unRegisterCallBack(ImStatusCallBack callBack) {
        if (callBack != null) {
            statusCallbacks.remove(callBack);
            LogUtil.d(TAG, "remove callback:" + callBack.hashCode());
        }
    }

    @Override
    public void unSubscribeTopic(String topic) throws MqttException {
        // The listener mapping is removed even when no client exists, so later messages on this
        // topic are dropped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new MqttException(0);
        }
        if (mqttClient != null) {
            mqttClient.unsubscribe(topic);
        }
        messageListeners.remove(topic);
    }

    @Override
    public void unSubscribeTopic(String topic, IMessageActionListener listener) throws MqttException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new MqttException(0);
        }
        if (mqttClient != null) {
            mqttClient.unsubscribe(topic, null, listener);
        }
        messageListeners.remove(topic);
    }

    @Override
    public void unSubscribeTopic(String[] topics) throws MqttException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new MqttException(0);
        }
        if (mqttClient != null) {
            mqttClient.unsubscribe(topics);
        }
        // Each topic in the array loses its listener, whether or not the unsubscribe reached a
        // client.
        for (String topic : topics) {
            messageListeners.remove(topic);
        }
    }

    @Override
    public void unSubscribeTopic(String[] topics, IMessageActionListener listener) throws MqttException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new MqttException(0);
        }
        if (mqttClient != null) {
            mqttClient.unsubscribe(topics, null, listener);
        }
        // Same as the single-array version, with the listener also receiving the unsubscribe
        // outcome.
        for (String topic : topics) {
            messageListeners.remove(topic);
        }
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // Passing null brings back the UserDao fallback in getUserInfo.
        this.userInfo = userInfo;
    }
}
