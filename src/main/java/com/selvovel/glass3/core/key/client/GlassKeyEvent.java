/*
 * Gives a client-side handle on one key-service session, identified by serviceId, for the glasses'
 * Fn key. Each raw KeyEventListener is wrapped in a binder stub and kept in listenerMap.
 * Registering the same listener again reuses its stub, and unregistering hands that same stub back
 * to the service. Service callbacks are posted to the main looper. The three Fn setters lazily
 * register one internal KeyEventDispatcher, which turns short, double and long click statuses into
 * calls on the listeners held in a ClickListeners holder. release zeroes serviceId, which
 * KeyEventClient reads as the mark of a released handle.
 */
package com.selvovel.glass3.core.key.client;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.selvovel.glass3.core.key.IKeyEventListener;
import com.selvovel.glass3.core.key.IKeyServiceAIDL;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Glasses physical FN key click listener manage.
 */
public class GlassKeyEvent implements IGlassKeyEvent{

    private final static String logTag = GlassKeyEvent.class.getSimpleName();

    /**
     * Holds the three Fn click listeners. It is created lazily by ensureListeners and set back to
     * null by release when the dispatcher was registered.
     */
    public static class ClickListeners {
        public OnGlxssClickListener clickListener;
        public OnGlxssDoubleClickListener doubleClickListener;
        public OnGlxssLongClickListener longClickListener;
    }

    /**
     * The private constructor means only this class creates entries. Each entry holds the stub
     * that was passed to the service for one listener.
     */
    public static class ListenerEntry {
        public IKeyEventListener.Stub stub;
        private ListenerEntry(IKeyEventListener.Stub stub) {
            this.stub = stub;
        }
    }

    /**
     * Maps each caller's listener to its stub. ConcurrentHashMap rejects a null key, so a null
     * listener throws NullPointerException at containsKey.
     */
    private ConcurrentMap<KeyEventListener, ListenerEntry> listenerMap = new ConcurrentHashMap<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Session id returned by the service's open call. It becomes 0 after release.
     */
    private int serviceId;
    private IKeyServiceAIDL keyService;

    /**
     * Internal listener that fans key statuses out to the click listeners. It is registered at
     * most once while registered is false.
     */
    private KeyEventDispatcher keyEventListener;

    private ClickListeners listeners;
    private boolean registered;

    public GlassKeyEvent(int serviceId, IKeyServiceAIDL keyService) {
        this.serviceId = serviceId;
        this.keyService = keyService;
        this.keyEventListener = new KeyEventDispatcher(this);
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public boolean registerKeyEventLister(final KeyEventListener listener) {
        // If the service is missing or its binder is dead, this returns false and leaves the map
        // untouched.
        if (keyService != null && keyService.asBinder().isBinderAlive()) {
            try {
                IKeyEventListener.Stub stub;
                // A listener that is already mapped reuses its stub, so registering it twice sends
                // the service the same binder object both times.
                if (!listenerMap.containsKey(listener)) {
                    stub = new IKeyEventListener.Stub() {
                        @Override
                        public void onKeyChanged(final int status, final int keyValue) throws RemoteException {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onKeyChanged(status, keyValue);
                                    }
                                }
                            });
                        }
                    };
                    listenerMap.put(listener, new ListenerEntry(stub));
                } else {
                    stub = listenerMap.get(listener).stub;
                }
                // The service's answer is returned as is. On RemoteException the stub stays mapped
                // and false is returned.
                return keyService.registerKeyEventLister(serviceId, stub);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean unregisterKeyEventListener(KeyEventListener listener) {
        if (keyService == null || !keyService.asBinder().isBinderAlive()) {
            LogUtil.w(logTag, "unregister listener parameters is null");
            return false;
        }
        if (listenerMap.containsKey(listener)) {
            try {
                // The entry is removed before the remote call, so it is gone locally even when the
                // call throws.
                IKeyEventListener.Stub stub = listenerMap.remove(listener).stub;
                return keyService.unregisterKeyEventListener(serviceId, stub);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void release() {
        if (listenerMap != null) {
            listenerMap.clear();
        }
        if (registered) {
            unregisterKeyEventListener(keyEventListener);
            listeners = null;
            registered = false;
        }
        // The remote session is released only while the binder is alive. serviceId is zeroed
        // either way.
        if (keyService != null && keyService.asBinder().isBinderAlive()) {
            try {
                keyService.release(serviceId);
            } catch (RemoteException e) {
                LogUtil.e(logTag, "release:", e);
            }
        }
        serviceId = 0;
    }

    private ClickListeners ensureListeners() {
        if (listeners == null) {
            listeners = new ClickListeners();
        }
        return listeners;
    }

    /**
     * A dead service returns before registered is set, so a later setter tries again. registered
     * is set before the call, so the dispatcher is registered at most once.
     */
    private void ensureRegistered() {
        if (keyService == null || !keyService.asBinder().isBinderAlive()) {
            return;
        }
        if (keyEventListener != null && !registered) {
            registered = true;
            registerKeyEventLister(keyEventListener);
        }
    }

    @Override
    public void setOnGlxssFnClickListener(final OnGlxssClickListener onGlxssClickListener) {
        // Registration comes before the listener is stored. A listener set while the service is
        // dead is still kept.
        ensureRegistered();
        ClickListeners listeners = ensureListeners();
        listeners.clickListener = onGlxssClickListener;
    }

    @Override
    public void setOnGlxssFnDoubleClickListener(final OnGlxssDoubleClickListener onGlxssDoubleClickListener) {
        ensureRegistered();
        ClickListeners listeners = ensureListeners();
        listeners.doubleClickListener = onGlxssDoubleClickListener;
    }

    @Override
    public void setOnGlxssFnLongClickListener(final OnGlxssLongClickListener onGlxssLongClickListener) {
        ensureRegistered();
        ClickListeners listeners = ensureListeners();
        listeners.longClickListener = onGlxssLongClickListener;
    }

    /**
     * Dispatches key status changes to the click, double-click and long-click
     * listeners on the main thread.
     */
    public class KeyEventDispatcher implements KeyEventListener {

        private GlassKeyEvent owner;
        /**
         * Keeps a reference to the owning GlassKeyEvent so it can read that instance's listeners.
         */
        public KeyEventDispatcher(GlassKeyEvent glassKeyEvent) {
            this.owner = glassKeyEvent;
        }

        @Override
        public void onKeyChanged(final int status, final int keyValue) {
            // Listeners are read when the posted runnable runs, so a listener replaced before then
            // receives the event. DOWN and UP statuses fall to default and are ignored.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case KEY_STATUS_SHOR_CLICK:
                            // getListeners creates the holder if needed, so this null check cannot
                            // hit a null holder.
                            if (getListeners(owner).clickListener != null) {
                                getListeners(GlassKeyEvent.this).clickListener.onClick(keyValue);
                            }
                            break;
                        case KEY_STATUS_DOUBLE_CLICK:
                            if (getListeners(owner).doubleClickListener != null) {
                                getListeners(GlassKeyEvent.this).doubleClickListener.onDoubleClick(keyValue);
                            }
                            break;
                        case KEY_STATUS_LONG_CLICK:
                            if (getListeners(owner).longClickListener != null) {
                                getListeners(GlassKeyEvent.this).longClickListener.onLongClick(keyValue);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public GlassKeyEvent getOwner() {
            return owner;
        }
    }

    /**
     * Goes through ensureListeners, so after release it returns a new, empty holder.
     */
    public static ClickListeners getListeners(GlassKeyEvent thiz) {
        return thiz.ensureListeners();
    }

    public static Handler getMainHandler(GlassKeyEvent thiz) {
        return thiz.mainHandler;
    }

}
