/*
 * Replaces the native UVC camera methods under Robolectric, answering from StandInGlasses.current.
 * Connecting succeeds only for the current glasses' vendor and product ids, and the size list is a
 * fixed JSON string. The preview size is kept in static fields shared by every instance. Setting a
 * frame callback starts a daemon thread that builds an NV21 frame of the glasses' scene at the
 * kept size, hands it to the callback and sleeps, until the callback is replaced or cleared.
 */
package com.selvovel.stub.glass;

import com.selvovel.glass3.library.camera.IFrameCallback;
import com.selvovel.glass3.library.camera.UVCCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native UVC camera library: the StandInGlasses' camera offers 1280x720 and 640x480
 * NV21 and, while a frame callback is set, delivers frames of the picture they show (a generated image).
 */
@Implements(UVCCamera.class)
public class ShadowUVCCamera {

    /**
     * Volatile because the frame thread reads the size on every loop while another thread may set
     * it, so a new size reaches the next frame; the size is 1280x720 until one is set.
     */
    private static volatile int width = 1280;
    private static volatile int height = 720;
    private static volatile Thread streaming;

    @Implementation
    protected long nativeCreate(String hardware) {
        return 1;
    }

    @Implementation
    protected int nativeConnect(long id, int venderId, int productId, int fd, int busNum, int devNum, String usbfs) {
        StandInGlasses g = StandInGlasses.current;
        // Returns -1 when no glasses exist or either id differs.
        return g != null && g.vendorId == venderId && g.productId == productId ? 0 : -1;
    }

    @Implementation
    protected static String nativeGetSupportedSize(long id) {
        return "{\"formats\":[{\"type\":6,\"size\":[\"1280x720\",\"640x480\"],\"intervals\":[[\"30\",\"15\"],[\"30\"]]},"
                + "{\"type\":16,\"size\":[\"1280x720\",\"640x480\"],\"intervals\":[[\"30\",\"15\"],[\"30\"]]}]}";
    }

    @Implementation
    protected static int nativeSetPreviewSize(long id, int w, int h, int minFps, int maxFps, int mode, float bandwidth) {
        // Any size is accepted; fps, mode and bandwidth are ignored.
        width = w;
        height = h;
        return 0;
    }

    @Implementation
    protected static int nativeSetPreviewSize2(long id, int w, int h, int minFps, int maxFps, int mode) {
        return nativeSetPreviewSize(id, w, h, minFps, maxFps, mode, 0);
    }

    /** Frames go to the callback every 33 ms from a thread of the camera's own, as the native library does. */
    @Implementation
    protected static synchronized int nativeSetFrameCallback(long id, final IFrameCallback callback, int pixelFormat) {
        // Interrupts the old thread first, so a null callback just stops streaming.
        if (streaming != null) {
            streaming.interrupt();
            streaming = null;
        }
        if (callback != null) {
            streaming = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    StandInGlasses g = StandInGlasses.current;
                    if (g != null) {
                        callback.onFrame(ByteBuffer.wrap(g.cameraFrameNv21(width, height)));
                    }
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "StandInCamera");
            streaming.setDaemon(true);
            streaming.start();
        }
        return 0;
    }
}
