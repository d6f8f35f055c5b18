/*
 * Carries sensor-hub upgrade progress and failure reports across a binder. asInterface gives a
 * caller the Stub itself when the binder is in the same process, and otherwise a Proxy. The Proxy
 * writes the interface token and the int arguments into a parcel and transacts them. onTransact
 * checks the token, reads the ints in the same order and calls the implementation, so the write
 * order and the read order must stay matched.
 */
package com.selvovel.glass3.platform;

/**
 * Binder interface ISensorHubUpgradeListener, written as the aidl tool generates it.
 */
public interface ISensorHubUpgradeListener extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.platform.ISensorHubUpgradeListener {
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.platform.ISensorHubUpgradeListener";

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface returns
      // it directly to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static com.selvovel.glass3.platform.ISensorHubUpgradeListener asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A non-null result means the binder is in this process; a remote binder gives null, and the
      // call falls through to a Proxy wrapper.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.selvovel.glass3.platform.ISensorHubUpgradeListener))) {
        return ((com.selvovel.glass3.platform.ISensorHubUpgradeListener) iin);
      }
      return new com.selvovel.glass3.platform.ISensorHubUpgradeListener.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onStatusProgressChanged: {
          // Throws if the parcel's token does not name this interface, so a call meant for another
          // interface is not read as this one.
          data.enforceInterface(DESCRIPTOR);
          // Read in the order the proxy wrote them: status first, then progress.
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.onStatusProgressChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onFailed: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          this.onFailed(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.selvovel.glass3.platform.ISensorHubUpgradeListener {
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
      public void onStatusProgressChanged(int status, int progress) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(status);
          _data.writeInt(progress);
          // Flags 0 makes this a blocking two-way call; it returns once the remote onTransact has
          // filled the reply.
          mRemote.transact(Stub.TRANSACTION_onStatusProgressChanged, _data, _reply, 0);
          // Rethrows here any exception that the remote side wrote into the reply.
          _reply.readException();
        } finally {
          // Parcels come from a pool, so both are recycled even when the transaction throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onFailed(int errorCode) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errorCode);
          mRemote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; both sides must agree on them, so renumbering
     * changes the wire protocol.
     */
    static final int TRANSACTION_onStatusProgressChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }

  public void onStatusProgressChanged(int status, int progress) throws android.os.RemoteException;

  public void onFailed(int errorCode) throws android.os.RemoteException;
}
