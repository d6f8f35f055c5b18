/*
 * Bridges the glasses SDK to the recording screen. It listens for device connect and disconnect to
 * keep mIGlass3Device current, fetches the key-event interface for that device, and forwards Fn
 * click, long-click, double-click and raw key changes to the OnGlassStatus callback. The
 * constructor registers with the SDK, setOnGlxssClickListener must run afterwards to hook up the
 * keys, and onDestroy undoes both. Failures while hooking up keys are reported through
 * mRecordPresenter.OpenRecordError.
 */
package com.selvovel.recordservice_app.logic.record;

import android.content.Context;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.key.client.IKeyEventClient;
import com.selvovel.glass3.core.key.client.KeyEventListener;
import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.List;

/**
 * 眼镜连接状态及按键事件处理
 */
public class RecordGlaxxFunc implements ConnectionStatusListener {
    public final static String TAG = RecordGlaxxFunc.class.getName();

    public Context context;

    /**
     * 眼镜按键事件
     */
    public IGlassKeyEvent mGlassKeyEvent;
    /**
     * 当前连接的眼镜设备
     */
    public IGlass3Device mIGlass3Device;

    /**
     * 按键事件回调
     */
    public OnGlassStatus glassStatus;
    /**
     * 录制业务的presenter
     */
    public RecordPresenter mRecordPresenter;
    /**
     * Each forwarding listener below calls one of these methods directly on glassStatus, which the
     * constructor sets. The key codes from the SDK click callbacks are dropped; only
     * mKeyEventListener passes values through.
     */
    public interface OnGlassStatus{
        /**
         * 单击回调
         */
        void mOnGlxssClickListener();

        /**
         * 长按回调
         */
        void mOnGlxssLongClickListener();

        /**
         * 双击回调
         */
        void mOnGlxssDoubleClick();
        /**
         * 按键状态变化回调
         */
        void mKeyEventListener( int keyStatus,  int keyValue);
    }
    /**
     * 眼镜Fn键单击事件，转发给glassStatus
     */
    public IGlassKeyEvent.OnGlxssClickListener mOnGlxssClickListener = new IGlassKeyEvent.OnGlxssClickListener() {
        @Override
        public void onClick(int i) {
            glassStatus.mOnGlxssClickListener();
        }
    };
    /**
     * 眼镜Fn键长按事件，转发给glassStatus
     */
    public IGlassKeyEvent.OnGlxssLongClickListener mOnGlxssLongClickListener = new IGlassKeyEvent.OnGlxssLongClickListener() {
        @Override
        public void onLongClick(int i) {
            glassStatus.mOnGlxssLongClickListener();
        }

    };


    /**
     * 眼镜Fn键双击事件，转发给glassStatus
     */
    public IGlassKeyEvent.OnGlxssDoubleClickListener mOnGlxssDoubleClick = new IGlassKeyEvent.OnGlxssDoubleClickListener() {
        @Override
        public void onDoubleClick(int keyCode) {
            glassStatus.mOnGlxssDoubleClick();
        }
    };

    /**
     * 眼镜按键状态变化，转发给glassStatus
     */
    public KeyEventListener mKeyEventListener = new KeyEventListener() {
        @Override
        public void onKeyChanged(int keyStatus, int keyValue) {
            glassStatus.mKeyEventListener(keyStatus,keyValue);
        }
    };
    /**
     * 注册眼镜连接状态监听
     *  @param context
     * @param glassStatus
     */
    public RecordGlaxxFunc(Context context,  RecordPresenter mPresenter,OnGlassStatus glassStatus) {
        this.context=context;
        this.glassStatus =glassStatus;
        this.mRecordPresenter=mPresenter;
        // Registering with the SDK singleton here means each instance must be paired with a later
        // onDestroy call, which unregisters it.
        SelvoVelGlass3SDK.getInstance().registerConnectionListener(this);
    }

    /**
     * 获取当前眼镜设备，并开启回声消除
     * @return
     */
    public IGlass3Device getIGlass3Device() {
        // A cached device is returned at once, but echo cancellation is still re-applied on every
        // call.
        if (mIGlass3Device != null) {
            setAudioEchoCancelation();
            return mIGlass3Device;
        }

        try {
            // Only the first listed device is used. On an empty list or a GlassException the field
            // stays null and null is returned, and setAudioEchoCancelation then does nothing.
            List<IGlass3Device> deviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                mIGlass3Device = deviceList.get(0);
            }
        } catch (GlassException e) {
            e.printStackTrace();
        }

        setAudioEchoCancelation();
        return mIGlass3Device;
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Key listeners are cleared only if setOnGlxssClickListener got as far as assigning
        // mGlassKeyEvent; otherwise only the connection listener is removed.
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        if (mGlassKeyEvent != null) {
            mGlassKeyEvent.unregisterKeyEventListener(mKeyEventListener);
            mGlassKeyEvent.setOnGlxssFnLongClickListener(null);
            mGlassKeyEvent.setOnGlxssFnClickListener(null);
            mGlassKeyEvent.setOnGlxssFnDoubleClickListener(null);
        }
    }

    /**
     * Connection-level callbacks are ignored; the cached device changes only in onDeviceConnect
     * and onDeviceDisconnect.
     */
    @Override
    public void onServiceConnected(List<IGlass3Device> list) {
        //ignore
    }

    @Override
    public void onServiceDisconnected() {
        //ignore
    }
    @Override
    public void onDeviceConnect(IGlass3Device iGlass3Device) {
        LogUtil.i(TAG, "DeviceDisconnect");
        // Replacing the cache here means later getIGlass3Device calls skip the SDK device list and
        // use this device.
        mIGlass3Device = iGlass3Device;

    }
    @Override
    public void onDeviceDisconnect(IGlass3Device iGlass3Device) {
        LogUtil.i(TAG, "DeviceDisconnect");
        // Clearing the cache makes the next getIGlass3Device call query the SDK device list again.
        mIGlass3Device = null;
    }

    @Override
    public void onError(int i, String s) {
        //ignore
    }

    /**
     * 开启回声消除
     */
    public void setAudioEchoCancelation() {
        if (mIGlass3Device != null) {
            try {
                mIGlass3Device.setAudioEchoCancelation(true);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 注册眼镜Fn键的单击、双击、长按监听
     */
    public void setOnGlxssClickListener() {
        IKeyEventClient mKeyEventClient;
        try {
            // A null client returns quietly without reporting an error, while a GlassException is
            // reported through OpenRecordError.
            mKeyEventClient = (IKeyEventClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(5);
            if (mKeyEventClient == null) return;
        } catch (GlassException e) {
            e.printStackTrace();
            mRecordPresenter.OpenRecordError();
            return;
        }
        try {
            // If any step here throws, including a NullPointerException when getGlassKeyEvent
            // returns null, the exception is logged and reported. mGlassKeyEvent may already be
            // assigned at that point, so onDestroy still clears it.
            mGlassKeyEvent = mKeyEventClient.getGlassKeyEvent(getIGlass3Device());
            mGlassKeyEvent.setOnGlxssFnLongClickListener(mOnGlxssLongClickListener);
            mGlassKeyEvent.setOnGlxssFnClickListener(mOnGlxssClickListener);
            mGlassKeyEvent.setOnGlxssFnDoubleClickListener(mOnGlxssDoubleClick);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            mRecordPresenter.OpenRecordError();
        }
    }
}
