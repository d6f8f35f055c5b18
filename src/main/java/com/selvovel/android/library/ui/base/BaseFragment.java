/*
 * Fragment base on top of AbsFragment that repeats BaseActivity's helpers: a cached first glass
 * device, a connection check, a loading dialog, toasts chosen by a code, and a click throttle. It
 * registers no connection listener, so mIGlass3Device is set only by getIGlass3Device. Its
 * showProgressDialog, unlike the activity's, does not replace a dialog that already exists.
 */
package com.selvovel.android.library.ui.base;

import android.view.View;
import android.widget.Toast;

import com.selvovel.android.library.ui.view.LoadingDialog;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;

import java.util.List;

public abstract  class BaseFragment extends AbsFragment {
    public LoadingDialog mDialog;
    public IGlass3Device mIGlass3Device;

    public static final int INTERVAL_TIME = 1000;
    /**
     * Static and separate from BaseActivity's field, so fragments share one 1000 ms window with
     * each other but not with activities.
     */
    public static long lastClickTime;

    /**
     * Caches the first listed device as BaseActivity does, but without synchronization; returns
     * null if the list is empty or the call throws.
     */
    public IGlass3Device getIGlass3Device() {
        if (null != mIGlass3Device) {
            return mIGlass3Device;
        }
        try {
            List<IGlass3Device> deviceList =  SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                mIGlass3Device = deviceList.get(0);
            }
        } catch (GlassException e) {
            e.printStackTrace();
        }
        return mIGlass3Device;
    }
    public boolean isGlassConnected() {
        if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
            List<IGlass3Device> deviceList = null;
            try {
                deviceList =  SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            } catch (GlassException e) {
                e.printStackTrace();
            }
            if (deviceList != null && deviceList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mDialog != null) {
            mDialog = null;
        }
    }

    /**
     * While mDialog is non-null, the call does nothing, so the title of a second call is ignored
     * until closeDialog runs.
     */
    public void showProgressDialog(String title) {
        if (mDialog == null) {
            mDialog = new LoadingDialog(getContext(), title);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    public void alertToast(String msg, int start) {
        // 0 shows a short toast and 1 a long one; any other value shows nothing. An exception from
        // makeText or show is printed and swallowed.
        switch (start) {
            case 0:
                try {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case 1:
                try {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }

    /**
     * 避免快速点击导致多个相同页面
     * 
     * @param v
     * @return
     */
    public boolean isFastDoubleClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < INTERVAL_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
