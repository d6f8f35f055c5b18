/*
 * Defines the Binder interface of the sensor service. Its calls open a UsbDevice, release one
 * device key or all of them, read and set a sensor switch value, send calibration floats, reset
 * head gesture state, and register or unregister the two callback interfaces per device key. Proxy
 * turns each method into a Parcel written in argument order and a blocking transact with that
 * method's code. The reply holds an exception marker followed by the result. Stub.onTransact
 * reverses this and calls the implementation. Callbacks cross as strong binders and are rebuilt
 * with the listener interface's asInterface.
 */
package com.selvovel.glass3.core.sensor;

/**
 * Binder interface ISensorServiceAIDL, written as the aidl tool generates it.
 */
public interface ISensorServiceAIDL extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.core.sensor.ISensorServiceAIDL {
    /**
     * The descriptor is both the token each Proxy call writes and the key attachInterface
     * registers, so it must be identical in both processes.
     */
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.sensor.ISensorServiceAIDL";

    /**
     * attachInterface makes queryLocalInterface on this binder return this object, which is how
     * asInterface finds a same-process implementation.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the service runs in this process, so calls skip parceling;
     * otherwise every call goes through a newly built Proxy. A null binder gives null.
     */
    public static com.selvovel.glass3.core.sensor.ISensorServiceAIDL asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.selvovel.glass3.core.sensor.ISensorServiceAIDL))) {
        return ((com.selvovel.glass3.core.sensor.ISensorServiceAIDL) iin);
      }
      return new com.selvovel.glass3.core.sensor.ISensorServiceAIDL.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          // INTERFACE_TRANSACTION answers with the descriptor, so a caller can ask which interface
          // this binder implements.
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_open: {
          data.enforceInterface(DESCRIPTOR);
          // A 0 flag means the caller passed a null UsbDevice, which reaches open as null;
          // otherwise the device is rebuilt from its parcelled fields.
          android.hardware.usb.UsbDevice _arg0 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          int _result = this.open(_arg0);
          reply.writeNoException();
          // The int result goes after writeNoException, matching Proxy.open, which calls
          // readException before readInt.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_release: {
          data.enforceInterface(DESCRIPTOR);
          // release reads a single deviceKey and writes back only the status marker, since it
          // returns nothing.
          int _arg0 = data.readInt();
          this.release(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_releaseAll: {
          data.enforceInterface(DESCRIPTOR);
          // releaseAll takes no arguments, so nothing is read after the token check.
          this.releaseAll();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getSensorSwitch: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // The switch value goes back as a plain int after the status marker.
          int _result = this.getSensorSwitch(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setSensorSwitch: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          // setSensorSwitch also returns an int, written after the no-exception marker.
          int _result = this.setSensorSwitch(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setSensorCalibration: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // createFloatArray reads the length-prefixed array written by writeFloatArray; a null
          // array from the caller comes back as null.
          float[] _arg1 = data.createFloatArray();
          int _result = this.setSensorCalibration(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_resetHeadGesture: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _result = this.resetHeadGesture(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_registerSensorLister: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          // readStrongBinder yields the caller's callback binder. asInterface turns it into a
          // Proxy when the callback lives in another process, or into the caller's own Stub when
          // it lives in this one. A null listener stays null.
          com.selvovel.glass3.core.sensor.ISensorEventListener _arg2 = com.selvovel.glass3.core.sensor.ISensorEventListener.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.registerSensorLister(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // Booleans travel as ints, 1 for true and 0 for false; the Proxy side treats any
          // non-zero value as true.
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_unregisterSensorListener: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // Each asInterface call on a remote binder builds a new Proxy, so the listener here is a
          // different object from the one passed at registration, even for the same callback.
          com.selvovel.glass3.core.sensor.ISensorEventListener _arg1 = com.selvovel.glass3.core.sensor.ISensorEventListener.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.unregisterSensorListener(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_registerHeadGestureLister: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.core.sensor.IHeadGestureListener _arg1 = com.selvovel.glass3.core.sensor.IHeadGestureListener.Stub.asInterface(data.readStrongBinder());
          // registerHeadGestureLister takes no sensorTypes, unlike registerSensorLister, so only
          // deviceKey and the binder are read.
          boolean _result = this.registerHeadGestureLister(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_unregisterHeadGestureListener: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.core.sensor.IHeadGestureListener _arg1 = com.selvovel.glass3.core.sensor.IHeadGestureListener.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.unregisterHeadGestureListener(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
      }
      // Unknown codes fall to Binder.onTransact, which handles the system's reserved codes and
      // otherwise returns false.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.selvovel.glass3.core.sensor.ISensorServiceAIDL {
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
      public int open(android.hardware.usb.UsbDevice device) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A presence int of 1 comes before the device's fields, while 0 stands alone for null;
          // Stub checks this layout before calling UsbDevice.CREATOR.
          if ((device != null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // transact blocks until the service replies; a dead remote process surfaces here as a
          // RemoteException.
          mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
          // readException must come first. It consumes the status the Stub wrote with
          // writeNoException, or rethrows the exception it reported, before the int result is
          // read.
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
        // Void methods still make a two-way call and read the reply status, so an exception thrown
        // in the service reaches this caller.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void releaseAll() throws android.os.RemoteException {
        // Only the interface token is written; the Stub reads nothing more before calling
        // releaseAll.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_releaseAll, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int getSensorSwitch(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_getSensorSwitch, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setSensorSwitch(int deviceKey, int sensorTypes) throws android.os.RemoteException {
        // deviceKey and then sensorTypes are written in the order Stub reads _arg0 and _arg1.
        // Swapping them on one side only would silently mix up the two values, since both are
        // plain ints.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(sensorTypes);
          mRemote.transact(Stub.TRANSACTION_setSensorSwitch, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setSensorCalibration(int deviceKey, float[] calibrationData) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          // calibrationData is sent whole with its length; a null array is allowed and arrives as
          // null.
          _data.writeFloatArray(calibrationData);
          mRemote.transact(Stub.TRANSACTION_setSensorCalibration, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int resetHeadGesture(int deviceKey) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          mRemote.transact(Stub.TRANSACTION_resetHeadGesture, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean registerSensorLister(int deviceKey, int sensorTypes, com.selvovel.glass3.core.sensor.ISensorEventListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(sensorTypes);
          // The listener crosses as its binder; a null listener writes a null binder, which Stub
          // turns back into null.
          _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_registerSensorLister, _data, _reply, 0);
          _reply.readException();
          // Any non-zero reply int counts as true, matching the 1 or 0 written by Stub.
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean unregisterSensorListener(int deviceKey, com.selvovel.glass3.core.sensor.ISensorEventListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          // Unregistering sends the same binder the listener sent at registration, because
          // asBinder returns the Stub itself for a local listener and the wrapped remote binder
          // for a Proxy.
          _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_unregisterSensorListener, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean registerHeadGestureLister(int deviceKey, com.selvovel.glass3.core.sensor.IHeadGestureListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_registerHeadGestureLister, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean unregisterHeadGestureListener(int deviceKey, com.selvovel.glass3.core.sensor.IHeadGestureListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_unregisterHeadGestureListener, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

    /**
     * Codes are FIRST_CALL_TRANSACTION plus the method's index, so open is 1 and
     * unregisterHeadGestureListener is 11. Both processes must use the same numbering, or a call
     * lands on the wrong case.
     */
    static final int TRANSACTION_open = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_releaseAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getSensorSwitch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setSensorSwitch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setSensorCalibration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_resetHeadGesture = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_registerSensorLister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_unregisterSensorListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_registerHeadGestureLister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_unregisterHeadGestureListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
  }

  /**
   * Every method declares RemoteException, since through a Proxy each one is a blocking
   * cross-process call.
   */
  public int open(android.hardware.usb.UsbDevice device) throws android.os.RemoteException;

  public void release(int deviceKey) throws android.os.RemoteException;

  public void releaseAll() throws android.os.RemoteException;

  public int getSensorSwitch(int deviceKey) throws android.os.RemoteException;

  public int setSensorSwitch(int deviceKey, int sensorTypes) throws android.os.RemoteException;

  public int setSensorCalibration(int deviceKey, float[] calibrationData) throws android.os.RemoteException;

  public int resetHeadGesture(int deviceKey) throws android.os.RemoteException;

  /**
   * Each registration method has an unregister counterpart taking the same deviceKey and listener,
   * but sensorTypes is passed only when registering.
   */
  public boolean registerSensorLister(int deviceKey, int sensorTypes, com.selvovel.glass3.core.sensor.ISensorEventListener listener) throws android.os.RemoteException;

  public boolean unregisterSensorListener(int deviceKey, com.selvovel.glass3.core.sensor.ISensorEventListener listener) throws android.os.RemoteException;

  public boolean registerHeadGestureLister(int deviceKey, com.selvovel.glass3.core.sensor.IHeadGestureListener listener) throws android.os.RemoteException;

  public boolean unregisterHeadGestureListener(int deviceKey, com.selvovel.glass3.core.sensor.IHeadGestureListener listener) throws android.os.RemoteException;
}
