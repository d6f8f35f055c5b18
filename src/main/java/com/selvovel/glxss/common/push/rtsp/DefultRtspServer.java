/*
 * Wraps a camera encoder, a microphone encoder, an RTSP server and an RTSP sender into one
 * streaming server. The constructor checks permissions and starts a worker thread. configureServer
 * and then startServer queue their setup on that thread. Encoded H.264 and AAC frames from the
 * stream callbacks go straight to the sender, and connect, disconnect and encoder-start events are
 * reposted to the main thread for the RtspServerCallBack. stop tears everything down and ends the
 * worker looper.
 */
package com.selvovel.glxss.common.push.rtsp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.rtsp.rtsp.RequestInfo;
import com.selvovel.glxss.common.push.rtsp.rtsp.RtspSender;
import com.selvovel.glxss.common.push.rtsp.rtsp.RtspServer;
import com.selvovel.glxss.common.push.rtsp.rtsp.StreamInfo;
import com.selvovel.glxss.common.push.rtsp.stream.CameraStream;
import com.selvovel.glxss.common.push.rtsp.stream.MicStream;
import com.selvovel.glxss.common.push.rtsp.stream.onStreamDataCallback;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DefultRtspServer implements StreamInfo, onStreamDataCallback {

  private static final String TAG = DefultRtspServer.class.getName();


  private StreamParam streamParam;

  private Context context;

  private RtspSender rtspSender;

  private CameraStream cameraStream;

  private MicStream micStream;


  private RtspServer rtspServer;

  private RtspServerCallBack callBack;


  /**
   * Filled by onSpsPps in pairs, SPS then PPS, and served to the RtspServer through getSpsPps
   * because this object is its StreamInfo. A second onSpsPps call makes the list four entries long
   * rather than replacing the pair.
   */
  private List<byte[]> spsPpsList = new ArrayList<>();

  /**
   * Runs configureServer and startServer tasks in the order they were posted, on the HandlerThread
   * created in the constructor.
   */
  private Handler workHandler;

  /**
   * Moves callback invocations onto the main thread, since encoder and client events arrive on
   * other threads.
   */
  private final Handler mainHandler;

  /**
   * Only checked on API 23 and above; on older versions checkPermissions passes without checking.
   */
  private final String[] requiredPermissions = {
          Manifest.permission.ACCESS_WIFI_STATE,
          Manifest.permission.INTERNET,
          Manifest.permission.RECORD_AUDIO,
  };


  public DefultRtspServer(StreamParam streamParam, Context context,
                          RtspServerCallBack callBack) throws Exception {
    this.streamParam = streamParam;
    this.context = context;
    this.callBack = callBack;
    // Runs before the worker thread exists, so a missing permission throws without leaving a
    // started HandlerThread behind.
    checkPermissions();
    HandlerThread handlerThread = new HandlerThread("DefultRtspServer");
    handlerThread.start();
    workHandler = new Handler(handlerThread.getLooper());
    mainHandler = new Handler(context.getMainLooper());
  }

  public void addNV21Data(byte[] data) {
    // Frames are dropped until configureServer's task has created cameraStream, and always dropped
    // if creating it failed.
    if (cameraStream != null) {
      cameraStream.addData(data);
    }
  }

  public void configureServer() {
    workHandler.post(new Runnable() {
      @Override
      public void run() {
        // The literal 1 here matches the one passed to MicStream below.
        rtspServer = new RtspServer(streamParam.mPort, DefultRtspServer.this,
                streamParam.samplingRate, 1, streamParam.frameRate);
        rtspSender = new RtspSender();
        try {
          // rtspServer and rtspSender are already assigned at this point, so a failure here still
          // leaves them in place for startServer.
          cameraStream = new CameraStream(streamParam, DefultRtspServer.this);
        } catch (BaseException e) {
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle("Error")
                  .setMessage("It seems that your device does not support this resolution")
                  .setPositiveButton("ok", null);
          builder.show();
          e.printStackTrace();
          // Returning skips the microphone, so neither stream runs and cameraStream stays null.
          return;
        }
        micStream = new MicStream(streamParam.samplingRate, 1, DefultRtspServer.this);
        // The AAC packetizer is registered before either encoder starts, ahead of the first
        // onAACData call.
        rtspSender.addAacPacket(streamParam.samplingRate);
        cameraStream.start();
        try {
          micStream.start();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    });
  }

  public Surface getEncodeSurface() {
    // Returns null until the camera stream is both created and started.
    if (cameraStream != null && cameraStream.isStarted()) {
      return cameraStream.getInputSurface();
    }
    return null;
  }

  public String getServerUrl() {
    // rtspServer is assigned on the worker thread, so this requires configureServer's task to have
    // run first.
    return rtspServer.getServerUrl();
  }


  @Override
  public List<byte[]> getSpsPps() {
    return spsPpsList;
  }

  @Override
  public void onAACData(ByteBuffer aacBuffer, MediaCodec.BufferInfo aacBufferInfo) {
    if (rtspSender != null) {
      rtspSender.sendAudioFrame(aacBuffer, aacBufferInfo);
    }
  }

  @Override
  public void onAudioStarted() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (callBack != null){
          callBack.onAudioEncoderStarted();
        }
      }
    });
  }

  @Override
  public void onClientConnect(final RequestInfo request) {
    // Unlike the other sender calls, this one has no null check, so it relies on configureServer
    // having created rtspSender.
    rtspSender.addRtspSession(request);
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (callBack != null){
          callBack.onClientConnected(request.infor.host.getHostAddress());
        }
      }
    });
  }

  @Override
  public void onClientDisConnect(final RequestInfo request) {
    rtspSender.removeRtspSession(request);
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (callBack != null){
          callBack.onClientDisconnect(request.infor.host.getHostAddress());
        }
      }
    });
  }

  @Override
  public void onH264Data(ByteBuffer h264Buffer, MediaCodec.BufferInfo h264BufferInfo) {
    if (rtspSender != null) {
      rtspSender.sendVideoFrame(h264Buffer, h264BufferInfo);
    }
  }

  @Override
  public void onSpsPps(byte[] sps, byte[] pps) {
    spsPpsList.add(sps);
    spsPpsList.add(pps);
    // The same SPS/PPS pair also configures the sender's H.264 packetizer.
    rtspSender.addH264Packet(sps, pps);
  }

  @Override
  public void onStart() {
    // Called directly on the invoking thread, unlike the other callbacks, which are posted to
    // mainHandler.
    if (callBack != null) {
      callBack.onAccept();
    }
  }

  @Override
  public void onVideoStarted() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (callBack != null){
          callBack.onVideoEncoderStarted();
        }
      }
    });
  }

  public void startServer() {
    // Queued behind configureServer's task on the same looper, so rtspServer exists when this
    // runs, provided configureServer was called first.
    workHandler.post(new Runnable() {
      @Override
      public void run() {
        rtspServer.start();
        rtspSender.start();
      }
    });
  }

  /**
   * Runs on the caller's thread rather than the worker. After the looper quits, later posts to
   * workHandler are not run.
   */
  public void stop() {
    if (cameraStream != null) {
      cameraStream.stop();
    }
    if (micStream != null) {
      micStream.stop();
    }
    if (rtspServer != null){
      rtspServer.stop();
    }
    if (rtspSender != null){
      rtspSender.stop();
    }
    spsPpsList = null;
    workHandler.getLooper().quit();
  }

  private boolean checkPermissions() throws Exception {
    StringBuilder permissionBuilder = new StringBuilder();
    boolean permissionGranted = true;
    for (int i = 0; i < requiredPermissions.length; i++) {
      if (Build.VERSION.SDK_INT >= 23 &&
              context.checkSelfPermission(requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
        // Every missing permission is collected before throwing, e.g. "permission
        // error:android.permission.RECORD_AUDIO,".
        permissionBuilder.append(requiredPermissions[i] + ",");
        permissionGranted = false;
      }
    }
    if (!permissionGranted) {
      throw new Exception("permission error:" + permissionBuilder.toString());
    }
    // Only true can be returned here, because false throws instead.
    return permissionGranted;
  }
}
