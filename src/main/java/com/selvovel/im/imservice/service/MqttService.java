/*
 * Android Service that owns a set of MQTT client handles and keeps them connected while the
 * device's network comes and goes. Callers create a handle with createClientHandle, which stores
 * an MqttClientHandle in a concurrent map under a key built from the server URI, client id and
 * context id. Later operations look the handle up by that key. Connectivity receivers registered
 * in onStartCommand reconnect every handle or mark it offline. Results and trace output go back to
 * the app as local broadcasts through sendCallbackToActivity. onDestroy disconnects every
 * remaining handle and unregisters the receivers.
 */
package com.selvovel.im.imservice.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvovel.im.imservice.client.MqttConnectOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements ImLogger, so trace calls from this class become trace broadcasts to the app rather
 * than log lines.
 */
@SuppressLint("Registered")
public class MqttService extends Service implements ImLogger {
    /**
     * Created once in onCreate and handed to every binding client. onDestroy sets it back to null.
     */
    private MqttServiceBinder binder;
    ConnectionManager connectionManager;
    /**
     * Neither trace field is assigned in this class. While traceClientHandle is null or
     * traceEnabled is false, debug and info send nothing.
     */
    boolean traceEnabled = false;
    String traceClientHandle;
    /**
     * Volatile, because the receivers write it and isNetworkAvailable reads it, possibly from
     * other threads.
     */
    private volatile boolean backgroundDataEnabled = true;
    /**
     * Keyed by the handle string from createClientHandle. The concurrent map lets callers and
     * receivers iterate it and modify it at the same time.
     */
    private Map<String, MqttClientHandle> clientHandles = new ConcurrentHashMap<String, MqttClientHandle>();
    /**
     * Not assigned in this class. onDestroy unregisters it only if it has been set.
     */
    BroadcastReceiver broadcastReceiver;
    private NetworkReceiver networkReceiver;
    private BackgroundDataReceiver backgroundDataReceiver;

    /**
     * Wraps the message in a trace bundle and sends it through sendCallbackToActivity with
     * Status.ERROR, whatever the severity.
     */
    private void broadcastTrace(String severity, String tag, String errorMessage) {
        if ((traceClientHandle != null) && traceEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("MqttService.callbackAction", "trace");
            bundle.putString("MqttService.traceSeverity", severity);
            bundle.putString("MqttService.traceTag", tag);
            bundle.putString("MqttService.errorMessage", errorMessage);

            sendCallbackToActivity(traceClientHandle, Status.ERROR, bundle);
        }
    }

    /**
     * Registered only on SDK versions below 14, where the background-data setting broadcast is
     * listened for.
     */
    class BackgroundDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            info("MqttService", "Reconnect since BroadcastReceiver.");
            if (cm.getBackgroundDataSetting()) {
                // Reconnects only on a change from disabled to enabled, so a repeated "enabled"
                // broadcast triggers no further reconnect pass.
                if (!backgroundDataEnabled) {
                    backgroundDataEnabled = true;
                    reconnectClients();
                }
            } else {
                backgroundDataEnabled = false;
                // With background data off, every client is marked offline. isNetworkAvailable
                // also reports false until the setting is turned back on.
                for (MqttClientHandle clientHandle : clientHandles.values()) {
                    clientHandle.offline();
                }
            }
        }
    }

    /**
     * Any key not in the map, including one already removed by disconnect, raises
     * IllegalArgumentException rather than returning null.
     */
    final MqttClientHandle getClientHandle(String clientHandle) {
        MqttClientHandle c = clientHandles.get(clientHandle);
        if (c == null)
            throw new IllegalArgumentException("Invalid ClientHandle");
        return c;
    }

    public final String createClientHandle(String serverURI, String clientId, String contextId,
                                           MqttConnectOptions connectOptions) {
        String handle = serverURI + ":" + clientId + ":" + contextId;

        if (!clientHandles.containsKey(handle)) {
            MqttClientHandle client = new MqttClientHandle(this, serverURI, clientId, connectOptions, handle);
            clientHandles.put(handle, client);
        }

        return handle;
    }

    /**
     * Called by the Android framework when a client binds to the MqttService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String activityToken = intent.getStringExtra("MqttService.activityToken");
        MqttServiceBinder result = binder;
        result.activityToken = activityToken;
        return result;
    }

    /**
     * Network availability is checked for each client. When there is no network, every client is
     * logged but none reconnects.
     */
    final void reconnectClients() {
        info("MqttService", "Reconnect to server, client size=" + clientHandles.size());
        for (MqttClientHandle client : clientHandles.values()) {
            info("Reconnect Client:", client.clientId + "/" + client.serverUri);
            if (isNetworkAvailable())
                client.reconnect();
        }
    }


    /**
     * Reacts to connectivity changes: it reconnects all clients when the network is usable and
     * marks all of them offline otherwise.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            info("MqttService", "Internal network status receive.");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Holds a partial wake lock (level 1) so the CPU stays awake while the reconnect or
            // offline pass runs. It is released at the end of onReceive.
            PowerManager.WakeLock wl = pm.newWakeLock(1, "SELVOVEL:MQTT");
            wl.acquire();
            info("MqttService", "Reconnect for Network recovery.");
            if (isNetworkAvailable()) {
                info("MqttService", "Online,reconnect.");
                reconnectClients();
            } else {
                for (MqttClientHandle client : clientHandles.values()) {
                    client.offline();
                }
            }
            wl.release();
        }

    }

    /**
     * Called by the Android framework when the MqttService is created
     */
    @Override
    public void onCreate() {

        super.onCreate();

        binder = new MqttServiceBinder(this);
        connectionManager = new ConnectionManagerImpl(this, MqttService.this);
    }

    /**
     * Called by the Android framework when the MqttService is stopped.
     */
    @Override
    public void onDestroy() {
        // Each remaining handle is disconnected with a null invocation context. The map itself is
        // not cleared.
        for (MqttClientHandle client : clientHandles.values()) {
            client.disconnect((String) null);
        }

        if (binder != null) {
            binder = null;
        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        // Uses the same SDK test as onStartCommand, so the receiver is unregistered only on
        // versions where it could have been registered.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (backgroundDataReceiver != null) {
                unregisterReceiver(backgroundDataReceiver);
            }
        }

        if (connectionManager != null)
            connectionManager.close();

        // Passing true also removes the foreground notification posted in onStartCommand.
        stopForeground(true);

        super.onDestroy();
    }

    /**
     * Called by the Android framework at the start of the Service.
     * Registers the network receivers and requests that this Service runs in
     * foreground mode, so that Android won't arbitrarily kill it.
     */
    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check makes repeated start commands register the network receiver only once.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }


        if (android.os.Build.VERSION.SDK_INT < 14) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the current setting before registering, so the flag matches the system even
            // before the first broadcast arrives.
            backgroundDataEnabled = cm.getBackgroundDataSetting();
            if (backgroundDataReceiver == null) {
                backgroundDataReceiver = new BackgroundDataReceiver();
                registerReceiver(backgroundDataReceiver, new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
            }
        }

        // From Android O on, a foreground service needs a notification on a channel. The channel
        // is created with no importance, light, sound or vibration, and the notification opens the
        // launcher intent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("channel_001", "imService", NotificationManager.IMPORTANCE_NONE);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0});

            manager.createNotificationChannel(channel);
            getPackageManager();
            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            Notification notification = new Notification.Builder(getApplicationContext())
                    .setChannelId("channel_001")
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setTimeoutAfter(60000)
                    .setShowWhen(false)
                    .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
                    .build();
            startForeground(110, notification);
        }

        // START_STICKY asks the system to recreate the service after killing it. onStartCommand
        // may then get a null intent, which this method never reads.
        return START_STICKY;
    }

    /**
     * Check if the MqttService can currently send/receive data
     *
     */
    public final boolean isNetworkAvailable() {
        boolean available = true;

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


        if ((networkInfo == null) || !networkInfo.isAvailable() || !networkInfo.isConnected())
            available = false;

        else if (!backgroundDataEnabled) {
            available = false;
        }

        return available;
    }


    /**
     * Disconnects the client, drops its key and then calls stopSelf. Other handles stay in the map
     * until onDestroy disconnects them. A service that is still bound is not destroyed by
     * stopSelf.
     */
    public final void disconnect(String clientHandle, final String invocationContext) {
        getClientHandle(clientHandle).disconnect(invocationContext);

        clientHandles.remove(clientHandle);

        stopSelf();

    }


    /**
     * Same as disconnect, but passes the quiesce timeout to the client so in-flight work can
     * finish first.
     */
    public final void disconnectWithQuiesce(String clientHandle, long quiesceTimeout, final String invocationContext) {
        getClientHandle(clientHandle).disconnect(quiesceTimeout, invocationContext);

        clientHandles.remove(clientHandle);

        stopSelf();
    }

    /**
     * The client handle and the data bundle are added only when they are non-null. The status
     * always travels under MqttService.callbackStatus. LocalBroadcastManager delivers the intent
     * only inside this app process.
     */
    final void sendCallbackToActivity(String clientHandle, Status status, Bundle dataBundle) {
        Intent callbackIntent = new Intent("MqttService.callbackToActivity.v0");
        if (clientHandle != null)
            callbackIntent.putExtra("MqttService.clientHandle", clientHandle);
        callbackIntent.putExtra("MqttService.callbackStatus", status);
        if (dataBundle != null)
            callbackIntent.putExtras(dataBundle);

        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(callbackIntent);
    }

    /**
     * Maps the connection manager's boolean to OK or ERROR. This method never returns NO_RESULT.
     */
    public final Status executeOperation(String clientHandle, String actionId) {
        return connectionManager.execute(clientHandle, actionId) ? Status.OK : Status.ERROR;
    }

    /**
     * debug is broadcast with severity "error" and info with severity "debug". Receivers see those
     * labels, not the method names.
     */
    @Override
    public void debug(String tag, String message) {
        broadcastTrace("error", tag, message);
    }

    @Override
    public void info(String tag, String message) {
        broadcastTrace("debug", tag, message);
    }

    /**
     * Unlike broadcastTrace, this checks only traceClientHandle and not traceEnabled. The
     * exception goes into the bundle as a Serializable.
     */
    @Override
    public void error(String tag, String message, Exception e) {
        if (traceClientHandle != null) {
            Bundle bundle = new Bundle();
            bundle.putString("MqttService.callbackAction", "trace");
            bundle.putString("MqttService.traceSeverity", "exception");
            bundle.putString("MqttService.errorMessage", message);
            bundle.putSerializable("MqttService.exception", e);
            bundle.putString("MqttService.traceTag", tag);
            sendCallbackToActivity(traceClientHandle, Status.ERROR, bundle);
        }
    }



}
