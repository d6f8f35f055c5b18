/*
 * Captures camera frames for a live stream, processes them and hands them to subclasses.
 * initStream must run before startStream, because it sets the parameters, frame size, handlers and
 * watermark. startStream opens the camera, and its callback rotates or mirrors each frame before
 * offering it to a bounded queue. A FrameThread drains that queue: it may save a picture, draws
 * the tracked mark rectangle and the watermark, then calls the abstract onFrame. Rectangles from
 * updateMark go to a TrackingManager, whose callback rescales them into markRect for the frame
 * thread. stopCamera and release tear the pipeline down.
 */
package com.selvovel.glxsslivesdk.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selvovel.android.core.service.http.DownloadUtil;
import com.selvovel.android.library.common.glass.GlassAudioManager;
import com.selvovel.glxsslivesdk.http.msp.MspClient;
import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.interfaces.ILLAudioFrameObserver;
import com.selvovel.glxsslivesdk.interfaces.ILLVideoFrameObserver;
import com.selvovel.glxsslivesdk.interfaces.LLTakePictureCallback;
import com.selvovel.glxsslivesdk.log.LiveLog;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.model.SelvoVelImage;
import com.selvovel.kcf.TrackCallback;
import com.selvovel.kcf.TrackingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class BaseStream implements GlassAudioManager.onGlassAudioStatus {

    static {
        // Runs once when the class loads and supplies the native methods declared below, so none
        // of them can be called if the library fails to load.
        System.loadLibrary("glxsslive");
    }

    public Context context;

    public boolean mirrored;//镜像
    /**
     * Volatile because updateMark and the tracker callback write it while FrameThread reads it. A
     * reference that updateMark sets to null turns off mark drawing in the frame loop.
     */
    public volatile LLRect markRect = new LLRect();
    public TrackingManager marker;//标记对象
    public boolean marking;//标记状态
    public List<String> tags = new ArrayList<>();
    public boolean takingPicture = false;//拍照状态
    public boolean cameraReady;//camera准备状态
    public boolean running;//是否在直播状态
    public boolean started;
    public int rotation = 0;
    public LiveParameters.CameraType cameraType;

    /**
     * Defaults to 1280x720. initStream changes it to 1920x1080 only when the requested height is
     * 1080, so every other resolution keeps 1280x720. Later the camera callbacks (onCameraReady,
     * onResolutionChanged2) overwrite it with the real size.
     */
    public int frameWidth = 1280, frameHeight = 720;

    public CameraStreamController cameraStream;
    public LiveParameters parameters;
    public StreamClient.StreamListener streamListener;
    /**
     * Created with capacity 10 in startStream. Producers use offer, so a frame is dropped rather
     * than blocking the camera when 10 frames are already waiting.
     */
    public ArrayBlockingQueue<byte[]> frameQueue;//图像队列
    public FrameThread frameThread;//处理图像的线程
    public Handler streamHandler;//直播线程
    public Handler mainHandler;//主线程
    public boolean stopRequested;
    public SelvoVelImage waterImage;//水印
    public byte[] watermarkData;//水印
    public LLTakePictureCallback pictureCallback;
    public String savePath;
    public String fileName;
    public ILLVideoFrameObserver videoObserver;
    public ILLAudioFrameObserver audioObserver;


    public String liveId;
    public View previewView;

    public int audioSampleRate = 48000;
    public int audioChannels = 1;

    public String userId, rtcAppId;

    /**
     * Empty hook that stopCamera and release call first, before any teardown, so a subclass can
     * react while the camera and queue still exist.
     */
    public void onStreamReady() {
    }

    public void onStop2() {
    }

    public abstract int getBitrate();

    public abstract int getFps();

    public abstract int getRotationDegrees();

    public abstract int getOutputFormat();

    public abstract void drawMark(LLRect rect);

    public abstract SurfaceView createPreviewView(Context context);

    public abstract void setAudioObserver(ILLAudioFrameObserver audioObserver);

    public abstract void setVideoObserver(ILLVideoFrameObserver videoObserver);

    public abstract void onError3(int errorCode, GlxssImException e);

    public abstract void onFrame(byte[] frame);

    public abstract void onReset();

    public abstract int openCamera(SurfaceView previewView, String userId);

    public abstract void startPreview();

    public abstract void prepare();

    public abstract int queryMode(int mode);

    /**
     * The four query helpers return 0 unless a subclass overrides them.
     */
    public int queryErrorCode(String error) {
        return 0;
    }

    public int queryLevelCode(String level) {
        return 0;
    }

    public int queryStatusCode(String status) {
        return 0;
    }

    public int queryResultCode(String result) {
        return 0;
    }


    public boolean isCameraReady() {
        return cameraReady;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Callers pass the frame buffer with frameWidth and frameHeight, plus the watermark buffer
     * with its size and position. The watermark buffer comes from YuvConverter2.bitmapToYuv.
     */
    public static native void nativeWaterMark(byte[] data, int width, int height,
                                              byte[] waterData, int waterWidth, int waterHeight, int waterX, int waterY);


    public native void nativeMirrorI420(byte[] src, byte[] dst, int width, int height);

    /**
     * FrameThread calls this with the colour 255,0,0 and the current frame size as W and H.
     * markRect has already been rescaled to that size.
     */
    public native void nativeDetectRectFromYUV(byte[] yuvData,
                                               int x, int y, int w, int h,
                                               int r, int g, int b, int W, int H);

    /**
     * startStream passes equal source and destination sizes with a rotation of 90 or 270. An NV21
     * buffer of w*h*3/2 bytes holds the rotated image as well, because swapping width and height
     * keeps the same byte count.
     */
    public static native void nativeScaleNV21(byte[] src, byte[] dst,
                                              int srcWidth, int srcHeight,
                                              int dstWidth, int dstHeight,
                                              int rotation, boolean vFlip);

    @Override
    public void onAudioOpened(int sampleRate, boolean success, int channels) {

    }

    @Override
    public void onAudioData(byte[] data, int size, int length) {

    }


    /**
     * The order is camera first, so no more frames are offered, then the worker thread, then the
     * queue. Clearing keepRunning and interrupting the thread wakes it out of queue.take() so it
     * exits.
     */
    public synchronized void stopCamera() {
        onStreamReady();
        if (cameraStream != null) {
            cameraStream.stopAllCameras();
            cameraStream = null;
        }
        if (frameThread != null) {
            frameThread.keepRunning = false;
            frameThread.interrupt();
            frameThread = null;
        }
        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }
        LiveLog.i("stop camera");
    }

    /**
     * The only consumer of frameQueue. It blocks on take() and ends when keepRunning is cleared or
     * the thread is interrupted.
     */
    public class FrameThread extends Thread {

        public boolean keepRunning = true;

        @Override
        public void run() {
            while (keepRunning) {

                try {
                    // Copies the field into a local because stopCamera may set frameQueue to null
                    // while the loop runs.
                    ArrayBlockingQueue<byte[]> queue = frameQueue;
                    if (queue != null) {
                        byte[] frame = queue.take();// block

                        // The picture gets a clone taken before the mark and watermark are drawn,
                        // so the saved image has neither. The clone also lets the loop keep
                        // changing and forwarding the original buffer while a background thread
                        // encodes the copy.
                        if (takingPicture) {
                            LiveLog.i("take picture");
                            takingPicture = false;
                            savePicture(frame.clone());
                        }
                        LLRect rect = markRect;
                        // Marking needs a tracker, the marking flag and a non-null rect. The
                        // tracker receives the raw frame before the rectangle is drawn on it.
                        if (marker != null && marking && rect != null) {
                            marker.pushFrame(frame);
                            nativeDetectRectFromYUV(frame, rect.x, rect.y, rect.width, rect.height, 255, 0, 0, frameWidth, frameHeight);
                            if (watermarkData != null) {
                                drawWatermark(frame, frameWidth, frameHeight, watermarkData, waterImage.width, waterImage.height, waterImage.x, waterImage.y);
                            }
                            if (frame != null) {
                                onFrame(frame);
                            }
                        } else if (watermarkData != null) {
                            drawWatermark(frame, frameWidth, frameHeight, watermarkData, waterImage.width, waterImage.height, waterImage.x, waterImage.y);
                            if (frame != null) {
                                onFrame(frame);
                            }
                        } else {
                            if (frame != null) {
                                onFrame(frame);
                            }
                        }

                    }

                } catch (InterruptedException e) {
                    // An interrupt, normally from stopCamera, ends the loop.
                    keepRunning = false;
                }

            }
        }
    }

    public void drawWatermark(byte[] data, int imageWidth, int imageHeight, byte[] waterData, int waterWidth, int waterHeight, int waterX, int waterY) {
        nativeWaterMark(data, imageWidth, imageHeight, waterData, waterWidth, waterHeight, waterX, waterY);
    }

    /**
     * The position is clamped first so the image fits inside the frame. For example, x=1200 and
     * width=200 on a 1280-wide frame becomes x=1080. The image source is then chosen in priority
     * order: a local path, then a URL, then an in-memory bitmap. The chosen image is scaled to the
     * watermark size and converted to YUV.
     */
    private void prepareWaterImage() {
        if (waterImage.x + waterImage.width > frameWidth) {
            waterImage.x = frameWidth - waterImage.width;
        }
        if (waterImage.y + waterImage.height > frameHeight) {
            waterImage.y = frameHeight - waterImage.height;
        }

        if (!TextUtils.isEmpty(waterImage.path)) {
            Bitmap watermark = BitmapFactory.decodeFile(waterImage.path);
            if (watermark != null) {
                watermark = Bitmap.createScaledBitmap(watermark, waterImage.width, waterImage.height, true);
                watermarkData = YuvConverter2.bitmapToYuv(watermark, watermark.getWidth(), watermark.getHeight());
            }

        } else if (!TextUtils.isEmpty(waterImage.url)) {
            // The download runs asynchronously, so frames go out without a watermark until
            // onDownloadSuccess fills watermarkData. FrameThread checks that field on every frame
            // and starts drawing once it is set.
            DownloadUtil.get().download(waterImage.url, Environment.getExternalStorageDirectory().getAbsolutePath(), "logo.png", new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    Bitmap waterBitmap = BitmapFactory.decodeFile(file.getPath());
                    if (waterBitmap != null) {
                        waterBitmap = Bitmap.createScaledBitmap(waterBitmap, waterImage.width, waterImage.height, true);

                        watermarkData = YuvConverter2.bitmapToYuv(waterBitmap, waterBitmap.getWidth(), waterBitmap.getHeight());
                    }
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed(File file, Exception e) {
                    LiveLog.e("down watermark error:" + e.toString());
                }
            });
        } else if (waterImage.bitmap != null) {
            Bitmap waterBitmap = waterImage.bitmap;
            waterBitmap = Bitmap.createScaledBitmap(waterBitmap, waterImage.width, waterImage.height, true);
            if (waterBitmap != null) {
                watermarkData = YuvConverter2.bitmapToYuv(waterBitmap, waterBitmap.getWidth(), waterBitmap.getHeight());
            }
        }

    }

    /**
     * The userId argument is stored as liveId, while userId and rtcAppId come from the logged-in
     * MspClient session. The frame size is set before prepareWaterImage so the clamping uses it.
     * The stream handler thread and the main handler are created before the subclass's prepare()
     * runs.
     */
    public void initStream(String userId, LiveParameters liveParameters) {
        this.liveId = userId;
        this.userId = MspClient.getInstance().getLoginUser().id;
        this.rtcAppId = MspClient.getInstance().getLiveServiceConfig().rtcAppId;
        this.parameters = liveParameters;
        if (liveParameters.videoResolution.getHeight() == 1080) {
            frameHeight = 1080;
            frameWidth = 1920;
        }
        HandlerThread thread = new HandlerThread("StreamThread");
        thread.start();
        streamHandler = new Handler(thread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());

        waterImage = liveParameters.waterImage;

        if (waterImage != null) {
            prepareWaterImage();
        }

        prepare();
    }

    /**
     * Needs initStream to have run, since streamHandler is dereferenced unconditionally.
     * quitSafely lets messages already due on the stream thread finish, then stops its looper.
     */
    public synchronized void release() throws Exception {
        onStreamReady();
        stopCamera();
        running = false;
        if (marker != null) {
            try {
                marker.stop();
                marker = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        streamHandler.getLooper().quitSafely();
    }


    /**
     * Forwards the value to cameraStream.setZoom. Nothing happens when no camera controller
     * exists.
     */
    public void applyCameraRotation(int rotation) {
        if (cameraStream != null) {
            cameraStream.setZoom(rotation);
        }
    }

    /**
     * Saves on a new thread at the current frame size. The default folder is DCIM/selvovel and the
     * file is named selvovel-<currentTimeMillis>.jpg. Success or failure is reported on the main
     * thread.
     */
    private synchronized void savePicture(final byte[] frame) {
        // Runs on a fresh thread so JPEG encoding does not hold up FrameThread. takingPicture is
        // cleared again on both the success and failure paths, and the converter is released on
        // both.
        new Thread() {
            @Override
            public void run() {
                YuvConverter2 yuvConverter2 = null;
                try {
                    yuvConverter2 = new YuvConverter2();
                    yuvConverter2.init(context);
                    if (TextUtils.isEmpty(savePath)) {
                        savePath = Environment.getExternalStorageDirectory() + File.separator
                                + Environment.DIRECTORY_DCIM
                                + File.separator + "selvovel";
                    }
                    fileName = "selvovel-" + System.currentTimeMillis() + ".jpg";
                    Bitmap bitmap = yuvConverter2.yuvToBitmap(frame, frameWidth, frameHeight);

                    yuvConverter2.saveBitmap(bitmap, savePath + File.separator + fileName);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pictureCallback != null) {
                                pictureCallback.onSuccess(savePath + File.separator + fileName);
                            }
                        }
                    });
                    takingPicture = false;
                    yuvConverter2.release();
                } catch (Exception e) {
                    if (yuvConverter2 != null) {
                        try {
                            yuvConverter2.release();
                        } catch (Exception ignored) {
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pictureCallback != null) {
                                pictureCallback.onFail();
                            }
                        }
                    });
                    takingPicture = false;
                }
            }
        }.start();
    }


    /**
     * Needs initStream first, because parameters is read right away. The back camera starts at
     * rotation 90. With video enabled, the queue and worker thread are started before the camera,
     * so the first onFrame callback already has a queue to fill. With video disabled, only
     * startPreview runs.
     */
    public synchronized void startStream(final Context context,
                                         final LiveParameters.CameraType cameraType, final StreamClient.StreamListener streamListener) {
        LiveLog.i("Stream start:" + parameters.toString());
        this.context = context;
        this.cameraType = cameraType;
        if (cameraType == LiveParameters.CameraType.PHONE_BACK) {
            rotation = 90;
        }
        if (parameters.isEnableVideo) {//开启视频
            frameQueue = new ArrayBlockingQueue<>(10);
            frameThread = new FrameThread();
            frameThread.start();
            cameraStream = new CameraStreamController(context, cameraType, frameWidth,
                    frameHeight, parameters.mFps.getValue(), previewView);
            try {
                cameraStream.startCamera(new CameraStreamController.CameraEventListener() {

                    @Override
                    public void onCameraReady() {

                        // The camera's real size replaces the requested one. Only the front camera
                        // is mirrored. cameraReady must be true before initMarker, which otherwise
                        // returns without creating a tracker.
                        frameHeight = cameraStream.getHeight();
                        frameWidth = cameraStream.getWidth();
                        cameraReady = true;

                        if (BaseStream.this.cameraType == LiveParameters.CameraType.PHONE_FRONT) {
                            mirrored = true;
                        } else {
                            mirrored = false;
                        }
                        initMarker();
                        BaseStream.this.startPreview();


                    }

                    @Override
                    public void onFrame(byte[] bytes, int rotation) {
                        // A rotation change calls updateMark with an all-zero rect. That branch
                        // stops marking, because the old rectangle no longer matches the rotated
                        // image.
                        if (rotation != BaseStream.this.rotation) {
                            BaseStream.this.rotation = rotation;
                            updateMark(new LLRect());

                        }

                        if (rotation == 90 || rotation == 270) {
                            // New buffers hold w*h*3/2 bytes of YUV 4:2:0, for example
                            // 1280*720*3/2 = 1,382,400. Rotated frames are flipped by the native
                            // scaler when mirrored, and unrotated mirrored frames go through
                            // nativeMirrorI420. Only an unmirrored, unrotated frame is queued as
                            // the camera's own buffer.
                            byte[] outYuv = new byte[frameHeight * frameWidth * 3 / 2];
                            nativeScaleNV21(bytes, outYuv, frameWidth, frameHeight,
                                    frameWidth, frameHeight, BaseStream.this.rotation, mirrored);
                            frameQueue.offer(outYuv);
                        } else {
                            if (mirrored) {
                                byte[] outYuv = new byte[frameHeight * frameWidth * 3 / 2];
                                nativeMirrorI420(bytes, outYuv, frameWidth, frameHeight);
                                frameQueue.offer(outYuv);
                            } else {
                                frameQueue.offer(bytes);
                            }
                        }

                    }

                    @Override
                    public void onResolutionChanged2(int width, int height) {
                        // Buffers allocated later and the drawing on them use this size from here
                        // on.
                        frameWidth = width;
                        frameHeight = height;
                    }

                    @Override
                    public void onCameraTypeChanged(LiveParameters.CameraType currentCameraType) {
                        if (currentCameraType == LiveParameters.CameraType.PHONE_FRONT) {
                            mirrored = true;
                        } else {
                            mirrored = false;
                        }
                        streamListener.onCameraChanged(currentCameraType);
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        onError3(errorCode, new GlxssImException(errorMsg));
                        // Clearing cameraReady makes later updateMark and initMarker calls return
                        // without doing anything.
                        cameraReady = false;
                    }
                });
            } catch (CameraAccessException e) {
                e.printStackTrace();
                LiveLog.e(e.toString());
                // 2501 is the error code reported when the camera cannot be opened.
                onError3(2501, new GlxssImException("open glxssCamera error"));
            }
        } else {
            startPreview();
        }

    }

    /**
     * Replaces any existing tracker with a new one sized to the current frame, attaches
     * markCallback and starts it. Nothing happens until the camera is ready.
     */
    private synchronized void initMarker() {
        if (!isCameraReady()) {
            return;
        }
        if (marker != null) {
            try {
                marker.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        marker = new TrackingManager();
        marker.init(frameWidth, frameHeight);
        marker.setListener(markCallback);
        marker.start2();
        LiveLog.d("init mark");
    }


    public void setSurfaceView(SurfaceView previewView) {
        if (!parameters.isEnableVideo) {
            return;
        }
        // Fixes the surface buffer to the frame size. When video is disabled nothing is applied.
        previewView.getHolder().setFixedSize(frameWidth, frameHeight);
        if (cameraStream != null) {
            cameraStream.setPreviewSurface(previewView);
        }

    }


    /**
     * Only logs when the holder or its surface is null; it neither throws nor returns a status.
     */
    public void checkSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null && surfaceHolder.getSurface() != null) {
            return;
        }
        LiveLog.e("the surfaceHolder is null");
    }


    /**
     * Receives tracker rectangles in 1280x720 space. drawMark is called before the rect is
     * rescaled to the frame size for markRect. For a 1920x1080 frame, left 640 becomes
     * 640*1920/1280 = 960 and top 360 becomes 360*1080/720 = 540.
     */
    public TrackCallback markCallback = new TrackCallback() {
        @Override
        public void onTrackUpdate(Rect rect) {

            if (rect == null) {
                return;
            }
            drawMark(new LLRect(rect));

            // tracker coordinates are based on 1280x720; scale them to the frame size
            rect.left = rect.left * frameWidth / 1280;
            rect.right = rect.right * frameWidth / 1280;
            rect.top = rect.top * frameHeight / 720;
            rect.bottom = rect.bottom * frameHeight / 720;
            markRect.updateRect(rect);

        }

        @Override
        public void onTrackLost() {
            // Losing the target clears the marking flag, so FrameThread stops drawing, and an
            // empty rectangle is drawn.
            marking = false;
            drawMark(new LLRect(0, 0, 0, 0));
            LiveLog.i("Lost coordinates");
        }
    };


    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPreviewView(View previewView) {
        this.previewView = previewView;
        if (cameraStream != null) {
            cameraStream.setRenderView(previewView);
        }
    }

    /**
     * Only raises the flag. The capture happens on the next frame FrameThread takes, and the
     * callback later runs on the main thread.
     */
    public void takePicture(String savePath, LLTakePictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
        this.savePath = savePath;
        takingPicture = true;
    }

    /**
     * Ignored until the camera is ready. A null rect detaches the tracker listener and hides the
     * overlay twice, at once and again 300 ms later on the main thread, then drops markRect. An
     * all-zero rect stops marking but keeps the tracker. Any other rect resets markRect to an
     * empty rect until the tracker reports one, creates the tracker if needed, gives it the area
     * and attaches the callback again.
     */
    public void updateMark(LLRect markRect) {
        if (!isCameraReady()) {
            return;
        }
        if (markRect == null) {
            if (marker != null) {
                try {
                    marker.setListener(null);
                    drawMark(new LLRect(0, 0, 0, 0));
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawMark(new LLRect(0, 0, 0, 0));
                        }
                    }, 300);
                    this.markRect = null;
                    marking = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            if (markRect.x == 0 && markRect.y == 0 && markRect.width == 0 && markRect.height == 0) {
                marking = false;
                drawMark(markRect);
                LiveLog.d("stop mark markType:%s", markRect.style);
                return;
            }
            this.markRect = new LLRect();

            if (marker == null) {
                initMarker();
                marking = true;
                // The camera-ready check above makes sure initMarker really created a tracker
                // here.
                int code = marker.setLocalRect(new LLRect(markRect.x, markRect.y, markRect.width, markRect.height));
                LiveLog.d("Marking init -> %s code:%s", markRect.toString(), code);
            } else {
                marking = true;
                marker.setLocalRect(new LLRect(markRect.x, markRect.y, markRect.width, markRect.height));
                LiveLog.d("Marking -> %s", markRect.toString());
            }
            marker.setListener(markCallback);
        }
    }

    /**
     * Needs a live camera controller, so it is only usable after startStream with video enabled
     * and before stopCamera.
     */
    public int getCameraRotation(LiveParameters.CameraType cameraType) {
        return cameraStream.selectCamera(cameraType);
    }


}
