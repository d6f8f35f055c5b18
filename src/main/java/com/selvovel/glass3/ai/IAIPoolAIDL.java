/*
 * Binder IPC contract for a pool service. Stub is the receiving side: it decodes each transaction
 * code from a Parcel and calls the abstract methods. Proxy is the calling side: it writes the
 * interface token and the arguments into a Parcel and sends them through transact. Both sides must
 * agree on the argument order and on the four transaction codes at the end of Stub. asInterface
 * returns the local object when the binder is in this process and wraps any other binder in a
 * Proxy. queryBinder hands back a second interface, IAiAIDL, carried as a strong binder.
 */
package com.selvovel.glass3.ai;

public interface IAIPoolAIDL extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.ai.IAIPoolAIDL
  {
    /**
     * Token that every Proxy call writes first and that the Stub checks with enforceInterface,
     * which throws SecurityException on a mismatch.
     */
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.ai.IAIPoolAIDL";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering under DESCRIPTOR makes queryLocalInterface on this object return the object
      // itself, so asInterface skips the proxy in-process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.selvovel.glass3.ai.IAIPoolAIDL interface,
     * generating a proxy if needed.
     */
    public static com.selvovel.glass3.ai.IAIPoolAIDL asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a proxy.
      if ((obj==null)) {
        return null;
      }
      // The result is non-null only for an object in this process that attached DESCRIPTOR;
      // anything else is treated as remote and wrapped.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.selvovel.glass3.ai.IAIPoolAIDL))) {
        return ((com.selvovel.glass3.ai.IAIPoolAIDL)iin);
      }
      return new com.selvovel.glass3.ai.IAIPoolAIDL.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        // Answers the framework's descriptor query without checking a token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_queryBinder:
        {
          // Arguments are read in the order Proxy.queryBinder wrote them: int deviceId, then byte
          // identificationId.
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          byte _arg1;
          _arg1 = data.readByte();
          com.selvovel.glass3.ai.IAiAIDL _result = this.queryBinder(_arg0, _arg1);
          // The status must come before the result, because Proxy calls readException before it
          // reads anything else.
          reply.writeNoException();
          // A null result is sent as a null binder.
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        case TRANSACTION_release:
        {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          // Unlike queryBinder, the second argument travels as a full int here.
          _arg1 = data.readInt();
          this.release(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_releaseAll:
        {
          data.enforceInterface(DESCRIPTOR);
          this.releaseAll();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_parseParameterFromFile:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          android.os.Bundle _result = this.parseParameterFromFile(_arg0, _arg1);
          reply.writeNoException();
          // A leading 1 or 0 tells Proxy whether a Bundle follows; for example, 0 with nothing
          // after it means null.
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        default:
        {
          // Codes not handled above go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.selvovel.glass3.ai.IAIPoolAIDL
    {
      /**
       * Every call goes through this binder, and asBinder returns it.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public com.selvovel.glass3.ai.IAiAIDL queryBinder(int deviceId, byte identificationId) throws android.os.RemoteException
      {
        // Parcels are taken with obtain and recycled in finally, even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.ai.IAiAIDL _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceId);
          _data.writeByte(identificationId);
          // Flag 0 makes a two-way call that waits for the reply.
          mRemote.transact(Stub.TRANSACTION_queryBinder, _data, _reply, 0);
          // Rethrows an exception the Stub wrote into the reply before any result is read.
          _reply.readException();
          _result = com.selvovel.glass3.ai.IAiAIDL.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void release(int deviceId, int identificationId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceId);
          _data.writeInt(identificationId);
          // Sends two ints in the order that the Stub's release case reads them.
          mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void releaseAll() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_releaseAll, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public android.os.Bundle parseParameterFromFile(java.lang.String path, int deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(path);
          _data.writeInt(deviceId);
          mRemote.transact(Stub.TRANSACTION_parseParameterFromFile, _data, _reply, 0);
          _reply.readException();
          // Reads the flag written by the Stub; only a non-zero value is followed by Bundle data.
          if ((0!=_reply.readInt())) {
            _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION (releaseAll is FIRST_CALL_TRANSACTION + 2), so
     * changing these offsets changes the numbers sent between the two sides.
     */
    static final int TRANSACTION_queryBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_releaseAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_parseParameterFromFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  }
  /**
   * identificationId is a byte here, limited to -128..127, while release takes it as an int.
   */
  public com.selvovel.glass3.ai.IAiAIDL queryBinder(int deviceId, byte identificationId) throws android.os.RemoteException;
  public void release(int deviceId, int identificationId) throws android.os.RemoteException;
  public void releaseAll() throws android.os.RemoteException;
  /**
   * Returns null when the Stub sends the 0 flag.
   */
  public android.os.Bundle parseParameterFromFile(java.lang.String path, int deviceId) throws android.os.RemoteException;
}
