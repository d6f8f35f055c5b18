/*
 * Mirrors a virtual display into an ImageReader and hands each frame to two consumers. A
 * DisplayFrameManager set as frame callback gets a byte copy, and the LCD gets a direct buffer
 * sent from a separate transfer thread. The constructor starts the HandlerThread whose handler
 * runs image and display callbacks. startTransfer builds the reader, the transfer thread and the
 * virtual display, and returns the display id or -1. stopTransfer releases the display and
 * interrupts the thread. onStopped then closes the reader and quits the looper. Frames are
 * processed under the read lock, and the reader is replaced or closed under the write lock, so it
 * is never closed mid-copy.
 */
package com.selvovel.glass3.core.lcd;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glxss.common.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DisplayOverlayTask extends BaseDisplayTask {
    private final static String logTag = DisplayOverlayTask.class.getSimpleName();

    private int displayId;
    private int width;
    private int height;
    private int density;
    private Handler handler;

    private volatile ImageReader imageReader;
    private volatile DisplayManager displayManager;
    private volatile VirtualDisplay virtualDisplay;
    private byte[] transferBuffer;
    private byte[] frameBuffer;

    /**
     * Direct buffers the transfer thread has finished with, up to four. Further offers are dropped
     * when the pool is full.
     */
    public ArrayBlockingQueue<ByteBuffer> bufferPool = new ArrayBlockingQueue<ByteBuffer>(4);
    /**
     * Static, so every instance shares it. With capacity 1 only one frame waits for the LCD, and
     * frames arriving meanwhile are dropped.
     */
    public static ArrayBlockingQueue<ByteBuffer> transferQueue = new ArrayBlockingQueue<ByteBuffer>(1);
    private LCD lcd;
    /**
     * Set by stopVirtualDisplay. offerBuffer stops queuing frames once it is true.
     */
    private boolean stopped = false;
    public Thread transferThread = null;
    /**
     * A fair lock, so a waiting close gets the write lock ahead of later image callbacks.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();

    public DisplayOverlayTask(int displayId, LCD lcd, int width, int height, int density) {
        super(logTag);
        this.displayId = displayId;
        this.lcd = lcd;
        this.width = width;
        this.height = height;
        this.density = density;
        // The thread must start first. getLooper blocks until its looper is ready, so the handler
        // is bound to this thread.
        start();
        handler = new Handler(this.getLooper());
    }

    private void closeImageReader() {
        try {
            // Ensure sychronization of the close process
            writeLock.lock();
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Not synchronized, so a caller holding the read lock never waits for start or stop.
     */
    public boolean isRunning() {
        return imageReader != null && virtualDisplay != null && displayManager != null;
    }

    public synchronized int startTransfer(Context context) {
        // Uses the application context's DisplayManager. isRunning needs this field set.
        displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        return startVirtualDisplay();
    }

    public synchronized int stopTransfer() {
        // Without a display onStopped never fires, so its looper is quit here.
        if (virtualDisplay == null && handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
        return stopVirtualDisplay();
    }

    public static class ImageListener implements ImageReader.OnImageAvailableListener
    {
        /**
         * The task whose frames this listener processes.
         */
        public DisplayOverlayTask owner;
        public ImageListener(DisplayOverlayTask owner)
        {
            this.owner = owner;
        }
        /**
         * Forwards the available images to the owning task.
         *
         * @param imageReader 侦听的ImageReader
         */
        @Override
        public void onImageAvailable(ImageReader imageReader)
        {
            processImages(owner, imageReader);
        }
    }

    /** The routine uses the thread to dispatch requests to the LCD device via the LCD interface */
    private int startVirtualDisplay() {
        try {
            // Closes any previous reader under the write lock before a new one is made.
            closeImageReader();
            transferQueue.clear();
            bufferPool.clear();
            // The transfer thread loops until interrupted or until a transfer throws. Each frame
            // taken from transferQueue goes to the LCD, and its buffer goes back to the pool.
            transferThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Implements thread interrupt exit mechanism.
                    ByteBuffer byteBuffer = null;
                    for(;;) {
                        try {
                            byteBuffer = transferQueue.take();
                        } catch (InterruptedException e) {
                            break;
                        }

                        try {
                            // While not running, the taken buffer is neither sent nor returned to
                            // the pool.
                            if (lcd != null && isRunning()) {
                                lcd.transferScreen(3, 640, 400, byteBuffer);
                                bufferPool.offer(byteBuffer);
                            }
                        } catch (Exception e) {
                            LogUtil.e(logTag, e);
                            break;
                        }
                    }
                    // On exit both queues are emptied, so leftover buffers are discarded.
                    transferQueue.clear();
                    bufferPool.clear();
                }
            }, "TransferDisplay");
            transferThread.start();
            try {
                writeLock.lock();
                // Holds up to two images of four bytes per pixel. For example, width 100 and
                // height 50 give planes of at least 20000 bytes, plus any row padding.
                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                // Gets a listener object that implements ImageReader.OnImageAvailableListener.
                ImageReader.OnImageAvailableListener imageListener = new ImageListener(this);
                // Listen for changes to ImageReader.
                imageReader.setOnImageAvailableListener(imageListener, handler);
            }
            finally {
                writeLock.unlock();
            }

            // onStopped runs on this task's handler thread because the same handler is passed in.
            virtualDisplay = displayManager.createVirtualDisplay(logTag + displayId
                    , width, height, density, imageReader.getSurface()
                    , DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION
                    , new VirtualDisplay.Callback(){

                        @Override
                        public void onStopped(){
                            super.onStopped();

                            // Once the virtual display stops, close the image reader and quit the handler's looper.
                            releaseImageReader(DisplayOverlayTask.this);
                            if (getHandler(DisplayOverlayTask.this) != null) {
                                getHandler(DisplayOverlayTask.this).getLooper().quit();
                                setHandler(DisplayOverlayTask.this, null);
                            }
                        }
                    }
                    , handler);
            LogUtil.i(logTag, "created virtual display: " + virtualDisplay);
        } catch (Exception e) {
            LogUtil.e(logTag, "DisplayOverlayException", e);
            // Recorded before stopVirtualDisplay sets virtualDisplay to null.
            boolean noDisplay = virtualDisplay == null;
            stopVirtualDisplay();
            if (noDisplay) {
                // onStopped never fires without a display, so the reader is closed here.
                closeImageReader();
            }
        }
        // Returns -1 when creation failed and stopVirtualDisplay cleared the display.
        return virtualDisplay != null ? virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    private int stopVirtualDisplay() {
        // Returns the released display's id, or -1 if there was none. Clearing displayManager also
        // makes isRunning false.
        stopped = true;
        int realDisplayId = -1;
        if (virtualDisplay != null) {
            realDisplayId = virtualDisplay.getDisplay().getDisplayId();
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (displayManager != null) {
            displayManager = null;
        }
        // The interrupt ends the transfer thread's blocking take.
        if (transferThread != null && !transferThread.isInterrupted()) {
            transferThread.interrupt();
            transferThread = null;
        }
        return realDisplayId;
    }

    public static void processImages(DisplayOverlayTask owner, ImageReader imageReader) {
        owner.processImageReader(imageReader);
    }

    private void processImageReader(ImageReader imageReader) {
        // The lock is taken before the null check, so each branch must unlock it.
        readLock.lock();
        if(imageReader != null) {
            try {
                int maxImages = imageReader.getMaxImages();
                // Runs up to getMaxImages times. acquireLatestImage drops older images and returns
                // null once none are left, so later passes usually copy nothing.
                for (int i = 0; i < maxImages; i++) {
                    Image image = null;
                    try {
                        // Acquire the latest image (older ones are dropped) and close it after copying.
                        image = imageReader.acquireLatestImage();
                        if (image != null) {
                            copyImage(image);
                        }
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                    }
                }
            } finally {
                readLock.unlock();
            }
        } else {
            readLock.unlock();
        }
    }

    private void copyImage(Image image) {
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        Image.Plane bodyPlane = planes[0];
        ByteBuffer buffer = bodyPlane.getBuffer();
        int pixelStride = bodyPlane.getPixelStride();
        int rowStride = bodyPlane.getRowStride();

        // The registered frame callback must be a DisplayFrameManager, or this cast throws.
        DisplayFrameManager frameCallback = (DisplayFrameManager) mFrameCallback;
        if(frameCallback != null && frameCallback.isDisplayRuning()) {
            if(frameBuffer == null) {
                // Allocated once at the shared-memory length. get fills the whole array, so the
                // plane must hold at least that many bytes.
                frameBuffer = new byte[DisplayFrameManager.SHARED_MEMORY_FILE_LENGTH];
            }
            ((Buffer) buffer).clear();
            buffer.get(frameBuffer);
            frameCallback.onFrame(frameBuffer);
        }

        if (lcd != null) {
            ((Buffer) buffer).clear();
            int count = buffer.remaining();
            // The byte staging array is replaced only when the plane size changes.
            if(transferBuffer == null || transferBuffer.length != buffer.remaining()) {
                transferBuffer = new byte[count];
            }
            // Takes a pooled direct buffer, or allocates one the size of the plane. A freshly
            // allocated buffer joins the pool once the transfer thread has sent it.
            ByteBuffer frameBuffer = bufferPool.poll();
            if(frameBuffer == null) {
                frameBuffer = ByteBuffer.allocateDirect(count);
            }
            ((Buffer) frameBuffer).clear();
            buffer.get(transferBuffer);
            frameBuffer.put(transferBuffer);
            offerBuffer(frameBuffer);
        }
    }

    public void offerBuffer(ByteBuffer buffer) {
        // offer never blocks. A frame is dropped when one is already waiting or when the task is
        // stopped or not running.
        if (!stopped && isRunning()) {
            transferQueue.offer(buffer);
        }
    }

    public static String getTag() {
        return logTag;
    }

    /**
     * Static accessors over private fields, called with an explicit task, as onStopped and
     * ImageListener do.
     */
    public static LCD getLcd(DisplayOverlayTask thiz) {
        return thiz.lcd;
    }

    public static void releaseImageReader(DisplayOverlayTask thiz) {
        thiz.closeImageReader();
    }

    public static Handler getHandler(DisplayOverlayTask thiz) {
        return thiz.handler;
    }

    public static Handler setHandler(DisplayOverlayTask thiz, Handler handler) {
        thiz.handler = handler;
        return handler;
    }

}
