/*
 * Shares one glasses camera among many CameraSession objects through a lazily created singleton. A
 * session registers with addSession, which also connects the proxy to the device's camera client.
 * openCamera then sets the preview size and starts the connection, while the shared statusListener
 * fans camera events out to every registered session's listener and clears the PreviewState
 * connecting flag. Recording, surface, resolution and picture calls go to the single
 * ICameraDevice, most of them only while it reports connected, and frames from the camera are
 * copied to every session through dispatchFrame. releaseCamera frees the device and drops the
 * singleton only after the last session has been removed.
 */
package com.selvovel.glass3.platform.proxy.camera;

import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraBase;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.core.camera.client.PictureCallback;
import com.selvovel.glass3.core.camera.client.RecordAudioListener;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.core.camera.client.ShutterCallback;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Camera代理类。实现设备的打开关闭和流控制。
 */
class CameraProxy implements ICameraSession {
    /**
     * 单例实例
     */
    private static volatile CameraProxy instance;

    /**
     * 锁
     */
    private static Object lock = new Object();
    /**
     * log tag
     */
    private static final String TAG = "com.selvovel.glass3.platform.proxy.camera.a";

    /**
     * 以session的hashCode为key的session表
     */
    private ConcurrentHashMap<Integer, CameraSession> sessions;

    /**
     * 眼镜设备
     */
    private IGlass3Device device;

    /**
     * 预览状态
     */
    private PreviewState state;

    /**
     * client
     */
    private ICameraClient client;
    /**
     * camera
     */
    private ICameraDevice camera;

    /**
     * Private so that instances come only from getInstance; the session table starts empty, and
     * client, camera and state stay null until connectCamera runs.
     */
    private CameraProxy() {
        sessions = new ConcurrentHashMap<>();
    }


    /**
     * Forwards the code to every registered session that has a listener. Iterating a
     * ConcurrentHashMap view does not throw if sessions are added or removed meanwhile, but such a
     * session may or may not be reached. Codes sent here include -3 from addSession and -2 from
     * openCamera.
     */
    private void notifyError(int error) {
        Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
        for (Map.Entry<Integer, CameraSession> entry : entrySet) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onError(error);
            }
        }
    }


    /**
     * Broadcast of the open event to every session with a listener; connectCamera instead notifies
     * only the caller when the camera was already open.
     */
    private void notifyCameraOpened() {
        Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
        for (Map.Entry<Integer, CameraSession> entry : entrySet) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraOpened();
            }
        }
    }

    /**
     * Reached only through statusListener, after it has cleared the connecting flag.
     */
    private void notifyCameraConnected() {
        Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
        for (Map.Entry<Integer, CameraSession> entry : entrySet) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraConnected();
            }
        }
    }

    /**
     * Used for both disconnect and close events from the camera, so sessions get the same
     * onCameraClosed callback for either.
     */
    private void notifyCameraClosed() {
        Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
        for (Map.Entry<Integer, CameraSession> entry : entrySet) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraClosed();
            }
        }
    }

    /**
     * Called by changeResolution after the resize succeeds, so listeners learn the size that was
     * actually requested, not the one stored in state.
     */
    private void notifyResolutionChanged(int width, int height, int fps) {
        Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
        for (Map.Entry<Integer, CameraSession> entry : entrySet) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onResolutionChanged(width, height, fps);
            }

        }
    }

    /**
     * 初始化Camera状态监听事件
     */
    private CameraStatusListener statusListener = new CameraStatusListener() {
        @Override
        public void onError(int error) {
            notifyError(error);
        }

        @Override
        public void onCameraOpened() {
            notifyCameraOpened();
        }

        @Override
        public void onCameraConnected() {
            // Clearing connecting lets a later openCamera start a new connect instead of answering
            // with onCameraAlreadyConnected; disconnect and close reset it the same way.
            state.connecting = false;
            notifyCameraConnected();
        }

        @Override
        public void onCameraDisconnected() {
            state.connecting = false;
            notifyCameraClosed();
        }

        @Override
        public void onCameraClosed() {
            state.connecting = false;
            notifyCameraClosed();
        }
    };


    /**
     * Guard used by most operations: it is false while no camera object exists yet, so calls made
     * before connectCamera do nothing.
     */
    private boolean hasConnectedCamera() {
        return camera != null && camera.isCameraConnected();
    }

    /**
     * Reports false both when no camera is connected and when the query throws.
     */
    public boolean isRecording() {
        if (hasConnectedCamera()) {
            try {
                return camera.isRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Does nothing and reports nothing when not connected; a CameraException is only printed.
     */
    public void pauseRecording() {
        if (hasConnectedCamera()) {
            try {
                camera.pauseRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes through reStartRecording on the device; errors are printed, not rethrown.
     */
    public void resumeRecording() {
        if (hasConnectedCamera()) {
            try {
                camera.reStartRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 only when a connected camera is not recording; it returns 0 after stopping, when
     * not connected, and when a CameraException was printed.
     */
    public int stopRecording() {
        if (hasConnectedCamera()) {
            try {
                if (!camera.isRecording()) {
                    return -1;
                }
                camera.stopRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Skipped without error when the camera is not connected.
     */
    public void stopRenderStream() {
        if (isCameraConnected()) {
            try {
                camera.stopRenderCameraStream();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Camera是否已经打开
     */
    public boolean isCameraOpened() {
        // Opened is checked separately from connected; getSupportedPreviewSizeList needs only an
        // opened camera.
        return camera != null && camera.isCameraOpened();
    }

    public boolean isCameraConnected(){
        return hasConnectedCamera() ? true : false;
    }

    /**
     * 获取Camera 参数和信息
     */
    public CameraCapability getCameraCapability() throws CameraException {
        // Unlike most methods here there is no connection check, so connectCamera must already
        // have set camera before this is called.
        return ((ICameraBase)camera).getCameraCapability();
    }

    /**
     * Camera预览支持的尺寸列表
     */
    public List<Size> getSupportedPreviewSizeList() {
        // Returns null rather than an empty list when the camera is not opened or the query fails.
        if (isCameraOpened()) {
            try {
                return ((ICameraBase)camera).getSupportedPreviewSizeList();
            } catch (CameraException e) {
                e.printStackTrace();
                LogUtil.e(TAG, e.toString());
            }
        }
        return null;
    }


    /**
     * 释放资源
     *
     * @throws CameraException
     */
    public synchronized void releaseCamera() throws CameraException {
        // The device is released only when no session remains, and clearing instance makes the
        // next getInstance build a new proxy with fresh state. While sessions remain nothing is
        // released and each session with a listener is only logged, so a session must be removed
        // first, as CameraSession.closeCamera does, for this call to free the camera.
        if (sessions.isEmpty()) {
            if (camera != null) {
                camera.release();
                Log.i(TAG, "close Camera:");
            }
            instance = null;
        } else {
            Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
            for (Map.Entry<Integer, CameraSession> entry : entrySet) {
                if (entry.getValue().mCameraSessionListener != null) {
                    Log.i(TAG, "Camera not close:" + entry.getValue().hashCode());
                }
            }
        }
    }

    /**
     * Camera 开始实时录像
     *
     * @return 正在录像时返回-1，否则返回0
     * @throws CameraException
     */
    public synchronized int startRecording() throws CameraException {
        // Returns -1 if a recording is already running; returns 0 after starting, and also when no
        // camera is connected, in which case nothing happens.
        if (hasConnectedCamera()) {
            if (camera.isRecording()) {
                return -1;
            }
            camera.startRecording();
        }
        return 0;
    }


    /**
     * 获取实例
     */
    public static CameraProxy getInstance() {
        // Double-checked locking: the unsynchronized read avoids taking lock once the instance
        // exists, the volatile field makes the fully built proxy visible to other threads, and the
        // second check stops two threads that both saw null from creating two proxies.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CameraProxy();
                }
            }
        }
        return instance;
    }

    /**
     * 设置视频传输的比特率
     *
     * @param bitRate
     */
    public void setRecordBitRate(int bitRate) {
        if (hasConnectedCamera()) {
            try {
                // Reads the current parameters, changes only the video bit rate and writes them
                // back, so the other recording settings are kept.
                RecordParameter recordParameter = camera.getRecordParameter();
                recordParameter.setVideoBitRate(bitRate);
                camera.setRecordParameter(recordParameter);
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册帧回调
     *
     * @return 未连接或设置失败时返回-4，否则返回0
     */
    protected int registerFrameCallback() {
        // Returns -4 when not connected or when setFrameCallback throws. Otherwise it returns 0.
        try {
            // The callback installed here serves all sessions: every frame goes through
            // dispatchFrame to each registered session, not only to the caller.
            if (isCameraConnected()) {
                ((ICameraBase)camera).setFrameCallback(new IFrameCallback() {
                    @Override
                    public void onFrameAvailable(byte[] data) {
                        //See IFrameCallback
                        dispatchFrame(data);
                    }
                }, 5);
            } else {
                return -4;
            }
        } catch (CameraException e) {
            LogUtil.e(TAG, "on setFrameCallback:" + e.toString());
            return -4;
        }
        return 0;
    }

    /**
     * 增加一个session到sessions中
     *
     * @param session
     */
    protected synchronized void addSession(final CameraSession session, IGlass3Device device) {
        // Connects before registering, so connectCamera reaches the new session only through its
        // own listener. On failure the -3 broadcast goes only to sessions already in the table,
        // and the new session is still added.
        try {
            connectCamera(device, session);
        } catch (BaseException e) {
            e.printStackTrace();
            notifyError(-3);
            if (state != null) {
                state.connecting = false;
            }
        }
        // contains on a ConcurrentHashMap tests values, so this skips a session object that is
        // already registered; entries are keyed by the session's hashCode.
        if (!sessions.contains(session)) {
            Log.i(TAG, "addCameraProxy add CameraSession:" + session.hashCode());
            sessions.put(session.hashCode(), session);
        }
    }


    /**
     * 设置音频采样率
     *
     * @param rate
     * @throws CameraException
     */
    public void setRecordSampleRate(int rate) throws CameraException {
        // Skipped silently when not connected or when no parameter object is returned; otherwise
        // only the audio sample rate is changed.
        if (hasConnectedCamera()) {
            RecordParameter recordParameter = camera.getRecordParameter();
            if (recordParameter != null) {
                recordParameter.setAudioSampleRate(rate);
                camera.setRecordParameter(recordParameter);
            }
        }
    }

    /**
     * 移除CameraSession
     *
     * @param session
     */
    public synchronized void removeSession(CameraSession session) {
        // A null session is ignored; removal uses the hashCode key after confirming the object is
        // a stored value.
        if (session != null) {
            if (sessions.contains(session)) {
                Log.i(TAG, "removeCameraSession:" + session.hashCode());
                sessions.remove(session.hashCode());
            } else {
                Log.i(TAG, "removeCameraSession not have:" + session.hashCode());
            }
        }
    }

    /**
     * 打开Camera
     *
     * @param width
     * @param height
     * @param fps
     */
    public synchronized void openCamera(CameraSession session, @NonNull IGlass3Device device, int width, int height, int fps) {
        // Connects lazily unless addSession already left both a client and a camera; a failure is
        // sent to every registered session as -2, and any pending connecting flag is cleared.
        if (client == null || camera == null) {
            try {
                connectCamera(device, session);
            } catch (BaseException e) {
                e.printStackTrace();
                notifyError(-2);
                if (state != null) {
                    state.connecting = false;
                }
            }
        }
        // A caller that arrives while the camera is connected, or while a connect is pending, gets
        // the size stored by the first opener, not the size it asked for. For example, if one
        // session opened at 1280x720 at 30 fps, a later call asking for 640x480 is answered with
        // 1280, 720, 30 and changes nothing.
        if (hasConnectedCamera()) {
            session.mCameraSessionListener.onCameraAlreadyConnected(state.width, state.height, state.fps);
            return;
        } else if (state != null && state.connecting) {
            session.mCameraSessionListener.onCameraAlreadyConnected(state.width, state.height, state.fps);
            return;
        }
        // state is still null only when connectCamera never reached client.openCamera, so there is
        // nothing to connect.
        if (state == null) {
            return;
        }
        // Set before connect so that a repeated open is answered as already connecting;
        // statusListener clears it when the camera reports connected, disconnected or closed, and
        // the catch below clears it on failure.
        state.connecting = true;
        if (camera != null) {
            try {
                state.width = width;
                state.height = height;
                state.fps = fps;
                ((ICameraBase)camera).setPreviewSize(state.width, state.height, state.fps);
                ((ICameraBase)camera).connect();
            } catch (CameraException e) {
                e.printStackTrace();
                notifyError(-2);
                state.connecting = false;
            }
        }
    }

    /**
     * 打开Camera
     *
     * @param width
     * @param height
     * @param fps
     * @param fov
     */
    public synchronized void openCamera(CameraSession session, @NonNull IGlass3Device device, int width, int height, int fps, int fov) {
        // Same flow as the four-argument openCamera, except that the field of view is also stored
        // in state and passed to setPreviewSize.
        if (client == null || camera == null) {
            try {
                connectCamera(device, session);
            } catch (BaseException e) {
                e.printStackTrace();
                notifyError(-2);
                if (state != null) {
                    state.connecting = false;
                }
            }
        }
        if (hasConnectedCamera()) {
            LogUtil.w(TAG, "Camera was already connected.");
            session.mCameraSessionListener.onCameraAlreadyConnected(state.width, state.height, state.fps);
            return;
        } else if (state != null && state.connecting) {
            session.mCameraSessionListener.onCameraAlreadyConnected(state.width, state.height, state.fps);
            return;
        }
        if (state == null) {
            return;
        }
        state.connecting = true;
        if (camera != null) {
            try {
                state.width = width;
                state.height = height;
                state.fps = fps;
                state.fov = fov;
                ((ICameraBase)camera).setPreviewSize(state.width, state.height, state.fps, state.fov);
                ((ICameraBase)camera).connect();
            } catch (CameraException e) {
                e.printStackTrace();
                notifyError(-2);
                state.connecting = false;
            }
        }
    }

    /**
     * 连接Camera
     * 通过client去管理Camera
     */
    private synchronized void connectCamera(IGlass3Device device, CameraSession session) throws BaseException {
        //保存设备
        if (this.device == null) {
            // Only the first device given is kept; later calls that pass another device still use
            // this one.
            this.device = device;
        }
        //实例化Client端
        if (client == null) {
            // The client is fetched once from the SDK singleton and reused by every later connect.
            client = (ICameraClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(2);
        }
        //Camera已打开时直接通知，否则通过client打开Camera
        if (client != null && this.device != null) {
            // If the camera is already opened, only the calling session is told and the existing
            // state is kept. Otherwise a fresh PreviewState with zero size replaces any old one
            // before the client opens the camera with statusListener attached for later events.
            if (camera != null && ((ICameraBase)camera).isCameraOpened()) {
                session.mCameraSessionListener.onCameraOpened();
            } else {
                state = new PreviewState(0, 0, 0);
                camera = client.openCamera(this.device, statusListener);
            }
        } else {
            // Lack of a client or device is reported only to the calling session, as -2, without
            // throwing.
            session.mCameraSessionListener.onError(-2);
        }
    }


    /**
     * 预览SurFace
     *
     * @param surface
     * @param isPreviewOnly
     */
    public synchronized void addSurface(Surface surface, boolean isPreviewOnly) throws Exception {
        // A null surface is rejected even when no camera is connected, while a valid surface is
        // dropped without error until the camera connects.
        if (surface == null) {
            throw new Exception("surface is null");
        }
        if (hasConnectedCamera()) {
            camera.addSurface(surface, isPreviewOnly);
        }
    }

    /**
     * Remove a Surface
     *
     * @param surface
     * @throws Exception
     */
    public synchronized void removeSurface(Surface surface) throws Exception {
        if (surface == null) {
            throw new Exception("surface is null");
        }
        if (hasConnectedCamera()) {
            camera.removeSurface(surface);
        }
    }


    /**
     * 修改分辨率时调用此接口
     *
     * @param width
     * @param height
     * @param fps
     * @throws CameraException
     */
    public synchronized void changeResolution(int width, int height, int fps) throws CameraException {
        // Resizes first and then tells every session the new size; when no camera is connected
        // nothing happens, not even the notification.
        if (hasConnectedCamera()) {
            ((ICameraBase)camera).resize(width, height, fps);
            notifyResolutionChanged(width, height, fps);

            //If we have frame callback set, we need to re-register again.
            boolean callbackRegistered = false;
            // The frame callback is set again only if at least one session holds an
            // IFrameCallback, with the same dispatchFrame routing; a failure here is only logged,
            // and the resize stays in effect.
            Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
            for (Map.Entry<Integer, CameraSession> entry : entrySet) {
                if (entry.getValue().mFrameCallback != null) {
                    callbackRegistered = true;
                }
            }
            if (!callbackRegistered) {
                return;
            }
            try {
                ((ICameraBase)camera).setFrameCallback(new IFrameCallback() {
                    @Override
                    public void onFrameAvailable(byte[] data) {
                        //See IFrameCallback
                        dispatchFrame(data);
                    }
                }, 5);
            } catch (CameraException e) {
                LogUtil.e(TAG, "on setFrameCallback:" + e.toString());
            }
        }
    }

    /**
     * 设置视场角
     *
     * @param fov
     */
    public synchronized void setFov(final int fov) throws CameraException {
        // Ignored when not connected.
        if (hasConnectedCamera()) {
            ((ICameraBase)camera).setFov(fov);
        }
    }

    /**
     * 设置录像参数
     *
     * @param videoParam
     * @throws CameraException
     */
    public void setRecordParameter(RecordParameter videoParam) throws CameraException {
        // A null parameter object or a missing connection is ignored without error.
        if (hasConnectedCamera()) {
            if (videoParam != null) {
                camera.setRecordParameter(videoParam);
            }
        }
    }

    /**
     * 开启录像
     *
     * @param listener
     * @return 正在录像时返回-1，否则返回0
     * @throws CameraException
     */
    public synchronized int startRecording(RecordStatusListener listener) throws CameraException {
        // Same -1 and 0 results as startRecording(); the listener is passed straight to the
        // device.
        if (hasConnectedCamera()) {
            if (camera.isRecording()) {
                return -1;
            }
            camera.startRecording(listener);
        }
        return 0;
    }

    /**
     * 开启录像
     *
     * @param listener
     * @param callback
     * @return 正在录像时返回-1，否则返回0
     * @throws CameraException
     */
    public int startRecording(RecordStatusListener listener, RecordAudioListener callback) throws CameraException {
        // Same return rules as the other overloads; this one and the three-argument one are not
        // synchronized.
        if (hasConnectedCamera()) {
            if (camera.isRecording()) {
                return -1;
            }
            camera.startRecording(listener, callback);
        }
        return 0;
    }

    /**
     * 开启录像
     *
     * @param listener
     * @param path
     * @return 正在录像时返回-1，否则返回0
     * @throws CameraException
     */
    public synchronized int startRecording(String path, RecordStatusListener listener) throws CameraException {
        // Returns -1 when already recording; the path is passed to the device unchanged.
        if (hasConnectedCamera()) {
            if (camera.isRecording()) {
                return -1;
            }
            camera.startRecording(path, listener);
        }
        return 0;
    }

    /**
     * 开启录像
     *
     * @param realTimeStreamPath
     * @param listener
     * @param callback
     * @return 正在录像时返回-1，否则返回0
     * @throws CameraException
     */
    public int startRecording(String realTimeStreamPath, RecordStatusListener listener, RecordAudioListener callback)
            throws CameraException {
        // Returns 0 both after starting and when no camera is connected.
        if (hasConnectedCamera()) {
            if (camera.isRecording()) {
                return -1;
            }
            camera.startRecording(realTimeStreamPath, listener, callback);
        }
        return 0;
    }

    /**
     * 拍照
     *
     * @param path
     * @throws CameraException
     */
    public void takePicture(String path) throws CameraException {
        ((ICameraBase)camera).takePicture(path);
    }

    /**
     * 拍照
     *
     * @param shutterCallback
     * @param rawCallback
     * @param jpegCallback
     */
    public void takePicture(ShutterCallback shutterCallback, PictureCallback rawCallback, PictureCallback jpegCallback)
            throws CameraException {
        ((ICameraBase)camera).takePicture(shutterCallback, rawCallback, jpegCallback);
    }

    /**
     * 渲染流
     *
     * @param view
     * @param renderFrameCallback
     * @param fps
     * @throws CameraException
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void startRenderCameraStream(@NonNull View view, @Nullable IRenderFrameCallback renderFrameCallback, int fps)
            throws CameraException {
        // Does nothing when not connected; the fps argument is passed through unchanged.
        if (isCameraConnected()) {
            ((ICameraBase)camera).startRenderCameraStream(view, renderFrameCallback, fps);
        }
    }

    /**
     * 分发Frame
     *
     * @param data
     */
    private void dispatchFrame(byte[] data) {
        // Each session with a data callback gets its own clone of the frame, so a session that
        // changes or keeps its array cannot affect what the others receive.
        Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
        for (Map.Entry<Integer, CameraSession> entry : entrySet) {
            if (entry.getValue().mCallBack != null) {
                entry.getValue().mCallBack.onFrame(data.clone());
            }
        }
    }

}
