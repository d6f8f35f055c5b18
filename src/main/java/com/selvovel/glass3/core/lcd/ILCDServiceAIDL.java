/*
 * Defines the binder contract for the display service and how its calls are packed between client
 * and service processes. Stub.asInterface gives callers inside the service's process the stub
 * itself and gives others a Proxy. Each Proxy method writes the interface token, an id and its
 * arguments into a Parcel, sends them under a fixed transaction code and reads back an exception
 * status and, for most methods, a result. On the service side onTransact checks the token, reads
 * the same fields in the same order, calls the abstract method and writes the reply. Parcelable
 * results and callbacks cross as presence-flagged objects and as binders, so both sides must keep
 * these layouts in step.
 */
package com.selvovel.glass3.core.lcd;

/**
 * Binder interface ILCDServiceAIDL, written as the aidl tool generates it.
 */
public interface ILCDServiceAIDL extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.core.lcd.ILCDServiceAIDL {
    /**
     * Token that every Proxy request begins with and onTransact checks before reading arguments;
     * asInterface also finds the local interface by it, so both sides need the identical string.
     */
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ILCDServiceAIDL";

    public Stub() {
      // Lets queryLocalInterface hand this stub back inside the service's own process, so local
      // callers reach the methods directly and skip parceling.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, a binder in this process gives the stub cast to the interface, and
     * any other binder is wrapped in a new Proxy.
     */
    public static com.selvovel.glass3.core.lcd.ILCDServiceAIDL asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.selvovel.glass3.core.lcd.ILCDServiceAIDL))) {
        return ((com.selvovel.glass3.core.lcd.ILCDServiceAIDL) iin);
      }
      return new com.selvovel.glass3.core.lcd.ILCDServiceAIDL.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // Every case reads fields in the order the matching Proxy method writes them; a Parcel has
      // no field names, so one misplaced read shifts all later values.
      switch (code) {
        // Descriptor query from the framework, answered without reading request data.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_open: {
          // enforceInterface throws a SecurityException when the request's token is not
          // DESCRIPTOR, so no arguments are read for a foreign interface.
          data.enforceInterface(DESCRIPTOR);
          // An int 0 stands for a null device; any other value means a UsbDevice follows and is
          // rebuilt from the next bytes.
          android.hardware.usb.UsbDevice _arg0 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          int _result = this.open(_arg0);
          // The status goes before the result because Proxy reads it first with readException.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_release: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          this.release(_arg0);
          // Void methods write only the no-exception status, so the client returns once this
          // status arrives.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_releaseAll: {
          data.enforceInterface(DESCRIPTOR);
          this.releaseAll();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getLCDInfo: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.library.lcd.LCDInfo _result = this.getLCDInfo(_arg0);
          reply.writeNoException();
          // A leading 1 marks that an LCDInfo follows and 0 marks null; Proxy.getLCDInfo reads the
          // same flag before deciding whether to rebuild the object.
          if ((_result != null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a method
            // result, which lets an implementation release resources it holds once written.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getCurrentDisplayMode: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // The id is the only argument and the int result goes back unchanged after the status.
          int _result = this.getCurrentDisplayMode(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setLuminance: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          // Two ints read in call order, pId then luminance; the int result is passed back
          // unchanged.
          int _result = this.setLuminance(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setDisplayPortNumber: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          // Three ints in the order pId, number, portNumber; writing two of them swapped in Proxy
          // would hand them to the wrong parameters with no error.
          int _result = this.setDisplayPortNumber(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setSwitch: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // The boolean crosses as an int; Proxy writes 1 or 0, and any nonzero value read here
          // counts as true.
          boolean _arg1 = (0 != data.readInt());
          int _result = this.setSwitch(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setBackLightAuto: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // Same int encoding for the flag as in setSwitch: nonzero means true.
          boolean _arg1 = (0 != data.readInt());
          int _result = this.setBackLightAuto(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getDeviceParaOledCalibration: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.library.lcd.OledInfo _result = this.getDeviceParaOledCalibration(_arg0);
          reply.writeNoException();
          // OledInfo uses the same presence flag as LCDInfo: 1 followed by the object, or 0 for
          // null.
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_setDeviceParaOledCalibration: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _arg3 = data.readInt();
          int _arg4 = data.readInt();
          // Five ints read in the order pId, x, y, w, h, which is the order Proxy writes them.
          int _result = this.setDeviceParaOledCalibration(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setOledCalibration: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _arg3 = data.readInt();
          int _arg4 = data.readInt();
          // Same five-int layout as the previous case, with blackThreshold and the three pupil
          // values following pId.
          int _result = this.setOledCalibration(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startCaptureScreen: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          // The callback crosses as a binder; asInterface gives a proxy for a remote callback, the
          // object itself for one in this process, or null when none was sent.
          com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL _arg2 = com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL.Stub.asInterface(data.readStrongBinder());
          this.startCaptureScreen(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopCaptureScreen: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // Only the id is read; nothing but the status is written back.
          this.stopCaptureScreen(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerDisplayFrameCallback: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // Same binder handling as the capture callback, so frameAvailable can be null.
          com.selvovel.glass3.core.lcd.IDisplayFrameAvailable _arg1 = com.selvovel.glass3.core.lcd.IDisplayFrameAvailable.Stub.asInterface(data.readStrongBinder());
          this.registerDisplayFrameCallback(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
      }
      // Codes not handled above fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client-side implementation; asBinder returns mRemote, the service's binder, so the proxy can
     * be passed on or compared by binder.
     */
    private static class Proxy implements com.selvovel.glass3.core.lcd.ILCDServiceAIDL {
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
      public int open(android.hardware.usb.UsbDevice usbDevice) throws android.os.RemoteException {
        // Both parcels come from a shared pool and are recycled in the finally block even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the presence flag that onTransact checks: 1 followed by the device's fields, or
          // 0 alone for null.
          if ((usbDevice != null)) {
            _data.writeInt(1);
            usbDevice.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flags 0 make a two-way call: the thread blocks until onTransact has run and the reply
          // is filled.
          mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
          // Rethrows an exception the service wrote into the reply; on success it consumes the
          // status so the next read is the result int.
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void release(int pId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void releaseAll() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No arguments follow the token; onTransact reads nothing further before calling
          // releaseAll.
          mRemote.transact(Stub.TRANSACTION_releaseAll, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public com.selvovel.glass3.library.lcd.LCDInfo getLCDInfo(int pId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.lcd.LCDInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          mRemote.transact(Stub.TRANSACTION_getLCDInfo, _data, _reply, 0);
          _reply.readException();
          // Reads the presence flag written by onTransact and rebuilds LCDInfo with its CREATOR,
          // or yields null for 0.
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.lcd.LCDInfo.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getCurrentDisplayMode(int pId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          mRemote.transact(Stub.TRANSACTION_getCurrentDisplayMode, _data, _reply, 0);
          _reply.readException();
          // Read only after readException, since the status comes first in the reply.
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setLuminance(int pId, int luminance) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          // Written after pId because onTransact reads pId first and luminance second.
          _data.writeInt(luminance);
          mRemote.transact(Stub.TRANSACTION_setLuminance, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setDisplayPortNumber(int pId, int number, int portNumber) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          _data.writeInt(number);
          // Order must stay pId, number, portNumber to match the three reads in onTransact.
          _data.writeInt(portNumber);
          mRemote.transact(Stub.TRANSACTION_setDisplayPortNumber, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setSwitch(int pId, boolean onoff) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          // Booleans are written as 1 or 0 to match the int read in onTransact.
          _data.writeInt(((onoff) ? (1) : (0)));
          mRemote.transact(Stub.TRANSACTION_setSwitch, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setBackLightAuto(int pId, boolean enable) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          // Same 1-or-0 encoding as setSwitch.
          _data.writeInt(((enable) ? (1) : (0)));
          mRemote.transact(Stub.TRANSACTION_setBackLightAuto, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public com.selvovel.glass3.library.lcd.OledInfo getDeviceParaOledCalibration(int pId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.lcd.OledInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          mRemote.transact(Stub.TRANSACTION_getDeviceParaOledCalibration, _data, _reply, 0);
          _reply.readException();
          // Same presence-flag decoding as getLCDInfo, using OledInfo's CREATOR.
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.lcd.OledInfo.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setDeviceParaOledCalibration(int pId, int x, int y, int w, int h) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          _data.writeInt(x);
          _data.writeInt(y);
          _data.writeInt(w);
          // The five writes must keep the order pId, x, y, w, h that onTransact reads back.
          _data.writeInt(h);
          mRemote.transact(Stub.TRANSACTION_setDeviceParaOledCalibration, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int setOledCalibration(int pId, int blackThreshold, int pupilCorrectionX, int pupilCorrectionY, int pupilDiameterStrength) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          _data.writeInt(blackThreshold);
          _data.writeInt(pupilCorrectionX);
          _data.writeInt(pupilCorrectionY);
          // Threshold and pupil values follow pId in this exact order; onTransact maps them to its
          // arguments by position only.
          _data.writeInt(pupilDiameterStrength);
          mRemote.transact(Stub.TRANSACTION_setOledCalibration, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void startCaptureScreen(int pId, int displayMode, com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL cb) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          _data.writeInt(displayMode);
          // A null callback is sent as a null binder and reaches startCaptureScreen as null.
          _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_startCaptureScreen, _data, _reply, 0);
          // No result follows the status; returning normally means the service has finished the
          // call.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void stopCaptureScreen(int pId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          mRemote.transact(Stub.TRANSACTION_stopCaptureScreen, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void registerDisplayFrameCallback(int pId, com.selvovel.glass3.core.lcd.IDisplayFrameAvailable frameAvailable) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pId);
          // A null frameAvailable is sent as a null binder and reaches the service as null.
          _data.writeStrongBinder((((frameAvailable != null)) ? (frameAvailable.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_registerDisplayFrameCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * Consecutive offsets from FIRST_CALL_TRANSACTION shared by Stub and Proxy; inserting or
     * reordering a method changes the codes for every peer process.
     */
    static final int TRANSACTION_open = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_releaseAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getLCDInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getCurrentDisplayMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setLuminance = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setDisplayPortNumber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setSwitch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setBackLightAuto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getDeviceParaOledCalibration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setDeviceParaOledCalibration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setOledCalibration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_startCaptureScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_stopCaptureScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_registerDisplayFrameCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
  }

  public int open(android.hardware.usb.UsbDevice usbDevice) throws android.os.RemoteException;

  public void release(int pId) throws android.os.RemoteException;

  public void releaseAll() throws android.os.RemoteException;

  /**
   * May return null; the presence flag carries that across the binder.
   */
  public com.selvovel.glass3.library.lcd.LCDInfo getLCDInfo(int pId) throws android.os.RemoteException;

  public int getCurrentDisplayMode(int pId) throws android.os.RemoteException;

  public int setLuminance(int pId, int luminance) throws android.os.RemoteException;

  public int setDisplayPortNumber(int pId, int number, int portNumber) throws android.os.RemoteException;

  public int setSwitch(int pId, boolean onoff) throws android.os.RemoteException;

  public int setBackLightAuto(int pId, boolean enable) throws android.os.RemoteException;

  public com.selvovel.glass3.library.lcd.OledInfo getDeviceParaOledCalibration(int pId) throws android.os.RemoteException;

  public int setDeviceParaOledCalibration(int pId, int x, int y, int w, int h) throws android.os.RemoteException;

  public int setOledCalibration(int pId, int blackThreshold, int pupilCorrectionX, int pupilCorrectionY, int pupilDiameterStrength) throws android.os.RemoteException;

  /**
   * cb crosses as a binder, so the service receives a proxy through which it can call into the
   * client's process.
   */
  public void startCaptureScreen(int pId, int displayMode, com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL cb) throws android.os.RemoteException;

  public void stopCaptureScreen(int pId) throws android.os.RemoteException;

  /**
   * frameAvailable crosses as a binder in the same way as the capture callback and may be null.
   */
  public void registerDisplayFrameCallback(int pId, com.selvovel.glass3.core.lcd.IDisplayFrameAvailable frameAvailable) throws android.os.RemoteException;
}
