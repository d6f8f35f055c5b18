/*
 * Keeps one shared CameraSession and the size it was opened with, and wraps the session's
 * lifecycle. initCamera creates a new session, closing any old one first. openCamera starts
 * capture at a MySize, and closeCamera closes and releases the session and clears both fields. The
 * query methods return false or null when no session exists, but openCamera, changeReesolution and
 * setFovAdd use the session directly, so initCamera must come first. The field of view toggles
 * between 1 and 3 through a static value.
 */
package com.selvovel.glass3.microservice.force.client.helper;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.microservice.force.entity.MySize;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;

import java.util.List;

public class CameraHelper {
    public static final String TAG = CameraHelper.class.getName();

    public static CameraHelper cameraHelper;
    public CameraSession mCameraSession;
    public MySize mSize;

    /**
     * Static, so the chosen FOV survives closeCamera and new sessions; setFov reapplies it to the
     * current session.
     */
    public static int fov = 1;


    public static CameraHelper getInstance() {
        if (null == cameraHelper) {
            synchronized (CameraHelper.class) {
                if (null == cameraHelper) {
                    cameraHelper = new CameraHelper();
                }
            }
        }
        return cameraHelper;
    }

    public void initCamera(IGlass3Device iGlass3Device, CameraSessionListener cameraSessionListener) {
        // Releases the previous session before the field is overwritten.
        if(mCameraSession!=null){
            closeCamera();
        }
        mCameraSession = new CameraSession();
        FaceLog.i(TAG, "===initCamera===");
        mCameraSession.initCamera(iGlass3Device, cameraSessionListener);
    }

    public void openCamera(MySize size, IGlass3Device glass3Device) {
        try {
            // mSize is stored before opening, so it stays set even if openCamera throws
            // CameraException, which is only printed.
            mSize = size;
            // On G40 devices the call gets an extra trailing argument that the other path omits.
            if (GlassDeviceHelper.getInstance().isG40GlassDevice()) {
                mCameraSession.openCamera(glass3Device, mSize.width, mSize.height, mSize.rate,6);
            } else {
                mCameraSession.openCamera(glass3Device, mSize.width, mSize.height, mSize.rate);
            }
            FaceLog.i(TAG, "camera openCamera:" + size.width + "," + size.height + "," + size.rate);
        } catch (CameraException e) {
            e.printStackTrace();
        }
    }

    public boolean isCameraOpened() {
        return null == mCameraSession ? false : mCameraSession.isCameraOpened();
    }

    public boolean isCameraConnected() {
        return null == mCameraSession ? false : mCameraSession.isCameraConnected();
    }

    public void closeCamera(){
        if(mCameraSession!=null){
            FaceLog.i(TAG, "===closeCamera===");
            mCameraSession.closeCamera();
            mCameraSession.release();
            mSize = null;
            mCameraSession =null;
        }
    }

    public List<Size> getSupportSizeList() {
        return null == mCameraSession ? null : mCameraSession.getSupportedPreviewSizeList();
    }

    /**
     * mSize is not updated here, so isCurrentSize keeps comparing against the size given to
     * openCamera or setmSize.
     */
    public void changeReesolution(MySize mySize) {
        mCameraSession.changeReesolution(mySize.width, mySize.height, mySize.rate);
    }

    /**
     * Compares only width and height and ignores rate; it is false if either size is null.
     */
    public boolean isCurrentSize(MySize currentSize) {
        boolean res = false;
        if (null != currentSize && null != mSize) {
            res = mSize.width == currentSize.width && mSize.height == currentSize.height;
        }
        return res;
    }

    /**
     * Scans the session's supported preview sizes for a width and height match; it is false when
     * the session, the argument or the list is missing or empty.
     */
    public boolean isSupportSize(MySize supportSize) {
        boolean res = false;
        if (null != mCameraSession && null != supportSize) {
            List<Size> sizeList = mCameraSession.getSupportedPreviewSizeList();
            if (sizeList != null && sizeList.size() > 0) {
                for (Size size : sizeList) {
                    if (size.width == supportSize.width && size.height == supportSize.height) {
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

    public CameraSession getmCameraSession() {
        return mCameraSession;
    }

    public MySize getmSize() {
        return mSize;
    }

    public void setmSize(MySize mSize) {
        this.mSize = mSize;
    }

    public void setFov() {
        if (mCameraSession != null) {
            mCameraSession.setFov(fov);
        }
    }

    // 在 fov 1 和 3 之间切换
    public void setFovAdd() {
        // Starting from 1 this gives 3; from 3 it gives 5, which exceeds 3 and resets to 1.
        fov = fov + 2;
        if (fov > 3) {
            fov = 1;
        }
        mCameraSession.setFov(fov);
    }
}
