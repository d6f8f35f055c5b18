package com.selvovel.glass3.library.boot;

/**
 * The boot loaders of glasses in forced-download mode, by device key: kept apart from the upgrade
 * mode's BootManager.
 */
public class BootForceDownLoadManager extends BootManager {

    private static final BootForceDownLoadManager instance = new BootForceDownLoadManager();

    public static BootForceDownLoadManager getInstance() {
        return instance;
    }
}
