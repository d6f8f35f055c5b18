/*
 * Singleton that owns at most one CameraSession and the last size passed to openCamera. initCamera
 * must run before openCamera or changeReesolution, because those two use the session without a
 * null check. closeCamera closes and releases the session and clears both fields, so initCamera
 * must run again before reopening. The query methods return false or null when no session exists.
 */
package com.selvovel.glass3.microservice_licenceplate.helper;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.microservice_licenceplate.entity.MySize;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;

import java.util.List;

public class CameraHelper {

    private static final String TAG = CameraHelper.class.getName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile CameraHelper cameraHelper = null;

    /**
     * Set by openCamera or setmSize and cleared by closeCamera. changeReesolution leaves it
     * unchanged, so isCurrentSize compares against the size last opened or set.
     */
    private MySize mSize = null;
    private CameraSession mCameraSession;

    private CameraHelper() {
    }

    public static CameraHelper getInstance() {
        if (cameraHelper == null) {
            synchronized (CameraHelper.class) {
                if (cameraHelper == null) {
                    cameraHelper = new CameraHelper();
                }
            }
        }
        return cameraHelper;
    }

    public void changeReesolution(Size size) {
        LogUtil.i(TAG, "glass_size_changeReesolution===" + size.width + "," + size.height);
        mCameraSession.changeReesolution(size.width, size.height, size.getCurrentFrameRate());
    }

    public void closeCamera() {
        if (mCameraSession != null) {
            mCameraSession.closeCamera();
            mCameraSession.release();
            mSize = null;
            mCameraSession = null;
        }
    }

    public List<Size> getSupportSizeList() {
        if (mCameraSession == null) {
            return null;
        }
        return mCameraSession.getSupportedPreviewSizeList();
    }

    public CameraSession getmCameraSession() {
        return mCameraSession;
    }

    public MySize getmSize() {
        return mSize;
    }

    public void initCamera(IGlass3Device iDevice, CameraSessionListener cameraSessionListener) {
        // An earlier session is released before it is replaced by a new one.
        if (mCameraSession != null){
            mCameraSession.release();
        }
        mCameraSession = new CameraSession();
        mCameraSession.initCamera(iDevice, cameraSessionListener);
    }

    public boolean isCameraConnected() {
        if (mCameraSession == null) {
            return false;
        }
        return mCameraSession.isCameraConnected();
    }

    public boolean isCameraOpened() {
        if (mCameraSession == null) {
            return false;
        }
        return mCameraSession.isCameraOpened();
    }

    public boolean isCurrentSize(Size size) {
        if (size == null || mSize == null) {
            return false;
        }
        // Frame rate is ignored here, unlike in isSupportSize. For example, a stored 1280x720 at
        // rate 30 matches a 1280x720 Size at 15.
        return mSize.width == size.width && mSize.height == size.height;
    }

    public boolean isSupportSize(Size size) {
        if (mCameraSession == null || size == null) {
            return false;
        }
        List<Size> supportedPreviewSizeList = mCameraSession.getSupportedPreviewSizeList();
        boolean isContained = false;
        // A null or empty supported list yields false.
        if (supportedPreviewSizeList == null || supportedPreviewSizeList.size() <= 0) {
            isContained = false;
        } else {
            for (Size s : supportedPreviewSizeList) {
                // A size matches only if width, height and frame rate agree.
                if (s.width == size.width && s.height == size.height && s.getCurrentFrameRate() == size.getCurrentFrameRate()) {
                    isContained = true;
                    break;
                }
            }
        }
        return isContained;
    }

    public void openCamera(MySize size, IGlass3Device iDevice) {
        // The size is stored before the open call, so mSize reflects the requested size as soon as
        // openCamera is entered.
        mSize = size;
        LogUtil.i(TAG, "glass_size_openCamera===" + size.width + "," + size.height);
        mCameraSession.openCamera(iDevice, mSize.width, mSize.height, mSize.rate);
    }

    public void setmSize(MySize mSize) {
        this.mSize = mSize;
    }
}
