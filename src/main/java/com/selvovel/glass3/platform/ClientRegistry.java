/*
 * Builds and caches one IBaseClient per client type, wrapping the service binder that
 * ServiceConnectionManager holds for that type. getClient reads the asset bean.properities into
 * classNames on first use, picks the class whose key ends with the type's number, and creates it
 * through its one-IBinder constructor. Each created client is stored in clients, and a death
 * listener is linked to its binder and kept as a LinkedBinder in links. When the remote process
 * dies, the listener drops the cached client so the next getClient builds a new one. clear
 * releases every cached client, unlinks every listener and empties the class table so the asset is
 * read again.
 */
package com.selvovel.glass3.platform;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ClientRegistry {

    private static final String TAG = "a";

    /**
     * Pairs a service binder with the death listener registered on it, so the listener can later
     * be removed from that same binder.
     */
    public static class LinkedBinder {

        public int clientType;
        public IBinder binder;
        public BinderDeathListener recipient;

        public LinkedBinder(int clientType, IBinder binder, BinderDeathListener recipient) {
            this.clientType = clientType;
            this.binder = binder;
            this.recipient = recipient;
        }

        /**
         * A binder that is already dead makes this method throw the declared RemoteException.
         */
        public void linkToDeath() throws RemoteException {
            if (binder != null) {
                binder.linkToDeath(recipient, 0);
            }
        }

        /**
         * Unlinks only while the binder is still alive, then drops both references; a second call
         * finds binder null and does nothing, and any exception from unlinking is swallowed.
         */
        public void unlinkToDeath() {
            try {
                if (binder != null && binder.isBinderAlive()) {
                    binder.unlinkToDeath(recipient, 0);
                }
                binder = null;
                recipient = null;
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Linked to a client's binder; on death it removes the cached client for clientType, so the
     * next getClient for that type creates a fresh client once the service is bound again.
     */
    public static class BinderDeathListener implements IBinder.DeathRecipient {

        public int clientType;

        public BinderDeathListener(int clientType) {
            this.clientType = clientType;
        }

        @Override
        public void binderDied() {
            getClients().remove(clientType);
        }

    }

    private static final ClientRegistry instance = new ClientRegistry();

    private static ConcurrentHashMap<Integer, IBaseClient> clients = new ConcurrentHashMap<>();
    /**
     * Maps property keys to class names; an empty map means the asset has not been read yet.
     */
    private static ConcurrentHashMap<String, String> classNames = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, LinkedBinder> links = new ConcurrentHashMap<>();

    public static ClientRegistry getInstance() {
        return instance;
    }

    public static ConcurrentHashMap getClients() {
        return clients;
    }

    public void clear() {

        // Each entry is removed before releaseAll, and remove returns null if another thread took
        // it first, so each client is released by one caller only; the clear afterwards drops
        // entries added during the loop.
        for (Integer key : clients.keySet()) {
            final IBaseClient client = clients.remove(key);
            if (client != null) {
                client.releaseAll();
            }
        }
        clients.clear();

        classNames.clear();

        for (Integer key : links.keySet()) {
            final LinkedBinder linkedBinder = links.remove(key);
            if (linkedBinder != null) {
                linkedBinder.unlinkToDeath();
            }
        }
        links.clear();

    }

    @Override
    public void finalize() throws Throwable {
        clients = null;
        links = null;
        classNames = null;
        super.finalize();
    }

    /**
     * Synchronized on the singleton, so two callers asking for the same type cannot both build a
     * client. Returns null when the asset cannot be read, no key matches, or the service is not
     * bound yet; nothing is cached then, so a later call tries again.
     */
    public synchronized <T extends IBaseClient> T getClient(@NonNull ParameterHolder parameterHolder) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException {

        if (classNames.isEmpty()) {
            Properties properties = new Properties();
            try (InputStream inputStream = GodApplicationHolder.sContext.getAssets().open("bean.properities")) {
                properties.load(inputStream);
                final Enumeration<?> enumeration = properties.propertyNames();
                while (enumeration.hasMoreElements()) {
                    final String key = (String) enumeration.nextElement();
                    final String value = properties.getProperty(key);
                    classNames.put(key, value);
                }
            } catch (IOException e) {
                // A failed read resets all state and leaves classNames empty, so the next call
                // reads the asset again.
                clear();
                return null;
            }
        }
        IBaseClient client = clients.get(parameterHolder.parameterHolderType);
        if (client == null) {
            String className = null;
            // A key matches when it ends with the type's decimal digits, e.g. type 3 matches a key
            // ending in 3; if several match, the last in the map's iteration order wins.
            for (String k : classNames.keySet()) {
                if (k.endsWith(String.valueOf(parameterHolder.parameterHolderType))) {
                    className = classNames.get(k);
                }
            }
            if (StringUtil.isNotEmpty(className)) {
                try {
                    Class<?> clientClass = Class.forName(className);
                    // The client class must declare a constructor that takes exactly one IBinder.
                    Constructor<?> constructor = clientClass.getDeclaredConstructor(IBinder.class);
                    IBinder binder = ServiceConnectionManager.getInstance().getService(parameterHolder.parameterHolderType);
                    if (binder != null) {
                        Object clientInstance = constructor.newInstance(binder);
                        if (clientInstance != null) {
                            client = (IBaseClient) clientInstance;
                            try {
                                // The client is cached before the death listener is linked; if
                                // linking throws RemoteException because the binder is already
                                // dead, the entry is removed and null is returned, and links is
                                // written only after a successful link.
                                clients.put(parameterHolder.parameterHolderType, client);
                                final LinkedBinder linkedBinder = new LinkedBinder(parameterHolder.parameterHolderType, binder, new BinderDeathListener(parameterHolder.parameterHolderType));
                                linkedBinder.linkToDeath();
                                links.put(parameterHolder.parameterHolderType, linkedBinder);
                            } catch (RemoteException remoteException) {
                                clients.remove(parameterHolder.parameterHolderType);
                                client = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reflection failures end here, so they are logged and null is returned
                    // instead of an exception.
                    LogUtil.e(TAG, "");
                }
            }
        }

        return (T) client;
    }

}
