/*
 * Binds this app's own services listed in the asset service.properities and tracks whether all of
 * those it waits for are connected. init stores the context and parses the asset into
 * serviceInfos, counting in requiredCount the entries to be bound; it must run before
 * bindServices, which needs both. bindServices starts one binding per such entry and registers the
 * listener for the isServiceConnected property change. Each connection callback adds or removes
 * its binder in bindings, and the connected state is true only while the number of live bindings
 * equals requiredCount. getService hands those binders out by client type, and destroy unbinds
 * everything.
 */
package com.selvovel.glass3.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ReflectUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceConnectionManager {

    private static final String TAG = ServiceConnectionManager.class.getSimpleName();

    /**
     * One parsed asset entry: action is the intent action to bind, needed is true for NEED
     * entries, and connected marks the entries bindServices will bind; it is not changed when a
     * binding arrives or drops.
     */
    public static class ServiceInfo {

        public boolean needed;
        public String action;
        public boolean connected;

        public ServiceInfo(boolean needed, String action) {
            this.needed = needed;
            this.action = action;
        }

    }

    private static final ServiceConnectionManager instance = new ServiceConnectionManager();

    public static ServiceConnectionManager getInstance() {
        return instance;
    }

    private Context context;
    private boolean connected;
    /**
     * Number of entries that bindServices binds; bindings reaching this size is what turns the
     * connected state true.
     */
    private int requiredCount;
    private IServiceConnectListener listener;
    private final ConcurrentHashMap<String, ServiceInfo> serviceInfos = new ConcurrentHashMap<>();
    /**
     * Live binders keyed by their entry's property key; only the connection callbacks add and
     * remove them, and destroy clears them.
     */
    private final ConcurrentHashMap<String, ServiceBinding> bindings = new ConcurrentHashMap<>();
    /**
     * Kept so destroy can unbind; copy-on-write lets destroy iterate it while bindServices adds
     * entries.
     */
    private final List<ServiceConnection> connections = new CopyOnWriteArrayList<>();

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private ServiceConnectionManager() {

    }

    public void init(Context context) {
        this.context = context;
        loadServiceInfos();
    }

    public boolean isServiceConnected() {
        return connected;
    }

    /**
     * Listeners hear the change to false before the connections are unbound. Every connection
     * bound since the last destroy is unbound, connected or not. When
     * GodApplicationHolder.sContext is null, the list and map are cleared without unbinding.
     */
    public void destroy() {

        setConnected(false);

        for (ServiceConnection connection : connections) {
            if (connection != null) {
                LogUtil.d(TAG, "unBinderService connection:" + connection+" context = "+GodApplicationHolder.sContext);
                if (GodApplicationHolder.sContext != null){
                    GodApplicationHolder.sContext.unbindService(connection);
                }

            }
        }
        connections.clear();
        bindings.clear();
        changeSupport.removePropertyChangeListener(listener);
    }

    private void loadServiceInfos() {
        try {
            // Reloading resets the table and the count, so a second init does not add to an
            // earlier count.
            serviceInfos.clear();
            requiredCount = 0;
            Properties properties = new Properties();
            InputStream in = context.getAssets().open("service.properities");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            final Enumeration<?> enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                final String key = (String) enumeration.nextElement();
                final String value = properties.getProperty(key);
                // Each value has the form action_MODE, split on underscores: index 0 is the action
                // and index 1 the mode. A value without an underscore throws, and the outer catch
                // then stops loading the remaining entries. A mode that is neither NEED nor
                // OPTIONAL, in any letter case, yields an entry that is stored but never bound or
                // counted.
                final String action = value.split("_")[0];
                final String neededStr = value.split("_")[1];
                final boolean needed = "NEED".equalsIgnoreCase(neededStr);
                final boolean optional = "OPTIONAL".equalsIgnoreCase(neededStr);
                ServiceInfo serviceInfo = new ServiceInfo(needed, action);
                if (needed) {
                    requiredCount++;
                    serviceInfo.connected = true;
                }
                if (optional) {
                    // 检测该服务的类是否存在，存在就需要等待服务连接，不存在就不等待连接
                    if (ReflectUtil.isPresent(action)) {
                        requiredCount++;
                        serviceInfo.connected = true;
                    } else {
                        serviceInfo.connected = false;
                    }
                }
                serviceInfos.put(key, serviceInfo);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Returns the live key view of bindings, so it reflects connections made or lost after the
     * call.
     */
    public Set<String> getServiceKey() {
        return bindings.keySet();
    }

    /**
     * Fires only on an actual change, passing old and new values before the field is updated;
     * synchronized because connection callbacks and destroy both reach it.
     */
    private synchronized void setConnected(boolean connected) {
        if (this.connected != connected) {
            changeSupport.firePropertyChange("isServiceConnected", this.connected, connected);
            this.connected = connected;
        }
    }

    /**
     * Binds each entry whose connected flag is set, with an intent limited to this app's package.
     * Each call with a non-null listener registers it again, while destroy removes only the last
     * one stored.
     */
    public synchronized void bindServices(IServiceConnectListener listener) {

        try {

            LogUtil.d(TAG, "need bind service count = " + requiredCount);

            this.listener = listener;

            if (listener != null) {
                changeSupport.addPropertyChangeListener(listener);
            }

            for (Map.Entry<String, ServiceInfo> entry : serviceInfos.entrySet()) {

                final String key = entry.getKey();
                final ServiceInfo value = entry.getValue();
                if (value.connected) {
                    Intent intent = new Intent(value.action);
                    intent.setPackage(this.context.getPackageName());
                    ServiceConnection connection = new ServiceConnection() {

                        @Override
                        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                            LogUtil.d(TAG, "onServiceConnected: " + componentName);
                            // The binder is stored under the entry's property key, which is how
                            // getService finds it by client type. With requiredCount 2, the first
                            // connection makes the size 1 and the state stays false; the second
                            // makes it 2 and fires the change to true.
                            bindings.put(key, new ServiceBinding(iBinder, this));
                            //判断连接成功的服务是否对应上了需要连接成功的服务个数
                            updateConnectedState(ServiceConnectionManager.this, requiredCount == bindings.size());
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName componentName) {
                            LogUtil.d(TAG, "onServiceDisconnected: " + componentName);
                            // Removing a dropped service's binder lowers the size, e.g. from 2 to
                            // 1 with requiredCount 2, which turns the state false and notifies the
                            // listener.
                            bindings.remove(key);
                            //判断连接成功的服务是否对应上了需要连接成功的服务个数
                            updateConnectedState(ServiceConnectionManager.this, requiredCount == bindings.size());
                        }

                    };
                    // BIND_AUTO_CREATE starts the service if it is not already running.
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    connections.add(connection);
                }
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // Any failure while binding tears down whatever had already been bound.
            destroy();
        }

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * These static helpers expose the count, the state setter and the bindings map to code holding
     * a manager reference.
     */
    public static int getRequiredCount(ServiceConnectionManager manager) {
        return manager.requiredCount;
    }

    public static void updateConnectedState(ServiceConnectionManager manager, boolean isConn) {
        manager.setConnected(isConn);
    }

    public static ConcurrentHashMap getBindings(ServiceConnectionManager manager) {
        return manager.bindings;
    }

    /**
     * Takes the first serviceInfos key, in iteration order, that ends with the client type's
     * digits, and returns its binder only while that service is bound; otherwise null, which
     * ClientRegistry treats as not ready.
     */
    public IBinder getService(@IBaseClient.ClientType final int clientType) {
        String key = null;
        final Iterator<String> iterator = serviceInfos.keySet().iterator();
        while (iterator.hasNext()) {
            final String k = iterator.next();
            if (k.endsWith(String.valueOf(clientType))) {
                key = k;
                break;
            }
        }
        if (StringUtil.isNotEmpty(key) && bindings.containsKey(key)) {
            return bindings.get(key).binder;
        } else {
            return null;
        }
    }

    public static class ServiceBinding {

        public IBinder binder;
        public ServiceConnection connection;

        public ServiceBinding(IBinder binder, ServiceConnection connection) {
            this.binder = binder;
            this.connection = connection;
        }
    }

}
