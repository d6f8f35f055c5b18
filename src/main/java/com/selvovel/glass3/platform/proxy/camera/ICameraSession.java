package com.selvovel.glass3.platform.proxy.camera;

/**
 * The camera as the app holds it: the session facade and the proxy behind it.
 */
public interface ICameraSession {

    /**
     * Preview frames queued for the app.
     */
    interface IDataCallBack {
        void onFrame(byte[] frame);
    }
}
