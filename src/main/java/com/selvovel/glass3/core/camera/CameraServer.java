/*
 * Runs a UVC camera on a looper thread of its own. createServer starts a CameraThread, whose run()
 * builds a CameraServer handler bound to that looper and hands it back through a timed wait on
 * mStateLock. Public CameraServer methods either post MSG_* messages, which handleMessage routes
 * to CameraThread handlers on the camera thread, or call the thread's query and setter methods
 * directly on the caller's thread. Preview frames leave the process through shared memory: a
 * FrameDispatcher and its FrameCopyCallback copy each frame for one pixel format into a
 * SharedMemoryController and then tell the remote listener. Recording draws into an
 * MP4RecordClient encoder surface added to the RendererHolder, copies audio into a static shared
 * region, and reports its state changes to listeners held in RemoteCallbackList instances.
 */
package com.selvovel.glass3.core.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.camera.IFrameCallback;
import com.selvovel.glass3.library.camera.ISyncCameraInfoListener;
import com.selvovel.glass3.library.camera.UVCCamera;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.record.MP4RecordClient;
import com.selvovel.glxss.common.push.record.RecordController;
import com.selvovel.glxss.common.thread.threadpool.IExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadPools;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;
import com.selvovel.glxss.common.utils.ToastUtils;
import com.selvovel.support.uvc.glutils.RenderHolderCallback;
import com.selvovel.support.uvc.glutils.RendererHolder;
import com.selvovel.support.uvc.utils.BuildCheck;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机服务端：在相机线程上处理相机的打开、预览、拍照与录像等消息。
 */
public final class CameraServer extends Handler {

  private static final String TAG = "CameraServer";
  private static final String THREAD_TAG = "CameraThread";

  /**
   * Only one recording client exists per process. handleStartRecording refuses to start while it
   * is non-null, and the stop path, the STOPPED status and the failure paths all set it back to
   * null.
   */
  private static MP4RecordClient recordClient;

  /**
   * Shared region for recorded audio, created by the recorder's init callback when none exists yet
   * and closed when recording or preview stops. It is static, so it is shared by every server in
   * the process.
   */
  private static SharedMemoryController audioMemory;

  public static SharedMemoryController getAudioMemory() {
    return audioMemory;
  }

  public static MP4RecordClient getRecordClient() {
    return recordClient;
  }

  /**
   * The static setters here return the value just stored, so a caller can assign and use it in one
   * expression.
   */
  public static SharedMemoryController setAudioMemory(SharedMemoryController audioMemory) {
    CameraServer.audioMemory = audioMemory;
    return CameraServer.audioMemory;
  }

  /**
   * Descriptor of audioMemory that is handed to audio listeners in onAudioDataCreate; it is
   * cleared together with the region.
   */
  public static SharedMemoryDescriptor getAudioMemoryDescriptor() {
    return audioMemoryDescriptor;
  }

  private static SharedMemoryDescriptor audioMemoryDescriptor;
  /**
   * One pool shared by every server, created by the first createServer call. After a capture it
   * runs the work that restores the registered frame callbacks off the thread that delivered the
   * frame.
   */
  private static IExecutor executor;

  public static SharedMemoryDescriptor setAudioMemoryDescriptor(
      SharedMemoryDescriptor audioMemoryDescriptor) {
    CameraServer.audioMemoryDescriptor = audioMemoryDescriptor;
    return CameraServer.audioMemoryDescriptor;
  }

  public static MP4RecordClient setRecordClient(MP4RecordClient recordClient) {
    CameraServer.recordClient = recordClient;
    return CameraServer.recordClient;
  }

  /**
   * Synchronized, so the shared executor is built only once. It starts the thread and then blocks
   * in getHandler until run() has created the handler; getHandler waits once for at most 3 s, so
   * the result can be null if the looper has not come up by then.
   */
  public static synchronized CameraServer createServer(Context context,
      USBMonitor.UsbControlBlock block, int cameraId) {
    LogUtil.i(TAG, "createServer:");
    if (executor == null) {
      executor = ThreadPools.newExceedWaitPool(1, 2, 10L, TimeUnit.SECONDS, TAG);
    }
    CameraThread thread = new CameraThread(context, block, cameraId);
    thread.start();
    return thread.getHandler();
  }

  /**
   * 抓取一帧预览数据并保存为 JPEG 图片
   */
  private static final class PictureFrameCallback implements IFrameCallback {

    private final int width;
    private final int height;
    private final File screenshot;
    private final String path;
    /**
     * Frames keep arriving until the executor swaps this callback out, so only the first one is
     * saved and the later ones are ignored.
     */
    private boolean captured = false;
    private final CameraThread thread;

    public PictureFrameCallback(CameraThread thread, int width, int height, File screenshot,
        String path) {
      this.thread = thread;
      this.width = width;
      this.height = height;
      this.screenshot = screenshot;
      this.path = path;
    }

    /**
     * Copies the first frame, compresses it as NV21 to JPEG at quality 100 into screenshot, and
     * then asks the camera thread to register the file as an image. pictureInProgress is cleared
     * in the finally block, so a failed write still frees the picture guard for the next request.
     */
    @Override
    public void onFrame(ByteBuffer frame) {
      if (!captured) {
        captured = true;
        try {
          // The byte count comes from the buffer, while the image size comes from the preview size
          // captured when the request was made. For NV21 the two must agree: 1280x720 needs
          // 1280*720*3/2 = 1382400 bytes.
          int size = frame.remaining();
          byte[] frameData = new byte[size];
          frame.get(frameData);
          FileOutputStream out = new FileOutputStream(screenshot);
          try {
            new YuvImage(frameData, ImageFormat.NV21, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 100, out);
          } finally {
            out.close();
          }
          CameraServer server = thread.server;
          if (server != null) {
            // arg1 of 0 makes insertMedia choose insertImage. The message is sent only after the
            // stream is closed, so the file length read there is final.
            server.sendMessage(server.obtainMessage(MSG_UPDATE_MEDIA, 0, 0, path));
          }
        } catch (Exception e) {
          LogUtil.e(TAG, "", e);
        } finally {
          CameraServer server = thread.server;
          if (server != null) {
            CameraServer.setPictureInProgress(server, false);
          }
        }
        // Restoring the callbacks takes two steps: clearing format 5 removes this one-shot
        // callback, and then each registered dispatcher's copy callback is installed again for its
        // own format, which brings back a dispatcher that was on format 5. Failures at either step
        // are ignored, so one bad format does not stop the rest.
        CameraServer.getExecutor().execute("ResetFrameCallback", new Runnable() {
          @Override
          public void run() {
            try {
              thread.camera.setFrameCallback(null, 5);
            } catch (Exception ignored) {
            }
            // mFrameLock keeps handleFrameCallback on the camera thread from adding or removing
            // dispatchers while this loop walks the map.
            synchronized (thread.mFrameLock) {
              for (int i = 0; i < thread.frameCallbacks.size(); i++) {
                CameraThread.FrameDispatcher dispatcher = thread.frameCallbacks.valueAt(i);
                if (dispatcher != null) {
                  try {
                    thread.camera.setFrameCallback(dispatcher.getFrameCallback(),
                        dispatcher.pixelFormat);
                  } catch (Exception ignored) {
                  }
                }
              }
            }
          }
        });
      }
    }
  }

  /**
   * Owns the UVCCamera and all state for one camera. The message handlers run on this thread's
   * looper, while the query and setter methods run on whatever thread calls the matching
   * CameraServer method.
   */
  public static final class CameraThread extends Thread {

    /**
     * Guards frameCallbacks. It is shared by the camera thread and by the executor work that
     * restores callbacks after a capture.
     */
    private final Object mFrameLock = new Object();

    /**
     * Lets run() hand the new server to getHandler, and lets handleClose wake a close() that is
     * waiting for the camera to be torn down.
     */
    private final Object mStateLock = new Object();

    /**
     * Set only for product 65. It holds the last size applied on that product's branch, which
     * decides whether a 1920-wide request first needs the warm-up pass in handleStartPreview.
     */
    private Size defaultSize;

    private RecordParameter recordParameter;

    private final Context context;
    private USBMonitor.UsbControlBlock usbBlock;
    private int cameraId;
    /**
     * Preview geometry that was last applied successfully. Frame buffer sizing, the default record
     * parameter and the recorder's stream size are all derived from it.
     */
    private int previewWidth;
    private int previewHeight;
    private int fps = 0;
    private int fov;
    /**
     * Last values sent through the setters. An equal request returns 0 without reaching the
     * camera. Each field starts at 0, so a first request for 0 is also answered with 0 and never
     * sent.
     */
    private int aeValue;
    private int aeLock;
    private int afLock;
    private int antibanding;
    private int evBias;
    private CameraAeData aeConfig;
    private CameraAfData afConfig;
    private CameraRoi roi;
    private Surface previewSurface;
    private SoundPool shutterSound;
    private int shutterSoundId;
    private int productId;

    /**
     * Volatile because the query and setter methods and the executor read it from threads other
     * than the camera thread.
     */
    private volatile UVCCamera camera;
    /**
     * Written by run() under mStateLock when the looper starts and set to null when the looper
     * ends, which is why the handlers check it before every dispatch.
     */
    private CameraServer server;
    /**
     * Id of the recording encoder surface inside the RendererHolder. Only values above 0 are
     * treated as attached, and -1 marks none.
     */
    private int surfaceId;

    private SharedMemoryController pendingMemory;

    /**
     * Shared memory for takePicture. It is reused only while its length matches the requested
     * size, and it is closed after each delivered frame.
     */
    private SharedMemoryController captureMemory;

    /**
     * One dispatcher per pixel format, keyed by that format. A new listener for a format replaces
     * the dispatcher that was there.
     */
    public SparseArray<FrameDispatcher> frameCallbacks = new SparseArray<>();
    private boolean opened = false;
    private boolean previewing = false;
    /**
     * True from a successful recorder start until stop. While it is true, handleRelease leaves the
     * looper running.
     */
    private boolean recordingActive = false;
    /**
     * The previous recorder status. The listener compares it when RECORDING arrives to tell a
     * first start from a resume.
     */
    private RecordController.Status recordStatus;
    /**
     * Output path for the next recording. On Android Q and later an empty path gets a generated
     * default. It is cleared after every recording.
     */
    private String videoPath;

    private int queryEvBias() {
      if (camera == null) {
        return -401;
      }
      return camera.getEvBias();
    }

    /**
     * Turns the camera's asynchronous getEc into a blocking call. The listener drops the value
     * into a one-slot queue, and the calling thread waits up to 1000 ms for it. The result is -401
     * with no camera and -405 on timeout or interrupt.
     */
    private int queryEc() {
      if (camera == null) {
        return -401;
      }
      final ArrayBlockingQueue<Integer> ecQueue = new ArrayBlockingQueue<>(1);
      camera.getEc(new ISyncCameraInfoListener() {
        @Override
        public void getAntibanding(int antibanding) {
        }

        @Override
        public void getEc(int ec) {
          if (ecQueue != null) {
            ecQueue.offer(ec);
          }
        }

        @Override
        public void getAe(int ae) {

        }

        @Override
        public void getRoi(int x, int y, int width, int height) {

        }
      });
      Integer ec = null;
      try {
        ec = ecQueue.poll(1000, TimeUnit.MILLISECONDS);
        if (ec == null) {
          try {
            throw new BaseException("ec is null.");
          } catch (BaseException e) {
            e.printStackTrace();
          }
          return -405;
        }
      } catch (InterruptedException e) {
        LogUtil.e(TAG, e);
        return -405;
      }
      return ec;
    }

    /**
     * On first use, builds a default whose first builder argument is
     * previewWidth*previewHeight*fps/2, with 1 and 16000 as the other two; 1280x720 at 30 fps
     * gives 13824000. Before any preview, fps is 0 and so is that value. The object stays cached,
     * so later preview changes do not rebuild it, and only setRecordParameter replaces it.
     */
    private RecordParameter queryRecordParameter() {
      if (camera == null) {
        return null;
      }
      if (recordParameter == null) {
        int frameRate = (int) (previewWidth * 0.5F * previewHeight * fps);
        recordParameter = new RecordParameter.RecordParameterBuilder(frameRate,
            1, 16000).build();
      }
      if (recordParameter.getVideoBitRate() == 0) {
        recordParameter.setVideoBitRate(0 *
            previewWidth * previewHeight * fps);
      }
      return recordParameter;
    }

    private CameraExif queryExif() {
      if (camera == null) {
        return null;
      }
      return camera.getExif();
    }

    /**
     * Each dispatcher owns a HandlerThread at video priority where frames are written to shared
     * memory, so the camera's frame callback only copies and posts. Use it in this order:
     * construct, configure, setMemory, then register getFrameCallback() with the camera; release
     * ends the thread.
     */
    public static class FrameDispatcher {

      public FrameDispatcher() {
        HandlerThread thread = new HandlerThread(
            "UVCFrameDispatcher-" + threadCounter.getAndIncrement(),
            Process.THREAD_PRIORITY_VIDEO);
        thread.start();
        this.handler = new Handler(thread.getLooper());
        this.active = true;
      }

      /**
       * Gives each dispatcher thread a distinct name, counting up from 1 across all dispatchers.
       */
      public static final AtomicInteger threadCounter = new AtomicInteger(1);
      public int frameSize = 0;
      private FrameCopyCallback frameCallback;
      /**
       * True once the thread has started and false as soon as release runs. postFrame and the
       * posted work both check it.
       */
      public boolean active = false;
      private Handler handler;
      public IUVCServiceOnFrameAvailable callback;
      public int pixelFormat;
      /**
       * Owned by the dispatcher and closed on its own thread during release.
       */
      public SharedMemoryController memory;

      public void setMemory(SharedMemoryController memory, int frameSize) {
        this.memory = memory;
        this.frameSize = frameSize;
      }

      /**
       * Marks the dispatcher inactive at once, so new frames are dropped, and then queues the
       * cleanup on its own thread. The cleanup is posted with no delay, so it can run ahead of
       * frame tasks still inside their 10 ms delay, and it then removes them before quitting the
       * looper and closing the memory.
       */
      public synchronized void release() {
        this.active = false;
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (frameCallback != null) {
              frameCallback.release();
            }
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quitSafely();
            if (memory != null) {
              memory.close();
            }
            callback = null;
          }
        });
      }

      /**
       * Creates the copy callback with a buffer pool of 30 arrays for pixel format 10 and 2 for
       * every other format. getFrameCallback returns null until this has run.
       */
      public void configure(IUVCServiceOnFrameAvailable frameCallback, int pixelFormat) {
        this.pixelFormat = pixelFormat;
        this.callback = frameCallback;
        this.frameCallback = new FrameCopyCallback(this,
            this.pixelFormat == 10 ? 30 : 2);

      }

      /**
       * Called on the camera's frame thread from FrameCopyCallback.onFrame. Being synchronized
       * with release means a frame is either queued before active goes false or dropped.
       */
      public synchronized void postFrame(byte[] frame) {
        if (!active) {
          return;
        }
        // Each copied frame is handled 10 ms later on the dispatcher thread. The buffer goes back
        // to the pool whether or not the write succeeds. The client is told only after the whole
        // frame is written at offset 0, and active is checked again because release may have run
        // in between.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (!active) {
              return;
            }
            boolean writeSuccess = false;
            try {
              if (memory != null) {
                memory.write(frame, 0, 0, frame.length);
                writeSuccess = true;
              }
            } catch (IOException e) {
            } catch (Exception e) {
              LogUtil.e(TAG, e);
            } finally {
              if (frameCallback != null) {
                frameCallback.returnBuffer(frame);
              }
            }
            if (!writeSuccess) {
              return;
            }
            try {
              if (!active) {
                return;
              }
              if (callback != null) {
                callback.onFrameAvailable(0, frame.length);
              }
            } catch (RemoteException ignored) {
            }
          }
        }, 10);
      }

      /**
       * Synchronized with release and postFrame on the dispatcher's own monitor.
       */
      public synchronized FrameCopyCallback getFrameCallback() {
        return frameCallback;
      }
    }

    /**
     * Recycles frame arrays through a bounded pool. onFrame reuses a pooled array of the right
     * length or allocates a new one, and the dispatcher gives each array back once it has been
     * written.
     */
    public static class FrameCopyCallback implements IFrameCallback {

      public ArrayBlockingQueue<byte[]> bufferPool;
      public FrameDispatcher dispatcher;
      public boolean released = false;

      /**
       * offer does nothing when the pool is full, so an array beyond the capacity is simply left
       * for the garbage collector.
       */
      public synchronized void returnBuffer(byte[] frame) {
        this.bufferPool.offer(frame);
      }

      public FrameCopyCallback(FrameDispatcher dispatcher, int bufferCapacitySize) {
        super();
        this.dispatcher = dispatcher;
        this.bufferPool = new ArrayBlockingQueue<>(bufferCapacitySize);
      }


      @Override
      public void finalize() throws Throwable {
        bufferPool.clear();
        dispatcher = null;
        super.finalize();
      }

      /**
       * Synchronized with release, so no copy starts after the callback is released. A pooled
       * array whose length differs from the frame is dropped and replaced. After a switch from
       * 1280x720 format 5 (1382400 bytes) to 640x480 (460800), the old arrays are thrown away one
       * by one.
       */
      @Override
      public synchronized void onFrame(ByteBuffer frame) {
        if (released) {
          return;
        }
        try {
          byte[] buffer = null;
          int size = frame.remaining();
          buffer = bufferPool.poll();
          if (buffer == null || buffer.length != size) {
            buffer = new byte[size];
          }
          frame.get(buffer);
          dispatcher.postFrame(buffer);
        } catch (Exception e) {
          LogUtil.e(TAG, e);
        }
      }

      /**
       * Stops further copies and drops the arrays that are waiting in the pool.
       */
      public synchronized void release() {
        this.released = true;
        this.bufferPool.clear();
      }
    }

    private Context getContext() {
      return context;
    }

    /**
     * Runs on the camera thread for MSG_UPDATE_MEDIA, where type 0 is an image and 1 is a video.
     * Without a context it registers nothing and releases the thread instead.
     */
    private void handleUpdateMedia(String path, int type) {
      LogUtil.i(THREAD_TAG, "handleUpdateMedia:path=" + path);
      if (context != null) {
        insertMedia(context, path, type);
      } else {
        LogUtil.w(TAG, "MainActivity already destroyed");
        handleRelease();
      }
    }


    /**
     * Only createServer builds one. The shutter sound is loaded here, before the thread starts.
     * The product id is read from the USB block, which must not be null, and product 65 starts
     * with a 1280x720 default size.
     */
    private CameraThread(Context context, USBMonitor.UsbControlBlock usbBlock, int cameraId) {
      super("CameraThread");
      LogUtil.i(THREAD_TAG, "Constructor:");
      this.context = context;
      this.usbBlock = usbBlock;
      this.cameraId = cameraId;
      loadShutterSound(context);
      this.productId = usbBlock.getProductId();
      if (productId == 65) {
        this.defaultSize = new Size(1280, 720);
      }
    }

    /**
     * Pairs each "WxH" entry of "size" with the interval array at the same index in "intervals".
     * For example, "1280x720" with ["30","15"] gives width 1280, height 720 and rates {30, 15}. A
     * size string that fails to parse ends the loop but keeps the sizes already added. If
     * "intervals" is shorter than "size", the JSONException reaches querySupportedSizes.
     */
    private static void parseSizes(JSONObject obj, int type, int frameIndex, List<Size> sizes)
        throws JSONException {
      JSONArray size = obj.getJSONArray("size");
      JSONArray intervals = obj.getJSONArray("intervals");
      for (int i = 0, j; i < size.length(); i++) {
        String sizeStr = size.getString(i);
        String[] sizeItem = sizeStr.split("x");
        JSONArray intArray = intervals.getJSONArray(i);
        int[] frameRate = new int[intArray.length()];
        for (j = 0; j < intArray.length(); j++) {
          frameRate[j] = Integer.parseInt(intArray.getString(j));
        }
        try {
          sizes.add(new Size(type, frameIndex, i, Integer.parseInt(sizeItem[0]),
              Integer.parseInt(sizeItem[1]),
              frameRate));
        } catch (Exception e) {
          break;
        }
      }
    }

    /**
     * Parses the camera's JSON afresh on each call. Only entries of "formats" that have both
     * "size" and "intervals" count, and frameIndex is always 0. It returns null with no camera,
     * and an empty or partial list when the string is empty or malformed.
     */
    private List<Size> querySupportedSizes() {
      if (camera == null) {
        return null;
      }

      String supportedSize = camera.getSupportedSize();

      List<Size> sizes = new ArrayList<>();
      if (!TextUtils.isEmpty(supportedSize)) {
        try {
          JSONArray formats = new JSONObject(supportedSize).getJSONArray("formats");
          for (int j = 0; j < formats.length(); j++) {
            JSONObject obj = formats.getJSONObject(j);
            if (obj.has("size") && obj.has("intervals")) {
              int type = obj.getInt("type");
              parseSizes(obj, type, 0, sizes);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return sizes;
    }

    /**
     * Looper.prepare must come before the CameraServer is built, because the implicit Handler
     * constructor binds to the current thread's looper. Once handleRelease quits the loop, the
     * server is cleared, the sound pool is released and waiters are woken.
     */
    @Override
    public void run() {
      LogUtil.i(THREAD_TAG, "run:");
      Looper.prepare();
      synchronized (mStateLock) {
        server = new CameraServer(this);
        mStateLock.notifyAll();
      }
      Looper.loop();
      synchronized (mStateLock) {
        server = null;
        shutterSound.release();
        shutterSound = null;
        mStateLock.notifyAll();
      }
      LogUtil.i(THREAD_TAG, "run:finished");
    }

    /**
     * A single timed wait of up to 3000 ms, so a spurious wake-up or a slow start returns null.
     */
    private CameraServer getHandler() {
      LogUtil.i(THREAD_TAG, "getHandler:");
      synchronized (mStateLock) {
        if (server == null) {
          try {
            mStateLock.wait(3000);
          } catch (InterruptedException e) {
            LogUtil.e(THREAD_TAG, e);
          }
        }
      }
      return server;
    }

    private Size queryPreviewSize() {
      if (camera == null) {
        return null;
      }
      return camera.getPreviewSize();
    }

    /**
     * Closes the USB block once and then nulls it. Looper.quit drops any messages still queued,
     * unlike the quitSafely used by FrameDispatcher.
     */
    private void handleRelease() {
      LogUtil.i(THREAD_TAG, "handleRelease");
      if (usbBlock != null) {
        usbBlock.close();
        usbBlock = null;
      }
      if (!recordingActive) { // 正在录制的时候，等录制停止了，自然会执行quit
        Looper.myLooper().quit();
      }
      LogUtil.i(THREAD_TAG, "handleRelease:finish");
    }

    private CameraCapability queryCameraCapability() {
      if (camera == null) {
        return null;
      }
      return camera.getCameraCapability();
    }

    private CameraAeData queryAutoExposure() {
      if (camera == null) {
        return null;
      }

      return camera.getAutoExposure();
    }

    /**
     * Like the pass-through queries and commands around it, this returns -401 when no camera is
     * open and otherwise the camera's own result.
     */
    private int startCaf() {
      if (camera == null) {
        return -401;
      }
      return camera.startCaf();
    }

    private int stopCaf() {
      if (camera == null) {
        return -401;
      }
      return camera.stopCaf();
    }

    private int stopAf() {
      if (camera == null) {
        return -401;
      }
      return camera.stopAf();
    }

    /**
     * Uses the same blocking pattern as queryEc: a one-slot queue, a 1000 ms wait, and -405 on
     * timeout or interrupt.
     */
    private int queryAntibanding() {
      if (camera == null) {
        return -401;
      }
      final ArrayBlockingQueue<Integer> antibandingQueue = new ArrayBlockingQueue<>(1);
      camera.getAntibanding(new ISyncCameraInfoListener() {

        @Override
        public void getAntibanding(int antibanding) {
          if (antibandingQueue != null) {
            antibandingQueue.offer(antibanding);
          }
        }

        @Override
        public void getEc(int ec) {
        }

        @Override
        public void getAe(int ae) {
        }

        @Override
        public void getRoi(int x, int y, int width, int height) {
        }
      });
      Integer result = null;
      try {
        result = antibandingQueue.poll(1000, TimeUnit.MILLISECONDS);
        if (result == null) {
          try {
            throw new BaseException("Roi is null.");
          } catch (BaseException e) {
            e.printStackTrace();
          }
          return -405;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        return -405;
      }

      return result;
    }

    /**
     * Uses the same blocking pattern, but the listener's four values are wrapped in a CameraRoi.
     * Both a timeout and an interrupt give null.
     */
    private CameraRoi queryRoi() {
      if (camera == null) {
        return null;
      }
      final ArrayBlockingQueue<CameraRoi> roiQueue = new ArrayBlockingQueue<>(1);
      camera.getRoi(new ISyncCameraInfoListener() {
        @Override
        public void getAntibanding(int antibanding) {
        }

        @Override
        public void getEc(int ec) {

        }

        @Override
        public void getAe(int ae) {

        }

        @Override
        public void getRoi(int x, int y, int width, int height) {
          if (roiQueue != null) {
            CameraRoi cameraRoi = new CameraRoi(x, y, width, height);
            roiQueue.offer(cameraRoi);
          }
        }
      });
      CameraRoi result = null;
      try {
        result = roiQueue.poll(1000, TimeUnit.MILLISECONDS);
        if (result == null) {
          try {
            throw new BaseException("CameraRoi object is null.");
          } catch (BaseException e) {
            e.printStackTrace();
          }
        }
      } catch (InterruptedException e) {
        LogUtil.e(TAG, e);
        return null;
      }

      return result;
    }

    /**
     * Same blocking pattern for the AE value, with -405 on timeout or interrupt.
     */
    private int queryAe() {
      if (camera == null) {
        return -401;
      }
      final ArrayBlockingQueue<Integer> aeQueue = new ArrayBlockingQueue<>(1);
      camera.getAe(new ISyncCameraInfoListener() {
        @Override
        public void getAntibanding(int antibanding) {
        }

        @Override
        public void getEc(int ec) {

        }

        @Override
        public void getAe(int ae) {
          if (aeQueue != null) {
            aeQueue.offer(ae);
          }
        }

        @Override
        public void getRoi(int x, int y, int width, int height) {

        }
      });
      Integer ae = null;
      try {
        ae = aeQueue.poll(1000, TimeUnit.MILLISECONDS);
        if (ae == null) {
          try {
            throw new BaseException("ae is null.");
          } catch (BaseException e) {
            e.printStackTrace();
          }
          return -405;
        }
      } catch (InterruptedException e) {
        LogUtil.e(TAG, e);
        return -405;
      }

      return ae;
    }

    private int queryAeLock() {
      if (camera == null) {
        return -401;
      }
      return camera.getAeLock();
    }

    private int queryAfLock() {
      if (camera == null) {
        return -401;
      }
      return camera.getAfLock();
    }

    /**
     * Plays at volume 0.2 on both channels with priority 0, no loop and normal rate. The capture
     * methods queue this message before the capture message, so on the camera thread the sound is
     * started first.
     */
    private void handlePlaySound() {
      LogUtil.i(THREAD_TAG, "handlePlaySound:");
      shutterSound.play(shutterSoundId, .2f, .2f, 0, 0, 1.0f);
    }

    /**
     * Does nothing without a camera or while a record client exists. Otherwise it prepares the
     * encoder from StreamParam, sets the status baseline, picks a default path, installs the audio
     * callback, starts with a status listener, and finally adds the encoder surface to the
     * renderer. Any exception on the way stops the client, undoes each of these steps and reports
     * -10605.
     */
    private void handleStartRecording() {
      LogUtil.i(THREAD_TAG, "handleStartRecording:");
      if (camera == null || CameraServer.getRecordClient() != null) {
        return;
      }
      RecordParameter parameter = queryRecordParameter();
      try {
        MP4RecordClient recordClient = new MP4RecordClient();
        CameraServer.setRecordClient(recordClient);
        LogUtil.i(TAG, "RecordParameter:" + parameter.toString());
        StreamParam streamParam = new StreamParam();
        streamParam.mEnCodeType = StreamParam.EnCodeType.SURFACE;
        streamParam.mAudioChannel = parameter.getAudioChannel();
        streamParam.samplingRate = parameter.getAudioSampleRate();
        streamParam.width = previewWidth;
        streamParam.height = previewHeight;
        streamParam.frameRate = fps;
        streamParam.videoBitRate = parameter.getVideoBitRate();
        // A non-positive bitrate falls back to width*height, so 1280x720 gives 921600. If that is
        // still 0 because no size was applied, 1024000 is used.
        if (streamParam.videoBitRate <= 0) {
          streamParam.videoBitRate = streamParam.width * streamParam.height;
        }
        if (streamParam.videoBitRate == 0) {
          streamParam.videoBitRate = 1024000;
        }
        // A failed prepare reports -10605 to the record listeners, which also unregisters all of
        // them, and frees the static client slot.
        if (!recordClient.prepare(streamParam)) {
          if (server != null) {
            CameraServer.dispatchVideoRecordError(server, -10605);
          }
          LogUtil.e(TAG, "Can't prepare recording audio&video parameter!!!");
          CameraServer.setRecordClient(null);
          return;
        }
        // RECORDING leads to a start broadcast only when the previous status was STARTED, and to a
        // resume broadcast only when it was RESUMED. Starting from STOPPED means a RECORDING that
        // follows neither one is not broadcast.
        recordStatus = RecordController.Status.STOPPED;
        // On Android Q and later an empty path becomes the app-specific Movies directory plus the
        // current millis and ".mp4". On older versions an empty path is passed to start as it is.
        if (BuildCheck.isAndroidQ()) {
          if (TextUtils.isEmpty(videoPath)) {
            videoPath = GodApplicationHolder.sContext
                .getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + File.separator + System.currentTimeMillis() + ".mp4";
          }
        }
        if (!recordingActive) {
          // init creates the shared audio region once, with the length the recorder reports, and
          // sends its descriptor to the audio listeners. onData overwrites offset 0 with each
          // chunk and then tells the listeners how many bytes are valid.
          recordClient.setAudioCallback(
              new MP4RecordClient.AudioCallback() {
                @Override
                public void init(int dataLen) {
                  if (CameraServer.getAudioMemory() == null) {
                    CameraServer.setAudioMemory(
                        new SharedMemoryController(context,
                            "camera_frame_audio", dataLen));
                    CameraServer.setAudioMemoryDescriptor(CameraServer.getAudioMemory()
                        .getSharedMemoryDescriptor());
                  }
                  CameraServer.dispatchAudioMemoryCreated(
                      server,
                      CameraServer.getAudioMemoryDescriptor(),
                      dataLen);
                }

                @Override
                public void onData(byte[] data, int dataLen) {
                  if (CameraServer.getAudioMemory() != null) {
                    try {
                      CameraServer.getAudioMemory().write(data, 0, 0, dataLen);
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                    CameraServer.dispatchAudioAvailable(server, dataLen);
                  }
                }
              }
          );
        }
        recordClient.start(videoPath, new RecordController.Listener() {

              @Override
              public void onStatusChange(RecordController.Status status) {
                LogUtil.i(TAG, "Record type:" + status.name());
                if (status == RecordController.Status.RECORDING) {
                  if (server != null) {
                    if (recordStatus == RecordController.Status.STARTED) {
                      CameraServer.dispatchVideoRecordStart(server);
                    } else if (recordStatus == RecordController.Status.RESUMED) {
                      CameraServer.dispatchVideoRecordResume(server);
                    }
                  }
                } else if (status == RecordController.Status.PAUSED) {
                  if (server != null) {
                    CameraServer.dispatchVideoRecordPause(server);
                  }
                } else if (status == RecordController.Status.STOPPED) {
                  recordingActive = false;
                  if (surfaceId > 0) {
                    try {
                      if (server != null) {
                        CameraServer.getRenderHolder(server).removeSurface(surfaceId);
                      }
                    } catch (Exception e) {
                      LogUtil.w(TAG, e);
                    }
                  }
                  surfaceId = -1;
                  CameraServer.setRecordClient(null);
                  videoPath = null;
                }
                // Stored after the checks above, so the next RECORDING is compared against this
                // status.
                recordStatus = status;
              }
            }
        );
        LogUtil.i(TAG, "onPrepared:encoder");
        recordingActive = true;
        Surface recordSurface = recordClient.getEncodeSurface();
        // Combines this thread's hash with the surface's hash, for example 100 + (-300) gives
        // abs(-200) = 200. The value must stay above 0 for the removal paths to detach it.
        surfaceId = Math.abs(hashCode() + recordSurface.hashCode());
        if (server != null) {
          getRenderHolder(server).addSurface(surfaceId, recordSurface, true);
        }
      } catch (Exception e) {
        LogUtil.e(TAG, "", e);
        if (CameraServer.getRecordClient() != null) {
          CameraServer.getRecordClient().stop();
        }
        recordingActive = false;
        if (surfaceId > 0) {
          try {
            if (server != null) {
              CameraServer.getRenderHolder(server).removeSurface(surfaceId);
            }
          } catch (Exception ex) {
            LogUtil.w(TAG, ex);
          }
        }
        surfaceId = -1;
        setRecordClient(null);
        videoPath = null;
        if (server != null) {
          CameraServer.dispatchVideoRecordError(server, -10605);
        }
      }
    }

    /**
     * Does nothing without a record client. The encoder surface is detached before stop() is
     * called. Media registration is queued 100 ms later with arg1 1, meaning video. Then the audio
     * region is closed, the static state is cleared and a stop is broadcast, which also
     * unregisters every record listener.
     */
    private void handleStopRecording() {
      LogUtil.i(THREAD_TAG, "handleStopRecording");
      if (CameraServer.getRecordClient() == null) {
        return;
      }
      recordingActive = false;
      try {
        if (surfaceId > 0) {
          try {
            if (server != null) {
              CameraServer.getRenderHolder(server).removeSurface(surfaceId);
            }
          } catch (Exception ex) {
            LogUtil.w(TAG, ex);
          }
        }
        surfaceId = -1;
        // The path is read from the client before stop and before the client is set to null; after
        // that it can no longer be read.
        final String videoPath = CameraServer.getRecordClient().getVideoPath();
        if (server != null && !TextUtils.isEmpty(videoPath)) {
          server.sendMessageDelayed(server.obtainMessage(MSG_UPDATE_MEDIA, 1, 0, videoPath), 100);
        }
        CameraServer.getRecordClient().stop();
      } catch (Exception e) {
        LogUtil.e(TAG, "onPrepared:", e);
      }
      if (CameraServer.getAudioMemory() != null) {
        CameraServer.getAudioMemory().close();
        CameraServer.setAudioMemory(null);
      }
      CameraServer.setAudioMemoryDescriptor(null);
      videoPath = null;
      CameraServer.setRecordClient(null);

      LogUtil.i(THREAD_TAG, "onStopped:encoder");
      if (server != null) {
        CameraServer.dispatchVideoRecordStop(server);
      }
    }

    /**
     * Resume and pause only forward to the client. The matching broadcasts come later from the
     * status listener installed in handleStartRecording.
     */
    private void handleResumeRecording() {
      LogUtil.i(THREAD_TAG, "handleReStartRecording");
      if (CameraServer.getRecordClient() != null) {
        CameraServer.getRecordClient().resumeRecord();
      }
    }

    private void handlePauseRecording() {
      LogUtil.i(THREAD_TAG, "handlePrepareRecording");
      if (CameraServer.getRecordClient() != null) {
        CameraServer.getRecordClient().pauseRecord();
      }
    }

    /**
     * Closes any camera already open first, which also ends a recording, and then opens a new
     * UVCCamera on the USB block and broadcasts onOpened.
     */
    private void handleOpen() {
      LogUtil.i(THREAD_TAG, "handleOpen:");
      handleClose();
      camera = new UVCCamera();
      camera.open(usbBlock);
      opened = true;
      LogUtil.d(TAG, "supportedSize:" + camera.getSupportedSize());
      if (server != null) {
        CameraServer.dispatchCameraOpened(server);
      }
    }

    private boolean isOpened() {
      return opened;
    }

    private boolean isPreviewing() {
      return previewing;
    }

    /**
     * Ends any recording first and ignores its failure, so the close continues. Under mStateLock
     * it destroys the camera, closes the capture memory and resets the flags. onClosed is
     * broadcast only if a camera existed, and notifyAll wakes a close() that is waiting.
     */
    private void handleClose() {
      LogUtil.i(THREAD_TAG, "handleClose:");

      try {
        handleStopRecording();
      } catch (Exception e) {
      }
      synchronized (mStateLock) {
        if (server != null) {
          CameraServer.setPictureInProgress(server, false);
          // Drops any queued continuous autofocus start, so it cannot reach the camera after it is
          // destroyed.
          server.removeMessages(MSG_START_CAF);
        }
        boolean closed = false;
        if (camera != null) {
          camera.destroy();
          camera = null;
          previewSurface = null;
          closed = true;
        }
        if (pendingMemory != null) {
          this.pendingMemory.close();
          pendingMemory = null;
        }
        if (captureMemory != null) {
          captureMemory.close();
          captureMemory = null;
        }
        previewing = false;
        opened = false;
        if (server != null && closed) {
          CameraServer.dispatchCameraClosed(server);
        }
        mStateLock.notifyAll();
      }
      LogUtil.i(THREAD_TAG, "handleClose:finished");
    }

    /**
     * For each dispatcher, clears its format on the camera and then releases it; release runs in
     * finally, so it happens even if clearing throws. Afterwards the map is emptied.
     */
    private void clearFrameCallbacks() {
      synchronized (mFrameLock) {
        for (int i = 0; i < frameCallbacks.size(); i++) {
          FrameDispatcher dispatcher = frameCallbacks.valueAt(i);
          if (dispatcher != null) {
            try {
              LogUtil.i(TAG, "注销 callback pixelFormat = " + dispatcher.pixelFormat);
              camera.setFrameCallback(null, dispatcher.pixelFormat);
            } finally {
              dispatcher.release();
            }
          }
        }
        frameCallbacks.clear();
      }
    }

    /**
     * Records whether preview was running so that onDisconnected is broadcast only for a real
     * stop. Frame dispatchers, the audio region and the capture memory are all released here, and
     * previewSurface is cleared so the next start uses the surface from its own message.
     */
    private void handleStopPreview() {
      LogUtil.i(THREAD_TAG, "handleStopPreview:");
      if (server != null) {
        CameraServer.setPictureInProgress(server, false);
        server.removeMessages(MSG_START_CAF);
      }
      boolean stoppedPreview = previewing;
      clearFrameCallbacks();
      if (camera != null) {
        camera.stopPreview();
      }

      if (CameraServer.getAudioMemory() != null) {
        CameraServer.getAudioMemory().close();
        CameraServer.setAudioMemory(null);
      }
      if (pendingMemory != null) {
        this.pendingMemory.close();
        pendingMemory = null;
      }

      if (captureMemory != null) {
        captureMemory.close();
        captureMemory = null;
      }

      CameraServer.setAudioMemoryDescriptor(null);
      previewSurface = null;
      previewing = false;
      if (stoppedPreview) {
        if (server != null) {
          CameraServer.dispatchCameraStopPreview(server);
        }
      }
      LogUtil.i(THREAD_TAG, "handleStopPreview: finish");
    }

    /**
     * Reports -402 without a camera. The size is chosen per product: ids below 112 need an
     * initialized command proxy, and ids from 112 take mode 3 with a field of view. A set surface
     * from MSG_RENDER_SURFACE is used in place of the message's surface. Only after a size is
     * accepted are the fields stored, preview started and onConnected broadcast.
     */
    private void handleStartPreview(final int width, final int height, int fps, int fov,
        Surface surface) {
      LogUtil.d(THREAD_TAG, "handleStartPreview:pid" + productId);
      if (camera == null) {
        if (server != null) {
          CameraServer.dispatchCameraOpenError(server, -402);
        }
        return;
      }
      if (productId < 112) {
        CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(cameraId);
        // Without a ready command proxy, preview is not started and no error is broadcast.
        if (commandProxy == null || !commandProxy.isInit()) {
          LogUtil.e("not init commandProxy");
          return;
        }
        FirmwareInfo firmwareInfo = commandProxy.syncFirmwareInfo();
        try {
          LogUtil.i(TAG, String.format("preview %dx%d@%dFps", width, height, fps));
          if (productId == 113) {
            camera.setPreviewSize(width, height, 3, fps, fov);
          } else if (StringUtil.isNotEmpty(firmwareInfo.projectName) && (
              firmwareInfo.projectName.contains("G26X") || firmwareInfo.projectName.contains("G30")
                  || firmwareInfo.projectName.contains("G40"))) {
            camera.setPreviewSize(width, height, 3, fps);
          } else {
            // Product 65 warm-up pass. When a 1920-wide size is asked for and the last applied
            // width differs, it first runs the stored size at 30 fps with an empty format-7
            // callback for 500 ms. A first 1920x1080 request warms up at 1280x720. The next
            // 1920x1080 skips it, because defaultSize now holds 1920x1080. After a switch back to
            // 1280x720, the next 1920 request warms up again.
            if (productId == 65) {
              if (defaultSize == null) {
                defaultSize = new Size(1280, 720);
              }
              if (width == 1920 && defaultSize.width != width) {
                camera.setPreviewSize(defaultSize.width, defaultSize.height, 0, 30);
                camera.setFrameCallback(new IFrameCallback() {
                  @Override
                  public void onFrame(ByteBuffer frame) {
                  }
                }, 7);
                camera.startPreview();
                try {
                  Thread.sleep(500);
                } catch (InterruptedException ignored) {
                } finally {
                  camera.stopPreview();
                }
              }
            }
            camera.setPreviewSize(width, height, 0, fps);
            if (defaultSize != null) {
              defaultSize.width = width;
              defaultSize.height = height;
            }
          }
        } catch (final IllegalArgumentException e) {
          // An IllegalArgumentException is retried with 1 as the third argument. If that fails as
          // well, the camera is destroyed so that the check below reports -403.
          try {
            camera.setPreviewSize(width, height, 1, fps);
          } catch (final IllegalArgumentException e1) {
            LogUtil.e(TAG, e1);
            camera.destroy();
            camera = null;
          }
        }
        if (camera == null) {
          LogUtil.e(TAG, "start preview fail when set preview size");
          if (server != null) {
            CameraServer.dispatchCameraOpenError(server, -403);
          }
          return;
        }
        this.previewWidth = width;
        this.previewHeight = height;
        this.fps = fps;
        this.fov = fov;
        if (previewSurface != null) {
          camera.setPreviewDisplay(previewSurface);
        } else {
          camera.setPreviewDisplay(surface);
        }
      } else {
        // A field of view of 0 is replaced by 5 on this branch.
        if (fov == 0) {
          fov = 5;
        }
        try {
          camera.setPreviewSize(width, height, 3, fps, fov);
          this.previewWidth = width;
          this.previewHeight = height;
          this.fps = fps;
          this.fov = fov;
        } catch (final IllegalArgumentException e) {
          try {
            camera.setPreviewSize(width, height, 3, fps, fov);
            this.previewWidth = width;
            this.previewHeight = height;
            this.fps = fps;
            this.fov = fov;
          } catch (final IllegalArgumentException e1) {
            LogUtil.w(TAG, e1);
            if (server != null) {
              CameraServer.dispatchCameraOpenError(server, -403);
            }
            return;
          }
        }
        if (previewSurface != null) {
          camera.setPreviewDisplay(previewSurface);
        } else {
          camera.setPreviewDisplay(surface);
        }
      }
      camera.startPreview();
      previewing = true;
      if (server != null) {
        CameraServer.dispatchCameraStartPreview(server);
      }
    }

    /**
     * A null surface is ignored, so this message cannot clear the surface; only handleStopPreview
     * and handleClose clear it.
     */
    private void setPreviewSurface(Surface surface) {
      if (surface != null) {
        this.previewSurface = surface;
      }
    }

    private boolean isRecordingActive() {
      return recordingActive;
    }

    /**
     * The cache is written before the camera call and kept whatever the camera returns, so a later
     * request with the same value returns 0 without being sent.
     */
    private int setAe(int ae) {
      if (camera == null) {
        return -401;
      }
      if (this.aeValue == ae) {
        return 0;
      }
      this.aeValue = ae;
      return camera.setAe(ae);
    }

    private int setAeLock(int lock) {
      if (camera == null) {
        return -401;
      }
      if (this.aeLock == lock) {
        return 0;
      }
      this.aeLock = lock;
      return camera.setAeLock(lock);
    }

    private int setAfLock(int lock) {
      if (camera == null) {
        return -401;
      }
      if (this.afLock == lock) {
        return 0;
      }
      this.afLock = lock;
      return camera.setAfLock(lock);
    }

    /**
     * Clamps to the range -3 to 3 before comparing with the cache. A request for 5 becomes 3 and
     * returns 0 if 3 was the last value sent.
     */
    private int setEvBias(int bias) {
      if (camera == null) {
        return -401;
      }
      if (bias > 3) {
        bias = 3;
      } else if (bias < -3) {
        bias = -3;
      }
      if (this.evBias == bias) {
        return 0;
      }
      this.evBias = bias;
      return camera.setEvBias(bias);
    }


    /**
     * Not cached: every request is passed on to the camera.
     */
    private int setEc(int ec) {
      if (camera == null) {
        return -401;
      }
      return camera.setEc(ec);
    }

    /**
     * Drops any queued continuous autofocus start before changing the field of view. The fov field
     * is not updated here.
     */
    private int setFov(int fov) {
      if (camera == null) {
        return -401;
      }
      if (server != null) {
        server.removeMessages(MSG_START_CAF);
      }
      return camera.setFov(fov);
    }

    /**
     * Restarts preview only when the camera reports a size and the width, height or fps differ;
     * when no size is reported, nothing happens. It tries the new size first and then the old size
     * at the new fps. If both fail, the camera is destroyed and -403 is reported. It uses the
     * three-argument setPreviewSize, unlike handleStartPreview.
     */
    private void handleResizePreview(int width, int height, int fps, Surface surface) {
      if (camera != null) {
        Size oldPreviewSize = camera.getPreviewSize();
        boolean needRestart = false;
        if (oldPreviewSize != null) {
          if (width != oldPreviewSize.width || height != oldPreviewSize.height
              || fps != this.fps) {
            needRestart = true;
          }
        }
        if (needRestart) {
          if (server != null) {
            server.removeMessages(MSG_START_CAF);
          }
          camera.stopPreview();
          try {
            // first try to use the given size
            camera.setPreviewSize(width, height, fps);
          } catch (final IllegalArgumentException e) {
            try {
              // fallback to the old size
              camera.setPreviewSize(oldPreviewSize.width, oldPreviewSize.height, fps);
            } catch (final IllegalArgumentException e1) {
              LogUtil.e(TAG, e1);
              camera.destroy();
              camera = null;
            }
          }
          if (camera == null) {
            if (server != null) {
              CameraServer.dispatchCameraOpenError(server, -403);
            }
            return;
          }
          this.previewWidth = width;
          this.previewHeight = height;
          this.fps = fps;
          if (previewSurface != null) {
            camera.setPreviewDisplay(previewSurface);
          } else {
            camera.setPreviewDisplay(surface);
          }
          camera.startPreview();
        }
      }
    }

    /**
     * Registers or removes the shared-memory frame feed for one pixel format. The buffer size
     * depends on the format: 5, 6 and 7 take width*height*3/2 (1280x720 gives 1382400), 8 takes
     * width*height*2 (1843200), and 10 takes a fixed 1048576. Any other format is logged and
     * ignored. A non-null listener with no camera open is also ignored.
     */
    private void handleFrameCallback(IUVCServiceOnFrameAvailable onFrameAvailable,
        int pixelFormat) {
      if (onFrameAvailable == null) {// 解除对该帧格式的监听
        synchronized (mFrameLock) {
          try {
            FrameDispatcher oldDispatcher = frameCallbacks.get(pixelFormat);
            if (oldDispatcher != null) {
              oldDispatcher.release();
            }
          } finally {
            // Removal runs in finally, so the map no longer holds the format even if releasing the
            // old dispatcher throws.
            frameCallbacks.remove(pixelFormat);
          }

          try {
            if (camera != null) {
              camera.setFrameCallback(null, pixelFormat);
            }
          } catch (Exception e) {
            LogUtil.e(TAG, e);
          }
          return;
        }
      } else if (camera != null) {
        synchronized (mFrameLock) {
          FrameDispatcher oldDispatcher = frameCallbacks.get(pixelFormat);
          if (oldDispatcher != null) {
            // 同一格式只保留一个回调
            camera.setFrameCallback(null,
                oldDispatcher.pixelFormat);
            oldDispatcher.release();
          }

          boolean success = false;
          int width = previewWidth;
          int height = previewHeight;
          int format_size;
          switch (pixelFormat) {
            case 5:
            case 6:
            case 7:
              format_size = width * height * 3 / 2;
              break;
            case 8:
              format_size = width * height * 2;
              break;
            case 10:
              format_size = 1024 * 1024;
              break;
            default:
              format_size = 0;
              break;
          }
          if (format_size == 0) {
            LogUtil.e(TAG, pixelFormat + " pixel format not supported ");
            return;
          }
          FrameDispatcher dispatcher = new FrameDispatcher();
          // The memory name carries the format, as in "camera_frame-8". The size is taken from the
          // preview geometry at the moment of registration, so a later resize keeps this size.
          SharedMemoryController memory
              = new SharedMemoryController(context,
              "camera_frame-" + pixelFormat, format_size);
          try {
            dispatcher.configure(onFrameAvailable, pixelFormat);
            dispatcher.setMemory(memory, format_size);
            FrameCopyCallback cb = dispatcher.getFrameCallback();
            camera.setFrameCallback(cb, pixelFormat);
            success = true;
          } catch (Exception e) {
            LogUtil.e(TAG, "An exception had occur whiling call setFrameCallback");
          } finally {
            if (!success) {
              dispatcher.release();
            }
          }
          if (!success) {
            return;
          }
          // The dispatcher is stored only after the listener has accepted the descriptor and size.
          // A RemoteException releases the dispatcher and its memory instead.
          try {
            dispatcher.callback.onFrameCreated(memory.getSharedMemoryDescriptor(),
                format_size);
            frameCallbacks.put(pixelFormat, dispatcher);
          } catch (RemoteException e) {
            dispatcher.release();
            this.frameCallbacks.remove(pixelFormat);
            LogUtil.e(TAG, e);
          }
        }
      }
    }

    /**
     * Asks for one frame of width*height*3/2 bytes in capture memory, for example 1382400 at
     * 1280x720. The listener first gets the descriptor, size and dimensions, and then a one-shot
     * callback on format 5 copies the first frame in. That callback stands in for any format-5
     * dispatcher until the executor restores it.
     */
    private void handleTakePicture(final int width, final int height,
        final IUVCServicePictureCallback callback) {
      if (camera != null && callback != null) {
        // A caller whose binder has already died gets no capture, and the picture guard is
        // cleared.
        if (!callback.asBinder().isBinderAlive()) {
          if (server != null) {
            CameraServer.setPictureInProgress(server, false);
          }
          return;
        }
        int size = width * height * 3 / 2;
        // Capture memory is closed after every delivered frame. It therefore survives to this
        // check only when an earlier request never received a frame, and it is reused if the size
        // still matches.
        if (captureMemory != null && captureMemory.getSharedMemoryFileLength() != size) {
          captureMemory.close();
          captureMemory = null;
        }

        if (captureMemory == null) {
          captureMemory = new SharedMemoryController(context, "camera_capture", size);
        }
        try {
          callback.onFrameCreated(captureMemory.getSharedMemoryDescriptor(), size, width, height);
          camera.setFrameCallback(new IFrameCallback() {

            private boolean captured = false;

            @Override
            public void onFrame(ByteBuffer frame) {
              if (!captured) {
                captured = true;
                try {
                  byte[] buffer = null;
                  int size = frame.remaining();
                  buffer = new byte[size];
                  frame.get(buffer);
                  captureMemory.write(buffer, 0, 0, buffer.length);
                  // The listener is told only if its binder is still alive. In every case the
                  // guard is cleared and the memory is closed in the finally block.
                  if (callback.asBinder().isBinderAlive()) {
                    callback.onFrameAvailable();
                  }
                } catch (Exception e) {
                  LogUtil.e(TAG, "", e);
                } finally {
                  if (server != null) {
                    CameraServer.setPictureInProgress(server, false);
                  }
                  if (captureMemory != null) {
                    captureMemory.close();
                    captureMemory = null;
                  }
                }
                CameraServer.getExecutor().execute(
                    "ResetFrameCallback",
                    new Runnable() {
                      @Override
                      public void run() {
                        try {
                          camera.setFrameCallback(null, 5);
                        } catch (Exception e) {
                        }
                        synchronized (mFrameLock) {
                          for (int i = 0; i < frameCallbacks.size(); i++) {
                            FrameDispatcher frameCallback = frameCallbacks.valueAt(i);
                            if (frameCallback != null) {
                              try {
                                camera.setFrameCallback(
                                    frameCallback.getFrameCallback(),
                                    frameCallback.pixelFormat);
                              } catch (Exception e) {

                              }
                            }
                          }
                        }
                      }
                    }
                );
              }
            }
          }, 5);
        } catch (RemoteException e) {
          e.printStackTrace();
        } catch (Exception e) {
          LogUtil.e(TAG, "", e);
        }

      }
    }


    /**
     * Creates the parent directory and then hands the next format-5 frame to PictureFrameCallback.
     * width and height are the server's stored preview size at the time of the request, not the
     * camera's own size.
     */
    private void handleCaptureStill(int width, int height, String path) {
      if (camera != null && !TextUtils.isEmpty(path)) {
        try {
          File screenshot = new File(path);
          FileUtil.createDirectory(screenshot.getParentFile());
          camera.setFrameCallback(
              new PictureFrameCallback(this, width, height, screenshot,
                  path),
              5);
        } catch (Exception e) {
          LogUtil.e(TAG, "", e);
        }
      }
    }

    /**
     * As in the other config setters, the call is skipped when the cached value's compareTo
     * returns 1. The new value is cached before the camera call, whatever the camera returns.
     */
    private int setAutoExposure(CameraAeData autoExposure) {
      if (camera == null) {
        return -401;
      }
      if (aeConfig != null && 1 == aeConfig.compareTo(autoExposure)) {
        return 0;
      }
      aeConfig = autoExposure;
      return camera.setAutoExposure(autoExposure);
    }

    private int startSaf(CameraAfData config) {
      if (camera == null) {
        return -401;
      }
      // startSaf and setConfigCaf share afConfig, so a config sent through one suppresses the
      // same config sent through the other.
      if (afConfig != null && 1 == afConfig.compareTo(config)) {
        return 0;
      }
      afConfig = config;
      return camera.startSaf(config);
    }

    private int setConfigCaf(CameraAfData config) {
      if (camera == null) {
        return -401;
      }
      if (afConfig != null && 1 == afConfig.compareTo(config)) {
        return 0;
      }
      afConfig = config;
      return camera.setConfigCaf(config);
    }

    /**
     * Cached like the integer setters above: an equal value returns 0 without a camera call.
     */
    private int setAntibanding(int antiband) {
      if (camera == null) {
        return -401;
      }
      if (this.antibanding == antiband) {
        return 0;
      }
      this.antibanding = antiband;
      return camera.setAntibanding(antiband);
    }

    /**
     * Skipped when the cached region's compareTo returns 1; otherwise it is cached and sent.
     */
    private int setRoi(CameraRoi roi) {
      if (camera == null) {
        return -401;
      }
      if (this.roi != null && 1 == this.roi.compareTo(roi)) {
        return 0;
      }
      this.roi = roi;
      return camera.setRoi(roi);
    }

    /**
     * Ignored when no camera is open. The path is used by the next recording start and cleared
     * after that recording ends.
     */
    private void setVideoPath(String videoPath) {
      if (camera == null) {
        return;
      }
      this.videoPath = videoPath;
    }

    /**
     * Ignored with no camera or a null parameter. Otherwise it replaces the cached parameter
     * unless the cached one's compareTo returns 1.
     */
    private void setRecordParameter(RecordParameter parameter) {
      if (camera == null || parameter == null) {
        return;
      }
      if (this.recordParameter != null && 1 == this.recordParameter.compareTo(parameter)) {
        return;
      }
      this.recordParameter = parameter;
    }

    /**
     * Releases any earlier pool and builds one with two streams on the music stream type.
     * SoundPool.load is asynchronous, so a play request that comes very early may produce no
     * sound.
     */
    private void loadShutterSound(Context context) {
      LogUtil.i(THREAD_TAG, "loadShutterSound:");
      if (shutterSound != null) {
        try {
          shutterSound.release();
        } catch (Exception e) {
          LogUtil.w(TAG, e);
        }
        shutterSound = null;
      }
      AudioAttributes attributes = new AudioAttributes.Builder()
          .setLegacyStreamType(AudioManager.STREAM_MUSIC)
          .build();
      shutterSound = new SoundPool.Builder()
          .setMaxStreams(2)
          .setAudioAttributes(attributes)
          .build();
      shutterSoundId = shutterSound.load(context, R.raw.selvovel_core_camera_click, 1);
    }

    /**
     * Type 0 registers an image with the thread's preview size as its dimensions, and type 1 a
     * video. Any other type is ignored.
     */
    private void insertMedia(Context context, String path, int type) {
      if (type == 0) {
        insertImage(context, path, previewWidth, previewHeight);
      } else if (type == 1) {
        insertVideo(context, path);
      }
    }

    /**
     * Inserts a MediaStore row with the absolute path in DATA, and also broadcasts a media-scanner
     * request for the file.
     */
    private void insertImage(Context context, String destPath, int imageWidth, int imageHeight) {
      File file = new File(destPath);
      ContentResolver resolver = context.getContentResolver();
      long current = System.currentTimeMillis();
      ContentValues values = buildImageValues(file, current, imageWidth, imageHeight);
      resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      intent.setData(Uri.fromFile(file));
      context.sendBroadcast(intent);
    }

    /**
     * All three timestamps get the same millis. file.length() is read now, so the file must
     * already be complete when this runs.
     */
    private static ContentValues buildImageValues(
        File file, long current, int width, int height) {
      final ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.TITLE, file.getName());
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
      values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
      values.put(MediaStore.MediaColumns.DATE_TAKEN, current);
      values.put(MediaStore.MediaColumns.DATE_MODIFIED, current);
      values.put(MediaStore.MediaColumns.DATE_ADDED, current);
      values.put(MediaStore.MediaColumns.ORIENTATION, 0);
      values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
      values.put(MediaStore.MediaColumns.SIZE, file.length());
      values.put(MediaStore.MediaColumns.WIDTH, width);
      values.put(MediaStore.MediaColumns.HEIGHT, height);
      return values;
    }

    /**
     * Unlike images, videos get only the MediaStore row and no scanner broadcast.
     */
    private void insertVideo(Context context, String destPath) {
      File file = new File(destPath);
      ContentResolver resolver = context.getContentResolver();
      long current = System.currentTimeMillis();
      ContentValues values = buildVideoValues(file, current);
      resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static ContentValues buildVideoValues(
        File file, long current) {
      final ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.TITLE, file.getName());
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
      values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
      values.put(MediaStore.MediaColumns.DATE_TAKEN, current);
      values.put(MediaStore.MediaColumns.DATE_MODIFIED, current);
      values.put(MediaStore.MediaColumns.DATE_ADDED, current);
      values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
      values.put(MediaStore.MediaColumns.SIZE, file.length());
      return values;
    }
  }

  /**
   * Set once in the constructor.
   */
  private CameraThread cameraThread;

  /**
   * Registers nothing and always returns false.
   */
  public boolean setOnAutoFocusListener(IUVCServicesAutoFocusCallback onAutoFocusCallback) {
    return false;
  }

  /**
   * Emptied after every stop and every error broadcast, so a listener has to register again for
   * each recording.
   */
  private final RemoteCallbackList<IUVCServiceRecordCallback> recordCallbacks
      = new RemoteCallbackList<>();

  /**
   * The preview request that connect sends. setPreviewSize and resize update it after checking the
   * size against the camera's list.
   */
  private int previewWidth = 1280;
  private int previewHeight = 720;
  private int previewFps = 30;
  private int fov = 0;
  /**
   * Not final, because killCallback replaces the list.
   */
  private RemoteCallbackList<IUVCServiceCallback> callbacks = new RemoteCallbackList<>();
  private final RemoteCallbackList<IUVCServiceRecordAudioCallback> audioCallbacks = new RemoteCallbackList<>();

  /**
   * Walks the broadcast snapshot from the end and unregisters each listener. beginBroadcast must
   * be paired with finishBroadcast and cannot be nested, which is why the notify methods call this
   * only after their own finishBroadcast.
   */
  public void clearRecordCallback() {
    LogUtil.i("CameraServer", "clearRecordCallback:");
    recordCallbacks.beginBroadcast();
    for (int i = recordCallbacks.getRegisteredCallbackCount() - 1; i >= 0; i--) {
      IUVCServiceRecordCallback callback = recordCallbacks.getBroadcastItem(i);
      if (callback != null) {
        recordCallbacks.unregister(callback);
      }
    }
    recordCallbacks.finishBroadcast();
  }

  /**
   * Static so that the inner classes, which hold only a server reference, can change the guard.
   */
  public static boolean setPictureInProgress(CameraServer server, boolean pictureInProgress) {
    server.pictureInProgress = pictureInProgress;
    return pictureInProgress;
  }

  /**
   * Volatile because captureStill and takePicture set it on callers' threads, while the camera
   * thread and frame threads clear it.
   */
  private volatile boolean pictureInProgress;
  /**
   * Presentation virtual display at the preview size and XHIGH density. It is created in the
   * constructor when a context is available and gets its output through setRenderSurface.
   */
  private VirtualDisplay renderDisplay;
  /**
   * Its getSurface() is what connect and resize send to the camera, and the recording encoder
   * surface is added to it.
   */
  private RendererHolder renderHolder;
  private final RenderHolderCallback renderCallback = new RenderHolderCallback() {
    @Override
    public void onCreate(Surface surface) {
    }

    @Override
    public void onFrameAvailable() {

    }

    @Override
    public void onDestroy() {

    }
  };


  public static IExecutor getExecutor() {
    return executor;
  }

  /**
   * These static helpers let CameraThread reach the private notify methods. Each one dereferences
   * server, which must not be null.
   */
  public static void dispatchVideoRecordError(CameraServer server, int errorCode) {
    server.notifyVideoRecordError(errorCode);
  }

  public static void dispatchCameraOpened(CameraServer server) {
    server.notifyCameraOpened();
  }

  public static void dispatchCameraOpenError(CameraServer server, int errorCode) {
    server.notifyCameraError(errorCode);
  }

  public static void dispatchAudioAvailable(CameraServer server, int dataLen) {
    server.notifyAudioAvailable(dataLen);
  }

  public static void dispatchAudioMemoryCreated(CameraServer server,
      SharedMemoryDescriptor descriptor, int dataLen) {
    server.notifyAudioMemoryCreated(descriptor, dataLen);
  }

  public static void dispatchCameraStartPreview(CameraServer server) {
    server.notifyCameraStartPreview();
  }

  public static void dispatchCameraStopPreview(CameraServer server) {
    server.notifyCameraStopPreview();
  }

  public static void dispatchCameraClosed(CameraServer server) {
    server.notifyCameraClosed();
  }

  public static void dispatchVideoRecordStart(CameraServer server) {
    server.notifyVideoRecordStart();
  }

  public static void dispatchVideoRecordPause(CameraServer server) {
    server.notifyVideoRecordPause();
  }

  public static void dispatchVideoRecordResume(CameraServer server) {
    server.notifyVideoRecordResume();
  }

  public static void dispatchVideoRecordStop(CameraServer server) {
    server.notifyVideoRecordStop();
  }

  public static RendererHolder getRenderHolder(CameraServer server) {
    return server.renderHolder;
  }

  /**
   * Sends onError to each status listener. A failing listener is logged and the loop moves on to
   * the next one.
   */
  private void notifyCameraError(int error) {
    if (callbacks == null) {
      LogUtil.w(TAG, "processOnCameraError uvc callback is null");
      return;
    }
    LogUtil.i(TAG, "processOnCameraError: count=" + callbacks.getRegisteredCallbackCount());
    int count = callbacks.beginBroadcast();
    for (int i = 0; i < count; i++) {
      try {
        callbacks.getBroadcastItem(i).onError(error);
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call processOnCameraError#onError");
      }
    }
    callbacks.finishBroadcast();
  }

  /**
   * Sends onRecordError to each record listener and then unregisters all of them.
   */
  private void notifyVideoRecordError(int error) {
    if (recordCallbacks == null) {
      LogUtil.w(TAG, "processOnRecordError uvc callback is null");
      return;
    }
    LogUtil.i(TAG, "processOnRecordError: code = " + error);
    int count = recordCallbacks.beginBroadcast();
    LogUtil.i(TAG, "processOnRecordError count:" + count);
    IUVCServiceRecordCallback callback = null;
    for (int i = 0; i < count; i++) {
      try {
        callback = recordCallbacks.getBroadcastItem(i);
        callback.onRecordError(error);
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call processOnRecordStop#onRecordError code = " + error);
      }
    }
    recordCallbacks.finishBroadcast();
    clearRecordCallback();
  }

  // 通知相机已打开
  private void notifyCameraOpened() {
    if (callbacks == null) {
      LogUtil.w(TAG, "processOnCameraOpened uvc callback is null");
      return;
    }
    LogUtil.d(TAG, "processOnCameraOpened: count = " + callbacks.getRegisteredCallbackCount());
    try {
      int count = callbacks.beginBroadcast();
      for (int i = 0; i < count; i++) {
        try {
          callbacks.getBroadcastItem(i).onOpened();
        } catch (Exception e) {
          LogUtil.e(TAG, "failed to call IOverlayCallback#onOpened");
        }
      }
      callbacks.finishBroadcast();
    } catch (Exception e) {
      LogUtil.w(TAG, e);
    }
  }

  /**
   * Sends onRecordStopped and then unregisters all record listeners, which ends that set of
   * listeners together with the recording.
   */
  private void notifyVideoRecordStop() {
    if (recordCallbacks == null) {
      LogUtil.w(TAG, "processOnRecordStop uvc callback is null");
      return;
    }
    LogUtil.i(TAG, "processOnRecordStop:");
    int count = recordCallbacks.beginBroadcast();
    LogUtil.i(TAG, "processOnRecordStop count:" + count);
    IUVCServiceRecordCallback callback = null;
    for (int i = 0; i < count; i++) {
      try {
        callback = recordCallbacks.getBroadcastItem(i);
        callback.onRecordStopped();
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call processOnRecordStop#onDisConnected");
      }
    }
    recordCallbacks.finishBroadcast();
    clearRecordCallback();
  }

  /**
   * 通知预览已启动状态
   */
  private void notifyCameraStartPreview() {
    if (callbacks == null) {
      LogUtil.w(TAG, "processOnCameraStartPreview uvc callback is null");
      return;
    }
    LogUtil.i(TAG, "processOnCameraStartPreview: count=" + callbacks.getRegisteredCallbackCount());
    try {
      int count = callbacks.beginBroadcast();
      for (int i = 0; i < count; i++) {
        try {
          callbacks.getBroadcastItem(i).onConnected();
        } catch (Exception e) {
          LogUtil.e(TAG, "failed to call processOnCameraStartPreview#onConnected");
        }
      }
      callbacks.finishBroadcast();
    } catch (Exception e) {
      LogUtil.w(TAG, e);
    }
  }

  /**
   * Unlike the other broadcasts, one failing listener ends the loop for the rest of this chunk.
   * finishBroadcast runs in finally.
   */
  private void notifyAudioAvailable(int dataLen) {
    try {
      int count = audioCallbacks.beginBroadcast();
      for (int i = 0; i < count; i++) {
        audioCallbacks.getBroadcastItem(i).onAudioDataAvailable(dataLen);
      }
    } catch (Exception e) {
      Log.e(TAG, "failed to call processOnRecordAudioAvailable ", e);
    } finally {
      audioCallbacks.finishBroadcast();
    }
  }

  /**
   * Sends the shared audio descriptor and chunk length to each audio listener. A failing listener
   * is logged and skipped.
   */
  private void notifyAudioMemoryCreated(SharedMemoryDescriptor descriptor, int dataLen) {
    LogUtil.i(TAG, "processOnRecordAudioCreated:");
    int count = audioCallbacks.beginBroadcast();
    LogUtil.i(TAG, "processOnRecordAudioCreated count:" + count);
    IUVCServiceRecordAudioCallback callback;
    for (int i = 0; i < count; i++) {
      try {
        callback = audioCallbacks.getBroadcastItem(i);
        callback.onAudioDataCreate(descriptor, dataLen);
      } catch (Exception e) {
        Log.e(TAG, "failed to call processOnRecordAudioCreated ", e);
      }
    }
    audioCallbacks.finishBroadcast();
  }

  /**
   * 通知预览已停止状态
   */
  private void notifyCameraStopPreview() {
    if (callbacks == null) {
      return;
    }
    LogUtil.i(TAG, "processOnCameraStopPreview: count=" + callbacks.getRegisteredCallbackCount());

    int count = callbacks.beginBroadcast();
    for (int i = 0; i < count; i++) {
      try {
        callbacks.getBroadcastItem(i).onDisconnected();
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call processOnCameraStopPreview#onDisConnected");
      }
    }
    callbacks.finishBroadcast();
  }

  /**
   * Sends onClosed to each status listener and skips null entries.
   */
  private void notifyCameraClosed() {
    if (callbacks == null) {
      return;
    }
    LogUtil.i(TAG, "processOnCameraClosed: count=" + callbacks.getRegisteredCallbackCount());

    int count = callbacks.beginBroadcast();
    IUVCServiceCallback callback;
    for (int i = 0; i < count; i++) {
      try {
        callback = callbacks.getBroadcastItem(i);
        if (callback != null) {
          callback.onClosed();
        }
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call processOnCameraClosed#onClosed");
      }
    }
    callbacks.finishBroadcast();
  }

  /**
   * Record listeners hear that recording has started through onRecordPrepared.
   */
  private void notifyVideoRecordStart() {
    if (recordCallbacks == null) {
      LogUtil.w(TAG, "processOnRecordStart uvc callback is null");
      return;
    }
    LogUtil.i(TAG, "processOnRecordStart:");
    try {
      int count = recordCallbacks.beginBroadcast();
      LogUtil.i(TAG, "processOnRecordStart count:" + count);
      for (int i = 0; i < count; i++) {
        try {
          recordCallbacks.getBroadcastItem(i).onRecordPrepared();
        } catch (Exception e) {
          LogUtil.e(TAG, "failed to call processOnRecordStart#onRecordPrepared");
        }
      }
      recordCallbacks.finishBroadcast();
    } catch (Exception e) {
      LogUtil.w(TAG, e);
    }
  }

  /**
   * Pause maps to onRecordPaused, with each failure logged and skipped.
   */
  private void notifyVideoRecordPause() {
    if (recordCallbacks == null) {
      LogUtil.w(TAG, "processOnRecordPause uvc callback is null");
      return;
    }
    int count = recordCallbacks.beginBroadcast();
    LogUtil.i(TAG, "processOnRecordPause count:" + count);
    for (int i = 0; i < count; i++) {
      try {
        recordCallbacks.getBroadcastItem(i).onRecordPaused();
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call processOnRecordPause#onDisConnected");
      }
    }
    recordCallbacks.finishBroadcast();
  }

  /**
   * Resume maps to onRecordResume, with each failure logged and skipped.
   */
  private void notifyVideoRecordResume() {
    if (recordCallbacks == null) {
      LogUtil.w(TAG, "processOnRecordResume uvc callback is null");
      return;
    }
    LogUtil.i(TAG, "processOnRecordStop:");
    int count = recordCallbacks.beginBroadcast();
    LogUtil.i(TAG, "processOnRecordStop count:" + count);
    for (int i = 0; i < count; i++) {
      try {
        recordCallbacks.getBroadcastItem(i).onRecordResume();
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call processOnRecordResume#onDisConnected");
      }
    }
    recordCallbacks.finishBroadcast();
  }

  /**
   * event handler
   *
   * @param msg
   */
  @Override
  public void handleMessage(Message msg) {
    // Runs on the camera thread. Message arguments follow one pattern: arg1/arg2 carry
    // width/height for pictures, arg1 carries the pixel format for frame feeds and the media type
    // for MSG_UPDATE_MEDIA, and obj carries the surface, path or listener.
    CameraThread thread = this.cameraThread;
    if (thread == null) {
      LogUtil.i(TAG, "handleMessage thread is null");
      return;
    }
    switch (msg.what) {
      case MSG_CONNECT:
        thread.handleOpen();
        // Drops other connect requests already queued, so a burst of open() calls opens the camera
        // only once.
        removeMessages(MSG_CONNECT);
        break;
      case MSG_DISCONNECT:
        thread.handleClose();
        break;
      case MSG_START_PREVIEW: {
        Bundle bundle = msg.getData();
        thread.handleStartPreview(
            bundle.getInt("width"),
            bundle.getInt("height"),
            bundle.getInt("fps"),
            bundle.getInt("fov", 0),
            (Surface) msg.obj
        );
        break;
      }
      case MSG_STOP:
        thread.handleStopPreview();
        break;
      case MSG_PLAY_SOUND:
        thread.handlePlaySound();
        break;
      case MSG_START_RECORDING:
        thread.handleStartRecording();
        break;
      case MSG_PAUSE_RECORING:
        thread.handlePauseRecording();
        break;
      case MSG_STOP_RECORDING:
        thread.handleStopRecording();
        break;
      case MSG_RESUME_RECORDING:
        thread.handleResumeRecording();
        break;
      case MSG_UPDATE_MEDIA:
        thread.handleUpdateMedia((String) msg.obj, msg.arg1);
        break;
      case MSG_RELEASE:
        thread.handleRelease();
        break;
      case MSG_RESIZE: {
        Bundle bundle = msg.getData();
        thread.handleResizePreview(
            bundle.getInt("width"),
            bundle.getInt("height"),
            bundle.getInt("fps"),
            (Surface) msg.obj
        );
        break;
      }
      case MSG_FRAME_AVAILABLE:// 建立帧数据的共享内存，并把属性回写回去
        thread.handleFrameCallback((IUVCServiceOnFrameAvailable) msg.obj, msg.arg1);
        break;
      case MSG_PICTURE_CREATED:
        thread.handleTakePicture(msg.arg1, msg.arg2, (IUVCServicePictureCallback) msg.obj);
        break;
      case MSG_CAPTURE_STILL:
        thread.handleCaptureStill(msg.arg1, msg.arg2, (String) msg.obj);
        break;
      case MSG_RENDER_SURFACE:
        thread.setPreviewSurface((Surface) msg.obj);
        break;
      case MSG_START_CAF:
        thread.startCaf();
        break;
      default:
        LogUtil.e(TAG, "unsupported message:what=" + msg.what);
        break;
    }
  }

  /**
   * method call / called from other thread
   */
  public void close() {
    // Clears record listeners before asking for the recording to stop, so that stop reaches none
    // of them. Under mStateLock it queues stop-preview and then disconnect, and waits up to 1.5 s
    // for handleClose to call notifyAll; wait gives up the monitor meanwhile. It must not run on
    // the camera thread, which could not handle the queued messages while it waits.
    LogUtil.i(TAG, "close:");
    clearRecordCallback();
    stopRecording();
    setOnAutoFocusListener(null);
    synchronized (cameraThread.mStateLock) {
      clearRecordCallback();
      sendEmptyMessage(MSG_STOP);
      sendEmptyMessage(MSG_DISCONNECT);
      try {
        LogUtil.i(TAG, "close: wait...");
        cameraThread.mStateLock.wait(1500);
        LogUtil.i(TAG, "close: end");
      } catch (final InterruptedException e) {
        Log.w(TAG, e);
      } finally {
        killCallback();
      }
    }
  }

  /**
   * Requests preview with the stored size, fps and field of view and the renderer's surface. If
   * preview is already running, it only broadcasts onConnected again to the current listeners.
   */
  public void connect() {
    LogUtil.i(TAG, "connect:");
    if (!cameraThread.isPreviewing()) {
      Bundle bundle = new Bundle();
      bundle.putInt("width", previewWidth);
      bundle.putInt("height", previewHeight);
      bundle.putInt("fps", previewFps);
      bundle.putInt("fov", fov);
      Message msg = obtainMessage();
      msg.what = MSG_START_PREVIEW;
      msg.obj = renderHolder.getSurface();
      msg.setData(bundle);
      sendMessage(msg);
    } else {
      LogUtil.i(TAG, "already connected, just call callback");
      notifyCameraStartPreview();
    }
  }

  /**
   * The stop-recording message is queued before MSG_STOP, so on the camera thread the recording
   * ends before preview stops.
   */
  public void disconnect() {
    LogUtil.i(TAG, "disconnect:");
    stopRecording();
    setOnAutoFocusListener(null);
    // Stops preview on the camera thread through the handler.
    if (cameraThread != null && cameraThread.isPreviewing()) {
      sendEmptyMessage(MSG_STOP);
    }
  }

  /**
   * If the camera is already open, only onOpened is broadcast again.
   */
  public void open() {
    LogUtil.i(TAG, "connect:");
    if (cameraThread == null) {
      LogUtil.w(TAG, "CameraThread is null");
      return;
    }
    if (!cameraThread.isOpened()) {
      sendMessage(obtainMessage(MSG_CONNECT));
    } else {
      LogUtil.i(TAG, "already connected, just call callback");
      notifyCameraOpened();
    }
  }

  /**
   * Adds or removes output surfaces of the renderer; both calls do nothing once release has
   * dropped it.
   */
  public void addSurface(final int id, final Surface surface, final boolean isRecordable) {
    LogUtil.i(TAG, "addSurface:id=" + id + ",surface=" + surface);
    if (renderHolder != null) {
      renderHolder.addSurface(id, surface, isRecordable);
    }
  }

  public void removeSurface(final int id) {
    LogUtil.i(TAG, "removeSurface:id=" + id);
    if (renderHolder != null) {
      renderHolder.removeSurface(id);
    }
  }

  /**
   * Status listeners for open, preview start and stop, close and errors. A null listener is
   * ignored.
   */
  public void registerCallback(IUVCServiceCallback callback) {
    LogUtil.i(TAG, "registerCallback: count=" + callbacks.getRegisteredCallbackCount());
    if (callback != null) {
      callbacks.register(callback);
    }
  }

  public void registerRecordCallback(IUVCServiceRecordCallback recordCallback) {
    LogUtil.i(TAG, "registerRecordCallback:");
    if (recordCallback == null) {
      return;
    }
    recordCallbacks.register(recordCallback);
  }

  /**
   * Returns the result of register, or false for a null listener.
   */
  public boolean registerRecordAudioCallback(IUVCServiceRecordAudioCallback recordCallback) {
    LogUtil.i(TAG, "registerRecordAudioCallback:");
    if (recordCallback == null) {
      return false;
    }
    return audioCallbacks.register(recordCallback);
  }

  public boolean unregisterRecordAudioCallback(IUVCServiceRecordAudioCallback recordCallback) {
    LogUtil.i(TAG, "unregisterRecordAudioCallback:");
    if (recordCallback == null) {
      return false;
    }
    return audioCallbacks.unregister(recordCallback);
  }

  /**
   * kill unregisters every listener and makes the list refuse new ones, so a fresh list is
   * installed so that later registerCallback calls work.
   */
  public void killCallback() {
    if (callbacks != null) {
      callbacks.kill();
      callbacks = new RemoteCallbackList<>();
    }
  }

  /**
   * release all related resources
   */
  public synchronized void release() {
    LogUtil.i(TAG, "release:");
    close();
    if (renderHolder != null) {
      renderHolder.release();
      renderHolder = null;
    }
    if (renderDisplay != null) {
      renderDisplay.release();
      renderDisplay = null;
    }
    sendEmptyMessage(MSG_RELEASE);
  }

  /**
   * 设置录制路径
   *
   * @param videoPath
   */
  public int setVideoPath(final String videoPath) {
    if (cameraThread == null) {
      return -401;
    }
    cameraThread.setVideoPath(videoPath);
    return 0;
  }

  /**
   * resize preview size
   * method call / called from other thread
   *
   * @param width
   * @param height
   */
  public void resize(final int width, final int height, final int fps) {
    LogUtil.i(TAG, String.format(Locale.CHINESE, "resize(%d,%d)", width, height));
    if (!isCameraConnected() || isRecording()) {
      return;
    }
    boolean set_size = false;
    final List<Size> size_list = getSupportedPreviewSizeList();
    for (int i = 0; i < size_list.size(); i++) {
      Size item = size_list.get(i);
      if (item.width == width && item.height == height) {
        set_size = true;
        break;
      }
    }
    if (!set_size) {
      LogUtil.e(TAG, "resize# set preview size not supported width = " + width + " height = " + height);
      return;
    }
    previewWidth = width;
    previewHeight = height;
    previewFps = fps;
    if (renderHolder != null) {
      renderHolder.resize(previewWidth, previewHeight);
    }
    if (renderDisplay != null) {
      renderDisplay.resize(previewWidth, previewHeight, DisplayMetrics.DENSITY_XHIGH);
    }
    Message msg = new Message();
    msg.what = MSG_RESIZE;
    msg.obj = renderHolder.getSurface();
    Bundle bundle = new Bundle();
    bundle.putInt("width", width);
    bundle.putInt("height", height);
    bundle.putInt("fps", fps);
    msg.setData(bundle);
    sendMessage(msg);

  }

  /**
   * Only stores the request and resizes the renderer and the display; the camera picks it up at
   * the next connect. The supported list is null when no camera is open, so calls made before open
   * are ignored.
   */
  public void setPreviewSize(final int width, final int height, final int fps) {
    LogUtil.i(TAG, String.format(Locale.CHINESE, "resize(%d,%d)", width, height));
    if (isRecording()) {
      return;
    }
    boolean set_size = false;
    final List<Size> size_list = getSupportedPreviewSizeList();
    if (size_list == null) {
      LogUtil.w(TAG, "previewSizeList is null");
      return;
    }
    for (int i = 0; i < size_list.size(); i++) {
      Size item = size_list.get(i);
      if (item.width == width && item.height == height) {
        set_size = true;
        break;
      }
    }
    if (!set_size) {
      LogUtil.e(TAG, "setPreviewSize# set preview size not supported width = " + width + " height = " + height);
      return;
    }
    previewWidth = width;
    previewHeight = height;
    previewFps = fps;
    if (renderHolder != null) {
      renderHolder.resize(previewWidth, previewHeight);
    }
    if (renderDisplay != null) {
      renderDisplay.resize(previewWidth, previewHeight, DisplayMetrics.DENSITY_XHIGH);
    }
  }

  /**
   * Also stores the field of view used by connect, and shows a toast for a size that is not
   * supported.
   */
  public void setPreviewSize(final int width, final int height, final int fps, final int fov) {
    LogUtil.i(TAG, String.format(Locale.CHINESE, "setPreviewSize (%d,%d,%d,%d)", width, height,
        fps, fov));
    if (isRecording()) {
      return;
    }
    boolean set_size = false;
    final List<Size> size_list = getSupportedPreviewSizeList();
    if (size_list == null) {
      LogUtil.w(TAG, "previewSizeList is null");
      return;
    }
    for (int i = 0; i < size_list.size(); i++) {
      Size item = size_list.get(i);
      if (item.width == width && item.height == height) {
        set_size = true;
        break;
      }
    }
    if (!set_size) {
      ToastUtils.showShort(GodApplicationHolder.sContext, "Un-support camera preview size");
      LogUtil.e(TAG, "setPreviewSize# set preview size not supported width = " + width + " "
          + "height = " + height);
      return;
    }
    previewWidth = width;
    previewHeight = height;
    previewFps = fps;
    this.fov = fov;
    if (renderHolder != null) {
      renderHolder.resize(previewWidth, previewHeight);
    }
    if (renderDisplay != null) {
      renderDisplay.resize(previewWidth, previewHeight, DisplayMetrics.DENSITY_XHIGH);
    }
  }

  /**
   * Saves what the renderer shows, not a camera frame. It plays no sound and does not touch the
   * picture guard.
   */
  public void captureScreen(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      LogUtil.e(TAG, "captureStill path is null");
      return;
    }
    FileUtil.createDirectory(new File(filePath).getParentFile());
    try {
      if (renderHolder != null) {
        renderHolder.captureStill(filePath);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

  }

  /**
   * Refused while recording or while another picture is pending. The guard set here is cleared by
   * the capture path on the camera thread.
   */
  public void captureStill(String picturePath) {
    if (TextUtils.isEmpty(picturePath)) {
      LogUtil.e(TAG, "takePicture picturePath is null");
      return;
    }
    if (isRecording()) {
      LogUtil.e(TAG, "takePicture when video recoding");
      return;
    }
    if (pictureInProgress) {
      LogUtil.w(TAG, "takePicture in progress");
      return;
    }
    pictureInProgress = true;

    sendMessage(obtainMessage(MSG_PLAY_SOUND));
    sendMessage(obtainMessage(MSG_CAPTURE_STILL, previewWidth, previewHeight,
        picturePath));

  }


  /**
   * Unlike captureStill, this is not refused while recording.
   */
  public void takePicture(final IUVCServicePictureCallback pictureCallback) {
    if (pictureCallback == null) {
      LogUtil.e(TAG, "takePicture pictureCallback is null");
      return;
    }
    if (pictureInProgress) {
      LogUtil.w(TAG, "takePicture in progress");
      return;
    }
    pictureInProgress = true;

    sendMessage(obtainMessage(MSG_PLAY_SOUND));
    sendMessage(
        obtainMessage(MSG_PICTURE_CREATED, previewWidth, previewHeight, pictureCallback));
  }


  /**
   * The surface is stored on the thread and used by later start and resize messages in place of
   * the renderer's surface.
   */
  public void setPreivewDisplay(Surface display) {
    LogUtil.i(TAG, "setDisplaySurface=" + display);
    sendMessage(obtainMessage(MSG_RENDER_SURFACE, display));
  }

  /**
   * A null listener removes the feed for that pixel format.
   */
  public void setOnFrameCallback(IUVCServiceOnFrameAvailable onFrameAvailable, int pixelFormat) {
    sendMessage(obtainMessage(MSG_FRAME_AVAILABLE, pixelFormat, 0, onFrameAvailable));
  }

  /**
   * Sets the virtual display's output surface; null detaches it.
   */
  public void setRenderSurface(@Nullable Surface surface) {
    LogUtil.i(TAG, "setRenderSurface: surface=" + surface);
    if (renderDisplay != null) {
      try {
        renderDisplay.setSurface(surface);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * 设置录像参数
   *
   * @param param
   * @return
   */
  public int setRecordParameter(RecordParameter param) {
    if (cameraThread == null) {
      return -401;
    }
    cameraThread.setRecordParameter(param);
    return 0;
  }

  /**
   * Runs on the caller's thread and may build the default from the current preview geometry.
   */
  public RecordParameter getRecordParameter() {
    if (cameraThread == null) {
      return null;
    }
    return cameraThread.queryRecordParameter();
  }

  // method call / called from other thread
  public boolean isCameraConnected() {
    // Connected means both opened and previewing; resize requires this.
    return cameraThread != null && cameraThread.isOpened() && cameraThread.isPreviewing();
  }

  public boolean isCameraOpened() {
    return cameraThread != null && cameraThread.isOpened();
  }

  public boolean isRecording() {
    return cameraThread != null && cameraThread.isRecordingActive();
  }

  public CameraCapability getCameraCapability() {
    if (cameraThread == null) {
      return null;
    }
    return cameraThread.queryCameraCapability();
  }

  public CameraExif getExif() {
    if (cameraThread == null) {
      return null;
    }
    return cameraThread.queryExif();
  }

  public int getAe() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.queryAe();
  }

  public int setAe(int ae) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setAe(ae);
  }

  public int getEc() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.queryEc();
  }

  public CameraRoi getRoi() {
    if (cameraThread == null) {
      return null;
    }
    return cameraThread.queryRoi();
  }


  public int getAeLock() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.queryAeLock();
  }

  public int getAfLock() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.queryAfLock();
  }

  public CameraAeData getAutoExposure() {
    if (cameraThread == null) {
      return null;
    }
    return cameraThread.queryAutoExposure();
  }

  public int setEvBias(int exposureCompensation) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setEvBias(exposureCompensation);
  }

  public int getEvBias() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.queryEvBias();
  }

  public int setAfLock(int afLockOn) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setAfLock(afLockOn);
  }

  public int setAeLock(int aeLockOn) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setAeLock(aeLockOn);
  }

  public int setAntibanding(int antibanding) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setAntibanding(antibanding);
  }

  public int setRoi(CameraRoi roi) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setRoi(roi);
  }

  public int setEc(int ec) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setEc(ec);
  }

  public int setFov(int fov) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setFov(fov);
  }

  /**
   * Parses the camera's supported-size JSON on every call and returns null when no camera is open.
   */
  public List<Size> getSupportedPreviewSizeList() {
    return cameraThread.querySupportedSizes();
  }

  public int setAutoExposure(CameraAeData autoExposure) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setAutoExposure(autoExposure);
  }

  public int startSaf(CameraAfData config) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.startSaf(config);
  }

  public int setConfigCaf(CameraAfData config) {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.setConfigCaf(config);
  }

  /**
   * These requests are filtered by isRecording on the caller's thread, while recordingActive
   * changes on the camera thread. Two quick starts can therefore both be queued, and
   * handleStartRecording's record-client check then drops the second one.
   */
  public void startRecording() {
    if (!isRecording()) {
      sendEmptyMessage(MSG_START_RECORDING);
    }
  }

  public void pauseRecording() {
    if (!isRecording()) {
      return;
    }
    sendEmptyMessage(MSG_PAUSE_RECORING);
  }

  public void reStartRecording() {
    if (!isRecording()) {
      return;
    }
    sendEmptyMessage(MSG_RESUME_RECORDING);
  }

  public void stopRecording() {
    if (!isRecording()) {
      return;
    }
    sendEmptyMessage(MSG_STOP_RECORDING);
  }

  /**
   * 启动连续自动对焦
   *
   * @return
   */
  public int startCaf() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.startCaf();
  }

  /**
   * 关闭连续自动对焦
   */
  public int stopCaf() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.stopCaf();
  }

  /**
   * 关闭自动对焦
   */
  public int stopAf() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.stopAf();
  }

  /**
   * Returns the size the camera reports, which can differ from the stored previewWidth and
   * previewHeight after setPreviewSize until the next connect.
   */
  public Size getPreviewSize() {
    return cameraThread.queryPreviewSize();
  }

  public int getAntibanding() {
    if (cameraThread == null) {
      return -401;
    }
    return cameraThread.queryAntibanding();
  }

  /**
   * Returns -1 when there is no virtual display or it has no Display.
   */
  public int getRenderDisplayId() {
    if (renderDisplay != null && renderDisplay.getDisplay() != null) {
      return renderDisplay.getDisplay().getDisplayId();
    }
    return -1;
  }

  /**
   * handleMessage switches on these values, and removeMessages for MSG_CONNECT and MSG_START_CAF
   * relies on their being distinct.
   */
  private static final int MSG_CONNECT = 0;
  private static final int MSG_DISCONNECT = 1;
  private static final int MSG_START_PREVIEW = 2;
  private static final int MSG_STOP = 3;
  private static final int MSG_PLAY_SOUND = 4;
  private static final int MSG_START_RECORDING = 5;
  private static final int MSG_PAUSE_RECORING = 6;
  private static final int MSG_STOP_RECORDING = 7;
  private static final int MSG_RESUME_RECORDING = 8;
  private static final int MSG_UPDATE_MEDIA = 9;
  private static final int MSG_RELEASE = 10;
  private static final int MSG_RESIZE = 11;
  private static final int MSG_FRAME_AVAILABLE = 12;
  private static final int MSG_PICTURE_CREATED = 13;
  private static final int MSG_CAPTURE_STILL = 14;
  private static final int MSG_RENDER_SURFACE = 15;
  private static final int MSG_START_CAF = 16;

  /**
   * Runs on the camera thread inside run(), so the handler binds to that looper. The renderer
   * starts at the default 1280x720. The virtual display is named TAG plus this hash code, uses the
   * presentation flag and has no surface until setRenderSurface supplies one.
   */
  private CameraServer(final CameraThread cameraThread) {
    LogUtil.i(TAG, "Constructor:");
    this.cameraThread = cameraThread;
    this.renderHolder = new RendererHolder(previewWidth, previewHeight, renderCallback);
    if (cameraThread != null && cameraThread.getContext() != null) {
      renderDisplay = ((DisplayManager) cameraThread.getContext().getApplicationContext()
          .getSystemService(Context.DISPLAY_SERVICE))
          .createVirtualDisplay(
              TAG + hashCode(), previewWidth, previewHeight,
              DisplayMetrics.DENSITY_XHIGH,
              null, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
              null, null
          );
      LogUtil.i(TAG, "created camera render display: " + renderDisplay);
    }
  }
}
