/*
 * Keeps one channel object for each opened device, registered on that device's command proxy, and
 * forwards incoming frames to the remote listeners attached to it. open looks up the device's
 * CommandProxy and registers a channel under an id built from the device key and KEY_CHANNEL, then
 * returns that id. The listener methods and release all take that id. The channel map is shared by
 * every binder thread and guarded by locking on the map itself.
 */
package com.selvovel.glass3.core.key;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.proxy.IOnResultCallback;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The key service (client type 5): hears the glasses' Fn button on their command channel and hands each
 * key event to the listeners registered for the opened device. A key frame on channel KEY_CHANNEL
 * carries the status (down, up, click, double click, long click) and the key value.
 */
public class KeyService extends BaseService {

    private static final String TAG = KeyService.class.getSimpleName();
    public static final int KEY_CHANNEL = 3;

    /**
     * Receives frames for one device; its listener list is copy-on-write, so frames can be
     * dispatched while binder threads add or remove listeners.
     */
    private static class KeyChannel implements IOnResultCallback {
        final int deviceKey;
        final List<IKeyEventListener> listeners = new CopyOnWriteArrayList<>();

        KeyChannel(int deviceKey) {
            this.deviceKey = deviceKey;
        }

        @Override
        public void onFrameAvailable(byte[] frame) {
            // Bytes 1 and 2 are forwarded, so a frame must have at least three bytes; shorter
            // frames are dropped without notice.
            if (frame.length < 3) {
                return;
            }
            // The iterator walks a snapshot of the list, so removing a listener inside the loop
            // neither throws nor skips the others.
            for (IKeyEventListener listener : listeners) {
                try {
                    listener.onKeyChanged(frame[1], frame[2]);
                } catch (RemoteException e) {
                    // A listener whose call fails with RemoteException is dropped, so later frames
                    // no longer try it.
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Maps service id to channel; SparseArray is not thread-safe and binder calls arrive on
     * several threads, so every access holds this map's lock.
     */
    private final SparseArray<KeyChannel> channels = new SparseArray<>();

    private final IKeyServiceAIDL.Stub binder = new IKeyServiceAIDL.Stub() {
        @Override
        public int open(UsbDevice device) {
            int deviceKey = USBMonitor.getDeviceKey(device);
            CommandProxy proxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (proxy == null || !proxy.isInit()) {
                LogUtil.e(TAG, "the glasses' command channel is not open");
                // Zero is the failure value seen by the client; no channel is created and nothing
                // is registered.
                return 0;
            }
            int serviceId = IdentifyUtil.createIdentifyHashCode(deviceKey, KEY_CHANNEL);
            synchronized (channels) {
                // When an entry for this id already exists, the existing channel is kept and no
                // second callback is registered on the proxy; the same id is still returned.
                if (channels.get(serviceId) == null) {
                    KeyChannel channel = new KeyChannel(deviceKey);
                    proxy.registerResultCallback(KEY_CHANNEL, channel);
                    channels.put(serviceId, channel);
                }
            }
            return serviceId;
        }

        @Override
        public void release(int serviceId) {
            synchronized (channels) {
                KeyChannel channel = channels.get(serviceId);
                if (channel != null) {
                    // The map entry is removed first; the callback is detached only when the
                    // device's proxy and its dispatcher still exist.
                    channels.remove(serviceId);
                    CommandProxy proxy = CommandProxyManager.getInstance().getCommandProxy(channel.deviceKey);
                    if (proxy != null && proxy.resultDispatcher != null) {
                        proxy.resultDispatcher.removeCallback(KEY_CHANNEL, channel);
                    }
                }
            }
        }

        @Override
        public void releaseAll() {
            synchronized (channels) {
                // The lock is reentrant, so release can take it again; each call removes the entry
                // at index 0, so the loop ends once the map is empty.
                while (channels.size() > 0) {
                    release(channels.keyAt(0));
                }
            }
        }

        @Override
        public boolean registerKeyEventLister(int serviceId, IKeyEventListener listener) {
            KeyChannel channel;
            synchronized (channels) {
                channel = channels.get(serviceId);
            }
            // Gives false for an unknown id or a null listener; otherwise add returns true, even
            // when that listener is already in the list.
            return channel != null && listener != null && channel.listeners.add(listener);
        }

        @Override
        public boolean unregisterKeyEventListener(int serviceId, IKeyEventListener listener) {
            KeyChannel channel;
            synchronized (channels) {
                channel = channels.get(serviceId);
            }
            if (channel == null || listener == null) {
                return false;
            }
            for (IKeyEventListener registered : channel.listeners) {
                // Each incoming call wraps the client's binder in a new proxy object, so listeners
                // are matched by binder identity instead; only the first match is removed.
                if (registered.asBinder() == listener.asBinder()) {
                    return channel.listeners.remove(registered);
                }
            }
            return false;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same stub, so all clients share one channel map.
        return binder;
    }
}
