/*
 * Binder interface to the glasses platform service, covering USB attach, connect, disconnect and
 * cancel events, status and info queries per device key, settings writes, release, and listener
 * registration for sensor hub and firmware upgrades. Stub is the service side: it turns each
 * incoming transaction code into a call on its own implementation and writes the result. Proxy is
 * the client side, reached by Glass3Device through asInterface; it writes the arguments in order
 * and blocks on transact. Each proxy method and its stub case must write and read the same fields
 * in the same order with the same encodings, or the receiver misreads the data.
 */
package com.selvovel.glass3.platform;

/**
 * Binder interface IPlatformServiceAIDL, written as the aidl tool generates it.
 */
public interface IPlatformServiceAIDL extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.platform.IPlatformServiceAIDL {
    /**
     * The token written at the start of each request and checked by enforceInterface; a mismatch
     * makes the stub throw SecurityException instead of running the call.
     */
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.platform.IPlatformServiceAIDL";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, which Glass3Device treats as an unbound service. In the service's
     * own process the Stub is returned directly; across processes each call wraps the binder in a
     * new Proxy.
     */
    public static com.selvovel.glass3.platform.IPlatformServiceAIDL asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.selvovel.glass3.platform.IPlatformServiceAIDL))) {
        return ((com.selvovel.glass3.platform.IPlatformServiceAIDL) iin);
      }
      return new com.selvovel.glass3.platform.IPlatformServiceAIDL.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // Each case checks the token, reads arguments in order and calls the implementation. It then
      // writes the no-exception marker before any result, so the proxy's readException finds the
      // status first.
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        // Reads the device's presence flag, then the device, then reboot as an int, where nonzero
        // means true.
        case TRANSACTION_onAttach: {
          data.enforceInterface(DESCRIPTOR);
          // Nullable parcelable: a 1 precedes the UsbDevice fields and a 0 stands for null,
          // matching the proxy's onAttach.
          android.hardware.usb.UsbDevice _arg0 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          boolean _arg1 = (0 != data.readInt());
          this.onAttach(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // Reads the same device encoding as onAttach, followed by a listener binder instead of a
        // flag.
        case TRANSACTION_onConnect: {
          data.enforceInterface(DESCRIPTOR);
          android.hardware.usb.UsbDevice _arg0 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          // The listener arrives as a binder, and asInterface turns it into a Proxy, so the
          // service's calls on it travel back to the client's IDeviceConnectListener.Stub. If the
          // client sent none, it is null.
          com.selvovel.glass3.platform.IDeviceConnectListener _arg1 = com.selvovel.glass3.platform.IDeviceConnectListener.Stub.asInterface(data.readStrongBinder());
          this.onConnect(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // Only the device with its presence flag is read, and nothing is written back besides the
        // status.
        case TRANSACTION_onDisconnect: {
          data.enforceInterface(DESCRIPTOR);
          android.hardware.usb.UsbDevice _arg0 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          this.onDisconnect(_arg0);
          reply.writeNoException();
          return true;
        }
        // Same layout as onDisconnect, but dispatched to onCancel.
        case TRANSACTION_onCancel: {
          data.enforceInterface(DESCRIPTOR);
          android.hardware.usb.UsbDevice _arg0 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          this.onCancel(_arg0);
          reply.writeNoException();
          return true;
        }
        // One int key in, one int result out, written after the no-exception marker.
        case TRANSACTION_getConnectStatus: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _result = this.getConnectStatus(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // A null DeviceInfo is written as a single 0; otherwise a 1 is followed by the object.
        case TRANSACTION_getDeviceInfo: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.library.boot.DeviceInfo _result = this.getDeviceInfo(_arg0);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a return
            // value.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // Same encoding as getDeviceInfo, for FirmwareInfo; Glass3Device returns the result as is,
        // so a null here reaches its caller as null.
        case TRANSACTION_getFirmwareInfo: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.library.boot.FirmwareInfo _result = this.getFirmwareInfo(_arg0);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // Key and index in, and the boolean result written back as 1 or 0.
        case TRANSACTION_setIndicatorLight: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          boolean _result = this.setIndicatorLight(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_getSNInfo: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          byte[] _result = this.getSNInfo(_arg0);
          reply.writeNoException();
          // writeByteArray writes the length and then the bytes; a null array is written as length
          // -1 and read back as null.
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_setSNInfo: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // createByteArray reads the length-prefixed bytes that the proxy's writeByteArray wrote,
          // giving null for length -1.
          byte[] _arg1 = data.createByteArray();
          int _result = this.setSNInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Key in, boolean out as an int.
        case TRANSACTION_setSystemReset: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          boolean _result = this.setSystemReset(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_setAudioEchoCancelation: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // The echo cancellation flag is decoded from an int, nonzero meaning true;
          // Glass3Device.setAudioEchoCancelation returns the boolean this case writes back.
          boolean _arg1 = (0 != data.readInt());
          boolean _result = this.setAudioEchoCancelation(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        // Reads the key, the array and a separate int length in that order, and passes all three
        // on without comparing the length to the array.
        case TRANSACTION_setAESKey: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          byte[] _arg1 = data.createByteArray();
          int _arg2 = data.readInt();
          int _result = this.setAESKey(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // Glass3Device.release reaches here; nothing is returned beyond the no-exception marker.
        case TRANSACTION_release: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          this.release(_arg0);
          reply.writeNoException();
          return true;
        }
        // The listener is read as a binder, as in onConnect, and is null if the client sent none.
        case TRANSACTION_registerSensorHubUpgradeListener: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.platform.ISensorHubUpgradeListener _arg1 = com.selvovel.glass3.platform.ISensorHubUpgradeListener.Stub.asInterface(data.readStrongBinder());
          this.registerSensorHubUpgradeListener(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // Glass3Device.updateFirmware sends its anonymous IUpdateFirmWareListener.Stub here, and
        // the service gets a proxy to it, so its calls on that proxy run the client's stub.
        case TRANSACTION_updateFirmWare: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.platform.IUpdateFirmWareListener _arg1 = com.selvovel.glass3.platform.IUpdateFirmWareListener.Stub.asInterface(data.readStrongBinder());
          this.updateFirmWare(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // Key and a path string in, int out.
        case TRANSACTION_getFirmwareLog: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          String _arg1 = data.readString();
          int _result = this.getFirmwareLog(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
      }
      // Codes not listed go to Binder.onTransact, which handles the system codes and returns false
      // for others.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client side holding the remote binder; each method takes two pooled Parcels and recycles
     * both in finally, even if transact throws.
     */
    private static class Proxy implements com.selvovel.glass3.platform.IPlatformServiceAIDL {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onAttach(android.hardware.usb.UsbDevice device, boolean reboot) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The presence flag goes before the device so that null can be sent, and the stub's read
          // of this flag decides whether it reads a UsbDevice.
          if ((device != null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Booleans travel as ints: 1 for true, 0 for false.
          _data.writeInt(((reboot) ? (1) : (0)));
          // Flag 0 makes this a synchronous call that waits for the stub's case to finish.
          // readException rethrows an exception the service reported. A dead service surfaces as a
          // RemoteException from transact, which Glass3Device maps to code 6.
          mRemote.transact(Stub.TRANSACTION_onAttach, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onConnect(android.hardware.usb.UsbDevice device, com.selvovel.glass3.platform.IDeviceConnectListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((device != null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Sends the listener's binder; a local Stub passes itself, so the service can call back
          // into this process.
          _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_onConnect, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Writes only the device with its presence flag, as the stub's onDisconnect case expects.
       */
      @Override
      public void onDisconnect(android.hardware.usb.UsbDevice device) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((device != null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onDisconnect, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Same layout as onDisconnect under its own transaction code.
       */
      @Override
      public void onCancel(android.hardware.usb.UsbDevice device) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((device != null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onCancel, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int getConnectStatus(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_getConnectStatus, _data, _reply, 0);
          _reply.readException();
          // The result is read only after readException, mirroring the stub writing the marker
          // before the int.
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public com.selvovel.glass3.library.boot.DeviceInfo getDeviceInfo(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.boot.DeviceInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
          _reply.readException();
          // Reads the 0 or 1 marker before creating the object; 0 yields null.
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.boot.DeviceInfo.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public com.selvovel.glass3.library.boot.FirmwareInfo getFirmwareInfo(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.boot.FirmwareInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_getFirmwareInfo, _data, _reply, 0);
          _reply.readException();
          // Same marker handling as getDeviceInfo, using FirmwareInfo's CREATOR.
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.boot.FirmwareInfo.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean setIndicatorLight(int deviceKey, int index) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(index);
          mRemote.transact(Stub.TRANSACTION_setIndicatorLight, _data, _reply, 0);
          _reply.readException();
          // Any nonzero int reads as true.
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public byte[] getSNInfo(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_getSNInfo, _data, _reply, 0);
          _reply.readException();
          // Length -1 from the service yields null here; Glass3Device.getCustomFields returns this
          // array directly.
          _result = _reply.createByteArray();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setSNInfo(int deviceKey, byte[] snInfo) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          // A null snInfo is sent as length -1, and the stub's createByteArray turns it back into
          // null.
          _data.writeByteArray(snInfo);
          mRemote.transact(Stub.TRANSACTION_setSNInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean setSystemReset(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_setSystemReset, _data, _reply, 0);
          _reply.readException();
          // Same int-to-boolean decoding as setIndicatorLight.
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean setAudioEchoCancelation(int deviceKey, boolean openFlag) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          // The flag goes after the key, in the order the stub reads them.
          _data.writeInt(((openFlag) ? (1) : (0)));
          mRemote.transact(Stub.TRANSACTION_setAudioEchoCancelation, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setAESKey(int deviceKey, byte[] aesKey, int length) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          // The array and the length are written separately and in this order, matching the stub's
          // reads.
          _data.writeByteArray(aesKey);
          _data.writeInt(length);
          mRemote.transact(Stub.TRANSACTION_setAESKey, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void release(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
          // A void call: only the exception status is read from the reply.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void registerSensorHubUpgradeListener(int deviceKey, com.selvovel.glass3.platform.ISensorHubUpgradeListener upgradeListener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          // The listener's binder is sent, or null when there is none.
          _data.writeStrongBinder((((upgradeListener != null)) ? (upgradeListener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_registerSensorHubUpgradeListener, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void updateFirmWare(int deviceKey, com.selvovel.glass3.platform.IUpdateFirmWareListener updateFirmWareListener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeStrongBinder((((updateFirmWareListener != null)) ? (updateFirmWareListener.asBinder()) : (null)));
          // The method returns once the service's updateFirmWare returns. The upgrade's outcome
          // comes only through the listener's onError or onSuccess, never as a return value.
          mRemote.transact(Stub.TRANSACTION_updateFirmWare, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int getFirmwareLog(int deviceKey, String path) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          // The path is sent as a string, and writeString also accepts null.
          _data.writeString(path);
          mRemote.transact(Stub.TRANSACTION_getFirmwareLog, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's position, 0 to 16. Proxy and Stub both
     * use these constants, and a peer built from a different ordering would dispatch to the wrong
     * method.
     */
    static final int TRANSACTION_onAttach = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onConnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onDisconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onCancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getConnectStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getFirmwareInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setIndicatorLight = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getSNInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_setSNInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setSystemReset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setAudioEchoCancelation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setAESKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_registerSensorHubUpgradeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_updateFirmWare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_getFirmwareLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
  }

  /**
   * Each method throws RemoteException because, through a Proxy, it is a cross-process call.
   */
  public void onAttach(android.hardware.usb.UsbDevice device, boolean reboot) throws android.os.RemoteException;

  public void onConnect(android.hardware.usb.UsbDevice device, com.selvovel.glass3.platform.IDeviceConnectListener listener) throws android.os.RemoteException;

  public void onDisconnect(android.hardware.usb.UsbDevice device) throws android.os.RemoteException;

  public void onCancel(android.hardware.usb.UsbDevice device) throws android.os.RemoteException;

  public int getConnectStatus(int deviceKey) throws android.os.RemoteException;

  public com.selvovel.glass3.library.boot.DeviceInfo getDeviceInfo(int deviceKey) throws android.os.RemoteException;

  public com.selvovel.glass3.library.boot.FirmwareInfo getFirmwareInfo(int deviceKey) throws android.os.RemoteException;

  public boolean setIndicatorLight(int deviceKey, int index) throws android.os.RemoteException;

  /**
   * Through Glass3Device this array reaches callers as the custom fields.
   */
  public byte[] getSNInfo(int deviceKey) throws android.os.RemoteException;

  public int setSNInfo(int deviceKey, byte[] snInfo) throws android.os.RemoteException;

  public boolean setSystemReset(int deviceKey) throws android.os.RemoteException;

  public boolean setAudioEchoCancelation(int deviceKey, boolean openFlag) throws android.os.RemoteException;

  public int setAESKey(int deviceKey, byte[] aesKey, int length) throws android.os.RemoteException;

  public void release(int deviceKey) throws android.os.RemoteException;

  public void registerSensorHubUpgradeListener(int deviceKey, com.selvovel.glass3.platform.ISensorHubUpgradeListener upgradeListener) throws android.os.RemoteException;

  public void updateFirmWare(int deviceKey, com.selvovel.glass3.platform.IUpdateFirmWareListener updateFirmWareListener) throws android.os.RemoteException;

  public int getFirmwareLog(int deviceKey, String path) throws android.os.RemoteException;
}
