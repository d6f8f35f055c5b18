package com.selvovel.glass3.core.camera.client;

/**
 * A picture taken: raw NV21 data or the JPEG.
 */
public interface PictureCallback {

    void onPictureTaken(byte[] data);
}
