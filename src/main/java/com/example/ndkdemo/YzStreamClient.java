/*
 * Exposes a single process-wide client that ties camera capture to the native push stream. init
 * must be called first, because it creates the shared YZStreamManager; connect throws
 * NullPointerException without it. start records the size and frame rate and feeds each NV21
 * camera frame to the current encoder. When the server sends a start-push event, pushStream builds
 * a StreamParam from those stored values, so start should run before that event. Failures go to
 * IStreamResultCallback.onConnectFail with codes 1000, 1001, 1003 or 1004.
 */
package com.example.ndkdemo;

import android.graphics.ImageFormat;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.encoder.video.input.Frame;
import com.selvovel.glxss.common.utils.LogUtil;

public class YzStreamClient implements IYzStreamClient{
    private static final String TAG = YzStreamClient.class.getName();
    private static YzStreamClient mInstance;
    /**
     * Static, so a later init replaces the manager for the singleton without destroying the
     * previous one.
     */
    private static YZStreamManager mStreamManager;
    private IStreamResultCallback mCallback;
    private int mWidth;
    private int mHeight;
    private int mFrame;

    public static YzStreamClient getInstance() {
        if (mInstance == null) {
            synchronized (YzStreamClient.class) {
                if (mInstance == null) {
                    mInstance = new YzStreamClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Once true, addChannel is skipped on every later connect, even if a different channelId or
     * key is passed.
     */
    private boolean m_bAddChannel = false;

    @Override
    public void init(IStreamResultCallback callback) {
        mCallback = callback;
        mStreamManager = new YZStreamManager(mStreamCallbanck);
    }

    /**
     * Receives the manager's main-thread callbacks. It forwards each one to mCallback when one is
     * set, and it also starts or closes the encoder on the push events.
     */
    YZStreamManager.onStreamCallbanck mStreamCallbanck = new YZStreamManager.onStreamCallbanck() {
        @Override
        public void onLogin() {
            LogUtil.i(TAG, "yz stream onLogin");
            if (mCallback != null){
                mCallback.onLoginSuccess();
            }

        }

        @Override
        public void onConnected() {
            LogUtil.i(TAG, "yz stream onConnected");
            if (mCallback != null){
                mCallback.onConnect();
            }

        }

        @Override
        public void onDisconnected(long reason) {
            LogUtil.i(TAG, "yz stream onDisconnected");
            if (mCallback != null){
                mCallback.onDisConnect();
            }

        }

        @Override
        public void onConnectLost() {
            LogUtil.i(TAG, "yz stream onConnectLost");
            if (mCallback != null){
                mCallback.onConnectLost();
            }

        }

        @Override
        public void startPushStream() {
            LogUtil.i(TAG, "yz stream startPushStream");
            // The encoder is built before the listener hears about the start, so frames can flow
            // as soon as onStartPushStream returns.
            pushStream();
            if (mCallback != null){
                mCallback.onStartPushStream();
            }
        }

        @Override
        public void stopPushStream() {
            LogUtil.i(TAG, "yz stream stopPushStream");
                closeStream();
            if (mCallback != null){
                mCallback.onStopPushStream();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void start(final CameraSession cameraSession, int width, int height, int frame, final View view) {
        // A null session is reported as failure 1001 without storing the size or frame rate.
        if (cameraSession == null) {
            if (mCallback != null) {
                mCallback.onConnectFail(1001, "Camera信息获取失败");
            }
            return;
        }
        mWidth = width;
        mHeight = height;
        mFrame = frame;
        try {
            cameraSession.startRenderCameraStream(view, new IRenderFrameCallback() {
                @Override
                public void onFrameAvailable(byte[] data, int width, int height) {
                    // Frames are dropped while the camera is disconnected or before any encoder
                    // exists. After that, each frame goes into the manager's current encoder.
                    if (!cameraSession.isCameraConnected()) {
                        return;
                    }
                    if (mStreamManager.getStreamEnCoder() != null) {
                        mStreamManager.getStreamEnCoder().inputYUVData(new Frame(data, 0, true, ImageFormat.NV21));
                    }
                }
            }, 2);
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onConnectFail(1003, e.toString());
            }
        }
    }

    /**
     * Runs on the main looper when triggered by startPushStream. It uses the width, height and
     * frame rate stored by the last start call, which stay 0 if start never ran.
     */
    private void pushStream() {
            StreamParam param = new StreamParam();
            param.mEnCodeType = StreamParam.EnCodeType.NV21;
            param.width = mWidth;
            param.height = mHeight;
            param.frameRate = mFrame;//自定义
            param.videoBitRate = 1228800;//自定义
            param.audioBitRate = -1;//等于-1,不启用音频
            // The value -1 makes StreamEncoder.prepareStream skip microphone creation, so only
            // video is pushed.
            param.mAudioChannel = -1;//等于-1,不采集音频
            try {
                mStreamManager.startSendStream(param);
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
                if (mCallback != null) {
                    mCallback.onConnectFail(1004, e.toString());
                }
            }
    }

    @Override
    public void connect(String channelId, String key, final String serverIp, final int serverPort, final String userName, final String password) {
        if (mStreamManager == null) {
            throw new NullPointerException("please init stream");
        }
        if (!m_bAddChannel) {
            mStreamManager.addChannel(channelId, key);
            m_bAddChannel = true;
        }
        //连接推流服务器
        try {
            mStreamManager.connect(serverIp, serverPort, userName, password);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            if (mCallback != null) {
                mCallback.onConnectFail(1000, "推流连接服务器异常");
            }
        }
    }

    /**
     * Stops the current encoder but leaves it referenced by the manager until the next
     * startSendStream replaces it.
     */
    @Override
    public void closeStream() {
        if (mStreamManager != null && mStreamManager.getStreamEnCoder() != null) {
            mStreamManager.getStreamEnCoder().onDestroy();
        }
    }

    @Override
    public void disConnect() {
        // The native connection is closed before the encoder is stopped.
        if (mStreamManager != null) {
            mStreamManager.disconnect();
            closeStream();
        }
    }

    @Override
    public void destroy() {
        if (mStreamManager != null) {
            mStreamManager.onDestroyed();
        }
    }
}
