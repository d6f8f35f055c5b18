/*
 * Declares the calls of one opened camera for surfaces, recording and state queries; CameraDevice
 * forwards each to the camera service with its device id and service id.
 */
package com.selvovel.glass3.core.camera.client;

import android.view.Surface;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.camera.entity.RecordParameter;

/**
 * The glasses' camera opened through the camera service.
 */
public interface ICameraDevice extends IDeviceAbility {

    boolean isCameraOpened();

    boolean isCameraConnected();

    boolean isRecording() throws CameraException;

    /**
     * Surfaces are keyed by object identity, so removeSurface needs the very object given to
     * addSurface.
     */
    void addSurface(Surface surface, boolean isPreviewOnly) throws CameraException;

    void removeSurface(Surface surface) throws CameraException;

    RecordParameter getRecordParameter() throws CameraException;

    void setRecordParameter(RecordParameter parameter) throws CameraException;

    void startRecording() throws CameraException;

    void startRecording(RecordStatusListener listener) throws CameraException;

    void startRecording(RecordStatusListener listener, RecordAudioListener audioListener) throws CameraException;

    void startRecording(String path, RecordStatusListener listener) throws CameraException;

    /**
     * Path and both listeners may be null; the shorter overloads pass null for the parts they
     * leave out.
     */
    void startRecording(String path, RecordStatusListener listener, RecordAudioListener audioListener) throws CameraException;

    void stopRecording() throws CameraException;

    void pauseRecording() throws CameraException;

    void reStartRecording() throws CameraException;

    void stopRenderCameraStream() throws CameraException;
}
