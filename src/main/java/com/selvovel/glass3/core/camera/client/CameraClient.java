/*
 * Opens and drives the glasses' camera through a camera service reached over a binder. openCamera
 * asks the service for a session, gets back a nonzero service id and wraps it in a CameraDevice,
 * which the client keeps keyed by that id so the release methods can find it. Each CameraDevice
 * method becomes one or more service calls carrying the device id and service id, and a
 * RemoteException becomes CameraException(-305). Preview frames, still pictures and recorded audio
 * come back through callback stubs that map a shared memory descriptor and copy its bytes into
 * Java arrays; a still picture can also be converted from NV21 to JPEG. A device must come from
 * openCamera before any of its calls, and after release its calls carry service id 0.
 */
package com.selvovel.glass3.core.camera.client;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.core.camera.IUVCServiceCallback;
import com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable;
import com.selvovel.glass3.core.camera.IUVCServicePictureCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordCallback;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Client type 2 over IUVCService, built by the client registry from the camera service's binder.
 */
public class CameraClient implements ICameraClient {

    /** The pixel format of preview frames sent to clients (NV21). */
    public static final int PIXEL_FORMAT_NV21 = 5;
    /**
     * Sent as the first argument of each service.open call that openCamera makes.
     */
    private static final int BASE_SERVICE_ID = 2;

    /**
     * Binder interface to the camera service, set once in the constructor and shared with every
     * CameraDevice this client creates.
     */
    private IUVCService service;
    /**
     * Opened cameras keyed by the service id that service.open returned; release removes one entry
     * and releaseAll clears them all.
     */
    private final SparseArray<IDeviceAbility> cameras = new SparseArray<>();

    /**
     * Throws a RuntimeException when the binder is null or its process is no longer alive, so a
     * client is never built without a live service.
     */
    public CameraClient(IBinder binder) {
        if (binder == null || !binder.isBinderAlive()) {
            throw new RuntimeException(CameraClient.class.getSimpleName() + " can't find AIDL");
        }
        // asInterface returns the service object itself when it lives in this process, otherwise a
        // proxy whose calls cross the binder.
        service = IUVCService.Stub.asInterface(binder);
    }

    @Override
    public ICameraDevice openCamera(IGlass3Device device, final CameraStatusListener listener) throws CameraException {
        // A null device fails with code -2 before anything is sent to the service.
        if (device == null) {
            throw new CameraException(-2);
        }
        try {
            // The stub forwards each service event to the listener unchanged; when the service
            // runs in another process these calls arrive on binder threads rather than the
            // caller's thread.
            int serviceId = service.open(BASE_SERVICE_ID, device.getUsbDevice(), new IUVCServiceCallback.Stub() {
                @Override
                public void onOpened() {
                    listener.onCameraOpened();
                }

                @Override
                public void onConnected() {
                    listener.onCameraConnected();
                }

                @Override
                public void onDisconnected() {
                    listener.onCameraDisconnected();
                }

                @Override
                public void onClosed() {
                    listener.onCameraClosed();
                }

                @Override
                public void onError(int error) {
                    listener.onError(error);
                }
            });
            // A service id of 0 means the service did not open a session; this CameraException is
            // not a RemoteException, so it passes the catch below and reaches the caller as -304.
            if (serviceId == 0) {
                throw new CameraException(-304);
            }
            // The new device keeps the glasses' device id and the fresh service id, and sends both
            // with every later call.
            CameraDevice camera = new CameraDevice(device.getDeviceId(), serviceId, service);
            cameras.put(serviceId, camera);
            return camera;
        } catch (RemoteException e) {
            // Any binder failure during open, including the service process having died, becomes
            // code -305.
            throw new CameraException(-305);
        }
    }

    @Override
    public void release(int deviceId, IDeviceAbility ability) {
        // A null ability is ignored; otherwise the map entry goes first, then the ability sends
        // its own release to the service and frees its frame memory.
        if (ability != null) {
            cameras.remove(ability.getServiceId());
            ability.release();
        }
    }

    @Override
    public void releaseAll() {
        // A binder failure is swallowed and the map is cleared anyway, so this client forgets
        // every camera either way.
        try {
            service.releaseAll();
        } catch (RemoteException ignored) {
        }
        cameras.clear();
    }

    @Override
    public void releaseDevice(int deviceId) {
        // Walks from the last index down so that removals made by release do not shift entries not
        // yet visited.
        for (int i = cameras.size() - 1; i >= 0; i--) {
            // The cast holds because openCamera is the only place that adds to the map, and it
            // adds CameraDevice objects only.
            CameraDevice camera = (CameraDevice) cameras.valueAt(i);
            // Every camera opened for the given device id is released, so a device opened more
            // than once loses all of its sessions.
            if (camera.deviceKey == deviceId) {
                release(deviceId, camera);
            }
        }
    }

    /**
     * One opened camera: every call names the device and this client's service id.
     */
    static class CameraDevice implements ICameraDevice, ICameraBase {
        /**
         * The glasses' device id from openCamera; sent as the first argument of every service call
         * and matched by releaseDevice.
         */
        final int deviceKey;
        /**
         * Nonzero while the session is open; release sets it to 0, and any later call still sends
         * that 0 to the service.
         */
        private int serviceId;
        private final IUVCService service;
        /**
         * Size last given to setPreviewSize or resize, 0 until one of them runs; reported with
         * each frame by the startRenderCameraStream callback.
         */
        private int previewWidth;
        private int previewHeight;
        /**
         * Preview-frame shared memory currently mapped; set from the frame stub when the service
         * announces memory and cleared by release and the stream methods, which can run on
         * different threads.
         */
        private volatile SharedMemoryController frameMemory;
        /**
         * A Surface this class created from a TextureView and must therefore release; null when
         * rendering to a SurfaceView, whose surface belongs to its holder.
         */
        private Surface renderSurface;

        CameraDevice(int deviceKey, int serviceId, IUVCService service) {
            this.deviceKey = deviceKey;
            this.serviceId = serviceId;
            this.service = service;
        }

        @Override
        public int getServiceId() {
            return serviceId;
        }

        @Override
        public void release() {
            // The current mapping is taken before the service call so that closeFrameMemory clears
            // only this one.
            SharedMemoryController previous = frameMemory;
            try {
                service.release(deviceKey, serviceId);
            } catch (RemoteException ignored) {
            }
            closeFrameMemory(previous);
            // From here on every service call from this device carries service id 0.
            serviceId = 0;
        }

        /**
         * Closes the given mapping, then clears frameMemory only if it still holds that same
         * mapping, so a newer one installed meanwhile by a frame stub is left in place; a null
         * argument only runs the comparison.
         */
        private void closeFrameMemory(SharedMemoryController previous) {
            if (previous != null) {
                previous.close();
            }
            if (frameMemory == previous) {
                frameMemory = null;
            }
        }

        @Override
        public boolean isCameraOpened() {
            // A binder failure reads as not opened instead of throwing, unlike isRecording, which
            // raises -305.
            try {
                return service.isOpened(deviceKey, serviceId);
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        public boolean isCameraConnected() {
            try {
                return service.isConnected(deviceKey, serviceId);
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        public boolean isRecording() throws CameraException {
            try {
                return service.isRecording(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void addSurface(Surface surface, boolean isPreviewOnly) throws CameraException {
            try {
                // The surface's identity hash is its key at the service, so removeSurface finds it
                // only when given the same Surface object; the last argument is true exactly when
                // the surface is not preview-only.
                service.addSurface(deviceKey, serviceId, System.identityHashCode(surface), surface, !isPreviewOnly);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void removeSurface(Surface surface) throws CameraException {
            try {
                service.removeSurface(deviceKey, serviceId, System.identityHashCode(surface));
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public RecordParameter getRecordParameter() throws CameraException {
            try {
                return service.getRecordParameter(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void setRecordParameter(RecordParameter parameter) throws CameraException {
            try {
                service.setRecordParameter(deviceKey, serviceId, parameter);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void startRecording() throws CameraException {
            startRecording(null, null, null);
        }

        @Override
        public void startRecording(RecordStatusListener listener) throws CameraException {
            startRecording(null, listener, null);
        }

        @Override
        public void startRecording(RecordStatusListener listener, RecordAudioListener audioListener) throws CameraException {
            startRecording(null, listener, audioListener);
        }

        @Override
        public void startRecording(String path, RecordStatusListener listener) throws CameraException {
            startRecording(path, listener, null);
        }

        /**
         * The four shorter overloads call this one with null for whatever they leave out, and each
         * null part is simply not sent to the service.
         */
        @Override
        public void startRecording(String path, final RecordStatusListener listener, final RecordAudioListener audioListener) throws CameraException {
            try {
                // Path and both callbacks are sent before service.startRecording, so they are in
                // place when recording begins; a null path sends no path at all.
                if (path != null) {
                    service.setVideoPath(deviceKey, serviceId, path);
                }
                if (listener != null) {
                    service.setRecordStatusCallback(deviceKey, serviceId, new IUVCServiceRecordCallback.Stub() {
                        @Override
                        public void onRecordPrepared() {
                            listener.onRecordPrepared();
                        }

                        @Override
                        public void onRecordStopped() {
                            listener.onRecordStopped();
                        }

                        @Override
                        public void onRecordError(int errorCode) {
                            listener.onRecordError(errorCode);
                        }

                        @Override
                        public void onRecordPaused() {
                            listener.onRecordPaused();
                        }

                        @Override
                        public void onRecordResume() {
                            listener.onRecordResume();
                        }
                    });
                }
                if (audioListener != null) {
                    service.setRecordAudioCallback(deviceKey, serviceId, new IUVCServiceRecordAudioCallback.Stub() {
                        // Mapping and copy buffer are set by onAudioDataCreate, which the service
                        // has to call before any onAudioDataAvailable.
                        private SharedMemoryController memory;
                        private byte[] buffer;

                        @Override
                        public void onAudioDataCreate(SharedMemoryDescriptor descriptor, int length) {
                            memory = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext, descriptor);
                            // One buffer of the announced size is reused for every chunk, so a
                            // listener that keeps the data must copy it before the next chunk
                            // arrives.
                            buffer = new byte[length];
                        }

                        @Override
                        public void onAudioDataAvailable(int length) {
                            try {
                                // Reads at most the buffer's length, so with a 4096-byte buffer an
                                // announced length of 5000 reads 4096; the listener gets the count
                                // that was read, and a failed read drops the chunk without notice.
                                int read = memory.read(buffer, 0, 0, Math.min(length, buffer.length));
                                audioListener.onAudioAvailable(buffer, read);
                            } catch (IOException ignored) {
                            }
                        }
                    });
                }
                service.startRecording(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void stopRecording() throws CameraException {
            try {
                service.stopRecording(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void pauseRecording() throws CameraException {
            try {
                service.pauseRecording(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void reStartRecording() throws CameraException {
            try {
                service.reStartRecording(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void stopRenderCameraStream() throws CameraException {
            try {
                // Held so that only this mapping is cleared once frame delivery has been switched
                // off.
                SharedMemoryController previous = frameMemory;
                // The service is detached from the render surface before the local Surface is
                // released, so it has stopped using that surface first.
                service.setRenderSurface(deviceKey, serviceId, null);
                if (renderSurface != null) {
                    renderSurface.release();
                    renderSurface = null;
                }
                // A null callback is sent to the service together with the NV21 format value.
                service.setFrameCallback(deviceKey, serviceId, null, PIXEL_FORMAT_NV21);
                closeFrameMemory(previous);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public CameraCapability getCameraCapability() throws CameraException {
            try {
                return service.getCameraCapability(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public List<Size> getSupportedPreviewSizeList() throws CameraException {
            try {
                return service.getSupportedPreviewSizeList(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void setFrameCallback(final IFrameCallback callback, final int pixelFormat) throws CameraException {
            try {
                // The previous mapping is saved before the new stub is registered and closed only
                // after the service call returns; a null callback sends null to the service
                // instead of a stub.
                SharedMemoryController previous = frameMemory;
                service.setFrameCallback(deviceKey, serviceId, callback == null ? null : new IUVCServiceOnFrameAvailable.Stub() {
                    private SharedMemoryController memory;

                    @Override
                    public void onFrameCreated(SharedMemoryDescriptor descriptor, int length) {
                        // The service may announce memory more than once; the stub closes its own
                        // earlier mapping, opens the new one and publishes it to frameMemory for
                        // release and the stream methods.
                        if (memory != null) {
                            memory.close();
                        }
                        memory = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext, descriptor);
                        frameMemory = memory;
                    }

                    @Override
                    public void onFrameAvailable(int offset, int length) {
                        // Each frame is copied into a fresh array, so a callback may keep it; a
                        // failed read drops the frame without notice.
                        byte[] frame = new byte[length];
                        try {
                            memory.read(frame, offset, 0, length);
                            callback.onFrameAvailable(frame);
                        } catch (IOException ignored) {
                        }
                    }
                }, pixelFormat);
                closeFrameMemory(previous);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void setPreviewSize(int width, int height, int fps) throws CameraException {
            try {
                // The size is stored before the binder call, so it is updated even when that call
                // fails.
                previewWidth = width;
                previewHeight = height;
                service.setPreviewSize(deviceKey, serviceId, width, height, fps);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void setPreviewSize(int width, int height, int fps, int fov) throws CameraException {
            // Two separate service calls: if the size call throws, the FOV is never sent.
            setPreviewSize(width, height, fps);
            setFov(fov);
        }

        @Override
        public void connect() throws CameraException {
            try {
                service.connect(deviceKey, serviceId);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void resize(int width, int height, int fps) throws CameraException {
            try {
                previewWidth = width;
                previewHeight = height;
                service.resize(deviceKey, serviceId, width, height, fps);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void setFov(int fov) throws CameraException {
            try {
                service.setFov(deviceKey, serviceId, fov);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        @Override
        public void takePicture(String path) throws CameraException {
            try {
                // Only the path crosses to the service, which writes the image itself; no picture
                // data comes back through this client.
                service.captureStillImage(deviceKey, serviceId, path);
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        /**
         * The service puts one NV21 frame into shared memory; the shutter fires when it is there, the raw
         * callback gets the NV21 bytes and the jpeg callback their JPEG.
         */
        @Override
        public void takePicture(final ShutterCallback shutterCallback, final PictureCallback rawCallback,
                                final PictureCallback jpegCallback) throws CameraException {
            try {
                service.takePicture(deviceKey, serviceId, new IUVCServicePictureCallback.Stub() {
                    // Set by onFrameCreated, which has to come before onFrameAvailable; size is
                    // the NV21 byte count, and width and height drive the JPEG conversion.
                    private SharedMemoryController memory;
                    private int size;
                    private int width;
                    private int height;

                    @Override
                    public void onFrameCreated(SharedMemoryDescriptor descriptor, int size, int width, int height) {
                        memory = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext, descriptor);
                        this.size = size;
                        this.width = width;
                        this.height = height;
                    }

                    @Override
                    public void onFrameAvailable() {
                        byte[] nv21 = new byte[size];
                        try {
                            memory.read(nv21, 0, 0, size);
                        } catch (IOException e) {
                            return;
                        } finally {
                            // The mapping is closed whether or not the read worked; a failed read
                            // returns early, so none of the three callbacks fires.
                            memory.close();
                        }
                        // The shutter fires only after the frame has been copied out, then the raw
                        // and JPEG callbacks follow in that order on the same thread.
                        if (shutterCallback != null) {
                            shutterCallback.onShutter();
                        }
                        if (rawCallback != null) {
                            rawCallback.onPictureTaken(nv21);
                        }
                        if (jpegCallback != null) {
                            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                            Bitmap picture = nv21ToBitmap(nv21, width, height);
                            // JPEG quality 90; the bitmap is recycled right after compression
                            // because only the compressed bytes are handed on.
                            picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                            picture.recycle();
                            jpegCallback.onPictureTaken(jpeg.toByteArray());
                        }
                    }
                });
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
        }

        /**
         * NV21 (full-size luma, then interleaved V/U at half resolution) to an ARGB bitmap (BT.601).
         */
        static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
            int[] argb = new int[width * height];
            int frameSize = width * height;
            for (int y = 0; y < height; y++) {
                // One chroma row serves two luma rows and one V/U pair two pixels: with width 4
                // and height 2, frameSize is 8, row 1 gets uv 8, and pixel 3 reads V at 10 and U
                // at 11.
                int uv = frameSize + (y >> 1) * width;
                for (int x = 0; x < width; x++) {
                    // Luma is taken from the floor of 16 and held at 0, so any Y below 16 gives
                    // black.
                    int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
                    int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                    int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                    // Worked pixel: Y 235 with U and V at 128 gives luma 219 and 1.164 * 219 =
                    // 254.9, truncated to 254 for R, G and B, near white; clamp keeps every
                    // channel in 0..255.
                    int r = clamp((int) (1.164f * luma + 1.596f * v));
                    int g = clamp((int) (1.164f * luma - 0.813f * v - 0.391f * u));
                    int b = clamp((int) (1.164f * luma + 2.018f * u));
                    // Alpha is forced to fully opaque and the channels are packed as ARGB to match
                    // ARGB_8888.
                    argb[y * width + x] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
            // For even sizes the array has to hold at least width * height * 3 / 2 bytes, because
            // the chroma rows start at width * height.
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        private static int clamp(int value) {
            // For example -20 becomes 0 and 300 becomes 255, while 0..255 pass through unchanged.
            return value < 0 ? 0 : Math.min(255, value);
        }

        /**
         * Renders the camera into the view's surface; the callback also gets each NV21 frame with its size.
         */
        @Override
        public void startRenderCameraStream(View view, final IRenderFrameCallback callback, int fps) throws CameraException {
            // Only a SurfaceView, or a TextureView whose SurfaceTexture already exists, yields a
            // surface; any other view sets no render surface, though the frame callback below is
            // still registered.
            Surface surface = null;
            if (view instanceof SurfaceView) {
                surface = ((SurfaceView) view).getHolder().getSurface();
            } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTexture() != null) {
                surface = new Surface(((TextureView) view).getSurfaceTexture());
            }
            try {
                if (surface != null) {
                    // The service receives the new surface before the old owned one is released,
                    // so the old one is already replaced when it goes.
                    service.setRenderSurface(deviceKey, serviceId, surface);
                    if (renderSurface != null) {
                        renderSurface.release();
                    }
                    // Kept only when this method created it from a TextureView; a SurfaceView's
                    // surface stays with its holder and is never released here.
                    renderSurface = view instanceof TextureView ? surface : null;
                }
            } catch (RemoteException e) {
                throw new CameraException(-305);
            }
            if (callback != null) {
                // Frames are requested as NV21 and passed on with the stored preview size read at
                // each delivery, so a later resize shows up in the width and height reported.
                setFrameCallback(new IFrameCallback() {
                    @Override
                    public void onFrameAvailable(byte[] data) {
                        callback.onFrameAvailable(data, previewWidth, previewHeight);
                    }
                }, PIXEL_FORMAT_NV21);
            }
        }
    }
}
