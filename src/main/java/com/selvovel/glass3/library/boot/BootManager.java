/*
 * Keeps one initialised Boot per device key in a concurrent map. Each instance has its own map,
 * the forced-download subclass's singleton included.
 */
package com.selvovel.glass3.library.boot;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The boot loaders of the glasses in upgrade mode, by device key.
 */
public class BootManager {

    private static final BootManager instance = new BootManager();

    private final ConcurrentHashMap<Integer, Boot> boots = new ConcurrentHashMap<>();

    public static BootManager getInstance() {
        return instance;
    }

    public void addBoot(int vid, int pid, int fd, int busNum, int devNum, String usbfs, int deviceKey) {
        // An existing key keeps its boot, so a repeated add does not initialise again. A Boot
        // whose init fails is not stored.
        if (!boots.containsKey(deviceKey)) {
            Boot boot = new Boot();
            if (boot.bootInit(vid, pid, fd, busNum, devNum, usbfs) == 0) {
                boots.put(deviceKey, boot);
            }
        }
    }

    public Boot getBoot(int deviceKey) {
        return boots.get(deviceKey);
    }

    public void removeBoot(int deviceKey) {
        // Removal and native release happen together, and an unknown key does nothing.
        Boot boot = boots.remove(deviceKey);
        if (boot != null) {
            boot.bootRelease();
        }
    }
}
