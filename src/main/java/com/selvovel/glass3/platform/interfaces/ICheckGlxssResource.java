package com.selvovel.glass3.platform.interfaces;

/**
 * Told when another app already holds the glasses.
 */
public interface ICheckGlxssResource {

    void onOccupied(String appName);
}
