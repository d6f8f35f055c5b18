/*
 * Wraps a native UVC camera object behind IUVCCameraService, keyed by the handle in mNativePtr.
 * The constructor creates the native object from the CPU hardware string. open connects it to a
 * USB device, caches the supported-size JSON and, for product ids below 0x70, starts the camera.
 * Size queries parse that cached JSON locally, filtered by a type derived from the current frame
 * format and product id. Most control calls first check for a zero handle, then return -402, null
 * or nothing. close stops and releases the device but keeps the handle for reuse; destroy also
 * frees the handle.
 */
package com.selvovel.glass3.library.camera;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraFdData;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.library.usb.USBUtils;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UVCCamera implements IUVCCameraService {
	public static final String tag = UVCCamera.class.getSimpleName();

	static {
		// These libraries load once, when the class is first initialized and before any native
		// method can run; a missing library throws UnsatisfiedLinkError from class initialization.
		System.loadLibrary("selvovel_jpeg-turbo1500");
		System.loadLibrary("selvovel_uvc");
		System.loadLibrary("selvovel_UVCCamera");
	}

	/**
	 * Set by open; compared against 0x70 to decide whether open starts the camera and against 0x51
	 * to pick the size type.
	 */
	public int mProductId;
	/**
	 * Assigned by open even when connecting fails, and never cleared by close; the preview,
	 * capture and device getters use only its null state as their guard.
	 */
	public USBMonitor.UsbControlBlock usbControlBlock;
	/**
	 * Defaults used by getPreviewSize until a setPreviewSize call succeeds and overwrites them.
	 */
	public int mCurrentWidth = 1280, mCurrentHeight = 720;
	/**
	 * Starts at 1.0 but close sets it to 0, so after a close the setPreviewSize overloads without
	 * a bandwidth argument pass 0 to native code.
	 */
	public float mCurrentBandwidthFactor = 1.0F;
	/**
	 * Cache of the native supported-size JSON; filled lazily by open or getSupportedSize and set
	 * back to null by close.
	 */
	public String mSupportedSize = null;
	public List<Size> mCurrentSizeList;
	/**
	 * Zero means there is no native object, either because creation failed or because destroy has
	 * run; most methods check this before any native call.
	 */
	public long mNativePtr;
	/**
	 * -1 until a setPreviewSize call succeeds; getSupportedSizeList treats any value of 0 or below
	 * as the default size type.
	 */
	public int mCurrentFrameFormat = -1;
	/**
	 * Makes stopCamera close the native camera at most once per open; only open resets it to
	 * false.
	 */
	public boolean cameraStopped = false;
	//========================================
	public long mControlSupports;
	/**
	 * close resets this and mControlSupports to 0.
	 */
	public long mProcSupports;

	//========================================
	public int mScanningModeDef;
	public int mScanningModeMax;
	public int mScanningModeMin;
	public int mExposureModeDef;
	public int mExposureModeMax;
	public int mExposureModeMin;
	public int mExposurePriorityDef;
	public int mExposurePriorityMax;
	public int mExposurePriorityMin;
	public int mExposureDef;
	public int mExposureMax;
	public int mExposureMin;
	public int mAutoFocusDef;
	public int mAutoFocusMax;
	public int mAutoFocusMin;
	public int mFocusDef;
	public int mFocusMax;
	public int mFocusMin;
	public int mAutoWhiteBlanceDef;
	public int mAutoWhiteBlanceMax;
	public int mAutoWhiteBlanceMin;
	public int mAutoWhiteBlanceCompoDef;
	public int mAutoWhiteBlanceCompoMax;
	public int mAutoWhiteBlanceCompoMin;
	public int mWhiteBalanceDef;
	public int mWhiteBalanceMax;
	public int mWhiteBalanceMin;
	public int mWhiteBlanceCompoDef;
	public int mWhiteBlanceCompoMax;
	public int mWhiteBlanceCompoMin;
	public int mWhiteBlanceRelDef;
	public int mWhiteBlanceRelMax;
	public int mWhiteBlanceRelMin;
	public int mBacklightCompDef;
	public int mBacklightCompMax;
	public int mBacklightCompMin;
	public int mBrightnessDef;
	public int mBrightnessMax;
	public int mBrightnessMin;
	public int mContrastDef;
	public int mContrastMax;
	public int mContrastMin;
	public int mSharpnessDef;
	public int mSharpnessMax;
	public int mSharpnessMin;
	public int mGammaDef;
	public int mGammaMax;
	public int mGammaMin;
	public int mSaturationDef;
	public int mSaturationMax;
	public int mSaturationMin;
	public int mHueDef;
	public int mHueMax;
	public int mHueMin;
	public int mGainDef;
	public int mGainMax;
	public int mGainMin;
	public int mPowerlineFrequencyDef;
	public int mPowerlineFrequencyMax;
	public int mPowerlineFrequencyMin;
	public int mMultiplierDef;
	public int mMultiplierMax;
	public int mMultiplierMin;
	public int mMultiplierLimitDef;
	public int mMultiplierLimitMax;
	public int mMultiplierLimitMin;
	public int mAnalogVideoStandardDef;
	public int mAnalogVideoStandardMax;
	public int mAnalogVideoStandardMin;
	public int mAnalogVideoLockStateDef;
	public int mAnalogVideoLockStateMax;
	public int mAnalogVideoLockStateMin;
	public int mIrisDef;
	public int mIrisMax;
	public int mIrisMin;
	public int mIrisRelDef;
	public int mIrisRelMax;
	public int mIrisRelMin;
	public int mPanDef;
	public int mPanMax;
	public int mPanMin;
	public int mTiltDef;
	public int mTiltMax;
	public int mTiltMin;
	public int mRollDef;
	public int mRollMax;
	public int mRollMin;
	public int mZoomDef;
	public int mZoomMax;
	public int mZoomMin;
	public int mZoomRelDef;
	public int mZoomRelMax;
	public int mZoomRelMin;
	public int mFocusSimpleDef;
	public int mFocusSimpleMax;
	public int mFocusSimpleMin;
	public int mFocusRelDef;
	public int mFocusRelMax;
	public int mFocusRelMin;
	public int mPanRelDef;
	public int mPanRelMax;
	public int mPanRelMin;
	public int mTiltRelDef;
	public int mTiltRelMax;
	public int mTiltRelMin;
	public int mRollRelDef;
	public int mRollRelMax;
	public int mRollRelMin;
	public int mPrivacyDef;
	public int mPrivacyMax;
	public int mPrivacyMin;


	//--------------------------------------------------------------------------------
	public UVCCamera() {
		// The hardware string is read from /proc/cpuinfo before the native object exists; it is
		// empty if no such line is found.
		mNativePtr = nativeCreate(getHardware());
	}

	/**
	 * destroy the camera if camera is opened and release resources related to the camera
	 * this should be call when never use the camera
	 */
	@Override
	public synchronized void destroy() {
		// close runs first so the camera is stopped and released before its native object is
		// freed.
		close();
		if (mNativePtr != 0) {
			nativeDestroy(mNativePtr);
			// Zeroing the handle makes a second destroy skip nativeDestroy, and makes later
			// guarded calls return -402 or null.
			mNativePtr = 0;
		}
	}
	//--------------------------------------------------------------------------------
	public static void addSizes(JSONObject formatObject , int formatType , int formatIndex , List<Size> sizeInfoList) throws JSONException{
		// Each entry is a "WxH" string; its position s becomes the size index, and formatIndex is
		// stored unchanged.
		JSONArray sizeArray = formatObject.getJSONArray("size");
		int sizeLength = sizeArray.length();
		for(int s = 0 ; s < sizeLength ; ++s){
			String sizeItem = sizeArray.getString(s);
			// Example: "1280x720" becomes width 1280 and height 720. An entry such as "1280" has
			// no second part, so the lookup throws.
			String[] sizeInfo = sizeItem.split("x");
			try{
				Size size = new Size(formatType , formatIndex , s , Integer.parseInt(sizeInfo[0]) , Integer.parseInt(sizeInfo[1]));
				sizeInfoList.add(size);
			}catch(Exception e){
				// The first bad entry ends the loop, so only the sizes before it are kept, and
				// later valid entries in the same format are dropped.
				break;
			}
		}
	}

	public static List<Size> parseSizes(int type , String input){
		List<Size> resultList = new ArrayList<>();
		// A null or empty JSON string yields an empty list, as happens after close clears the
		// cache.
		if(TextUtils.isEmpty(input))
			return resultList;
		try{
			JSONObject jsonObject = new JSONObject(input);
			JSONArray formatArray = jsonObject.getJSONArray("formats");
			int formatLength = formatArray.length();
			for(int f = 0 ; f < formatLength ; ++f){
				JSONObject formatObject = formatArray.getJSONObject(f);
				// Formats missing either key are skipped instead of failing the whole parse.
				if(!formatObject.has("type") || !formatObject.has("size"))
					continue;
				int formatType = formatObject.getInt("type");
				// A type of -1 acts as a wildcard that accepts every format.
				if(formatType != type && type != -1)
					continue;
				// Every format is passed index 0.
				int formatIndex = 0;
				addSizes(formatObject , formatType , formatIndex , resultList);
			}
		}catch(JSONException e){
			// A JSON error is only logged; sizes added before it stay in the returned list.
			e.printStackTrace();
		}
		return resultList;
	}

	@Override
	public List<Size> getSupportedSizeList() {
		// size type to list depends on the current frame format and the product
		int type = 4;
		// Example: with format 1 and product 0x50 the type is 6, with product 0x60 it is 16, and
		// with the format still -1 it is 4.
		if(mCurrentFrameFormat > 0){
			if(mProductId >= 0x51) {
				type = 16;
			}else{
				type = 6;
			}
		}
		LogUtil.i(tag , "getSupportedSizeList mSupportedSize = "+mSupportedSize);
		// Reads only the cached string and never queries native code, so before open or after
		// close this returns an empty list.
		return parseSizes(type , mSupportedSize);
	}


	@Override
	public Size getPreviewSize() {
		List<Size> sizes = getSupportedSizeList();
		for (Size size : sizes) {
			// Returns the first entry that matches the current dimensions; if none matches, for
			// example after close, the result is null.
			if(size.width == mCurrentWidth && size.height == mCurrentHeight){
				return size;
			}
		}
		return null;
	}

	/** get supported preview sizes on this device */
	@Override
	public synchronized String getSupportedSize() {
		// An empty native result is not cached as found, so the next call queries native code
		// again.
		if (!TextUtils.isEmpty(mSupportedSize)) {
			return mSupportedSize;
		} else {
			return mSupportedSize = nativeGetSupportedSize(mNativePtr);
		}
	}

	@Override
	public CameraCapability getCameraCapability() {
		return mNativePtr != 0 ? nativeGetCameraCapability(mNativePtr) : null;
	}

	@Override
	public UsbDevice getDevice() {
		if (usbControlBlock != null) {
			return usbControlBlock.getDevice();
		}
		return null;
	}

	@Override
	public String getDeviceName() {
		if (usbControlBlock != null) {
			return usbControlBlock.getDeviceName();
		}
		return null;
	}

	@Override
	public USBMonitor.UsbControlBlock getUsbControlBlock() {
		return usbControlBlock;
	}

	/**
	 * open specific USB camera
	 */
	@Override
	public synchronized void open(final USBMonitor.UsbControlBlock usbControlBlock) {
		int result = -1;
		boolean openCamera = false;
		try {
			this.usbControlBlock = usbControlBlock;
			mProductId = usbControlBlock.getProductId();
			// Computed before connecting. Devices at 0x70 or above are only connected, and their
			// camera must be started separately.
			openCamera = mProductId < 0x70;
			// The vendor id, product id, file descriptor, bus and device numbers, and the usbfs
			// name all come from the same control block.
			result = nativeConnect(mNativePtr, usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
				usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock));
		} catch (Exception e) {
			LogUtil.e(tag, e);
		}
		// A thrown exception leaves result at -1, so it is logged and the method returns here
		// without caching sizes or starting the camera.
		if (result != 0) {
			LogUtil.e(tag, "open failed:result=" + result);
			return;
		}
		// An existing cache is kept, so a size string from a connection that was never closed is
		// not refreshed.
		if ((mNativePtr != 0) && TextUtils.isEmpty(mSupportedSize)) {
			mSupportedSize = nativeGetSupportedSize(mNativePtr);
			LogUtil.i(tag , "Supported size:" + mSupportedSize);
		}
		// Reset so a later stopCamera closes the native camera again.
		cameraStopped = false;
		if (openCamera) {
			result = startCamera();
		}
		// When the camera is not started automatically, result still holds the connect result of
		// 0, so nothing is logged.
		if (result != 0) {
			LogUtil.e(tag , "start camera failed:result=" + result);
		}
	}


	@Override
	public synchronized void close() {
		// The camera is stopped before native release. mNativePtr is kept, so the same object can
		// be opened again; destroy is what frees it.
		stopCamera();
		if (mNativePtr != 0) {
			nativeRelease(mNativePtr);
		}
		// clear saved setting values
		mProcSupports	= mControlSupports = 0;
		mCurrentFrameFormat = -1;
		mCurrentBandwidthFactor = 0;
		mSupportedSize = null;
		mCurrentSizeList = null;
	}

	@Override
	public void startCapture(Surface surface) {
		if (usbControlBlock == null || surface == null) {
			LogUtil.e(tag , "startCapture");
			return;
		}
		// The surface is handed to native code; stopCapture detaches it by passing null.
		nativeSetCaptureDisplay(mNativePtr, surface);
	}

	@Override
	public void stopCapture() {
		if (usbControlBlock != null) {
			nativeSetCaptureDisplay(mNativePtr, null);
		}
	}

	/**
	 * start preview
	 */
	@Override
	public synchronized void startPreview() {
		if (usbControlBlock != null) {
			// The results of nativeOpen and nativeStartPreview are ignored. The 200 ms pause sits
			// between opening and starting the preview.
			nativeOpen(mNativePtr , 1);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				LogUtil.e(tag , e);
			}
			nativeStartPreview(mNativePtr);
		}
	}

	/**
	 * stop preview
	 */
	@Override
	public synchronized void stopPreview() {
		if (usbControlBlock != null) {
			nativeClose(mNativePtr , 0);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				LogUtil.e(tag , e);
			} finally {
				// In finally, so the preview is stopped even if the sleep is interrupted.
				nativeStopPreview(mNativePtr);
			}
		}
	}

	@Override
	public int startCamera() {
		if (mNativePtr == 0) {
			// -402 is the code returned by every int method here when no native object exists.
			return -402;
		}
		int result = nativeOpen(mNativePtr , 1);
		if (result == 0) {
			try {
				// The one-second wait happens only on success. When called from open it runs while
				// the object's monitor is held, so other synchronized calls wait too.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public int stopCamera() {
		if (mNativePtr == 0) {
			return -402;
		}
		// Repeat calls return 0 without touching native code until open resets the flag.
		// startCamera does not reset it.
		if(cameraStopped == false){
			cameraStopped = true;
			int result = nativeClose(mNativePtr , 0);
			LogUtil.i(tag , "stopCamera result = " + result);
			return result;
		}
		return 0;
	}

	@Override
	public int startFaceDetection() {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeStartFaceDetection(mNativePtr , 1);
	}

	@Override
	public int stopFaceDetection() {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeStopFaceDetection(mNativePtr , 0);
	}


	@Override
	public synchronized void setPreviewDisplay(SurfaceHolder surfaceHolder) {
		// The holder must not be null, since its surface is read directly.
		nativeSetPreviewDisplay(mNativePtr , surfaceHolder.getSurface());
	}

	@Override
	public synchronized void setPreviewDisplay(Surface surface) {
		nativeSetPreviewDisplay(mNativePtr , surface);
	}

	@Override
	public synchronized void setPreviewTexture(SurfaceTexture surfaceTexture) {
		// Wraps the texture in a new Surface on every call.
		Surface surface = new Surface(surfaceTexture);
		nativeSetPreviewDisplay(mNativePtr , surface);
	}

	@Override
	public void setFrameCallback(IFrameCallback callback , int pixelFormat) {
		if (mNativePtr != 0) {
			nativeSetFrameCallback(mNativePtr , callback , pixelFormat);
		}
	}


	@Override
	public void setButtonCallback(IButtonCallback callback) {
		if (mNativePtr != 0) {
			nativeSetButtonCallback(mNativePtr , callback);
		}
	}

	@Override
	public void setPreviewSize(int width , int height , int fps)
			throws IllegalArgumentException {
		// fps is used as both the minimum and maximum rate, and the current format and bandwidth
		// are kept.
		setPreviewSize(width , height , fps , fps , mCurrentFrameFormat , mCurrentBandwidthFactor);
	}

	@Override
	public void setPreviewSize(int width , int height , int format , int fps) {
		// Note the argument order here: width, height, format, then fps.
		setPreviewSize(width , height , fps , fps , format , mCurrentBandwidthFactor);
	}

	@Override
	public void setPreviewSize(int width , int height , int format , float bandwidth ,
							   int fps) throws IllegalArgumentException {
		setPreviewSize(width , height , fps , fps , format , bandwidth);
	}

	@Override
	public void setPreviewSize(int width , int height , int min_fps , int max_fps , int format ,
							   float bandwidth) throws IllegalArgumentException {
		// A zero dimension is only logged; the values still go to native code, which decides
		// whether to fail.
		if (width == 0 || height == 0) {
			LogUtil.e(tag , "invalid preview size");
		}
		if (mNativePtr != 0) {
			final int result = nativeSetPreviewSize(mNativePtr , width , height , min_fps , max_fps , format , bandwidth);
			LogUtil.i(tag , "setPreviewSize result = " + result);
			// On failure the exception is thrown before any field changes, so the stored size and
			// format still describe the last accepted setting.
			if (result != 0) {
				throw new IllegalArgumentException("Failed to set preview size");
			}
			// Storing the format changes which size type getSupportedSizeList reports from now on.
			mCurrentFrameFormat = format;
			mCurrentWidth = width;
			mCurrentHeight = height;
			mCurrentBandwidthFactor = bandwidth;
		}
	}

	@Override
	public void setPreviewSize(int width , int height , int format , int min_fps , int max_fps)
			throws IllegalArgumentException {
		// Unlike the other overloads, this one calls native code without checking for a zero
		// handle, and it leaves mCurrentBandwidthFactor unchanged.
		int result = nativeSetPreviewSize2(mNativePtr , width , height , min_fps , max_fps , format);
		if (result != 0) {
			throw new IllegalArgumentException("Failed to set camera resolution,frame rate and fov");
		}
		mCurrentFrameFormat = format;
		mCurrentWidth = width;
		mCurrentHeight = height;
	}

	@Override
	public void setStatusCallback(IStatusCallback callback) {
		if (mNativePtr != 0) {
			nativeSetStatusCallback(mNativePtr , callback);
		}
	}

	@Override
	public int setAe(int mode) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetAe(mNativePtr , mode);
	}

	@Override
	public CameraAeData getAutoExposure() {
		return mNativePtr != 0 ? nativeGetAutoExposure(mNativePtr) : null;
	}

	@Override
	public int setAutoExposure(CameraAeData data) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetAutoExposure(mNativePtr , data);
	}

	@Override
	public int setRoi(CameraRoi roi) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetRoi(mNativePtr , roi);
	}

	@Override
	public void getRoi(ISyncCameraInfoListener cameraInfoListener) {
		// Listener-based getters return without calling the listener when there is no native
		// object, so callers waiting on a callback get none.
		if (mNativePtr == 0) {
			return;
		}
		nativeGetRoi(mNativePtr, cameraInfoListener);
	}

	@Override
	public int setConfigCaf(CameraAfData data) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetConfigCaf(mNativePtr , data);
	}

	public int setFov(int fov) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetFov(mNativePtr , fov);
	}

	@Override
	public CameraFdData getReportFdResult() {
		return mNativePtr != 0 ? nativeGetReportFdResult(mNativePtr) : null;
	}

	@Override
	public int setAntibanding(int limit) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetAntibanding(mNativePtr , limit);
	}

	@Override
	public int setEvBias(int bias) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetEvBias(mNativePtr , bias);
	}

	@Override
	public int setEc(int target) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetEc(mNativePtr , target);
	}

	@Override
	public int getEvBias() {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeGetEvBias(mNativePtr);
	}

	@Override
	public void getAntibanding(ISyncCameraInfoListener cameraInfoListener) {
		if (mNativePtr == 0) {
			return;
		}
		nativeGetAntibanding(mNativePtr, cameraInfoListener);
	}

	@Override
	public void getAe(ISyncCameraInfoListener cameraInfoListener) {
		if (mNativePtr == 0) {
			return;
		}
		nativeGetAe(mNativePtr, cameraInfoListener);
	}

	@Override
	public void getEc(ISyncCameraInfoListener cameraEvBiasInfoListener) {
		if (mNativePtr == 0) {
			return;
		}
		nativeGetEc(mNativePtr, cameraEvBiasInfoListener);
	}

	@Override
	public CameraExif getExif() {
		return mNativePtr != 0 ? nativeGetExif(mNativePtr) : null;
	}

	@Override
	public int startCaf() {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeStartCaf(mNativePtr);

	}

	@Override
	public int stopCaf() {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeStopCaf(mNativePtr);
	}

	@Override
	public int startSaf(CameraAfData afData) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeStartSaf(mNativePtr , afData);
	}

	@Override
	public int stopAf() {
		if (mNativePtr == 0) {
			return -402;
		}
		// Always passes 1 as the flag.
		return nativeStopAf(mNativePtr , 1);
	}

	@Override
	public int setAfLock(int lock) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetAfLock(mNativePtr , lock);
	}

	@Override
	public int setAeLock(int lock) {
		if (mNativePtr == 0) {
			return -402;
		}
		return nativeSetAeLock(mNativePtr , lock);
	}

	@Override
	public int getAfLock() {
		return mNativePtr != 0 ? nativeGetAfLock(mNativePtr) : -402;
	}

	@Override
	public int getAeLock() {
		return mNativePtr != 0 ? nativeGetAeLock(mNativePtr) : -402;
	}

	@Override
	public int getAutoFocusStatus() {
		// Unlike the other int getters, this returns -1 rather than -402 when no native object
		// exists.
		return mNativePtr != 0 ? nativeGetmAutoFocus(mNativePtr) : -1;
	}

	/**
	 * read the "Hardware" entry of /proc/cpuinfo, empty if not found
	 */
	private String getHardware() {
		String hardware = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only the first line containing "Hardware" is used.
				if (line.contains("Hardware")) {
					String[] parts = line.split(":", -1);
					// Keeps the text between the first and second colon. Example: "Hardware\t:
					// Foo" gives " Foo", which is trimmed to "Foo" on return.
					hardware = parts.length > 1 ? parts[1] : "";
					break;
				}
			}
		} catch (IOException e) {
			// A read error leaves the value empty or as last found, so construction still
			// proceeds.
			LogUtil.e(tag, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Trimming removes the space after the colon; when no line matched, the result is the
		// empty string.
		return hardware.trim();
	}

	/**
	 * native method implementations
	 */
	private final native long nativeCreate(String hareware);

	/**
	 * Takes the raw USB identifiers and the opened file descriptor that open reads from the
	 * control block.
	 */
	private final native int nativeConnect(long id_camera, int venderId, int productId,
										   int fileDescriptor, int busNum, int devAddr, String usbfs);

	/**
	 * The static natives take the handle explicitly, with no zero check of their own in Java; the
	 * instance methods above perform that check before calling them.
	 */
	public static final native int nativeClose(long id_camera, int closeMode);

	private final native void nativeDestroy(long id_camera);

	public static final native int nativeSetPreviewSize(long id_camera , int width , int height , int min_fps , int max_fps , int mode , float bandwidth);

	public static final native int nativeSetPreviewSize2(long id_camera , int width , int height , int min_fps , int max_fps , int mode);

	public static final native String nativeGetSupportedSize(long id_camera);

	public static final native CameraCapability nativeGetCameraCapability(long id_camera);

	public static final native int nativeOpen(long id_camera , int format);

	public static final native int nativeStartFaceDetection(long id_camera , int enable);

	public static final native int nativeStopFaceDetection(long id_camera , int enable);

	public static final native int nativeStartPreview(long id_camera);

	public static final native int nativeStopPreview(long id_camera);

	public static final native int nativeRelease(long id_camera);

	public static final native int nativeSetPreviewDisplay(long id_camera , Surface surface);

	public static final native int nativeSetCaptureDisplay(long id_camera , Surface surface);

	public static final native int nativeSetFrameCallback(long mNativePtr , IFrameCallback callback , int pixelFormat);

	public static final native int nativeSetStatusCallback(long mNativePtr , IStatusCallback callback);

	public static final native int nativeSetButtonCallback(long mNativePtr , IButtonCallback callback);

	public static final native int nativeSetAe(long mNativePtr , int mode);

	public static final native int nativeSetAutoExposure(long mNativePtr , CameraAeData cameraAeData);

	public static final native CameraAeData nativeGetAutoExposure(long mNativePtr);

	public static final native int nativeSetRoi(long mNativePtr , CameraRoi cameraRoi);

	public static final native void nativeGetRoi(long mNativePtr , ISyncCameraInfoListener cameraRoiListener);

	public static final native int nativeSetConfigCaf(long mNativePtr , CameraAfData cameraAfData);

	public static final native int nativeSetFov(long mNativePtr , int fov);

	public static final native CameraFdData nativeGetReportFdResult(long mNativePtr);

	public static final native int nativeSetAntibanding(long mNativePtr , int limit);

	public static final native int nativeSetEvBias(long mNativePtr , int bias);

	public static final native int nativeSetEc(long mNativePtr , int target);

	public static final native int nativeGetEvBias(long mNativePtr);

	public static final native int nativeGetmAutoFocus(long mNativePtr);

	public static final native void nativeGetAntibanding(long mNativePtr , ISyncCameraInfoListener cameraInfoListener);

	public static final native void nativeGetAe(long mNativePtr , ISyncCameraInfoListener cameraInfoListener);

	public static final native void nativeGetEc(long mNativePtr , ISyncCameraInfoListener cameraInfoListener);

	public static final native CameraExif nativeGetExif(long mNativePtr);

	public static final native int nativeStartCaf(long mNativePtr);

	public static final native int nativeStopCaf(long mNativePtr);

	public static final native int nativeStartSaf(long mNativePtr , CameraAfData cameraAfData);

	public static final native int nativeStopAf(long mNativePtr , int flag);

	public static final native int nativeSetAfLock(long mNativePtr , int lock);

	public static final native int nativeSetAeLock(long mNativePtr , int lock);

	public static final native int nativeGetAfLock(long mNativePtr);

	public static final native int nativeGetAeLock(long mNativePtr);

}
