/*
 * Captures a single frame for a still picture. The first onFrame copies the buffer, clears the
 * server's picture-in-progress flag and queues two tasks on the CameraServer executor: one
 * restoring the camera's frame callbacks and one writing the copy as a JPEG. Later frames are
 * ignored, and the save task reads the copy through getFrameData.
 */
package com.selvovel.glass3.core.camera;

import com.selvovel.glass3.library.camera.IFrameCallback;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 拍照回调
 */
public class PictureFrameCallback implements IFrameCallback
{
    public final CameraServer.CameraThread cameraThread;
    public final int width;
    public final int height;
    // 文件输出路径
    public final File outputFile;
    public final String mediaPath;
    /**
     * Set on the first frame and never cleared, so one instance produces at most one picture.
     */
    private boolean frameCaptured;
    private byte[] frameData;
    private Runnable saveTask;

    public PictureFrameCallback(final CameraServer.CameraThread owner, final int width, final int height, final File outputFile, final String mediaPath) {
        this.cameraThread = owner;
        this.width = width;
        this.height = height;
        this.outputFile = outputFile;
        this.mediaPath = mediaPath;
        this.frameCaptured = false;
        this.frameData = null;
        // Created once here and queued only from the first onFrame.
        saveTask = new SaveJpegTask(this);
    }

    @Override
    public void onFrame(ByteBuffer frame) {
        if (!frameCaptured) {
            frameCaptured = true;
            // Copies the remaining bytes into a new array and advances the buffer's position, so
            // the queued tasks work on their own copy.
            frame.get(frameData = new byte[frame.remaining()]);
            // 通知服务不再拍照
            if (CameraServer.CameraThread.getServer(cameraThread) != null) {
                CameraServer.setPictureInProgress(CameraServer.CameraThread.getServer(cameraThread), false);
            }
            // 重置FrameCallback
            CameraServer.getExecutor().execute("ResetFrameCallback", new ResetFrameCallbackTask(this));
            // 保存为文件
            CameraServer.getExecutor().execute("handleTakePictureSaveFile", saveTask);
        }
    }

    public static byte[] getFrameData(PictureFrameCallback callback) {
        return callback.frameData;
    }
}
