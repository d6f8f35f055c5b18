/*
 * Receives the recording state changes that CameraDevice forwards from the service's record
 * callback.
 */
package com.selvovel.glass3.core.camera.client;

/**
 * The recording's states.
 */
public interface RecordStatusListener {

    void onRecordPrepared();

    void onRecordStopped();

    void onRecordError(int errorCode);

    void onRecordPaused();

    void onRecordResume();
}
