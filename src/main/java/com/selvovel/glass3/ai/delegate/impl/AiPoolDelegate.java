/*
 * Keeps the AI clients opened over a remote pool service for each device, so repeated opens for
 * the same device and business id return one client. openGlassAI asks the service to parse a model
 * file into a Bundle. createAiClient then checks the parsed result and the business id range,
 * queries a binder for that pair, and either builds a client through AiClientFactory or refreshes
 * the parameters of the cached one. Two maps are shared: abilityArrays (device id to identity key
 * to client) and businessIdsByDevice (device id to requested business ids). release, releaseDevice
 * and releaseAll empty these maps; releaseAll also asks the remote pool to release everything.
 */
package com.selvovel.glass3.ai.delegate.impl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.selvovel.glass3.ai.IAIPoolAIDL;
import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.IFaceClient;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.exceptions.ParseModelException;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.ParseParameterResult;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 作用：管理各个智能设备的ai算法资源，使之可以被复用，即：多设备对象但是ai资源公用。
 */
public class AiPoolDelegate implements IAiPoolDelegate {

    private static final String TAG = AiPoolDelegate.class.getSimpleName();

    /**
     * 人脸检测服务，可以通过反射获取FaceClient进行
     */
    public static final int NET_SERVICE_PRIVATE_FACE = 0xff;

    /**
     * 二维码识别服务，可以通过反射获取QRScannerClient进行
     */
    public static final int NET_SERVICE_PRIVATE_QC_SCANNER = 0xfb;

    /**
     * The outer key is the device id. The inner key is
     * IdentifyUtil.createIdentifyHashCode(deviceId, businessId), and the value is the client
     * opened for that pair.
     */
    private SparseArray<SparseArray<IDeviceAbility>> abilityArrays;


    /**
     * Holds the business ids requested per device id. An id is appended once, and only while the
     * pool service is alive.
     */
    private ConcurrentHashMap<Integer, ArrayList<Integer>> businessIdsByDevice;

    /**
     * Stays null when the constructor's binder was null or dead; openGlassAI then throws and
     * createAiClient builds nothing.
     */
    private IAIPoolAIDL poolAidl;

    /**
     * This device have been bind.
     */
    private IGlassDevice glassDevice;


    private Object lock = new Object();

    private volatile int runState = 0;

    /**
     * The binder is wrapped only if it is alive at construction. A binder that dies later is
     * caught by the liveness checks in each open and release.
     */
    public AiPoolDelegate(IBinder iBinder) {
        abilityArrays = new SparseArray<>();
        businessIdsByDevice = new ConcurrentHashMap<>();
        abilityArrays.clear();
        businessIdsByDevice.clear();
        if (iBinder != null && iBinder.isBinderAlive()) {
            poolAidl = IAIPoolAIDL.Stub.asInterface(iBinder);
        }
    }

    /**
     * Create a IAiClient for each IGlassDevice, or reuse the existing one.
     *
     * @param deviceId     the unique device id
     * @param parameterMap the parsed parameter bundle returned by the ai service.
     * @param businessId
     * @return IAiClient
     * @throws BaseException
     * @throws RemoteException
     */
    private IAiClient createAiClient(
            int deviceId,
            Bundle parameterMap,
            int businessId) throws BaseException, RemoteException {
        // No parsed bundle means no client; openGlassAI turns this null into an exception.
        if (parameterMap == null) {
            return null;
        }
        // The class loader must be set before reading the Parcelable so that ParseParameterResult
        // and its nested parameter classes can be unmarshalled.
        parameterMap.setClassLoader(this.getClass().getClassLoader());

        IAiClient iAiClient = null;
        final ParseParameterResult result = parameterMap.getParcelable("parameter");
        //check the result status
        if (result.getCode() != 0)
            throw new ParseModelException(result.getCode(), result.getErrorMessage());

        // Only the COMMON type counts as a public model; any other type value is handled as
        // private.
        final boolean isCommonModel = result.getParameter().getAiNetParameterType()
                == AiBaseParameter.COMMON;
        //check businessId.
        //range [0,251] inclusive
        if (isCommonModel && (businessId < 0 ||
                businessId > 251)) {
            // This is reached for a public model whose businessId is outside 0 to 251 inclusive,
            // for example 255, the face id. The value 251 passes both this check and the private
            // one, so the QR scanner id is accepted with either model type.
            throw new BaseException("The businessId of public model must be 0-249");
        }
        //check businessId.
        //range [251,255] inclusive
        else if (!isCommonModel && (businessId < 251 ||
                businessId > 255)) {
            // This is reached for a private model whose businessId is outside 251 to 255
            // inclusive, for example 0.
            throw new BaseException("The businessId of private model must be 251-255.");
        }

        //check BusinessIds list
        ArrayList<Integer> businessIds;
        // The list is created and stored before the liveness check, so a device id gets an entry
        // even when no client is built.
        businessIds = businessIdsByDevice.get(deviceId);
        if (businessIds == null) {
            businessIds = new ArrayList<>();
            businessIdsByDevice.put(deviceId, businessIds);
        }

        IAiAIDL iAiAIDL = null;
        // When the pool service is not alive, nothing is recorded or created and the method
        // returns null.
        if (isServiceAlive(poolAidl)) {
            //保存businessId
            if (!businessIds.contains(businessId)) {
                businessIds.add(businessId);
            }

            //generate binder if need.
            iAiAIDL = poolAidl.queryBinder(deviceId, (byte) businessId);

            if (iAiAIDL == null) {
                LogUtil.e("not support ai.");
                throw new BaseException("not support ai.");
            }
            //防止重复创建client
            SparseArray<IDeviceAbility> iDeviceAbilities = abilityArrays.get(deviceId);
            if (iDeviceAbilities == null) {
                iDeviceAbilities = new SparseArray<>();
                abilityArrays.put(deviceId, iDeviceAbilities);
            }
            // The same combined device and business key is used by getAiClient and release.
            final IDeviceAbility ability = iDeviceAbilities.get(IdentifyUtil.createIdentifyHashCode(deviceId, businessId));

            // A missing client, or one reporting service id 0, is built anew; otherwise the cached
            // one is reused.
            if (ability == null || ability.getServiceId() == 0) {
                //parameter Bundle
                final Bundle parameterBundle = new Bundle();
                parameterBundle.setClassLoader(this.getClass().getClassLoader());
                // The new client gets the parsed parameter plus its type as a separate int under
                // parameter_type.
                parameterBundle.putParcelable("parameter", result.getParameter());
                parameterBundle.putInt("parameter_type", result.getParameter().getAiNetParameterType());
                LogUtil.w(TAG, "Ai预置参数：" + result.getParameter());
                //create
                try {
                    // A public model with businessId 251 becomes the QR scanner client, and any
                    // other public model becomes the generic AI client. A private model always
                    // becomes the face client.
                    if (isCommonModel) {
                        final int type = businessId == NET_SERVICE_PRIVATE_QC_SCANNER ?
                                AiClientFactory.CLIENT_TYPE_AI_QC_SCANNER :
                                AiClientFactory.CLIENT_TYPE_AI_LAFFE;
                        iAiClient = AiClientFactory.getClient(type, deviceId, businessId, iAiAIDL, parameterBundle, this);
                    } else {
                        iAiClient = AiClientFactory.getClient(AiClientFactory.CLIENT_TYPE_AI_FACE, deviceId, businessId, iAiAIDL, parameterBundle, this);
                    }
                } catch (Exception e) {
                    // Reflection and constructor failures are wrapped so callers only see
                    // BaseException.
                    throw new BaseException(e);
                }
                // The client is stored under the lookup key, so the next open for this pair reuses
                // it.
                iDeviceAbilities.put(IdentifyUtil.createIdentifyHashCode(deviceId, businessId), iAiClient);
            } else {
                // On reuse, the Bundle returned by getBundleParameter receives the newly parsed
                // parameter and type instead of a new client being created.
                iAiClient = (IAiClient) ability;
                final Bundle parameterBundle = iAiClient.getBundleParameter();
                parameterBundle.putParcelable("parameter", result.getParameter());
                parameterBundle.putInt("parameter_type", result.getParameter().getAiNetParameterType());
            }
        }
        // This is null only when parameterMap was null or the pool service was not alive.
        return iAiClient;
    }

    @Override
    public @Nullable
    IAiClient getAiClient(IGlassDevice glassDevice, int businessId) {
        if (glassDevice == null) return null;

        int deviceId = glassDevice.getDeviceId();
        SparseArray<IDeviceAbility> iDeviceAbilities = abilityArrays.get(deviceId);
        if (iDeviceAbilities == null) {
            return null;
        }
        IDeviceAbility ability = iDeviceAbilities.get(IdentifyUtil.createIdentifyHashCode(deviceId, businessId));
        return (IAiClient) ability;
    }

    @Override
    public IGlassDevice getGlassDevice() {
        // Holds the device from the latest openGlassAI call that passed the argument and service
        // checks; it is null before any such call.
        return glassDevice;
    }

    @Override
    public IAiClient openGlassAI(IGlassDevice glassDevice, String modelFilePath, int serviceId) throws BaseException, RemoteException {
        // A null device or an empty path fails with code -2 before any remote call.
        if (glassDevice == null || StringUtil.isEmpty(modelFilePath)) {
            throw new BaseException(-2, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }
        if (this.poolAidl == null || !this.poolAidl.asBinder().isBinderAlive()) {
            throw new BaseException("Ai service has been disconnected!!!");
        }

        IAiClient aiClient;

        // The device is recorded before parsing, so it changes even if parsing or client creation
        // then throws.
        this.glassDevice = glassDevice;

        // The returned Bundle carries a ParseParameterResult under the key parameter, which
        // createAiClient reads.
        final Bundle bundle = poolAidl.parseParameterFromFile(modelFilePath, glassDevice.getDeviceId());

        aiClient = createAiClient(glassDevice.getDeviceId(), bundle, serviceId);
        if (aiClient == null) {
            throw new BaseException("create a@IAiClient instance failed!!!");
        }
        return aiClient;
    }

    @Override
    public IQRScannerClient openGlassQRScannerAI(IGlassDevice device, String modelFilePath) throws BaseException, RemoteException {
        // Uses business id 251. createAiClient picks the QR scanner client for that id when the
        // model is public.
        return (IQRScannerClient) this.openGlassAI(device, modelFilePath,
                AiPoolDelegate.NET_SERVICE_PRIVATE_QC_SCANNER);
    }

    @Override
    public void release(int deviceId, IDeviceAbility deviceAbility) {
        // A null ability is ignored. The cache key is rebuilt from the ability's own service id,
        // so removal matches the creation key only when getServiceId returns the business id used
        // at creation.
        if (deviceAbility != null) {
            SparseArray<IDeviceAbility> iDeviceAbilities = abilityArrays.get(deviceId);
            if (iDeviceAbilities != null) {
                iDeviceAbilities.remove(IdentifyUtil.createIdentifyHashCode(deviceId, deviceAbility.getServiceId()));
            }
            deviceAbility.release();
        }
    }

    @Override
    public void releaseAll() {
        // The remote release is tried only while the service is alive. The local maps are cleared
        // either way, including after a RemoteException.
        if (isServiceAlive(poolAidl)) {
            try {
                poolAidl.releaseAll();
                if (poolAidl == null) {
                    LogUtil.e("not support ai.");
                    throw new BaseException("not support ai.");
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        /**
         * 刷新数据
         */
        businessIdsByDevice.clear();
        abilityArrays.clear();
    }

    @Override
    public void releaseDevice(int deviceId) {
        // Releases every cached client of one device locally and drops both of its map entries;
        // the remote pool is not called.
        SparseArray<IDeviceAbility> iDeviceAbilities = abilityArrays.get(deviceId);
        if (iDeviceAbilities == null) return;

        for (int i = 0; i < iDeviceAbilities.size(); i++) {
            IDeviceAbility ability = iDeviceAbilities.valueAt(i);
            ability.release();
        }
        abilityArrays.remove(deviceId);
        businessIdsByDevice.remove(deviceId);
    }

    @Override
    public IFaceClient openGlassAI(IGlassDevice device, String modelFilePath) throws BaseException, RemoteException {
        // Uses business id 255, which createAiClient accepts only for a private model. When it
        // does not throw, the result comes from the face branch.
        return (IFaceClient) this.openGlassAI(device, modelFilePath,
                AiPoolDelegate.NET_SERVICE_PRIVATE_FACE);
    }

    private boolean isServiceAlive(IInterface remoteInterface) {
        // A null interface or a dead binder both count as not alive.
        return remoteInterface != null && remoteInterface.asBinder().isBinderAlive();
    }
}
