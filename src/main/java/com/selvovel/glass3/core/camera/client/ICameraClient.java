/*
 * Declares how a camera is opened on a glasses device, with status events delivered to a listener.
 */
package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.platform.IGlass3Device;

/**
 * Client type 2: the camera service.
 */
public interface ICameraClient extends IBaseClient {

    ICameraDevice openCamera(IGlass3Device device, CameraStatusListener listener) throws CameraException;
}
