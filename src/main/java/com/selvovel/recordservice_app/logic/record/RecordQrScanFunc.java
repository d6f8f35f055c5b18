/*
 * Runs QR code scanning on the glass device through the SDK's AI pool. The model file is copied
 * from the app assets to external storage, the scanner client is opened with that path, its
 * parameters are tuned, the model is loaded, and detection starts. Decoded text then flows from
 * the frame listener to the callback. All heavy steps are posted to the presenter's thread handler
 * and run in the order they were posted, so copyQCScannerModelFromAssets has to be called before
 * initQR, or the model path is still null. The pause, resume, stop and release methods all act on
 * the shared client field and do nothing while it is null.
 */
package com.selvovel.recordservice_app.logic.record;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.model.v2.LaffeParameter;
import com.selvovel.glass3.ai.qr.model.Fps;
import com.selvovel.glass3.ai.qr.result.QRDetectResult;
import com.selvovel.glass3.ai.qr.result.QRScannerResult;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.utils.BeepManager;
import com.selvovel.recordservice_app.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RecordQrScanFunc {
    public static final String TAG = RecordQrScanFunc.class.getName();

    public Context context;
    public RecordPresenter mRecordPresenter;
    /**
     * Stays null until the asset copy finishes, and is set back to null if the copy fails; initQR
     * reads it to decide whether to open the scanner at all.
     */
    public String mQCScannerModelPath = null;
    public IQRScannerClient mIQRScannerClient = null;
    // 条形码扫描

    public IAiPoolDelegate mAiPoolProxy;

    /**
     * Holds the last decoded text and is cleared to "" on start, pause and resume.
     */
    public String mQRResult = "";
    public boolean detectIsRuning = false;


    public onQrStatusCallback mCallback;

    public boolean is40;

    //扫码成功的提示音
    public BeepManager beepManager;

    /**
     * Set before the asynchronous open runs, so it means initialisation was requested, not that
     * the scanner opened successfully.
     */
    public boolean isQRInit;


    public RecordQrScanFunc(Context context, RecordPresenter recordPresenter, onQrStatusCallback callback) {
        this.context = context;
        this.mRecordPresenter = recordPresenter;
        this.mCallback = callback;
    }

    //回调接口
    public interface onQrStatusCallback {
        void onFailed(int errorCode);

        void onResult(String result);
    }

    /**
     * 启动扫码识别
     */
    private void startDetect() {
        // The client is null when the model path was missing or opening it threw, and then there
        // is nothing to start.
        if (mIQRScannerClient == null) {
            return;
        }
        mQRResult = "";
        // Starting at 0 means an exception from start() is only logged, and flow goes on as if the
        // start succeeded.
        int ret = 0;
        try {
            ret = mIQRScannerClient.start();
        } catch (BaseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // A non-zero code from start() goes to onFailed, and no listener is attached.
        if (ret != 0) {
            mCallback.onFailed(ret);
            return;
        }

        detectIsRuning = true;
        mIQRScannerClient.setOnDetectResultListener(iOnLaffeResultAvailableListener);
    }


    /**
     * Only the first entry of each frame's result list is used; an empty list or empty text calls
     * nothing. Every frame that holds a code calls onResult again, so the same text can arrive
     * many times.
     */
    public IOnLaffeResultAvailableListener iOnLaffeResultAvailableListener = new IOnLaffeResultAvailableListener() {
        @Override
        public void onFrameAvailable(DetectResult detectResult) {
            //处理扫码结果
            ArrayList<QRScannerResult> scannerResults = ((QRDetectResult) detectResult).list;
            if (scannerResults.size() > 0) {
                mQRResult = scannerResults.get(0).result.getText();
                if (!TextUtils.isEmpty(mQRResult)) {
                    mCallback.onResult(mQRResult);
                }
            }
        }
    };

    //暂停二维码识别
    public void PauseDetect() {
        try {
            // When the client is null, the flag and the result stay unchanged.
            if (mIQRScannerClient != null) {
                mIQRScannerClient.pause();
                detectIsRuning = false;
                mQRResult = "";
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }

    }

    //重新开始识别
    public void ResumeDetect() {
        try {
            if (mIQRScannerClient != null) {
                mQRResult = "";
                // The result is cleared before resume(), so text found before the pause is not
                // kept.
                mIQRScannerClient.resume();
                detectIsRuning = true;
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    //赋值模型
    public void copyQCScannerModelFromAssets(final String fileName, final boolean is40) {
        this.is40 = is40;
        // The task is posted with zero delay on the presenter's handler, so it runs before an
        // initQR task that is posted later on the same handler, and the path is set by the time
        // initQR reads it.
        mRecordPresenter.getThreadHandle().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String targetPath = FileUtils.getExternalStoragePath(context, "ModelFile") + fileName;
                    File resFile = new File(targetPath);
                    // A file already at the target is reused as it is; its contents are not
                    // compared with the asset.
                    if (resFile.isFile()) {
                        mQCScannerModelPath = targetPath;
                        return;
                    }
                    FileUtil.createFile(targetPath);

                    try (InputStream input = context.getAssets().open(fileName);
                         OutputStream output = new FileOutputStream(targetPath)) {
                        // The buffer is 100 KB, and the loop ends when read returns 0 or -1.
                        byte[] buffer = new byte[1024 * 100];
                        int length = input.read(buffer);
                        while (length > 0) {
                            output.write(buffer, 0, length);
                            length = input.read(buffer);
                        }
                        output.flush();
                    } catch (IOException e) {
                        // The partial file is deleted so that the isFile check on a later call
                        // doesn't take it for a complete model.
                        resFile.delete();
                        throw e;
                    }

                    mQCScannerModelPath = targetPath;
                } catch (IOException e) {
                    // Clearing the path makes initQR log the model-file error instead of opening
                    // the scanner.
                    mQCScannerModelPath = null;
                    com.selvovel.glxss.common.utils.LogUtil.e(TAG, e);
                }
            }
        }, 0);
    }


    /**
     * 初始化并启动扫码检测
     */

    public void initQR(Activity activity) {
        // Returns before anything is set up while the presenter reports that another AI task is
        // running.
        if(mRecordPresenter.aiForceIsRunning()){
            return;
        }
        isQRInit = true;
        // 设置蜂鸣
        beepManager = new BeepManager(activity);
        beepManager.updatePrefs();
        //提交到线程池中处理
        mRecordPresenter.getThreadHandle().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The SDK client fetched with id 6 is cast to the pool delegate, which is what
                    // opens the QR scanner.
                    mAiPoolProxy = (IAiPoolDelegate) SelvoVelGlass3SDK.getInstance().getGlass3Client(6);
                    if (mQCScannerModelPath != null) {
                        mIQRScannerClient = mAiPoolProxy.openGlassQRScannerAI(mRecordPresenter.getmRecordGlaxxFunc().getIGlass3Device(), mQCScannerModelPath);
                        // The load runs only when the scanner client was opened with a model path.
                        loadModel(mQCScannerModelPath);
                    } else {
                        LogUtil.e(TAG, context.getResources().getString(R.string.record_modlefile_error));
                    }
                } catch (GlassException e) {
                    // Each of the three failure types is reported to the presenter the same way,
                    // through OpenRecordError.
                    e.printStackTrace();
                    mRecordPresenter.OpenRecordError();
                } catch (BaseException e) {
                    e.printStackTrace();
                    mRecordPresenter.OpenRecordError();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mRecordPresenter.OpenRecordError();
                }
            }
        });


    }

    public boolean isQRInit() {
        return isQRInit;
    }

    public void loadModel(final String modelPath) {
        // The load waits 500 ms after being posted and runs on the same handler as the open.
        mRecordPresenter.getThreadHandle().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tuning depends on the parameter class. A v1 parameter keeps camera frames,
                // and for service id 251 its rate is lowered to Fps.ONE. A v2 parameter gets a
                // detect delay of 50, frames that are not from the host, kept source frames and a
                // threshold of 0.5.
                AiBaseParameter parcelable = (AiBaseParameter) mIQRScannerClient.getBundleParameter().getParcelable("parameter");
                //v1 模型
                if (parcelable instanceof PreProcessLaffeParameter) {
                    PreProcessLaffeParameter parameter = (PreProcessLaffeParameter) parcelable;
                    parameter.getNetConfigData().setKeepCameraFrame(true);
                    if (mIQRScannerClient.getServiceId() == 251) {
                        parameter.getNetConfigData().setFps(Fps.ONE.getFps());
                    }
                } else if (parcelable instanceof LaffeParameter) {
                    LaffeParameter parameter = (LaffeParameter) parcelable;
                    parameter.setDetectDelay(50);
                    parameter.setDataFromHost(false);
                    parameter.setKeepSourceFrame(true);
                    parameter.setThreshold(0.5f);
                }

                try {
                    int ret = mIQRScannerClient.loadModel(modelPath);
                    // A non-zero return or an exception shows the toast and reports the error to
                    // the presenter.
                    if (ret == 0) {
                        // The last link of the chain copy, then init, then load, then startDetect;
                        // only a load return of 0 reaches detection.
                        startDetect();
                    } else {
                        ToastUtils.showLong(context, context.getResources().getString(R.string.record_lodeqr_error));
                        mRecordPresenter.OpenRecordError();
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(context, context.getResources().getString(R.string.record_lodeqr_error));
                    mRecordPresenter.OpenRecordError();
                }
            }
        }, 500);
    }


    public void releaseQR() {
        // stopDetect runs first, then the pool releases all its clients, and then stop() is called
        // on the scanner again. The field is not cleared, so later pause or resume calls still
        // reach that client.
        stopDetect();
        if (mAiPoolProxy != null) {
            mAiPoolProxy.releaseAll();
        }

        if (mIQRScannerClient != null) {
            try {
                mIQRScannerClient.stop();
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopDetect() {
        int ret = 0;
        if (mIQRScannerClient == null) {
            return;
        }
        try {
            ret = mIQRScannerClient.stop();
        } catch (BaseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // After a failed stop, detectIsRuning stays true.
        if (ret != 0) {
            return;
        }
        detectIsRuning = false;
    }
}
