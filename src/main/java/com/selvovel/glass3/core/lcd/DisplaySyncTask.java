/*
 * Mirrors a MediaProjection into a virtual display backed by an ImageReader and pushes each
 * rendered frame, scaled to 640x400 RGBA, to an LCD. startTransfer stores the projection and
 * creates the reader, its ImageListener and the virtual display. Frames then arrive on the task's
 * own looper, where ImageListener strips row padding, scales them and dispatches them.
 * stopTransfer stops the projection, and ProjectionCallback.onStop tears down the display, the
 * reader and the looper before waking the waiting stop call. The task, the listener and the
 * callback share one fair ReentrantLock, so reader creation, per-frame processing and reader
 * closing do not overlap.
 */
package com.selvovel.glass3.core.lcd;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DisplaySyncTask extends BaseDisplayTask {
    private static final String TAG = DisplaySyncTask.class.getSimpleName();
    /**
     * Fair lock that is handed to ImageListener; it guards reader creation, frame processing and
     * reader closing.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private LCD lcd;
    private volatile ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;
    private int displayIndex;
    private int dpi;
    private int width;
    private int height;
    private Handler handler;
    /**
     * Id of the last created virtual display; it stays -1 until one exists, and stopCapture
     * returns it.
     */
    private int displayId = -1;
    /**
     * Monitor that stopCapture waits on and ProjectionCallback.onStop notifies.
     */
    private Object syncLock = new Object();
    private long stopStartTime = 0;
    private ImageListener imageListener;
    private ProjectionCallback projectionCallback;

    public DisplaySyncTask(int index, LCD lcd, int width, int height, int dpi) {
        super(TAG);
        this.displayIndex = index;
        this.lcd = lcd;
        this.width = width;
        this.height = height;
        this.dpi = dpi;
        // The task is started before its looper is read for the Handler, which then receives every
        // image-available callback.
        this.start();
        handler = new Handler(getLooper());
    }

    /**
     * True only while the reader, the display and the projection are all set;
     * ProjectionCallback.onStop clears the display and the projection, so this turns false after a
     * stop.
     */
    public synchronized boolean isRunning() {
        return imageReader != null && virtualDisplay != null
                && mediaProjection != null;
    }

    /**
     * Needs a live projection; returns the new display id, or -1 when creation failed.
     */
    public synchronized int startTransfer(MediaProjection projection) {
        this.mediaProjection = projection;
        return startCapture();
    }

    public synchronized int stopTransfer() {
        return stopCapture();
    }

    /**
     * Builds the reader and the listener under the shared lock, then a virtual display that draws
     * into the reader's surface; on any exception stopCapture tears down whatever was built.
     */
    private int startCapture() {
        projectionCallback = new ProjectionCallback(this);
        try {
            lock.lock();
            try {
                // maxImages设为2，虚拟显示器的渲染内容不断写入ImageReader
                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                imageListener = new ImageListener(this, lcd, imageReader, lock);
                imageReader.setOnImageAvailableListener(imageListener, handler);
            } finally {
                lock.unlock();
            }

            // Registered before the display is created; its onStop releases the display, the reader
            // and the looper.
            mediaProjection.registerCallback(projectionCallback, null);
            // The display size matches the reader, so each image is width x height RGBA before
            // ImageListener scales it.
            virtualDisplay = mediaProjection.createVirtualDisplay(TAG + displayIndex,
                    width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    imageReader.getSurface(), null, null);
            displayId = virtualDisplay.getDisplay().getDisplayId();

            LogUtil.i(TAG, "created virtual display: " + virtualDisplay);
        } catch (Exception e) {
            LogUtil.e(TAG, "CaptureRecord Thead Exception ", e);
            stopCapture();
        }
        // Returns -1 when the display was never created.
        return virtualDisplay != null ? virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    /**
     * Stopping the projection triggers ProjectionCallback.onStop, which releases resources and
     * notifies syncLock; the wait below returns on that notify or after 50 ms, whichever comes
     * first, and then the task's looper is quit.
     */
    private int stopCapture() {
        LogUtil.i(TAG, "call stopSyncTransfer");
        stopStartTime = System.currentTimeMillis();
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        synchronized (syncLock) {
            try {
                syncLock.wait(50);
            } catch (InterruptedException e) {
            }
        }
        quitSafely();
        LogUtil.i(TAG, "release SyncScreen" + (System.currentTimeMillis() - stopStartTime));
        return displayId;
    }


    /**
     * Per-frame worker run on the task's Handler: it takes the latest image, repacks its rows,
     * scales it to 640x400 and sends it to the frame manager and the LCD.
     */
    public static class ImageListener implements ImageReader.OnImageAvailableListener {
        public DisplaySyncTask owner;
        private LCD lcd;
        private ImageReader reader;
        /**
         * Set before the reader closes, so that callbacks queued after release return without
         * touching the reader.
         */
        private boolean released = false;
        private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        private final Lock readLock = rwLock.readLock();
        private final Lock writeLock = rwLock.writeLock();
        public ArrayBlockingQueue<Object> frameQueue = new ArrayBlockingQueue<Object>(1);

        public ReentrantLock lock;

        /**
         * Reused copy of 640x400x4 bytes handed to the frame manager; each later frame overwrites
         * the same array.
         */
        private byte[] frameData;
        public ByteBuffer scaledBuffer;    // stretch image
        private ByteBuffer packedBuffer;    // rows without padding

        public ImageListener(DisplaySyncTask owner, LCD lcd, ImageReader imageReader, ReentrantLock lock) {
            this.owner = owner;
            this.lcd = lcd;
            this.reader = imageReader;
            this.lock = lock;
            // scaled 640x400 frame, 4 bytes per pixel
            scaledBuffer = ByteBuffer.allocateDirect(640 * 400 * 4);
        }

        public static void releaseListener(ImageListener listener) {
            listener.releaseReader();
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            if (released) return;    // reader's onImageAvailable may call after released
            processImage(reader);
        }

        /**
         * Closing under the shared lock waits for any processImage in progress, so a frame being
         * read finishes before the reader closes.
         */
        private void releaseReader() {
            released = true;
            if (reader != null) {
                lock.lock();
                try {
                    // Checked again after taking the lock, since another caller may have closed
                    // the reader in between.
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }
                } finally {
                    lock.unlock();
                }
            }
        }

        /**
         * Sends the scaled frame to two consumers: a copy to the DisplayFrameManager when it
         * reports running, then the buffer itself to the LCD.
         */
        private void dispatchFrame(ByteBuffer byteBuffer) {
            if (lcd != null) {
                // mFrameCallback must be null or a DisplayFrameManager, or the cast throws.
                DisplayFrameManager manager = (DisplayFrameManager) owner.mFrameCallback;
                if (manager != null && manager.isDisplayRuning()) {
                    if (frameData == null)
                        frameData = new byte[640 * 400 * 4];
                    // clear resets the position to 0 and the limit to capacity, so get copies all
                    // 1,024,000 bytes.
                    byteBuffer.clear();
                    byteBuffer.get(frameData);
                    manager.onFrame(frameData);
                }

                // The get above moved the position to the end, so the buffer is cleared again
                // before the LCD reads it.
                byteBuffer.clear();
                lcd.transferScreen(3, 640, 400, byteBuffer);
            }
        }

        /**
         * Holds the shared lock for the whole frame so the reader cannot close mid-read;
         * acquireLatestImage drops older queued images, so only the newest frame gets scaled.
         */
        private void processImage(ImageReader imageReader) {
            lock.lock();
            Image renderImage = null;
            try {
                if (imageReader != null) {
                    renderImage = imageReader.acquireLatestImage();
                    if (renderImage != null) {
                        int curWidth, curHeight;
                        curWidth = renderImage.getWidth();
                        curHeight = renderImage.getHeight();
                        final Image.Plane[] planes = renderImage.getPlanes();
                        ByteBuffer byteBuffer = planes[0].getBuffer();
                        int rowStride = planes[0].getRowStride();
                        int rowBytes = curWidth * 4;
                        // Rows carry padding when rowStride exceeds width*4; for example, width
                        // 1280 gives rowBytes 5120, and with rowStride 5184 each row copies 5120
                        // bytes from row*5184 and drops 64 padding bytes.
                        if (rowStride != rowBytes) {
                            if (packedBuffer == null || packedBuffer.capacity() < rowBytes * curHeight)
                                packedBuffer = ByteBuffer.allocateDirect(rowBytes * curHeight);
                            packedBuffer.clear();
                            for (int row = 0; row < curHeight; row++) {
                                // The limit is set before the position, because setting the
                                // position first would move it past the previous row's limit and
                                // throw.
                                byteBuffer.limit(row * rowStride + rowBytes);
                                byteBuffer.position(row * rowStride);
                                packedBuffer.put(byteBuffer);
                            }
                            // flip makes the packed bytes readable from 0 to rowBytes*height for
                            // the scaler.
                            packedBuffer.flip();
                            byteBuffer = packedBuffer;
                        }
                        // Scales whichever buffer holds tightly packed rows into the fixed 640x400
                        // output, whatever the source size.
                        scaledBuffer.clear();
                        YuvUtils.nativeARGBScale2(byteBuffer, curWidth, curHeight,
                                scaledBuffer, 640, 400, 3);
                        dispatchFrame(scaledBuffer);
                    }
                }
            } finally {
                // Closing the image frees its slot in the reader, which holds at most 2.
                if (renderImage != null) {
                    renderImage.close();
                }
                lock.unlock();
            }
        }
    }

    /**
     * Runs when the projection stops: it unregisters itself, releases the display and the
     * listener, quits the looper and wakes stopCapture.
     */
    public static class ProjectionCallback extends MediaProjection.Callback {
        public DisplaySyncTask task;

        public ProjectionCallback(DisplaySyncTask t) {
            task = t;
        }

        @Override
        public void onStop() {
            LogUtil.d(DisplaySyncTask.getTag(), "MediaProjection.Callback->onStop");
            if (task == null) {
                return;
            }
            task.getProjection().unregisterCallback(task.getProjectionCallback());
            task.setProjection(null);

            if (task.getVirtualDisplay() != null) {
                task.getVirtualDisplay().release();
                task.setVirtualDisplay(null);
            }
            if (task.getImageListener() != null) {
                // Closes the reader under the shared lock, waiting for any frame in progress.
                ImageListener.releaseListener(task.getImageListener());
                task.setImageListener(null);
            }
            if (task.getHandler() != null) {
                task.getHandler().getLooper().quitSafely();
            }
            // notify must hold the monitor; it ends stopCapture's wait early.
            synchronized (task.getSyncLock()) {
                task.getSyncLock().notify();
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Private accessors that ProjectionCallback uses to reach and clear the task's state.
     */
    private MediaProjection getProjection() {
        return mediaProjection;
    }

    private MediaProjection setProjection(MediaProjection m) {
        mediaProjection = m;
        return mediaProjection;
    }

    private ProjectionCallback getProjectionCallback() {
        return projectionCallback;
    }

    private VirtualDisplay getVirtualDisplay() {
        return virtualDisplay;
    }

    private VirtualDisplay setVirtualDisplay(VirtualDisplay v) {
        virtualDisplay = v;
        return virtualDisplay;
    }


    private Handler getHandler() {
        return handler;
    }

    private Object getSyncLock() {
        return syncLock;
    }

    private ImageListener getImageListener() {
        return imageListener;
    }

    private ImageListener setImageListener(ImageListener l) {
        this.imageListener = l;
        return imageListener;
    }
}
