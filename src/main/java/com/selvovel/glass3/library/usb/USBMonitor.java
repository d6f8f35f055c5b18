/*
 * Tracks USB devices that pass the filters and reports their life to one OnDeviceConnectListener.
 * register listens for attach, detach and permission broadcasts and replays already-plugged
 * devices as attaches. requestPermission leads either straight to processConnect or, after the
 * user answers, to the receiver, which connects or calls onCancel. Open connections live in
 * controlBlocks keyed by getDeviceKey, and attached records which devices onAttach was sent for; a
 * detach closes the block and clears both. Call setDeviceFilter before register.
 */
package com.selvovel.glass3.library.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the USB devices that match the filters: attach, permission, connect, disconnect and detach.
 * Every monitor in the process hears the permission answer, so each one reports the connection to its owner.
 */
public class USBMonitor {

    /**
     * requestPermission's PendingIntent carries this action, limited to this app's package, and
     * register listens for it.
     */
    public static final String ACTION_USB_PERMISSION = "com.selvovel.glass3.library.usb.USB_PERMISSION";

    /**
     * Set by the platform service when the permission was asked for on this attach.
     */
    public static boolean sFirstRequestPermission = false;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    /**
     * Main-looper handler, so register's replay of already-plugged devices runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Empty means no filtering: matches then accepts every non-null device.
     */
    private final List<DeviceFilter> filters = new ArrayList<>();
    /**
     * Open blocks by device key; an entry means openDevice succeeded, and the block is reused
     * until removed.
     */
    private final ConcurrentHashMap<Integer, UsbControlBlock> controlBlocks = new ConcurrentHashMap<>();
    /**
     * Keys already announced through onAttach, so the replay in register and a later attach
     * broadcast for the same device produce one onAttach.
     */
    private final Set<Integer> attached = new HashSet<>();
    /**
     * Read and written only inside the synchronized register and unregister, so the receiver is
     * added at most once.
     */
    private boolean registered;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        // The application context holds the receiver and the PendingIntent, so neither keeps an
        // Activity alive.
        this.context = context.getApplicationContext();
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
    }

    public void setDeviceFilter(List<DeviceFilter> deviceFilters) {
        // Replaces the list rather than adding to it; null clears it, which makes every device
        // match.
        filters.clear();
        if (deviceFilters != null) {
            filters.addAll(deviceFilters);
        }
    }

    private boolean matches(UsbDevice device) {
        if (device == null) {
            return false;
        }
        // No filters means accept all, as after setDeviceFilter(null) or an empty filter XML.
        if (filters.isEmpty()) {
            return true;
        }
        for (DeviceFilter filter : filters) {
            if (filter.matches(device)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // On Android 13 and later registerReceiver needs an explicit exported or not-exported flag
        // for this kind of receiver; this one is registered exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, filter);
        }
        // Posted rather than run inline, so onAttach for devices already plugged in comes on the
        // main thread after register returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UsbDevice device : getDeviceList()) {
                    processAttach(device);
                }
            }
        });
    }

    public synchronized void unregister() {
        if (registered) {
            registered = false;
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored here.
                context.unregisterReceiver(usbReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void destroy() {
        // Stops broadcasts first so no later attach or permission answer reopens a device while
        // the blocks are closed.
        unregister();
        for (UsbControlBlock block : controlBlocks.values()) {
            // No onDisconnect is sent for these closures; the listener is not told.
            block.close();
        }
        controlBlocks.clear();
        attached.clear();
    }

    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> devices = new ArrayList<>();
        // The result is filtered and may be empty, but never null.
        if (usbManager != null && usbManager.getDeviceList() != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (matches(device)) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    public boolean hasPermission(UsbDevice device) {
        return device != null && usbManager != null && usbManager.hasPermission(device);
    }

    /**
     * Connects at once when the permission is already held; otherwise asks the system, whose answer comes
     * back as ACTION_USB_PERMISSION.
     */
    public void requestPermission(UsbDevice device, boolean isFirst) {
        if (!matches(device)) {
            return;
        }
        if (hasPermission(device)) {
            processConnect(device);
            return;
        }
        // The OR keeps a true set earlier; a false argument never clears it.
        sFirstRequestPermission = isFirst || sFirstRequestPermission;
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // From Android 12 a PendingIntent must state its mutability; mutable lets the system add
        // the device and the granted flag to the returned intent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    /**
     * Opens the device and returns its control block; the same block while it stays open.
     */
    public UsbControlBlock openDevice(UsbDevice device) {
        // Null without permission or when the platform cannot open the device; callers must check.
        if (!hasPermission(device)) {
            return null;
        }
        int key = getDeviceKey(device);
        // Reuse by key means a second call returns the same block and connection instead of
        // opening the device again.
        UsbControlBlock block = controlBlocks.get(key);
        if (block == null) {
            UsbDeviceConnection connection = usbManager.openDevice(device);
            if (connection == null) {
                return null;
            }
            block = new UsbControlBlock(device, connection);
            controlBlocks.put(key, block);
        }
        return block;
    }

    public void removeUsbControlBlock(UsbDevice device) {
        // Removed before closing, so a later openDevice for this key opens a fresh connection.
        UsbControlBlock block = controlBlocks.remove(getDeviceKey(device));
        if (block != null) {
            block.close();
        }
    }

    private void processAttach(UsbDevice device) {
        // attached.add returns false for a key already present, so duplicate attach events are
        // dropped; the key is recorded even with no listener.
        if (matches(device) && attached.add(getDeviceKey(device)) && listener != null) {
            listener.onAttach(device);
        }
    }

    private void processConnect(final UsbDevice device) {
        // Checked before openDevice stores the block, so createNew tells the listener whether this
        // connect opened the connection or reused an open one.
        final boolean createNew = !controlBlocks.containsKey(getDeviceKey(device));
        final UsbControlBlock block = openDevice(device);
        // When the open fails nothing is reported, neither onConnect nor onCancel.
        if (block != null && listener != null) {
            listener.onConnect(device, block, createNew);
        }
    }

    private void processDettach(UsbDevice device) {
        if (!matches(device)) {
            return;
        }
        int key = getDeviceKey(device);
        UsbControlBlock block = controlBlocks.get(key);
        // onDisconnect goes only to a device that was connected or announced; block is null for
        // one that was only attached.
        if (listener != null && (block != null || attached.contains(key))) {
            listener.onDisconnect(device, block);
        }
        // Closed after onDisconnect, so the listener can still use the connection during that
        // callback.
        removeUsbControlBlock(device);
        attached.remove(key);
        if (listener != null) {
            // onDettach fires for every matching detach, including devices never announced through
            // onAttach.
            listener.onDettach(device);
        }
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a device or for a device outside the filters are ignored for all
            // three actions.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !matches(device)) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // A missing granted extra counts as denied and leads to onCancel.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else if (listener != null) {
                    listener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                processAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                processDettach(device);
            }
        }
    };

    /**
     * One key per plugged device: its name with vendor and product id.
     */
    public static int getDeviceKey(UsbDevice device) {
        if (device == null) {
            return 0;
        }
        // Example: name "/dev/bus/usb/001/002", vendor 1 and product 2 give the hash of
        // "/dev/bus/usb/001/002#1#2"; a null device gives 0.
        return (device.getDeviceName() + "#" + device.getVendorId() + "#" + device.getProductId()).hashCode();
    }

    /**
     * The open connection of one device, with its bus and device numbers.
     */
    public static class UsbControlBlock implements Cloneable {
        private final UsbDevice device;
        /**
         * Not final so close can clear it; getFileDescriptor and close both lock the block, so
         * neither sees a half-closed state.
         */
        private UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        @Override
        public UsbControlBlock clone() throws CloneNotSupportedException {
            // The copy shares the same connection instead of opening another, so closing one
            // closes the connection the other still refers to.
            return new UsbControlBlock(device, connection);
        }

        public UsbDevice getDevice() {
            return device;
        }

        public String getDeviceName() {
            return device.getDeviceName();
        }

        public int getVenderId() {
            return device.getVendorId();
        }

        public int getProductId() {
            return device.getProductId();
        }

        public synchronized int getFileDescriptor() {
            // -1 once close has run.
            return connection != null ? connection.getFileDescriptor() : -1;
        }

        private int namePart(int fromEnd) {
            // Counts parts from the end of the name split on '/'. Example: "/dev/bus/usb/001/002"
            // gives bus 1 and device 2.
            String[] parts = device.getDeviceName().split("/");
            try {
                return Integer.parseInt(parts[parts.length - fromEnd]);
            } catch (RuntimeException e) {
                // Catches both a bad number and a missing part, so a short or non-numeric name
                // gives 0.
                return 0;
            }
        }

        public int getBusNum() {
            return namePart(2);
        }

        public int getDevNum() {
            return namePart(1);
        }

        public synchronized void close() {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
    }
}
