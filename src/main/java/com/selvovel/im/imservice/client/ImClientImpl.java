/*
 * Implements the IM API on top of MqttAndroidClient. connect builds one client, sets a last-will
 * disconnect message and connects with automatic reconnect. On success it enables a 100-message
 * buffer, raises the connected flag, starts a 10-second ping timer and posts onConnected. Status
 * callbacks are always posted to the main looper through mainHandler, while message and action
 * listeners run on whatever thread the client or timer invokes them from. The connected flag,
 * mqttClient and pingTimer are shared by connect, the MQTT callbacks, the timer thread, stop and
 * destroy. Subscribe and unsubscribe must run on the main thread, and publish and subscribe also
 * need isConnected to be true.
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

public class ImClientImpl extends SelvoVelImClient {

    /**
     * Random id for this connection, sent in both the ping and the will payload; it is null until
     * connect builds a client.
     */
    private  String connectNumber;
    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static String logTag = "f";
    /**
     * Set by setConfigInfo; while null, the getter reads UserDao on every call. The same holds for
     * storageConfigInfo below.
     */
    private ConfigInfo configInfo;
    private StorageConfigInfo storageConfigInfo;

    /**
     * The one live client. It is null before connect, after a failed connect, after destroy, and
     * after a stop made while no status callback is registered.
     */
    private MqttAndroidClient mqttClient;

    /**
     * Holds one listener per topic: subscribing to the same topic again replaces the stored
     * listener.
     */
    private ConcurrentHashMap<String,IMessageActionListener> topicListeners;
    //回调接口
    private CopyOnWriteArraySet<ImStatusCallBack> statusCallbacks;

    private homePageListener homeListener;
    private onPluginStatus pluginStatusListener;

    /**
     * Bound to the main looper. Status callbacks are posted through it, and its looper is what
     * subscribe and unsubscribe compare the calling thread against.
     */
    private Handler mainHandler;


    /**
     * JSON text of the MQTT_ONLINE_PING command, built once per new client; a timer tick does
     * nothing while it is null.
     */
    private String pingMessage;
    /**
     * Copy-on-write set: an equal name is stored once, and iterating while removing does not
     * throw.
     */
    private CopyOnWriteArraySet<String > backgroundActivities;
    /**
     * Non-null while pings run. stop and destroy cancel and clear it, and a connect call while
     * connected restarts it if it is null.
     */
    private Timer pingTimer;
    /**
     * Written from the ping timer thread and on each ping ack, and reset each time the timer starts.
     */
    private long lastPongTime;

    /**
     * Command placed in the will payload, which is published for this client when its connection
     * drops.
     */
    private static String disconnectCommand = "MQTT_DISCONNECT";

    /**
     * Set by updateUserInfo; while null, getUserInfo reads the logged-in user from UserDao.
     */
    private UserInfo userInfo;

    /**
     * Starts disconnected with empty collections. The handler is bound to the main looper
     * whichever thread builds the instance.
     */
    public ImClientImpl() {
        this.connected = false;
        statusCallbacks = new CopyOnWriteArraySet();
        topicListeners = new ConcurrentHashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        backgroundActivities =  new CopyOnWriteArraySet();
        lastPongTime = System.currentTimeMillis();
    }


    /**
     * Set true on connect success and on automatic reconnect, and false on connection loss or
     * release. isConnected also requires the client itself to report connected.
     */
    private boolean connected;


    /**
     * A name already in the set is not added twice.
     */
    @Override
    public synchronized void AddBackgroundActivity(String activityName) {
        backgroundActivities.add(activityName);
    }

    @Override
    public void addHomeListener(homePageListener homeListener) {
        this.homeListener = homeListener;
    }

    /**
     * Does nothing until addHomeListener has set a listener.
     */
    @Override
    public void backToHomePage(String userId) {
        if (homeListener != null){
            this.homeListener.onToHomePage(userId);
        }
    }

    /**
     * Returns before the broker answers. The result arrives as onConnected or onError on the main
     * thread, and a failure releases the client so that a later connect starts over. While a
     * client exists but the flag is down (connecting, or lost and reconnecting), a call does
     * nothing.
     */
    @Override
    public  synchronized void connect(@NonNull Context context, ImConnectModel imConnectModel) {
        // A client is built only when none exists. Otherwise onConnected is reposted only while
        // connected, and the new ImConnectModel is ignored.
        if (!this.connected && mqttClient == null) {
            LogUtil.setDebug(false);
            // Uses the application context, so the client does not keep the caller's activity or
            // service alive.
            mqttClient = new MqttAndroidClient(context.getApplicationContext(), imConnectModel.getUrl(), imConnectModel.getClientId());
            mqttClient.setCallback(new MqttCallback() {
                @Override
                public void onConnectComplete(boolean reconnect, String serverURI) {
                    LogUtil.i(logTag,"im reconnect:" + reconnect);
                    // Only automatic reconnects are handled here; the first connect is reported by
                    // the connect listener's onSuccess.
                    if (reconnect) {
                        setConnected(true);
                        notifyReconnectedCallbacks();
                    }
                }

                @Override
                public void onConnectionLost(Throwable cause) {
                    // Reports a loss only once. After the flag drops, further losses are ignored
                    // until a reconnect or a new connect raises it again.
                    if (!isConnectedFlag()) return;
                    setConnected(false);
                    notifyConnectionLostCallbacks();
                    if (cause!=null){
                        LogUtil.e(logTag,"connect lost:"+cause.toString());
                    }
                }

                @Override
                public void onMessageArrived(String topic, MqttMessage message) {
                    // Routing is by exact match of the arriving topic string against the stored
                    // keys, and a topic with no listener is dropped.
                    if (topicListeners.containsKey(topic)) {
                        IMessageActionListener callback = topicListeners.get(topic);
                        if (callback != null) {
                            callback.messageArrived(topic, message.toString());
                        }
                    }
                }

                @Override
                public void onDeliveryComplete(ActionToken token) {

                }
            });

            // A UUID string is 36 characters, eight-four-four-four-twelve hex groups joined by
            // hyphens. The first 32 characters are kept, hyphens included, so this check passes
            // for every UUID.
            connectNumber = UUID.randomUUID().toString();
            if (connectNumber.length()> 32){
                connectNumber = connectNumber.substring(0,32);
            }
            // Will payload: the same fields as the ping, with the disconnect command in place of
            // the ping command.
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("command", disconnectCommand);
                jsonObject.put("appId", imConnectModel.getAppId());
                jsonObject.put("groupId",imConnectModel.getGroupId());
                jsonObject.put("userId",imConnectModel.getUserId());
                jsonObject.put("connectNumber",connectNumber);
                jsonObject.put("userExtend",imConnectModel.getExtend());
            }catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject pingObject = new JSONObject();
            try{
                pingObject.put("command", "MQTT_ONLINE_PING");
                pingObject.put("appId", imConnectModel.getAppId());
                pingObject.put("groupId",imConnectModel.getGroupId());
                pingObject.put("userId",imConnectModel.getUserId());
                pingObject.put("connectNumber",connectNumber);
                pingObject.put("userExtend",imConnectModel.getExtend());
            }catch (JSONException e) {
                e.printStackTrace();
            }

            pingMessage = pingObject.toString();

            MqttConnectOptions mqttConnectOptions  = new MqttConnectOptions();

            mqttConnectOptions.cleanSession = false;
            mqttConnectOptions.connectionTimeout = 10;
            mqttConnectOptions.keepAliveInterval = 10;

            // A null or empty user name is replaced by the literal "test".
            mqttConnectOptions.setUserName(imConnectModel.getUserName() == null || TextUtils.isEmpty(imConnectModel.getUserName()) ? "test" : imConnectModel.getUserName());
            // The password stays unset when none is given.
            if (imConnectModel.getPassword() != null ){
                mqttConnectOptions.password = imConnectModel.getPassword().toCharArray();
            }

            // The client reconnects on its own, and such reconnects arrive as onConnectComplete
            // with reconnect set to true.
            mqttConnectOptions.automaticReconnect = true;
            mqttConnectOptions.setMqttVersion(4);
            // the disconnect command is published on this topic when the connection drops
            mqttConnectOptions.setWill("selvovel/msp/client/"+(imConnectModel.getAppId()),jsonObject.toString().getBytes());
            try {
                mqttClient.connect(mqttConnectOptions, imConnectModel.getUserId(), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Buffering is switched on with room for 100 messages, not persisted, and
                        // without dropping the oldest message when full.
                        BufferOptions bufferOpts = new BufferOptions();
                        bufferOpts.bufferEnabled = true;
                        bufferOpts.bufferSize = 100;
                        bufferOpts.persistBuffer = false;
                        bufferOpts.deleteOldestMessages = false;
                        mqttClient.setBufferOpts(bufferOpts);

                        // The flag must be set before the timer starts, because each tick returns
                        // early unless isConnected holds.
                        setConnected(true);
                        LogUtil.i(logTag, "im service connected");
                        startPingTimer();
                        notifyConnectedCallbacks();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        notifyError(exception.toString());
                        LogUtil.e(logTag, exception.toString());
                        // Releasing clears mqttClient, so the next connect call builds a fresh
                        // client.
                        releaseClient();
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
                notifyError(e.toString());
                // A synchronous failure to start connecting is handled like an asynchronous
                // failure: onError is posted and the client is released.
                releaseClient();
            }
        }else if (this.connected) {
            if (null == pingTimer) {
                startPingTimer();
            }
            notifyConnectedCallbacks();
        }
    }

    /**
     * Called only after a failed connect and assumes mqttClient is non-null. The ping timer is not
     * touched, since connect success, which starts it, never ran for this client.
     */
    private void releaseClient() {
        mqttClient.clearAbortBroadcast();
        mqttClient.close();
        mqttClient.unregisterResources();
        mqttClient = null;
        setConnected(false);
    }

    /**
     * Each notifier posts one Runnable to the main thread. It iterates the copy-on-write set at
     * run time, so callbacks registered between the post and the run are included.
     */
    private synchronized void notifyConnectionLostCallbacks() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ImStatusCallBack callback : statusCallbacks) {
                    if (callback != null) {
                        callback.connectionLost();
                    }
                }
            }
        });
    }

    private synchronized void notifyConnectedCallbacks() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ImStatusCallBack callback : statusCallbacks) {
                    if (callback != null) {
                        callback.onConnected();
                    }
                }
            }
        });
    }

    /**
     * The error code passed to onError is always -1.
     */
    private synchronized void postErrorCallbacks(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ImStatusCallBack callback : statusCallbacks) {
                    if (callback != null) {
                        callback.onError(-1,error);
                    }
                }
            }
        });
    }

    /**
     * Also posted by the ping timer when pongs stop arriving, not only on real automatic
     * reconnects.
     */
    private synchronized void notifyReconnectedCallbacks() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ImStatusCallBack callback : statusCallbacks) {
                    if (callback != null) {
                        callback.onReConnected();
                    }
                }
            }
        });
    }

    /**
     * Unlike stop, this closes the client even while status callbacks are registered. Registered
     * status callbacks and topic listeners stay in place afterwards.
     */
    @Override
    public void destroy() {
        if (mqttClient != null) {
            mqttClient.clearAbortBroadcast();
            mqttClient.close();
            mqttClient.unregisterResources();
        }
        if (null != pingTimer) {
            pingTimer.cancel();
            pingTimer = null;
        }
        mqttClient = null;
        connected = false;
    }

    /**
     * Returns a new list copied from the set, so changes to it leave the set untouched.
     */
    @Override
    public synchronized ArrayList<String> getBackgroundActivity() {
        ArrayList<String> backgroundActivitys = new ArrayList<>();
        for(String backgroundActivity : backgroundActivities){
            backgroundActivitys.add(backgroundActivity);
        }
        return backgroundActivitys;
    }

    @Override
    public ConfigInfo getConfigInfo() {
        return configInfo == null? UserDao.getInstance().getConfigInfo() :configInfo;
    }

    @Override
    public String getConnectNumber() {
        return connectNumber;
    }

    @Override
    public StorageConfigInfo getStorageConfigInfo() {
        return storageConfigInfo == null? UserDao.getInstance().getStorageConfigInfo() :storageConfigInfo;
    }

    @Override
    public UserInfo getUserInfo() {
         return userInfo == null? UserDao.getInstance().getLoginUser():userInfo;
    }

    /**
     * True only when a client exists, the client reports itself connected, and the flag is set.
     */
    @Override
    public boolean isConnected() {
        if (mqttClient == null) {
            return false;
        }
        return mqttClient.isConnected() && this.connected;
    }

    /**
     * A null callback is skipped; registering the same callback twice keeps one entry.
     */
    @Override
    public void registerCallBack(ImStatusCallBack callBack) {
        if (callBack != null) {
            statusCallbacks.add(callBack);
            LogUtil.d(logTag,"add callback:"+callBack.hashCode());
        }
    }

    @Override
    public void registerPluginCallBack(onPluginStatus pluginStatusListener) {
        this.pluginStatusListener = pluginStatusListener;
    }

    /**
     * Removing inside the loop works because the copy-on-write set iterates over a snapshot. A
     * null activityName throws NullPointerException once the set has any entry.
     */
    @Override
    public synchronized void removeBackgroundActivity(String activityName) {
        for (String backgroundActivity :backgroundActivities){
            if (activityName.equals(backgroundActivity)){
                backgroundActivities.remove(backgroundActivity);
            }
        }
    }

    /**
     * Publishes at QoS 1 without the retain flag, and the listener gets the publish outcome. The
     * payload bytes use the platform default charset.
     */
    @Override
    public void sendMessageToTopic(String topic, String message, IMqttActionListener listener) throws MqttException {
        if (!isConnected()){
            throw new MqttException(32104);
        }

        mqttClient.publish(topic, message.getBytes(),1, false, null, listener);
    }

    @Override
    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * Has no effect until registerPluginCallBack has set a listener.
     */
    @Override
    public void setPluginStatus(String packageName,boolean status) {
        if (pluginStatusListener != null){
            if (status){
                pluginStatusListener.onLoadSuccess(packageName);
            }else {
                pluginStatusListener.onLoadFailed(packageName);
            }
        }
    }

    @Override
    public void setStorageConfigInfo(StorageConfigInfo storageConfigInfo) {
        this.storageConfigInfo = storageConfigInfo;
    }

    /**
     * Always stops pings. While any status callback is still registered, the client stays open and
     * connected stays true, so a later connect call just restarts pings. Only with no callbacks
     * left is the client closed and the flag cleared.
     */
    @Override
    public void stop() {
        if (null != pingTimer) {
            pingTimer.cancel();
            pingTimer = null;
        }
        if (statusCallbacks.isEmpty()){
            if (mqttClient != null) {
                mqttClient.clearAbortBroadcast();
                mqttClient.close();
                mqttClient.unregisterResources();
                mqttClient = null;
                connected = false;
            }
        }
    }

    /**
     * Throws reason 32104 when not connected and reason 0 off the main thread. The listener is
     * stored after the subscribe call returns. It receives the subscribe outcome and then every
     * message whose topic equals this string.
     */
    @Override
    public void subscribeTopic(String topic, IMessageActionListener messageListener) throws MqttException  {
        if (!isConnected()){
            throw new MqttException(32104);
        }
        if (Looper.myLooper() != mainHandler.getLooper()){
            throw new MqttException(0);
        }
        mqttClient.subscribe(topic, 1, null,messageListener);
        topicListeners.put(topic,messageListener);
    }

    @Override
    public void unRegisterCallBack(ImStatusCallBack callBack) {
        if (callBack != null) {
            statusCallbacks.remove(callBack);
            LogUtil.d(logTag,"remove callback:"+callBack.hashCode());
        }
    }

    /**
     * Main thread only. The listener mapping is removed even when there is no client, so a later
     * message on the topic finds no listener.
     */
    @Override
    public void unSubscribeTopic(String topic) throws MqttException {
        if (Looper.myLooper() != mainHandler.getLooper()){
            throw new MqttException(0);
        }
        if (mqttClient != null){
            mqttClient.unsubscribe(topic);
        }
        topicListeners.remove(topic);
    }

    @Override
    public void unSubscribeTopic(String topic, IMessageActionListener listener) throws MqttException {
        if (Looper.myLooper() != mainHandler.getLooper()){
            throw new MqttException(0);
        }
        if (mqttClient != null){
            mqttClient.unsubscribe(topic, null,listener);
        }
        topicListeners.remove(topic);
    }

    /**
     * Sends one request for all the topics, then removes each topic's listener.
     */
    @Override
    public void unSubscribeTopic(String[] topics) throws MqttException {
        if (Looper.myLooper() != mainHandler.getLooper()){
            throw new MqttException(0);
        }
        if (mqttClient != null){
            mqttClient.unsubscribe(topics);
        }

        for (String topic:topics
        ) {
            topicListeners.remove(topic);
        }
    }

    @Override
    public void unSubscribeTopic(String[] topics, IMessageActionListener listener) throws MqttException {
        if (Looper.myLooper() != mainHandler.getLooper()){
            throw new MqttException(0);
        }
        if (mqttClient != null){
            mqttClient.unsubscribe(topics, null,listener);
        }

        for (String topic:topics
        ) {
            topicListeners.remove(topic);
        }
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private void notifyError(String errorStr) {
        postErrorCallbacks(errorStr);
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private boolean isConnectedFlag() {
        return connected;
    }

    // sends the online ping every 10s; reports a reconnect when no pong (the broker's ack of a ping) came for 20s
    private void startPingTimer() {
        pingTimer = new Timer();
        // Reset so that a new timer gets a full 20 seconds before it reports a reconnect.
        lastPongTime = System.currentTimeMillis();
        // The Timer runs tasks on its own background thread; the first tick fires at once, then
        // every 10000 ms.
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pingMessage != null ) {
                    try {
                        // Ticks while disconnected do nothing, so the time since the last pong
                        // keeps growing, and the first tick after recovery may report a reconnect.
                        if (!isConnected())  return;
                        // For example, with a pong at 0 s and none after, the tick at 10 s pings, while
                        // the tick at 20 s reaches 20000 and reports a reconnect instead of pinging.
                        if (System.currentTimeMillis() - lastPongTime >= 20000){
                            notifyReconnectedCallbacks();
                            // Resetting spaces reconnect reports 20 s apart while pongs stay
                            // missing. For example, with the last pong at 0 s: report at 20 s,
                            // ping at 30 s, report at 40 s.
                            lastPongTime = System.currentTimeMillis();
                            return;
                        }
                        sendMessageToTopic("selvovel/msp/client", pingMessage, new IMessageActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                // The publish's success acknowledgement counts as the pong.
                                lastPongTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                            }

                            @Override
                            public void messageArrived(String topic, String msg) {
                                if (topic.equals("selvovel/msp/client")){
                                    lastPongTime = System.currentTimeMillis();
                                }
                            }
                        });
                    } catch (MqttException e) {
                        // Reached if the connection drops between the isConnected check and the
                        // publish; that tick is then skipped.
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 10000);
    }

}
