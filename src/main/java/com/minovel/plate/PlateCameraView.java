/*
 * Shows a live camera preview and feeds its frames to the plate recognition engine one at a time.
 * When the surface is created, the camera is opened on a separate handler thread, a preview size
 * is chosen from the width and height set beforehand, and the recognition region is derived from
 * that size. A preview frame goes to a single worker thread only while no other frame is being
 * recognized. A failed attempt re-enables posting; a success saves optional images and finishes
 * the host activity with the result. Destroying the surface releases the camera, and releaseCore
 * shuts down the worker and the engine.
 */
package com.minovel.plate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import plate.support.util.PreviewSizeChooser;
import com.minovel.utils.SaveConfig;
import plate.support.util.TimeStamp;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlateCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private int[] borders;
	private int screenWidth;
	private int fullHeight;
	private int stateCode;
	private SurfaceHolder mHolder = getHolder();
	private Camera mCamera;
	private HandlerThread cameraThread;
	private Camera.Parameters parameters;
	private PlateAPI plateAPI;
	public int preWidth=0;
	public int preHeight=0;
	/**
	 * True while a frame is queued or being recognized, and left true after a successful
	 * recognition, so onPreviewFrame drops incoming frames.
	 */
	private boolean isStopRecog =false;
	private ProcessWithThreadPool processFrameThreadPool;
	private AppCompatActivity activity;

	/**
	 * Opens the camera only once. The open runs on a new handler thread while the caller blocks
	 * until that thread notifies it, so camera callbacks are delivered on that thread's looper.
	 */
	private Camera getCameraInstance() {
		if (mCamera == null) {
			final CameraHandlerThread thread = new CameraHandlerThread("camera thread");
			cameraThread = thread;
			synchronized (thread) {
				thread.openCamera();
			}
		}
		return mCamera;
	}
	/**
	 * On any failure the half-opened camera is released and mCamera stays null, which
	 * surfaceCreated checks before starting the preview.
	 */
	private void openCameraOriginal() {
		try {
			mCamera = Camera.open(); // attempt to get a Camera instance
			Camera.Parameters parameters = mCamera.getParameters();
			mCamera.setParameters(parameters);

		} catch (Exception e) {
			if(mCamera!=null){
				mCamera.release();
				mCamera=null;
			}

		}
	}
	public PlateCameraView(Context context) {
		this(context, null);
	}

	public PlateCameraView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PlateCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mHolder.addCallback(this);
		plateAPI = PlateAPI.getPlateInstance();
		// The engine is initialised once per view; a state code of 0 is the case in which the
		// licence end time is logged, and getInitCoreCode exposes the code.
		stateCode = plateAPI.initPlateKernal(context);
		if (stateCode == 0) {
			Log.e("授权截止日期", plateAPI.GetEndTime());
		}
		processFrameThreadPool = new ProcessWithThreadPool();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		getCameraInstance();
		if (mCamera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	public void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size>sizes= parameters.getSupportedPreviewSizes();
			// Relies on setScreenWidth and setFullHeight having been called before the surface is
			// created. If no size is returned, the previous preWidth and preHeight are kept,
			// starting at 0.
			Camera.Size optimalSize = new PreviewSizeChooser().getOptimalPreviewSize(sizes, screenWidth, fullHeight);
			if (optimalSize != null) {
				preWidth = optimalSize.width;
				preHeight= optimalSize.height;
				Log.e("preWidth:" + preWidth, "preHeight:" + preHeight);
				// The region depends on the chosen preview size, so it is recomputed whenever the
				// size changes.
				setRecogRegion();
			}
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setPreviewSize(preWidth,preHeight);
			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			//对焦模式
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			// Rotates only the on-screen preview; the frame bytes passed to onPreviewFrame keep
			// the sensor orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(this);
			mCamera.setParameters(parameters);
			mCamera.startPreview();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setFullHeight(int fullHeight){
		this.fullHeight=fullHeight;
	}
	public void setScreenWidth(int screenWidth){
		this.screenWidth=screenWidth;
	}
	public void setRecogRegion(){
		double radio=0.27;
		// Fractions of the preview width, truncated: for a width of 1280 this gives 345 and 832,
		// with 0 and the full preview height as the other two values.
		borders=new int[] {(int)(preWidth*radio), 0, (int)(preWidth*0.65), preHeight};
		plateAPI.ETSetPlateROI(borders, preWidth, preHeight);

	}
	public boolean alterFlash(boolean onOff) {
		Camera.Parameters parameters = mCamera.getParameters();
		if (this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			// Torch keeps the light on continuously. On devices without the flash feature nothing
			// is changed and false is returned.
			parameters.setFlashMode(onOff ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			return true;
		}
		return false;
	}
	public void setSeekNumber(int number){
		parameters = mCamera.getParameters();
		if (parameters!=null) {
			// Multiplies before dividing so integer division keeps precision: a maximum zoom of 60
			// and number 10 gives 60*10/20 = 30.
			int zoom=parameters.getMaxZoom() * number/20;
			Log.e(number+"", zoom+"");
			parameters.setZoom(zoom);
			mCamera.setParameters(parameters);
		}
	}
	/**
	 * Re-arms recognition so the next preview frame is posted again, for example after a
	 * successful result.
	 */
	public void setIsStopRecog(){
		isStopRecog=false;
	}
	public int getInitCoreCode(){
		return stateCode;
	}
	private void release() {
		if (mCamera != null) {
			// Detaches the callback before stopping, so no frame reaches the worker after the
			// camera is released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (cameraThread != null) {
			cameraThread.quit();
			cameraThread = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Sets the flag before posting, so at most one frame is queued or being processed at any
		// time.
		if (!isStopRecog) {
			isStopRecog=true;
			processFrameThreadPool.post(data);
		}

	}
    public void releaseCore(){
		// Shuts down the pool before releasing the engine; shutdown lets an already submitted
		// frame still run.
		processFrameThreadPool.setShutdownThread();
		plateAPI.releaseKernal();
    }
	public void setActivity(AppCompatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Looper thread used only to run Camera.open. The constructor starts it so its looper exists
	 * when the Handler is built.
	 */
	private class CameraHandlerThread extends HandlerThread {
		Handler mHandler;

		public CameraHandlerThread(String name) {
			super(name);
			start();
			mHandler = new Handler(getLooper());
		}

		synchronized void notifyCameraOpened() {
			notify();
		}

		void openCamera() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					openCameraOriginal();
					notifyCameraOpened();
				}
			});
			try {
				// Blocks the caller until the posted runnable calls notifyCameraOpened; the caller
				// holds this thread's monitor, as wait requires.
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 使用线程池进行算法调用
	 *
	 */
	private class ProcessWithThreadPool {
		private static final String TAG = "ThreadPool";
		private ThreadPoolExecutor mThreadPool;

		public ProcessWithThreadPool() {
			// One worker thread with an unbounded queue, so frames are recognized strictly in
			// posting order.
			mThreadPool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}

		public synchronized void post(final byte[] frameData) {
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					processFrame(frameData);
				}
			});
		}

		public void setShutdownThread() {
			if (mThreadPool != null && !mThreadPool.isShutdown()) {
				mThreadPool.shutdown();
			}
		}

		private void processFrame(byte[] frameData) {
			if (plateAPI != null) {
				// Output buffers for the engine call: 256 characters of recognition text and a 480
				// by 300 pixel plate image.
				char[] recogInfo = new char[256];
				int[] plateImg = new int[480 * 300];
				int errorCode = plateAPI.RecognizePlateNV21(frameData, 1, preWidth, preHeight, recogInfo, 256, plateImg);
				if (errorCode == 0) {
					isStopRecog=true;
					Vibrator vibrator = (Vibrator) PlateCameraView.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(50);
					JSONObject jo=new JSONObject();
					try {
						jo.put("plateNumber", plateAPI.GetRecogResult(0));
						jo.put("plateColor", plateAPI.GetRecogResult(1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String result=jo.toString();
					File file = new File(SaveConfig.savePath);
					String imgPathAreaPath="";
					String imgPathSmallPath="";
					// Images are written only when the configured save path exists as a directory.
					// Otherwise the paths stay empty but are still put in the intent when their
					// flag is set.
					if (file.exists() && file.isDirectory()) {
						//保存小图
						if (SaveConfig.saveSmallImage) {
							imgPathSmallPath=SaveConfig.savePath+"Plate_"+TimeStamp.now()+".jpg";
							plateAPI.SavePlateImg(imgPathSmallPath,0);
						}
						//保存区域图
						if (SaveConfig.saveAreaImage){
							imgPathAreaPath= SaveConfig.savePath+"Plate_ROI_"+ TimeStamp.now()+".jpg";
							plateAPI.SavePlateImg(imgPathAreaPath,1);

						}
					}
					Intent intent = new Intent();
					intent.putExtra("result",result);
					if (SaveConfig.saveAreaImage) {
						intent.putExtra("imgAreaPath",imgPathAreaPath);
					}
					if (SaveConfig.saveSmallImage) {
						intent.putExtra("imgSamllPath",imgPathSmallPath);
					}
					// setActivity must have been called before a plate is recognized. isStopRecog
					// stays true, so no more frames are posted after the activity finishes.
					activity.setResult(AppCompatActivity.RESULT_OK,intent);
					activity.finish();

				} else {
					// Failed frame: clearing the flag lets the next preview frame be posted.
					isStopRecog=false;
				}
			}
		}
	}

}
