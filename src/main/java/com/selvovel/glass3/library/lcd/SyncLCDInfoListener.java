package com.selvovel.glass3.library.lcd;

/**
 * The display state the glasses answer.
 */
public interface SyncLCDInfoListener {

    void getLCDInfo(LCDInfo info);
}
