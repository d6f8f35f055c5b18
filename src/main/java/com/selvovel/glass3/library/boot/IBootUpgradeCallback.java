package com.selvovel.glass3.library.boot;

/**
 * Progress of a firmware upgrade; 0 is success.
 */
public interface IBootUpgradeCallback {

    void onBootUpgradeStatus(int status);
}
