/*
 * Runs an Android bound service that lets clients control USB cameras through the IUVCService
 * binder, passing each request to a CameraServer found by device key and per-client service id. A
 * USBMonitor registered in onCreate supplies control blocks. When no server exists yet for a
 * device, open asks the monitor to open it, then registers the client callback, opens the camera
 * and links a ClientDeathRecipient so that a client that dies is released. Servers live in a
 * static two-level SparseArray guarded by syncLock, while callbacks and death recipients sit in
 * per-instance maps keyed by the same service id. open must come first, because it returns the
 * service id that every other binder call takes along with the device key; release, releaseAll and
 * USB disconnects hand their teardown to queueEvent.
 */
package com.selvovel.glass3.core.camera;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Surface;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class UVCService extends BaseService {

	private static final String TAG = "UVCService";

	/**
	 * Client callbacks keyed by the service id from open. An entry is added near the start of
	 * open, whatever open then returns, and is removed only by release for that id or by
	 * releaseAll.
	 */
	private final Map<Integer, IUVCServiceCallback> callbacks = new ConcurrentHashMap<>();
	/**
	 * Death recipients keyed by the same service id as callbacks, kept so that release can unlink
	 * the exact recipient open registered.
	 */
	private final Map<Integer, ClientDeathRecipient> deathRecipients = new ConcurrentHashMap<>();
	/**
	 * Static lock guarding deviceServers and the whole open sequence; releaseDevice and onCancel
	 * also notifyAll on it to wake any thread waiting on it.
	 */
	private static final Object syncLock = new Object();
	/**
	 * Id produced by the latest open. open writes it under syncLock and addServer reads it to key
	 * the new server, so open must set it before calling addServer.
	 */
	private volatile int currentServiceId;
	/**
	 * Device key mapped to an inner array of service id to CameraServer; static, so every instance
	 * of the service in the process shares it.
	 */
	private static final SparseArray<SparseArray<CameraServer>> deviceServers = new SparseArray<>();
	private USBMonitor usbMonitor;
	/**
	 * Device and control block last set by onConnect or by open; release later uses usbDevice to
	 * remove a control block from the monitor.
	 */
	private UsbDevice usbDevice;
	private USBMonitor.UsbControlBlock controlBlock;
	/**
	 * Keeps monitor teardown in onDestroy apart from control block removal in release; created in
	 * onCreate, so both rely on onCreate having run.
	 */
	private ReentrantLock serviceLock;


	public UVCService() {
		super();
		LogUtil.i(TAG, "Constructor:");
	}

	/**
	 * Returns the binder only for intents whose action equals the IUVCService interface's class
	 * name; any other intent, or a null one, gets null, so that bind yields no binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		if (IUVCService.class.getName().equals(action)) {
			return basicBinder;
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The monitor is built and registered only once; the filter loaded from the XML resource
		// limits which USB devices it reports.
		if (usbMonitor == null) {
			usbMonitor = new USBMonitor(getApplicationContext(), deviceConnectListener);
			usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_camera_device_filter));
			usbMonitor.register();
		}
		serviceLock = new ReentrantLock();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy:");
		// Holding serviceLock keeps a queued release from removing a control block while the
		// monitor is unregistered and destroyed; nulling usbMonitor makes any later release skip
		// that removal.
		serviceLock.lock();
		try {
			if (usbMonitor != null) {
				usbMonitor.unregister();
				usbMonitor.destroy();
				usbMonitor = null;
			}
		} finally {
			serviceLock.unlock();
		}
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.i(TAG, "onRebind:" + intent);
	}

	/**
	 * Returning true asks Android to call onRebind instead of onBind when clients bind again after
	 * all have unbound.
	 */
	@Override
	public boolean onUnbind(final Intent intent) {
		LogUtil.i(TAG, "onUnbind:" + intent);
		return true;
	}

	/**
	 * Returns null without any lookup for device key 0, and null for an unknown device or service
	 * id; the read is done under syncLock because other threads change deviceServers.
	 */
	private static CameraServer findServer(final int deviceKey, final int serviceId) {
		CameraServer camera = null;
		synchronized (syncLock) {
			if (deviceKey != 0) {
				SparseArray<CameraServer> deviceCameras = deviceServers.get(deviceKey);
				if (deviceCameras != null) {
					camera = deviceCameras.get(serviceId);
				}
			}
		}
		return camera;
	}

	/**
	 * Listener given to USBMonitor; attach and detach do nothing, so only connect, disconnect and
	 * cancel affect this service.
	 */
	private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

		@Override
		public void onAttach(UsbDevice device) {
		}

		@Override
		public void onDettach(UsbDevice device) {
		}

		@Override
		public void onConnect(UsbDevice device, final USBMonitor.UsbControlBlock controlBlock, boolean createNew) {
			usbDevice = device;
			UVCService.this.controlBlock = controlBlock;
		}

		@Override
		public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock controlBlock) {
			LogUtil.i(TAG, "OnDeviceConnectListener#onDisconnect:");
			// The release of the device's servers is handed to queueEvent with no delay instead of
			// being done inside this callback.
			queueEvent(new Runnable() {
				@Override
				public void run() {
					releaseDevice(device);
				}
			}, 0L);
		}

		@Override
		public void onCancel(UsbDevice device) {
			// Wakes any thread waiting on syncLock when the monitor reports a cancel.
			synchronized (syncLock) {
				syncLock.notifyAll();
			}
		}
	};

	/**
	 * Stores a CameraServer under the device key and currentServiceId, so currentServiceId must
	 * already be set; its only caller, open, holds syncLock. For a device with no entry, a new
	 * inner array is made and the server gets a clone of the control block; if cloning throws,
	 * nothing is stored and open then answers -402. For a known device without a server for this
	 * id, the server gets the given block itself; an existing server for the same id is kept and
	 * only a warning is logged.
	 */
	private void addServer(UsbDevice device, USBMonitor.UsbControlBlock controlBlock) {
		int deviceKey = USBMonitor.getDeviceKey(device);
		SparseArray<SparseArray<CameraServer>> deviceServersArray = deviceServers;
		SparseArray<CameraServer> serverArray = deviceServersArray.get(deviceKey); // 按设备获取拓展Server集合
		if (serverArray == null) {
			serverArray = new SparseArray<>();
			CameraServer cameraServer = null;
			try {
				cameraServer = CameraServer.createServer(this, controlBlock.clone(), deviceKey);
			} catch (CloneNotSupportedException e) {
				LogUtil.e(TAG, e);
				return;
			}
			serverArray.put(currentServiceId, cameraServer);
			deviceServersArray.put(deviceKey, serverArray);
		} else {
			CameraServer cameraServer = serverArray.get(currentServiceId);
			if (cameraServer == null) {
				cameraServer = CameraServer.createServer(this, controlBlock, deviceKey);
				serverArray.put(currentServiceId, cameraServer);
			} else {
				LogUtil.w(TAG, "service already exist before connection");
			}
		}
	}

	/**
	 * Releases every server of the device, whatever its service id, then removes the device entry
	 * even if none existed and notifies waiters on syncLock. Client callbacks and death recipients
	 * stay in their maps.
	 */
	private void releaseDevice(UsbDevice device) {
		int deviceKey = USBMonitor.getDeviceKey(device);
		synchronized (syncLock) {
			SparseArray<CameraServer> serverArray = deviceServers.get(deviceKey);
			if (serverArray != null) {
				for (int i = 0; i < serverArray.size(); i++) {
					CameraServer server = serverArray.valueAt(i);
					server.release();
				}
			}
			deviceServers.remove(deviceKey);

			syncLock.notifyAll();
		}
	}

	/**
	 * Plain alias of findServer that every binder method uses for its lookup.
	 */
	private static CameraServer getServer(int deviceKey, int serviceId) {
		return findServer(deviceKey, serviceId);
	}

	/**
	 * Binder returned by onBind; its methods run on binder threads. All methods except open,
	 * release and releaseAll look up a server on each call and, when none matches, do nothing or
	 * return a fallback, mostly -401 or null.
	 */
	private final IUVCService.Stub basicBinder = new IUVCService.Stub() {

		// One audio record callback for the whole binder, not per device or service id.
		// setRecordAudioCallback sets it, and stopRecording and release clear it.
		private IUVCServiceRecordAudioCallback mRecordAudioCallback;
		// Product and vendor ids of the device from the latest open; setFov checks mPid for that
		// device, whatever deviceKey it is given.
		private int mPid;
		private int mVid;

		@Override
		public int open(final int baseServiceId, final UsbDevice device, IUVCServiceCallback callback) throws RemoteException {
			if (device == null) {
				if (callback != null) {
					callback.onError(-402);
				}
				return 0;
			}
			int deviceKey;
			// The whole sequence runs under syncLock, so a concurrent open cannot change
			// currentServiceId between setting it here and addServer storing the server under it.
			synchronized (syncLock) {
				deviceKey = USBMonitor.getDeviceKey(device);
				mPid = device.getProductId();
				mVid = device.getVendorId();
				currentServiceId = IdentifyUtil.createIdentifyHashCode(deviceKey, baseServiceId);
				callbacks.put(currentServiceId, callback);
				SparseArray<CameraServer> serverArray = deviceServers.get(deviceKey);
				// The device is opened through the monitor only when no server exists yet for its
				// key. A device that already has servers goes straight to the lookup below, which
				// answers -402 when nothing is stored for this service id.
				if (serverArray == null) {
					if (!usbMonitor.hasPermission(device)) {
						LogUtil.w(TAG, "Camera device doesn't granted permission");
						notifyError(callback, -601);
						return 0;
					}

					// The requested device is opened here on each such open, so its current
					// control block is the one used.
					usbDevice = device;
					controlBlock = usbMonitor.openDevice(usbDevice);
					addServer(usbDevice, controlBlock);
				}
				LogUtil.i(TAG, "check service again");
				// Looks the array up again because addServer may return without storing anything.
				serverArray = deviceServers.get(deviceKey);
				if (serverArray == null) {
					LogUtil.w(TAG, "camera device is null");
					notifyError(callback, -402);
					return 0;
				}
				CameraServer cameraServer = serverArray.get(currentServiceId);
				if (cameraServer == null) {
					LogUtil.w(TAG, "cameraServer is null");
					notifyError(callback, -402);
					return  0;
				}

				LogUtil.i(TAG, "success to get service:serviceId = " + currentServiceId);

				// The callback is registered and the camera opened; the recipient is then stored
				// under the service id so release can unlink it, and when the client dies it calls
				// release with this device key and id.
				cameraServer.registerCallback(callback);
				cameraServer.open();

				ClientDeathRecipient recipient = new ClientDeathRecipient(deviceKey, currentServiceId, callback, this);
				deathRecipients.put(currentServiceId, recipient);
				callback.asBinder().linkToDeath(recipient, 0);
				return currentServiceId;
			}
		}

		// Skips the call when there is no callback or its binder is already known to be dead.
		private void notifyError(IUVCServiceCallback callback, int errorCode)
				throws RemoteException {
			if (callback != null && callback.asBinder().isBinderAlive()) {
				callback.onError(errorCode);
			}
		}


		@Override
		public void release(final int deviceKey, final int serviceId) throws RemoteException {
			// The teardown is handed to queueEvent with zero delay instead of being done in this
			// call.
			queueEvent(new Runnable() {
				@Override
				public void run() {
					LogUtil.i(TAG, "release:Camera:");
					synchronized (syncLock) {
						// Releases and removes the server, then drops the device entry once its
						// inner array is empty, so a later open of that device goes through the
						// monitor again.
						SparseArray<CameraServer> serverArray = deviceServers.get(deviceKey);
						if (serverArray != null) {
							CameraServer cameraServer = serverArray.get(serviceId);
							if (cameraServer != null) {
								cameraServer.release();
								serverArray.remove(serviceId);
								if (mRecordAudioCallback != null) {
									cameraServer.unregisterRecordAudioCallback(mRecordAudioCallback);
									mRecordAudioCallback = null;
								}
							}
							if (serverArray.size() == 0) {
								deviceServers.remove(deviceKey);
							}
						}

						// Unlinking is skipped when the client's binder is dead, which is the case
						// when this release comes from ClientDeathRecipient.binderDied; that
						// recipient has already unlinked itself.
						IUVCServiceCallback callback = callbacks.remove(serviceId);
						ClientDeathRecipient recipient = deathRecipients.remove(serviceId);
						if (callback != null && callback.asBinder().isBinderAlive() && recipient != null) {
							try {
								callback.asBinder().unlinkToDeath(recipient, 0);
							} catch (Exception e) {
								LogUtil.e(TAG, e);
							}
						}
						// Cleared even when no server matched the given ids.
						mRecordAudioCallback = null;
					}

					// Skip removing the control block if the service lock is currently held
					if (serviceLock.tryLock()) {
						try {
							// Acts on usbDevice, the device last opened or connected, not one
							// found from deviceKey; after onDestroy usbMonitor is null, so nothing
							// is removed.
							if (usbDevice != null && usbMonitor != null) {
								usbMonitor.removeUsbControlBlock(usbDevice);
							}
						} catch (Exception e) {
							LogUtil.e(TAG, e);
						}finally {
							serviceLock.unlock();
						}
					}
					LogUtil.i(TAG, "release:Camera:End");
				}
			}, 0L);
		}

		@Override
		public void releaseAll() throws RemoteException {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					LogUtil.i(TAG, "camera#releaseAll:");
					synchronized (syncLock) {
						int deviceCount = deviceServers.size();
						for (int i = 0; i < deviceCount; i++) {
							SparseArray<CameraServer> serverArray = deviceServers.valueAt(i);
							if (serverArray != null) {
								for (int j = 0; j < serverArray.size(); j++) {
									CameraServer cameraServer = serverArray.valueAt(j);
									if (cameraServer != null) {
										cameraServer.release();
									}
								}
							}
						}
						deviceServers.clear();

						// Unlinks each client's recipient before the maps are cleared; clients
						// whose binder is dead or who have no recipient are only dropped.
						for (Map.Entry<Integer, IUVCServiceCallback> entry : callbacks.entrySet()) {
							int serviceId = entry.getKey();
							IUVCServiceCallback callback = entry.getValue();
							ClientDeathRecipient recipient = deathRecipients.remove(serviceId);
							if (callback != null && callback.asBinder().isBinderAlive() && recipient != null) {
								try {
									callback.asBinder().unlinkToDeath(recipient, 0);
								} catch (Exception e) {
									LogUtil.e(TAG, e);
								}
							}
						}
						callbacks.clear();
						deathRecipients.clear();
					}
					LogUtil.i(TAG, "camera#releaseAll:end");
				}
			}, 0L);
		}

		// These status queries answer false when no server matches, so an unknown id reads the
		// same as an idle, unconnected or unopened camera.
		@Override
		public boolean isRecording(int deviceKey, int serviceId) throws RemoteException {
			CameraServer server = getServer(deviceKey, serviceId);
			return server != null && server.isRecording();
		}

		@Override
		public boolean isConnected(int deviceKey, int serviceId) throws RemoteException {
			CameraServer server = getServer(deviceKey, serviceId);
			return server != null && server.isCameraConnected();
		}

		@Override
		public void connect(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#connect:");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer == null) {
				LogUtil.e(TAG,"invalid serviceId");
				return;
			}
			cameraServer.connect();
		}

		@Override
		public void disconnect(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#disconnect:");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer == null) {
				LogUtil.e(TAG,"invalid serviceId");
				return;
			}
			cameraServer.disconnect();
		}

		@Override
		public boolean isOpened(int deviceKey, int serviceId) throws RemoteException {
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null && cameraServer.isCameraOpened();
		}

		@Override
		public void close(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#close:");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer == null) {
				LogUtil.e(TAG,"invalid serviceId");
				return;
			}
			cameraServer.close();
		}

		@Override
		public List<Size> getSupportedPreviewSizeList(int deviceKey, int serviceId) {
			LogUtil.i(TAG, "mBasicBinder#getSupportedPreviewSizeList");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ?
					cameraServer.getSupportedPreviewSizeList() : null;
		}

		@Override
		public Size getPreviewSize(int deviceKey, int serviceId) {
			LogUtil.i(TAG, "mBasicBinder#getPreviewSize");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getPreviewSize() : null;
		}

		@Override
		public void setPreviewSize2(int deviceKey, int serviceId, int width, int height, int fps, int pixelFormat) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setPreviewSize:");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer == null) {
				LogUtil.e(TAG,"invalid serviceId");
				return;
			}
			cameraServer.setPreviewSize(width, height, fps, pixelFormat);
		}



		@Override
		public void setPreviewSize(int deviceKey, int serviceId, int width, int height, int fps) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setPreviewSize:");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer == null) {
				LogUtil.e(TAG,"invalid serviceId");
				return;
			}
			cameraServer.setPreviewSize(width, height, fps);
		}

		@Override
		public void resize(int deviceKey, int serviceId, int width, int height, int streamType) {
			LogUtil.i(TAG, "mBasicBinder#resize:");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer == null) {
				LogUtil.e(TAG,"invalid serviceId");
				return;
			}
			cameraServer.resize(width, height, streamType);
		}


		@Override
		public void setPreviewDisplay(int deviceKey, int serviceId, Surface surface) throws RemoteException {
			final CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				cameraServer.setPreivewDisplay(surface);
			}
		}

		@Override
		public int setVideoPath(int deviceKey, int serviceId, String path) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setVideoPath");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setVideoPath(path) : -401;
		}


		@Override
		public void captureStillImage(int deviceKey, int serviceId, String path) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#captureStillImage:" + path);
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				cameraServer.captureStill(path);
			}
		}

		@Override
		public void takePicture(int deviceKey, int serviceId, IUVCServicePictureCallback callback) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#takePicture:" + callback);
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				cameraServer.takePicture(callback);
			}
		}

		@Override
		public void captureScreen(int deviceKey, int serviceId, String path) throws RemoteException {
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				cameraServer.captureScreen(path);
			}

		}

		@Override
		public void startRecording(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#startRecording:");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null && !cameraServer.isRecording()) {
				cameraServer.startRecording();
			}

		}

		@Override
		public void stopRecording(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#stopRecording:");
			CameraServer server = getServer(deviceKey, serviceId);
			if (mRecordAudioCallback != null) {
				if (server != null) {
					server.unregisterRecordAudioCallback(mRecordAudioCallback);
				}
				mRecordAudioCallback = null;
			}
			if (server != null && server.isRecording()) {
				server.stopRecording();
			}
		}

		@Override
		public void pauseRecording(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#pauseRecording:");
			CameraServer server = getServer(deviceKey, serviceId);
			if (server != null && server.isRecording()) {
				server.pauseRecording();
			}
		}

		@Override
		public void reStartRecording(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#reStartRecording:");
			CameraServer server = getServer(deviceKey, serviceId);
			if (server != null && server.isRecording()) {
				server.reStartRecording();
			}

		}

		@Override
		public void setRecordAudioCallback(int deviceKey, int serviceId, IUVCServiceRecordAudioCallback callback) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setRecordStatusCallback");
			mRecordAudioCallback = callback;
			CameraServer server = getServer(deviceKey, serviceId);
			if (server != null) {
				server.registerRecordAudioCallback(callback);
			}

		}

		@Override
		public void setRecordStatusCallback(int deviceKey, int serviceId, IUVCServiceRecordCallback callback) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setRecordStatusCallback");
			CameraServer server = getServer(deviceKey, serviceId);
			if (server != null) {
				server.registerRecordCallback(callback);
			}

		}

		@Override
		public boolean setAutoFocusCallback(int deviceKey, int serviceId, IUVCServicesAutoFocusCallback callback) throws RemoteException {
			CameraServer server = getServer(deviceKey, serviceId);
			boolean registered = server != null && server.setOnAutoFocusListener(callback);
			LogUtil.e(TAG, "setAutoFocusCallback:" + registered);
			return registered;
		}

		@Override
		public void setFrameCallback(int deviceKey, int serviceId, IUVCServiceOnFrameAvailable callback, int pixelFormat)
				throws RemoteException {
			LogUtil.i(TAG,"setFrameCallback#PixelFormat = " + pixelFormat);
			CameraServer server = getServer(deviceKey, serviceId);
			if (server != null) {
				server.setOnFrameCallback(callback, pixelFormat);
			}

		}

		@Override
		public void setRenderSurface(int deviceKey, int serviceId, Surface surface) throws RemoteException {
			LogUtil.i(TAG,"mBasicBinder#setRenderSurface : surface="+surface);
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				cameraServer.setRenderSurface(surface);
			}
		}

		@Override
		public int getRenderDisplayId(int deviceKey, int serviceId) throws RemoteException {
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer == null) {
				LogUtil.e(TAG,"invalid serviceId");
				return -1;
			}
			return cameraServer.getRenderDisplayId();
		}

		@Override
		public void addSurface(int deviceKey, int serviceId, int id, Surface surface, boolean isRecordable)
				throws RemoteException {
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				cameraServer.addSurface(id, surface, isRecordable);
			}
		}

		@Override
		public void removeSurface(int deviceKey, int serviceId, int id) throws RemoteException {
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				cameraServer.removeSurface(id);
			}
		}

		@Override
		public CameraCapability getCameraCapability(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getCameraCapability");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getCameraCapability() : null;
		}

		@Override
		public int getAntibanding(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAntibanding");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getAntibanding() : -401;
		}

		@Override
		public int setAntibanding(int deviceKey, int serviceId, int antibanding) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setAntibanding");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setAntibanding(antibanding) : -401;
		}

		@Override
		public int getEvBias(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getEvBias");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getEvBias() : -401;
		}

		@Override
		public int setEvBias(int deviceKey, int serviceId, int evBias) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setEvBias");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setEvBias(evBias) : -401;
		}

		@Override
		public RecordParameter getRecordParameter(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getRecordParameter");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getRecordParameter() : null;
		}

		@Override
		public int setRecordParameter(int deviceKey, int serviceId, RecordParameter recordParam) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setRecordParameter");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setRecordParameter(recordParam) : -401;
		}

		@Override
		public int getAe(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAe");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getAe() : -401;
		}

		@Override
		public int setAe(int deviceKey, int serviceId, int ae) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setAe");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setAe(ae) : -401;
		}

		@Override
		public int getEc(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getEc");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getEc() : -401;
		}

		@Override
		public int setEc(int deviceKey, int serviceId, int ec) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setEc");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setEc(ec) : -401;
		}

		@Override
		public int setRoi(int deviceKey, int serviceId, CameraRoi roi) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setRoi");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setRoi(roi) : -401;
		}

		@Override
		public CameraRoi getRoi(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getRoi");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getRoi() : null;
		}

		@Override
		public CameraExif getExif(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getExif");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getExif() : null;
		}

		@Override
		public int setFov(int deviceKey, int serviceId, int fov) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setFov");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			if (cameraServer != null) {
				// With mPid 0x71 (113) or above, fov below 4 gets -2; with mPid 65 or below, fov 4
				// or above gets -2; mPid 66 to 112 passes any fov. Example: mPid 0x80 with fov 2
				// returns -2, while mPid 0x80 with fov 5 returns the server's setFov result.
				if (mPid > 0x70 && fov < 4) {
					LogUtil.w(TAG,"Invalid param fov = " + fov);
					return -2;
				}
				if (mPid <= 65 && fov >= 4) {
					LogUtil.w(TAG,"Invalid param fov = " + fov);
					return -2;
				}
				return cameraServer.setFov(fov);
			}
			return -401;
		}

		@Override
		public CameraAeData getAutoExposure(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getAutoExposure() : null;
		}

		@Override
		public int setAutoExposure(int deviceKey, int serviceId, CameraAeData buffer) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setAutoExposure");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setAutoExposure(buffer) : -401;
		}


		@Override
		public int getAeLock(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getAeLock() : -401;
		}

		@Override
		public int setAeLock(int deviceKey, int serviceId, int aeLock) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setAeLock(aeLock) : -401;
		}

		@Override
		public int getAfLock(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAfLock");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.getAfLock() : -401;
		}

		@Override
		public int setAfLock(int deviceKey, int serviceId, int afLock) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setAfLock");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setAfLock(afLock) : -401;
		}

		@Override
		public int startCaf(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.startCaf() : -401;
		}

		@Override
		public int setConfigCaf(int deviceKey, int serviceId, CameraAfData cafData) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#setConfigCaf");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.setConfigCaf(cafData) : -401;
		}

		@Override
		public int startSaf(int deviceKey, int serviceId, CameraAfData safData) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#startSaf");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.startSaf(safData) : -401;
		}

		@Override
		public int stopAf(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.stopAf() : -401;
		}

		@Override
		public int stopCaf(int deviceKey, int serviceId) throws RemoteException {
			LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
			CameraServer cameraServer = getServer(deviceKey, serviceId);
			return cameraServer != null ? cameraServer.stopCaf() : -401;
		}


	};

	/**
	 * Ties one client's callback binder to the teardown of its server. It keeps the stub so that
	 * it can call release the same way a client would.
	 */
	public static class ClientDeathRecipient implements IBinder.DeathRecipient {
		private int deviceKey;
		private int serviceId;
		private IUVCServiceCallback callback;
		private IUVCService.Stub service;

		public ClientDeathRecipient(int deviceKey, int serviceId, IUVCServiceCallback callback, IUVCService.Stub service) {
			this.deviceKey = deviceKey;
			this.serviceId = serviceId;
			this.callback = callback;
			this.service = service;
		}

		@Override
		public void binderDied() {
			LogUtil.e(TAG, "camera client binderDied");
			if (callback != null) {
				try {
					callback.asBinder().unlinkToDeath(this, 0);
				} catch (Exception e) {
					LogUtil.e(TAG, e);
				}
			}
			if (service != null) {
				try {
					service.release(deviceKey, serviceId);
				} catch (Exception e) {
					LogUtil.e(TAG, e);
				}
			}
		}
	}


}
