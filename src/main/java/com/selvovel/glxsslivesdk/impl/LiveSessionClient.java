/*
 * Wraps one session of a LiveClientImpl. The constructor immediately asks the session server for
 * store permission, and mStorePermission stays false until a positive answer arrives. File upload
 * reads the whole file, encodes it as base64 and sends it to the storage server with the user's
 * and this session's ids. Video file queries are handed to the live client with this session's id
 * filled in. Most stream, audio, video, picture and marking calls answer ERROR_NO_ENGINE or do
 * nothing, and streamConfigure only stores its parameters.
 */
package com.selvovel.glxsslivesdk.impl;

import android.content.Context;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.FileRequestBean;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.StorePermissionRequestBean;
import com.selvovel.glxsslivesdk.http.storage.StorageHttpClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.LLVideoFileListCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSendImgBean;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.ILLAudioFrameObserver;
import com.selvovel.glxsslivesdk.interfaces.ILLVideoFrameObserver;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLTakePictureCallback;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.stream.LiveParameters;
import com.selvovel.glxsslivesdk.stream.StreamStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One joined session: its info, files and store permission over the session server. The audio and
 * video engine (RTC streaming, RTMP push, pictures from the stream, marks) is a vendor SDK that is
 * not in this code base and no registry serves: those calls answer ERROR_NO_ENGINE and send nothing.
 */
public class LiveSessionClient extends LLSessionClient {
    /**
     * A failure value that callers can tell apart from the 0 that streamConfigure returns.
     */
    public static final int ERROR_NO_ENGINE = -1;

    public final LiveClientImpl mLive;
    public final LLSessionInfo mSession;
    /**
     * A plain list, so registering the same handler twice keeps two entries, and one unregister
     * call removes only the first.
     */
    public final List<LLSessionEventHandler> mHandlers = new ArrayList<>();
    public LiveParameters mParameters;

    public LiveSessionClient(LiveClientImpl live, LLSessionInfo session) {
        mLive = live;
        mSession = session;
        // The permission request starts during construction, so mLive and its mSessionHttp must be
        // ready before a session client is created. The answer arrives later.
        checkStorePermission();
    }

    @Override
    public void registerLLSessionEventHandler(LLSessionEventHandler eventHandler) {
        mHandlers.add(eventHandler);
    }

    @Override
    public void unRegisterLLSessionEventHandler(LLSessionEventHandler eventHandler) {
        mHandlers.remove(eventHandler);
    }

    @Override
    public void registerVideoFrameObserver(ILLVideoFrameObserver iLLVideoFrameObserver) {
    }

    @Override
    public void registerAudioFrameObserver(ILLAudioFrameObserver iLLAudioFrameObserver) {
    }

    @Override
    public SurfaceView createVideoView(Context context) {
        // A bare SurfaceView with nothing attached to it; nothing here renders into it.
        return new SurfaceView(context);
    }

    @Override
    public int setPreviewRotation(int degree) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public LLSessionInfo getLLSessionInfo() {
        return mSession;
    }

    @Override
    public int startStream(LiveParameters.CameraType cameraIndex) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public void stopStream() {
    }

    @Override
    public void stopPreView() {
    }

    @Override
    public List<String> getRemoteVideoUsers() {
        // A new empty list on every call, so callers can change it without affecting anything
        // else.
        return new ArrayList<>();
    }

    @Override
    public int swithCamera(LiveParameters.CameraType cameraIndex) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int enableVideo() {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int disableVideo() {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int enableAudio() {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int disableAudio() {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int showUserPreview(SurfaceView renderView, String remoteUid) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int setEnablePreview(@NonNull SurfaceHolder uid) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int setEnablePreview(SurfaceView callView) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int pushRTMP(String rtmpUrl) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int addInjectStreamUrl(String rtmpUrl) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int removeInjectStreamUrl(String rtmpUrl) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public boolean isPushing() {
        return false;
    }

    @Override
    public int unPushRtmp(String rtmpUrl) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int setPlaybackSignalVolume(int volume) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public void subscribeFace() {
    }

    @Override
    public int pushExternalVideoFrame(StreamStub llAVFrame) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int pushExternalAudioFrame(byte[] bytes, long l) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int streamConfigure(LiveParameters liveParameters) {
        // Only keeps the parameters and answers 0.
        mParameters = liveParameters;
        return 0;
    }

    /** Whether the server lets this session store files (asked on joining; false until it answers). */
    @Override
    public boolean isStorePermission() {
        return mStorePermission;
    }

    /**
     * Set only by the answer to checkStorePermission. It is false before that answer and after a
     * failed request.
     */
    public boolean mStorePermission;

    public void checkStorePermission() {
        // A failed request sets the flag to false, so a repeated check that fails withdraws an
        // earlier grant.
        mLive.mSessionHttp.checkStorePermission(mSession.id, LiveClientImpl.Answer.of(
                bean -> mStorePermission = bean.permission,
                (code, msg) -> mStorePermission = false));
    }

    /** Uploads the file (base64) to the storage server for this session; answers its URL. */
    @Override
    public void updateFile(File file, final LLOnImCallBack callBack) {
        FileRequestBean bean = new FileRequestBean();
        try {
            // The whole file is read into memory and encoded with NO_WRAP, so the text has no line
            // breaks. A missing or unreadable file goes to onError with -1, and nothing is sent.
            bean.base64Data = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            // String.valueOf turns an exception without a message into the text "null" instead of
            // passing null.
            callBack.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        String name = file.getName();
        // Takes the text after the last dot. For "clip.mp4" that is "mp4". For "clip", with no
        // dot, lastIndexOf gives -1, so the substring starts at 0 and the type becomes "clip".
        bean.fileType = name.substring(name.lastIndexOf('.') + 1);
        // This needs mLive.mUser to be set; if it is null, this line throws a
        // NullPointerException.
        bean.appId = mLive.mUser.appId;
        bean.groupId = mLive.mUser.groupId;
        bean.createUser = mLive.mUser.id;
        bean.extendId = mSession.id;
        StorageHttpClient.getInstance().sendFile(bean, LiveClientImpl.Answer.of(
                sent -> callBack.onResposne(sent.fileUrl),
                (code, msg) -> callBack.onError(code, msg)));
    }

    @Override
    public void queryVideoFiles(LLQueryVideoFileModel fileList, LLVideoFileListCallBack videoFileListCallBack) {
        // Writes onto the caller's own model, so the caller sees its sessionId replaced by this
        // session's id.
        fileList.sessionId = mSession.id;
        mLive.queryVideoFileList(fileList, videoFileListCallBack);
    }

    @Override
    public int deleteVideoFile(@NonNull String fileId) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public int takePicture(String savePath, LLTakePictureCallback takePictureCallback) {
        // The callback is told synchronously, before the method returns, and savePath is not used.
        takePictureCallback.onFailed(ERROR_NO_ENGINE, "no stream");
        return ERROR_NO_ENGINE;
    }

    @Override
    public int takePicture(LLTakePictureCallback takePictureCallback) {
        return takePicture(null, takePictureCallback);
    }

    @Override
    public int sendMarking(LLRect llRect) {
        return ERROR_NO_ENGINE;
    }

    @Override
    public boolean isJoined() {
        // Compares identity, so a missing entry or a different client object stored for the same
        // session id both give false.
        return mLive.getJoinedSessions().get(mSession.id) == this;
    }

    @Override
    public String getSessionID() {
        return mSession.id;
    }
}
