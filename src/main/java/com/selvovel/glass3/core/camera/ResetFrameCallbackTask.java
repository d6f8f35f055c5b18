/*
 * Removes the picture callback from the camera, then registers every non-null entry of the owning
 * thread's frameCallbacks again, each with its own pixel format, so that frame delivery resumes as
 * before.
 */
package com.selvovel.glass3.core.camera;

/** 重置帧回调 */
public class ResetFrameCallbackTask implements Runnable{
    public final PictureFrameCallback owner;

    public ResetFrameCallbackTask(PictureFrameCallback owner) {
        this.owner = owner;
    }

    @Override public void run() {
        // 重置为null
        try {
            // Failures are caught and dropped so that an error in one setFrameCallback call does
            // not stop the remaining entries from being restored.
            CameraServer.CameraThread.getCamera(owner.cameraThread).setFrameCallback(null, 5);
        } catch (Exception e) {
        }
        // 重置队列中的
        for (int i = 0; i < owner.cameraThread.frameCallbacks.size(); i++) {
            CameraServer.CameraThread.FrameCallbackEntry entry = owner.cameraThread.frameCallbacks.valueAt(i);
            if (entry != null) {
                try {
                    CameraServer.CameraThread.getCamera(owner.cameraThread).setFrameCallback(entry.getCallback(), entry.pixelFormat);
                } catch (Exception e2) {
                }
            }
        }
    }
}
