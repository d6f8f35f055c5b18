/*
 * Connects to the native streaming service and turns its numeric event codes into callbacks on the
 * main thread. The blocking native connect runs on a dedicated HandlerThread. Its result and every
 * later network event are posted back through mMainHandler, so onStreamCallbanck methods always
 * run on the main looper. The manager also owns at most one StreamEncoder at a time: it replaces
 * and destroys it on each startSendStream, and destroys it on onDestroyed.
 */
package com.example.ndkdemo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.selvovel.glxss.common.push.StreamParam;

public class YZStreamManager {
    private StreamEncoder mStreamEnCoder;
    /**
     * Backed by the private "YZStream" HandlerThread, which runs connect work serially off the
     * main thread.
     */
    private Handler mHandler;
    private Handler mMainHandler;

    /**
     * These values are compared against the code the native layer passes to OnNetCallback; onCode
     * maps each one to a callback.
     */
    private final int VC_MESSAGE_LOGIN = 1;
    private final int VC_MESSAGE_LOGINOUT = 7;

    private final int VC_MESSAGE_INVITE = 0x1502;
    private final int VC_MESSAGE_INVITE_BYE = 0x1503;

    private onStreamCallbanck mCallbanck;

    public interface onStreamCallbanck {
        void onLogin();

        void onConnected();

        void onDisconnected(long reason);

        void onConnectLost();

        void startPushStream();

        void stopPushStream();
    }

    public YZStreamManager(onStreamCallbanck callbanck) {
        mCallbanck = callbanck;
        HandlerThread mHT = new HandlerThread("YZStream");
        mHT.start();
        mHandler = new Handler(mHT.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Whatever thread the native callback arrives on, the dispatch is reposted to the main looper.
     * Codes matching none of the four constants are ignored.
     */
    private void onCode(final int code) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == VC_MESSAGE_LOGIN) {
                    mCallbanck.onLogin();
                } else if (code == VC_MESSAGE_LOGINOUT) {
                    mCallbanck.onConnectLost();
                } else if (code == VC_MESSAGE_INVITE) {
                    mCallbanck.startPushStream();
                } else if (code == VC_MESSAGE_INVITE_BYE) {
                    mCallbanck.stopPushStream();
                }
            }
        });
    }

    /**
     * Runs the native call directly on the caller's thread, unlike connect.
     */
    public void addChannel(final String channelId, final String group) {
        JniUtils.JYzarpdAddChannel(channelId, group);
    }

    /**
     * Returns immediately; the native connect runs later on the handler thread. An empty or null
     * password is passed as null. A native result of 0 reports onConnected, and any other value is
     * passed to onDisconnected as the reason.
     */
    public void connect(final String ip, final int port, final String user, final String password) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String pwd = password;
                if (TextUtils.isEmpty(password)) {
                    pwd = null;
                }

                final long code = JniUtils.JYzarpdConnect(new JniUtils.OnYzarpdListener() {
                    @Override
                    public int OnNetCallback(int code, byte[] bytes, long[] userData) {
                        // Every network event is routed through onCode, and the same code is
                        // returned to the native layer.
                        onCode(code);
                        return code;
                    }
                }, ip, port, user, pwd);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            mCallbanck.onConnected();
                        } else {
                            mCallbanck.onDisconnected(code);
                        }
                    }
                });
            }
        });
    }

    public void disconnect() {
        JniUtils.JYzarpdDisConnect();
    }

    public void startSendStream(StreamParam param) {
        // Each call builds a fresh encoder and replaces any earlier one after destroying it here.
        if (mStreamEnCoder != null) {
            mStreamEnCoder.onDestroy();
        }
        mStreamEnCoder = new StreamEncoder();
        mStreamEnCoder.prepareStream(param);
        mStreamEnCoder.start();
    }

    public StreamEncoder getStreamEnCoder() {
        return mStreamEnCoder;
    }

    /**
     * Stops encoding first, then drops queued connect work and ends its thread, then closes the
     * native connection.
     */
    public void onDestroyed() {
        if (mStreamEnCoder != null) {
            mStreamEnCoder.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
        }
        JniUtils.JYzarpdDisConnect();
    }
}
