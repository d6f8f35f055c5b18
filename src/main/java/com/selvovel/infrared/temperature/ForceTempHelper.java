/*
 * Singleton that wraps the temperature SDK object and relays its connection status to app
 * listeners. init creates the SDK object and registers mStatusChangedListener, start configures
 * and starts measuring, and convertRectToTemp turns face coordinates into an SDK temperature
 * query. stop unregisters, stops and destroys the SDK object. Calls need the order init, then
 * start, then queries. Before init, convertRectToTemp, setTempRotation and start do nothing, and
 * convertRectToTemp returns null. isInfraredConnect is shared state: the status callbacks write
 * it, stop clears it, and registThermoStatusChangeListener reads it to report the current state at
 * once.
 */
package com.selvovel.infrared.temperature;

import android.content.Context;
import android.graphics.Rect;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glass3.sdk.unify.temperature.IThermoStatusChangedListener;
import com.selvovel.glass3.sdk.unify.temperature.IUnifyGlassTemperature;
import com.selvovel.glass3.sdk.unify.temperature.IUnifyGlassTemperatureResultCallback;
import com.selvovel.glass3.sdk.unify.temperature.beans.FaceDataMode;
import com.selvovel.glass3.sdk.unify.temperature.beans.RectInfo;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.glass3.sdk.unify.temperature.beans.ThermometerParameter;
import com.selvovel.glass3.sdk.unify.temperature.beans.ThermometerType;
import com.selvovel.glass3.sdk.unify.temperature.impl.UnifyGlassTemperature;
import com.selvovel.infrared.temperature.listener.IForceTempStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ForceTempHelper {
    public static final String TAG = ForceTempHelper.class.getName();
    public Context mContext;
    public ThermometerParameter mTemperatureParameter;
    /**
     * Copy-on-write set, so callbacks can iterate it while listeners are added or removed. destroy
     * may set it to null, and registering recreates it.
     */
    public Set<IForceTempStatusListener> mStatusListeners = new CopyOnWriteArraySet<>();
    public IUnifyGlassTemperature mIUnifyGlassTemperature;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    public static volatile ForceTempHelper mInstance;
    public boolean isInfraredConnect = false;
    public InfraredConfig mConfig;
    /**
     * Tracks whether mStatusChangedListener is attached to the current SDK object.
     */
    public boolean statusListenerRegistered = false;

    public static ForceTempHelper getInstance() {
        if (mInstance == null) {
            synchronized (ForceTempHelper.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (mInstance == null) {
                    mInstance = new ForceTempHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null when the SDK object is missing, the face list is empty, the SDK gives no result
     * or any step throws. A null face list throws on iteration and also ends in null.
     */
    public TemperatureInfo convertRectToTemp(int id, int confidence, List<FaceCoordinate> imHumanTones, boolean isDetect) {
        TemperatureInfo temperatureInfo = null;
        ArrayList<RectInfo> rectInfoList = null;
        try {
            if (mIUnifyGlassTemperature != null) {
                // isDetect selects DETECTION_MODE; otherwise TRACK_MODE is passed.
                FaceDataMode faceDataMode = FaceDataMode.DETECTION_MODE;
                if (isDetect) {
                    faceDataMode = FaceDataMode.DETECTION_MODE;
                } else {
                    faceDataMode = FaceDataMode.TRACK_MODE;
                }
                Rect faceRect = null;
                rectInfoList = new ArrayList<>();
                for (FaceCoordinate faceCoordinate : imHumanTones) {
                    faceRect = new Rect(faceCoordinate.left, faceCoordinate.top, faceCoordinate.right, faceCoordinate.bottom);
                    // Each face gets its own Rect built from the coordinates, paired with that
                    // face's landmarks.
                    Rect srcRect = new Rect(faceRect);
                    RectInfo rectInfo = new RectInfo();
                    rectInfo.faceArea = srcRect;
                    rectInfo.landmarks = faceCoordinate.landmarks;
                    rectInfoList.add(rectInfo);
                }

                // An empty list skips the SDK call, so temperatureInfo stays null.
                if (rectInfoList.size() > 0) {
                    temperatureInfo = mIUnifyGlassTemperature.obtainTemperature(id, confidence, rectInfoList, faceDataMode);
                }
                if (temperatureInfo == null) {
                    return null;
                }
                LogUtil.i(TAG, "TemperatureInfo:体内温度:" + temperatureInfo.temperatures + ",体表温度与距离:" + temperatureInfo.skinTemperatures + ",边界:" + temperatureInfo.beyondBorder + ",体表flag:"
                        + temperatureInfo.skinThermoFlag + ",额头flag:" + temperatureInfo.temporalFlag + ",坐标:" + temperatureInfo.subRectList + ",环境温度:"
                        + temperatureInfo.ambientTemp + ",erroCode:");
            }
            return temperatureInfo;
        } catch (Exception e) {
            LogUtil.i(TAG, "获取温度crash:" + e.toString());
            return null;
        }
    }

    public synchronized void destroy() {
        // Acts only on a non-empty set. Once it is set to null, callbacks return early and
        // registering builds a new set.
        if (mStatusListeners != null && mStatusListeners.size() > 0) {
            mStatusListeners.clear();
            mStatusListeners = null;
        }
    }

    public InfraredConfig getConfig() {
        return mConfig;
    }

    /**
     * Does nothing while an SDK instance exists. statusListenerRegistered keeps the status
     * callback registered once per instance, and stop resets both so a later init starts afresh.
     */
    public synchronized void init(Context mContext) {
        // The early return keeps the existing SDK object and its registered status callback.
        if (mIUnifyGlassTemperature != null) return;
        this.mContext = mContext;
        mIUnifyGlassTemperature = new UnifyGlassTemperature(mContext);
        if (!statusListenerRegistered) {
            mIUnifyGlassTemperature.registerThermoStatusChangeListener(mStatusChangedListener);
            statusListenerRegistered = true;
        }
    }

    public boolean isInfraredConnect() {
        return isInfraredConnect;
    }

    /**
     * Each callback copies the set reference into a local, so a concurrent destroy cannot null it
     * mid-loop. The connection flag is updated before any listener is notified.
     */
    public IThermoStatusChangedListener mStatusChangedListener = new IThermoStatusChangedListener() {
        @Override
        public void onThermoConnected(ThermometerType thermoType) {
            isInfraredConnect = true;
            Set<IForceTempStatusListener> listeners = mStatusListeners;
            if (listeners == null) return;
            for (IForceTempStatusListener f : listeners) {
                f.onThermoConnected();
            }
        }

        @Override
        public void onThermoDisconnected(ThermometerType thermoType) {
            LogUtil.e(TAG, "onThermoDisconnected");
            isInfraredConnect = false;
            Set<IForceTempStatusListener> listeners = mStatusListeners;
            if (listeners == null) return;
            for (IForceTempStatusListener f : listeners) {
                f.onThermoDisconnected();
            }
        }
    };

    public void registThermoStatusChangeListener(IForceTempStatusListener mListener) {
        if (mStatusListeners == null) {
            mStatusListeners = new CopyOnWriteArraySet<>();
        }
        // Duplicates are skipped, so each listener is notified once per event.
        if (!mStatusListeners.contains(mListener)) {
            mStatusListeners.add(mListener);
        }
        // Only once an SDK object exists does a new listener get the current state at once; before
        // init it waits for the next status change.
        if (mIUnifyGlassTemperature != null) {
            if (isInfraredConnect) {
                mListener.onThermoConnected();
            } else {
                mListener.onThermoDisconnected();
            }
        }
    }

    public void setAmbient(Float ambient) {
        // Has effect only after start has created the parameter object; a null ambient is passed
        // through as is.
        if (mTemperatureParameter != null) {
            LogUtil.e(TAG,"===ambient===" + ambient);
            mTemperatureParameter.setAmbientTemp(ambient);
        }
    }

    public void setConfig(InfraredConfig mConfig) {
        this.mConfig = mConfig;
    }

    public void setTempRotation(float[] rotation) {
        // rotation needs at least two values; the first goes to adjusting code 4 and the second to
        // code 5.
        if (mIUnifyGlassTemperature != null && rotation != null) {
            mIUnifyGlassTemperature.adjustingDevice(4, rotation[0]);
            mIUnifyGlassTemperature.adjustingDevice(5, rotation[1]);
        }
    }

    public synchronized void start(IUnifyGlassTemperatureResultCallback resultCallback) {
        if (mIUnifyGlassTemperature != null) {
            // A fresh parameter object each call, with ambient temperature unset and shutter time
            // 10000L, used to init the SDK as GUIDE_CORE.
            mTemperatureParameter = new ThermometerParameter();
            mTemperatureParameter.setAmbientTemp(null);
            mTemperatureParameter.setShutterTime(10000L);
            mIUnifyGlassTemperature.init(mContext, ThermometerType.GUIDE_CORE, mTemperatureParameter);
            // Without a callback, the SDK is initialised but not started.
            if (resultCallback != null)
                mIUnifyGlassTemperature.start(resultCallback);
        }
    }

    public synchronized void stop() {
        // Cleared first, so isInfraredConnect reads false even though no disconnect callback
        // arrives after unregistering.
        isInfraredConnect = false;
        if (mIUnifyGlassTemperature != null) {
            if (statusListenerRegistered) {
                // Unregistered before stop and destroy, so this helper's status callback is
                // detached before the object is shut down; resetting the flag lets the next init
                // register again.
                mIUnifyGlassTemperature.unRegisterThermoStatusChangeListener();
                statusListenerRegistered = false;
            }
            mIUnifyGlassTemperature.stop();
            mIUnifyGlassTemperature.destroy();
            // Nulling the reference lets a later init create a new SDK object.
            mIUnifyGlassTemperature = null;
        }
    }

    public void unRegistThermoStatusChangeListener(IForceTempStatusListener mListener) {
        if (mStatusListeners == null) return;
        if (mStatusListeners.contains(mListener)) {
            mStatusListeners.remove(mListener);
        }
        // destroy is called once the last listener has been removed.
        if (mStatusListeners.isEmpty()) {
            destroy();
        }
    }

    /**
     * Detaches the SDK status callback from the current SDK object without touching the app
     * listener set or statusListenerRegistered.
     */
    public void unRegistThermoStatusChangeListener() {
        if (mIUnifyGlassTemperature != null) {
            mIUnifyGlassTemperature.unRegisterThermoStatusChangeListener();
        }
    }


}
