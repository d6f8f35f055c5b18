package com.selvovel.glass3.library;

/**
 * One service opened on one glasses device (a display, a key channel, an AI job ...).
 */
public interface IDeviceAbility {

    int getServiceId();

    void release();
}
