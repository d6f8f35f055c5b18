package com.selvovel.glxsslivesdk;

import android.Manifest;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.LLVideoFileListCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.ILLAudioFrameObserver;
import com.selvovel.glxsslivesdk.interfaces.ILLVideoFrameObserver;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLTakePictureCallback;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.stream.LiveParameters;
import com.selvovel.glxsslivesdk.stream.StreamStub;

import java.io.File;
import java.util.List;

/**
 * A meeting room service that provides APIs for meeting-related operations.
 */
public abstract class LLSessionClient {
    /**
     * Register Session EventHandler
     *
     * @param eventHandler
     */
    public abstract void registerLLSessionEventHandler(LLSessionEventHandler eventHandler);

    /**
     * Unregister Session EventHandler
     *
     * @param eventHandler
     */
    public abstract void unRegisterLLSessionEventHandler(LLSessionEventHandler eventHandler);

    /**
     * Register VideoFrame observer for injecting the external video data.
     *
     * @param iLLVideoFrameObserver
     */
    public abstract void registerVideoFrameObserver(ILLVideoFrameObserver iLLVideoFrameObserver);

    /**
     * Register AudioFrame observer for injecting the external audio data.
     *
     * @param iLLAudioFrameObserver
     */
    public abstract void registerAudioFrameObserver(ILLAudioFrameObserver iLLAudioFrameObserver);

    /**
     * Create Surfaceview
     *
     * @param context
     * @return
     */
    public abstract SurfaceView createVideoView(Context context);

    /**
     * setPreviewRotation
     *
     * @param degree
     * @return
     */
    public abstract int setPreviewRotation(int degree);


    /**
     * getLLSessionInfo
     */
    public abstract LLSessionInfo getLLSessionInfo();

    /**
     * Start streaming
     *
     * @param cameraIndex
     * @return
     */
    @RequiresPermission(allOf = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE})
    public abstract int startStream(LiveParameters.CameraType cameraIndex);

    /**
     * Stop streaming
     */
    public abstract void stopStream();


    /**
     * stop preView
     */
    public abstract void stopPreView();


    /**
     * @return
     */
    public abstract List<String> getRemoteVideoUsers();


    /**
     * Switching camera mode
     *
     * @param cameraIndex
     * @return
     */
    public abstract int swithCamera(LiveParameters.CameraType cameraIndex);

    /**
     * enableVideo
     *
     * @return
     */
    public abstract int enableVideo();

    /**
     * disableVideo
     *
     * @return
     */
    public abstract int disableVideo();

    /**
     * enableAudio
     *
     * @return
     */
    public abstract int enableAudio();

    /**
     * disableAudio
     *
     * @return
     */
    public abstract int disableAudio();

    /**
     * Set a preview interface, Obtain the renderView screen through background updates
     *
     * @param remoteUid
     * @return
     */
    public abstract int showUserPreview(SurfaceView renderView, String remoteUid);

    /**
     * Set the preview interface
     *
     * @return
     */
    public abstract int setEnablePreview(@NonNull SurfaceHolder uid);


    /**
     * Set the preview interface
     *
     * @param callView
     * @return
     */
    public abstract int setEnablePreview(SurfaceView callView);

    /**
     * Push the stream to the rtmp address.
     *
     * @param rtmpUrl
     * @return
     */
    public abstract int pushRTMP(String rtmpUrl);

    /**
     * Add an rtmp URL to inject a stream.
     *
     * @param rtmpUrl
     * @return
     */
    public abstract int addInjectStreamUrl(String rtmpUrl);

    /**
     * Remove an injected rtmp stream URL.
     *
     * @param rtmpUrl
     * @return
     */
    public abstract int removeInjectStreamUrl(String rtmpUrl);

    /**
     * Whether a stream is being pushed
     *
     * @return
     */
    public abstract boolean isPushing();


    /**
     * Stop pushing to the rtmp URL.
     *
     * @param rtmpUrl
     * @return
     */
    public abstract int unPushRtmp(String rtmpUrl);

    /**
     * Set current volume of conference
     *
     * @param volume
     * @return
     */
    public abstract int setPlaybackSignalVolume(int volume);

    /**
     * Returns no status code, unlike most methods here, so a caller cannot tell from the call
     * itself whether it succeeded.
     */
    public abstract void subscribeFace();


    /**
     * push external VIDEO frames.
     */
    public abstract int pushExternalVideoFrame(StreamStub llAVFrame);

    /**
     * push external AUDIO frames.
     */
    public abstract int pushExternalAudioFrame(byte[] bytes, long l);


    /**
     * Set streamConfig
     */
    public abstract int streamConfigure(LiveParameters liveParameters);


    /**
     * Returns a plain boolean. The file methods that follow (updateFile, queryVideoFiles,
     * deleteVideoFile) neither take nor return this check.
     */
    public abstract boolean isStorePermission();

    /**
     * update File
     */
    public abstract void updateFile(File file, LLOnImCallBack llOnImCallBack);

    /**
     * queryVideoFiles
     */
    public abstract void queryVideoFiles(LLQueryVideoFileModel fileList, LLVideoFileListCallBack videoFileListCallBack);

    /**
     * deleteVideoFile
     */
    public abstract int deleteVideoFile(@NonNull String fileId);

    /**
     * takePicture
     */
    public abstract int takePicture(String savePath, LLTakePictureCallback takePictureCallback);

    /**
     * takePicture
     */
    public abstract int takePicture(LLTakePictureCallback takePictureCallback);

    /**
     * sendMarking
     */
    public abstract int sendMarking(LLRect llRect);

    /**
     *check is join session
     */
    public abstract boolean isJoined();

    /**
     * get current sessionID
     */
    public abstract String getSessionID();
}
