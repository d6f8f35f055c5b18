/*
 * Android bound service that gives clients a pool binder, through which they get one IAiAIDL host
 * per device id and service identification id. The pool's queryBinder creates or reuses
 * IHostAIDLImpl hosts in the static deviceServices map, registers them with AiManager, and links a
 * death recipient that stops and destroys the host. Each host builds its IAiDao on the first
 * loadModel and forwards later calls to it, choosing version 2 when the device's USB product id is
 * in supportedProductIds. A local broadcast receiver records connected devices in pidVidMap and,
 * on disconnect, releases that device's hosts and AiManager entries. The maps, the product id list
 * and the connected flag are static, so every pool and host in the process shares them.
 */
package com.selvovel.glass3.ai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.dao.impl.GenerateAiDao;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.ParseParameterResult;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.ai.AiManager;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这里需要注意，虽然功能是支持多设备的，在处理的时候就需要考虑设备id的情况，相当于每个ai都是多个ai的情况
 */

public class AiService extends BaseService {
    private static final String logTag = AiService.class
            .getSimpleName();

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Static, so one flag covers all devices: it is set true on any connect and false after any
     * disconnect is handled; IHostAIDLImpl.stop returns 0 without touching the dao while it is
     * false.
     */
    private static boolean deviceConnected = false;

    /**
     * 多个设备的服务
     */
    public static final ConcurrentHashMap<Integer, SparseArray<IAiAIDL>>
            deviceServices = new ConcurrentHashMap<>();

    /**
     * Keyed by USBMonitor.getDeviceKey of the device; an entry is added on connect and removed on
     * disconnect, and the whole map is cleared in onCreate and onDestroy.
     */
    private static SparseArray<PidVid> pidVidMap = new SparseArray<>();

    /**
     * Created on the first matching bind and then returned to every later bind with the same
     * action.
     */
    private IAIPoolAIDL poolBinder;
    /**
     * Product ids that select version 2 in parseParameterFromFile and loadModel; filled in
     * onCreate.
     */
    private static ArrayList<Integer> supportedProductIds = new ArrayList<>();


    /**
     * USB product and vendor id of a connected device, read from the UsbDevice carried by the
     * connect broadcast.
     */
    public static class PidVid {
        public int productId;
        public int vendorId;

        public PidVid(int pid, int vid) {
            this.productId = pid;
            this.vendorId = vid;
        }

        @Override
        public String toString() {
            return "PidVid{" +
                    "pid=" + productId +
                    ", vid=" + vendorId +
                    '}';
        }
    }

    public AiService() {
    }

    /**
     * Returns the live static map rather than a copy, so callers see later connect and disconnect
     * updates.
     */
    public static SparseArray getPidVidMap() {
        return pidVidMap;
    }

    public static ArrayList getSupportedProductIds() {
        return supportedProductIds;
    }

    public static String getLogTag() {
        return logTag;
    }
    /**
     * Binds the pool to the calling client.
     *
     * @return an instance of the aidl interface {@link IAIPoolAIDL},
     * or null if the intent action doesn't match.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Only an intent whose action is the fully qualified IAIPoolAIDL interface name gets the
        // pool; any other action gets null.
        if (IAIPoolAIDL.class.getName().equals(intent.getAction())) {
            if (poolBinder == null) {
                poolBinder = new IAIPoolAIDLImpl(getApplication());
            }

            return (IBinder) poolBinder;
        }

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets the shared application context only if nothing has set it earlier.
        if (GodApplicationHolder.sContext == null) {
            GodApplicationHolder.sContext = getApplicationContext();
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        // These action strings must match the ones compared in usbReceiver; because they go
        // through LocalBroadcastManager, only broadcasts sent inside this process reach the
        // receiver.
        filter.addAction("com.selvovel.glass3.sdk.device.connect");
        filter.addAction("com.selvovel.glass3.sdk.device.disConnect");

        localBroadcastManager.registerReceiver(usbReceiver, filter);
        // Starts with no known devices; each connected device is learned from a later connect
        // broadcast.
        pidVidMap.clear();

        // Example: a device connected with product id 0x61 makes loadModel use version 2, while
        // product id 0x52 leaves it at version 1.
        supportedProductIds.add(0x51);
        supportedProductIds.add(0x61);
        supportedProductIds.add(0x71);


    }


    @Override
    public synchronized void onDestroy() {
        // Clears AiManager and the device map before super.onDestroy; hosts in deviceServices stay
        // until release, releaseAll or a death notice.
        AiManager.getInstance().removeAll();
        localBroadcastManager.unregisterReceiver(usbReceiver);
        pidVidMap.clear();


        super.onDestroy();

    }


    /**
     * Pool binder that parses model parameters and hands out, tracks and releases per-device host
     * binders in the static deviceServices map.
     */
    public static class IAIPoolAIDLImpl extends IAIPoolAIDL.Stub {

        private Context mContext;
        /**
         * Overwritten by every queryBinder call with that call's device id.
         */
        private int mDeviceId;

        public IAIPoolAIDLImpl(Context context) {
            this.mContext = context.getApplicationContext();
        }


        @Override
        public Bundle parseParameterFromFile(String modelPath, int modelType) {
            // The bundle carries this class's loader so Parcelable values in it can be resolved
            // when they are read.
            Bundle args = new Bundle(getClass().getClassLoader());
            Laffe parseParameterComponent = new Laffe();
            ParseParameterResult parameter = null;
            try {
                int version = 1;
                // Version 2 is chosen only when modelType maps to a known device whose product id
                // is in supportedProductIds; otherwise version 1 is used.
                PidVid info = pidVidMap.get(modelType);

                if(info!=null&&supportedProductIds.contains(info.productId)){
                    version=2;

                }

                parameter = parseParameterComponent.parse(modelPath, version);
            } catch (Exception e) {
                // A parse failure is logged and replaced by an empty ParseParameterResult, so the
                // caller gets a result object instead of an exception.
                LogUtil.w(logTag, e);
                parameter = new ParseParameterResult();
            } finally {
                // The finally block releases the Laffe component and stores the parameter in every
                // case, before the bundle is returned.
                parseParameterComponent.release();
                args.putParcelable("parameter", parameter);
            }
            return args;
        }

        @Override
        public IAiAIDL queryBinder(int deviceId, byte serviceIdentificationId) throws RemoteException {
            this.mDeviceId = deviceId;

            SparseArray<IAiAIDL> deviceServiceArray = deviceServices.get(deviceId);
            // The inner array for a device is created the first time any service id is queried for
            // that device.
            if(deviceServiceArray==null){
                deviceServiceArray=new SparseArray<>();
                deviceServices.put(deviceId,deviceServiceArray);
            }

            // Service ids are bytes, so & 0xff maps them to 0..255; for example, byte -1 becomes
            // key 255, the same unsigned id that IHostAIDLImpl stores.
            IAiAIDL binder = deviceServiceArray.get(serviceIdentificationId & 0xff);

            // A new host replaces a missing entry or one whose binder is no longer alive;
            // otherwise the existing host, with any model it has loaded, is reused.
            if(binder==null||!binder.asBinder().isBinderAlive()) {
                binder = new IHostAIDLImpl(mContext, deviceId, serviceIdentificationId);


                // AiManager gets the same device id and unsigned service id, and stop is called on
                // what add returns, before the new host is stored.
                AiManager.getInstance().add(deviceId, serviceIdentificationId & 0xff).stop(serviceIdentificationId);
                deviceServiceArray.put(serviceIdentificationId & 0xff, binder);

            }



            // A new HostDeathRecipient is linked on every call, whether the host is new or reused;
            // when the binder dies, it stops and destroys that host.
            binder.asBinder().linkToDeath(new HostDeathRecipient(binder), 0);

            return binder;

        }


        @Override
        public void release(int deviceId, int serviceIdentificationId) throws RemoteException {

            // Unlike queryBinder, the id is used as given without & 0xff, so callers must pass the
            // unsigned value 0..255 to reach the stored entry.
            SparseArray<IAiAIDL> deviceServiceArray= deviceServices.get(deviceId);
            if (deviceServiceArray != null) {
               IHostAIDLImpl impl= (IHostAIDLImpl) deviceServiceArray.get(serviceIdentificationId);
                if(impl!=null){
                    impl.stop();
                    // destroy also removes the entry itself; the remove below still runs when no
                    // host was stored under that id.
                    impl.destroy();
                }
                deviceServiceArray.remove(serviceIdentificationId);
            }
        }

        @Override
        public void releaseAll() throws RemoteException {
            // Releases the hosts of every device, then drops all per-device arrays from the outer
            // map.
            for(Integer key:deviceServices.keySet()){
                releaseResource(key);

            }
            deviceServices.clear();
        }


        /**
         * Stops and destroys every host of one device; a RemoteException from one host is logged
         * and the loop goes on, and the device's array stays in deviceServices.
         */
        private void releaseResource(int deviceId){

            SparseArray<IAiAIDL> deviceServiceArray= deviceServices.get(deviceId);
            if (deviceServiceArray != null) {
                // iterate backwards by index, since destroy() removes the entry from the array
                for(int i=deviceServiceArray.size()-1;i>=0;i--){
                    // The cast holds because queryBinder only ever stores IHostAIDLImpl instances.
                    IHostAIDLImpl impl= (IHostAIDLImpl) deviceServiceArray.valueAt(i);
                    if(impl!=null){
                        try {
                            impl.stop();
                            impl.destroy();
                        } catch (RemoteException e) {
                            LogUtil.w(logTag, e);

                        }
                    }
                }
            }


        }

        public static class HostDeathRecipient implements IBinder.DeathRecipient {

            public IHostAIDLImpl hostImpl;

            public HostDeathRecipient(IAiAIDL hostReference) {
                // The cast requires an IHostAIDLImpl; queryBinder only passes hosts of that type.
                this.hostImpl = (IHostAIDLImpl) hostReference;
            }

            @Override
            public void binderDied() {
                if (hostImpl != null) {
                        // Unlinks this recipient only while the binder is still alive.
                        if (hostImpl.asBinder().isBinderAlive()) {
                            hostImpl.asBinder().unlinkToDeath(this, 0);
                        }
                        //do the release work
                        try {
                            // stop and destroy also remove the host from deviceServices, so the
                            // next queryBinder for that id builds a new host.
                            hostImpl.stop();
                            hostImpl.destroy();
                        } catch (RemoteException e) {
                            LogUtil.e(logTag, "AiDeathReciption", e);
                        }catch (Exception e){
                            LogUtil.e(logTag, e);

                        }

                }
            }

        }

    }


    /**
     * One AI service for one device and service id; all real work goes to an IAiDao created on the
     * first loadModel, and until then most methods return 0 or null.
     */
    public static class IHostAIDLImpl extends IAiAIDL.Stub {

        private Context context;
        private int deviceId;
        private int serviceIdentificationId;
        /**
         * Null before the first successful loadModel and after destroy; sendExtras, ping and
         * getCameraSizeMode use it without a null check, so they need a loaded model.
         */
        private IAiDao iAiDao;


        public IHostAIDLImpl(Context context, int deviceId, byte serviceIdentificationId) {
            this.context = context.getApplicationContext();
            this.deviceId = deviceId;
            // Stored unsigned, in the range 0..255, so it matches the key queryBinder uses in
            // deviceServices and destroy removes the right entry.
            this.serviceIdentificationId = serviceIdentificationId & 0xff;
            printLog("service %d  construct()", this.serviceIdentificationId);
        }

        @Override
        public synchronized int pause() throws RemoteException {
            if (iAiDao != null)
                return iAiDao.pause();
            return 0;
        }

        @Override
        public synchronized int resume() throws RemoteException {
            if (iAiDao != null)
                return iAiDao.resume();
            return 0;
        }

        @Override
        public synchronized int sendIdentificationStatus(int deviceStatus) throws RemoteException {
            if (iAiDao != null)
                return iAiDao.sendIdentificationStatus(deviceStatus);
            return 0;
        }

        @Override
        public synchronized int start(IOnDataAvailableListener listener) throws RemoteException {
            if (iAiDao != null) {
                return iAiDao.start(listener);
            }
            return 0;
        }

        @Override
        public synchronized int stop() throws RemoteException {
            // While no device is flagged as connected, stop reports 0 without calling the dao.
            if (!isDeviceConnected()) {
                return 0;
            }
            if (iAiDao != null) {
                return iAiDao.stop();
            }
            return 0;
        }

        @Override
        public synchronized int loadModel(Bundle args, String modelPath) throws RemoteException {


            printLog("loadModel service %d  loadModel()",serviceIdentificationId);
            int result = 0;
            // The dao is built only once; later calls skip creation and load a model with the
            // existing dao.
            if (iAiDao == null) {
                // The loader is set before reading so values in the bundle can be resolved with
                // the GenerateAiDao class loader.
                args.setClassLoader(GenerateAiDao.class.getClassLoader());
                try {
                    // Every creation failure leaves iAiDao null and sets a nonzero result, which
                    // skips the load below.
                    iAiDao = GenerateAiDao.createAiDao(args.getInt("parameter_type"), context, deviceId,
                            (byte) serviceIdentificationId);
                } catch (NoSuchMethodException e) {
                    // 1229: creating the AI dao failed
                    result = 1229;
                    e.printStackTrace();
                    LogUtil.e(logTag, e);
                } catch (InvocationTargetException e) {
                    result = 1229;
                    e.printStackTrace();
                    LogUtil.e(logTag, e);
                } catch (IllegalAccessException e) {
                    result = 1229;
                    e.printStackTrace();
                    LogUtil.e(logTag, e);
                } catch (ClassNotFoundException e) {
                    result = 1229;
                    e.printStackTrace();
                    LogUtil.e(logTag, e);
                } catch (IllegalArgumentException e) {
                    // 1228: invalid parameter type
                    result = 1228;
                    e.printStackTrace();
                    LogUtil.e(logTag, e);
                }
            }


            try {
                // Waits one second on every call, whether or not a dao was just created, while
                // holding this host's lock; an interruption is ignored.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }


            // Only a result of 0 goes on to loading; for example, product id 0x71 gives
            // setVersion(1), then setVersion(2), then loadModel with version 2.
            if(result==0){
                int version=1;
                iAiDao.setVersion(version);
                PidVid info=pidVidMap.get(deviceId);
                if(info!=null&&supportedProductIds.contains(info.productId)){
                    version=2;
                    iAiDao.setVersion(version);
                }
                // The dao's return value becomes the result of this method.
                result=iAiDao.loadModel(args,modelPath,version);
            }
            return result;
        }

        @Override
        public synchronized int reDetect() throws RemoteException {
            if (iAiDao != null) {
                return iAiDao.reDetect();
            }
            return 0;
        }

        @Override
        public int sendExtras(Bundle source) throws RemoteException {

            // The loader lets the extra_command list be unpacked with classes from AiService's
            // loader.
            source.setClassLoader(AiService.class.getClassLoader());
            ArrayList commands = source
                    .getParcelableArrayList("extra_command");
            return iAiDao.sendExtras(commands);
        }

        @Override
        public void pang() throws RemoteException {

        }

        @Override
        public void ping() throws RemoteException {
            // Not synchronized and with no dao check, so it needs a prior successful loadModel.
            iAiDao.pingpang();
        }

        @Override
        public synchronized DetectResult detectAIResultFromStreamPath(String arg) throws RemoteException {
            if (iAiDao != null) {
                return iAiDao.detectAIResultFromStreamPath(arg);
            }
            return null;
        }

        @Override
        public synchronized void destroy() throws RemoteException {
            if (iAiDao != null) {
                iAiDao.destroy();
                iAiDao = null;
            }
            SparseArray<IAiAIDL> deviceServiceArray= deviceServices.get(deviceId);
            if(deviceServiceArray!=null){
                deviceServiceArray.remove(serviceIdentificationId);
            }

        }


        @Override
        public DetectResult detectAiResultFromFile(int objectId, int sizeMode, String optionPath, String imagePath) throws RemoteException {
            if (iAiDao != null) {
                try {
                    return iAiDao.detectAiResult(objectId,sizeMode,optionPath,imagePath);
                } catch (BaseException e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        public int getCameraSizeMode() throws RemoteException {
            return iAiDao.getCameraSizeMode();
        }




        /**
         * Formats the message with String.format and logs it at info level.
         */
        private void printLog(String format,Object...args){
            LogUtil.i(logTag,String.format(format,args));
        }

    }


    public static boolean isDeviceConnected() {
        return deviceConnected;
    }




    /**
     * Handles local connect and disconnect broadcasts that carry a UsbDevice extra; a broadcast
     * without that extra is ignored.
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {return;}

            // The same device key is used for pidVidMap and, on disconnect, for deviceServices and
            // AiManager.
            int deviceId = USBMonitor.getDeviceKey(device);


            if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
                deviceConnected = true;

                // Records the ids so a later loadModel can choose version 2 for a supported
                // product id.
                pidVidMap.put(deviceId,new PidVid(device.getProductId(),device.getVendorId()));


            } else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
                // The map entry is removed at once, while host release and the connected flag are
                // handed to queueEvent.
                pidVidMap.remove(deviceId);

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Recomputes the key from the device captured by the enclosing call.
                        int deviceId = USBMonitor.getDeviceKey(device);

                        // Nothing is released if no client has bound yet, because poolBinder is
                        // then null.
                        if(poolBinder instanceof AiService.IAIPoolAIDLImpl ){
                            ((AiService.IAIPoolAIDLImpl)poolBinder).releaseResource(deviceId);
                        }
                        AiManager.getInstance().removeAll(deviceId);
                        // The flag drops to false after any disconnect, even when other devices
                        // are still connected.
                        deviceConnected = false;
                    }
                }, 0L);

            }
        }
    };





}
