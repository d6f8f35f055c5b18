/*
 * Defines the binder contract for the key service and how its calls are packed on each side of a
 * process boundary. A client gets an interface from Stub.asInterface. In another process that is a
 * Proxy, which writes the interface token and arguments into a Parcel, sends it under a fixed
 * transaction code and reads back the reply. The service side extends Stub, whose onTransact
 * checks the token, reads the arguments in the same order, calls the matching method and writes
 * the result. Proxy and onTransact must agree on codes, argument order and the presence flags used
 * for objects.
 */
package com.selvovel.glass3.core.key;

/**
 * Binder interface IKeyServiceAIDL, written as the aidl tool generates it.
 */
public interface IKeyServiceAIDL extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.core.key.IKeyServiceAIDL {
    /**
     * Token written first in every request and checked by onTransact before any argument is read;
     * asInterface also looks up the local interface by it, so both sides must use the identical
     * string.
     */
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.key.IKeyServiceAIDL";

    public Stub() {
      // Registering the stub as its own local interface lets queryLocalInterface return it to
      // callers in the same process, so their calls go straight to the methods without any
      // parceling.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, a binder living in this process gives the stub cast to the
     * interface, and any other binder is wrapped in a new Proxy that forwards each call.
     */
    public static com.selvovel.glass3.core.key.IKeyServiceAIDL asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.selvovel.glass3.core.key.IKeyServiceAIDL))) {
        return ((com.selvovel.glass3.core.key.IKeyServiceAIDL) iin);
      }
      return new com.selvovel.glass3.core.key.IKeyServiceAIDL.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // Each case reads fields in exactly the order the matching Proxy method wrote them; a Parcel
      // carries no field names, so a mismatch misreads every later value.
      switch (code) {
        // Answers the framework's descriptor query without reading request data or checking a
        // token.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_open: {
          // enforceInterface throws a SecurityException when the request's token is not
          // DESCRIPTOR, so a call meant for another interface never reaches open.
          data.enforceInterface(DESCRIPTOR);
          // A leading int of 0 means the client passed no device and open receives null; any other
          // value means a UsbDevice follows and is rebuilt from the next bytes.
          android.hardware.usb.UsbDevice _arg0 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          int _result = this.open(_arg0);
          // The no-exception status must come before the result, because Proxy's readException
          // consumes it before reading the int.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_release: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          this.release(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_releaseAll: {
          data.enforceInterface(DESCRIPTOR);
          this.releaseAll();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerKeyEventLister: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // The listener arrives as a binder; asInterface turns it into a callable proxy, or into
          // null when the client sent none.
          com.selvovel.glass3.core.key.IKeyEventListener _arg1 = com.selvovel.glass3.core.key.IKeyEventListener.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.registerKeyEventLister(_arg0, _arg1);
          reply.writeNoException();
          // Booleans travel as an int, 1 for true and 0 for false; Proxy treats any nonzero value
          // as true.
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_unregisterKeyEventListener: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          com.selvovel.glass3.core.key.IKeyEventListener _arg1 = com.selvovel.glass3.core.key.IKeyEventListener.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.unregisterKeyEventListener(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
      }
      // Codes not handled above fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client-side implementation that turns each method into one blocking transaction on mRemote,
     * the service's binder.
     */
    private static class Proxy implements com.selvovel.glass3.core.key.IKeyServiceAIDL {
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
        // Both parcels come from a shared pool; the finally block recycles them even when transact
        // or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((device != null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flags 0 make this a two-way call that blocks until onTransact has filled the reply.
          mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
          // Rethrows any exception the service wrote into the reply; on success it consumes the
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
      public void release(int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(serviceId);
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
          mRemote.transact(Stub.TRANSACTION_releaseAll, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public boolean registerKeyEventLister(int serviceId, com.selvovel.glass3.core.key.IKeyEventListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(serviceId);
          // A null listener is sent as a null binder, which onTransact turns back into null.
          _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_registerKeyEventLister, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public boolean unregisterKeyEventListener(int serviceId, com.selvovel.glass3.core.key.IKeyEventListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(serviceId);
          _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_unregisterKeyEventListener, _data, _reply, 0);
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
     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION; Stub and Proxy both switch on
     * them, so inserting or reordering a method shifts the numbers every peer process must share.
     */
    static final int TRANSACTION_open = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_releaseAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_registerKeyEventLister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_unregisterKeyEventListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
  }

  /**
   * In KeyService the returned int is 0 on failure and otherwise the id that release and the
   * listener methods take as serviceId.
   */
  public int open(android.hardware.usb.UsbDevice device) throws android.os.RemoteException;

  public void release(int serviceId) throws android.os.RemoteException;

  public void releaseAll() throws android.os.RemoteException;

  public boolean registerKeyEventLister(int serviceId, com.selvovel.glass3.core.key.IKeyEventListener listener) throws android.os.RemoteException;

  public boolean unregisterKeyEventListener(int serviceId, com.selvovel.glass3.core.key.IKeyEventListener listener) throws android.os.RemoteException;
}
