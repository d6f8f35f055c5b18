package com.selvovel.glass3.platform;

import java.util.List;

/**
 * What the SDK tells the app: its services bound or lost, glasses connected or gone, errors.
 */
public interface ConnectionStatusListener {

    void onServiceConnected(List<IGlass3Device> devices);

    void onServiceDisconnected();

    void onDeviceConnect(IGlass3Device device);

    void onDeviceDisconnect(IGlass3Device device);

    void onError(int code, String errorMessage);
}
