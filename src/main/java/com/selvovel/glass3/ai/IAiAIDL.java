/*
 * Binder plumbing for a cross-process AI service. Stub is the receiving side: it reads each call's
 * arguments from a Parcel and dispatches them to the abstract methods. Proxy is the calling side:
 * it writes the arguments, blocks for the reply and reads the result. Both sides must agree on the
 * descriptor, the transaction codes and the order and encoding of every argument. Any change to a
 * method signature has to be made in onTransact, in Proxy and in the method list together.
 */
package com.selvovel.glass3.ai;

/**
 * Binder interface IAiAIDL (one AI service of one pair of glasses, served by AiService's
 * IHostAIDLImpl), written as the aidl tool generates it.
 */
public interface IAiAIDL extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.ai.IAiAIDL {
    /**
     * Every Proxy call writes this interface token, and enforceInterface in onTransact checks it.
     * A call carrying a different token gets a SecurityException instead of being dispatched.
     */
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.ai.IAiAIDL";

    public Stub() {
      // Registers this object as the local implementation for DESCRIPTOR, so queryLocalInterface
      // in asInterface finds it when caller and service share a process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. Returns the object itself when it lives in this process, so
     * calls become direct Java calls with no parceling. Otherwise returns a Proxy that marshals
     * each call over the binder.
     */
    public static com.selvovel.glass3.ai.IAiAIDL asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof check keeps a local object registered under the same descriptor from being
      // cast unless it really implements IAiAIDL.
      if (((iin != null) && (iin instanceof com.selvovel.glass3.ai.IAiAIDL))) {
        return ((com.selvovel.glass3.ai.IAiAIDL) iin);
      }
      return new com.selvovel.glass3.ai.IAiAIDL.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // Each case reads its arguments in exactly the order Proxy wrote them and calls the
      // implementation. It then writes writeNoException before the result, so Proxy's
      // readException finds the no-exception marker first.
      switch (code) {
        // INTERFACE_TRANSACTION is the framework's descriptor query. Answering with DESCRIPTOR
        // lets a client confirm which interface this binder serves.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_loadModel: {
          data.enforceInterface(DESCRIPTOR);
          // A leading int says whether a Bundle follows: 0 means null, and anything else means a
          // parceled Bundle. This matches the 1 or 0 marker that Proxy writes.
          android.os.Bundle _arg0 = ((0 != data.readInt()) ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
          java.lang.String _arg1 = data.readString();
          // The implementation's int result goes after the no-exception marker, in the order Proxy
          // reads them.
          int _result = this.loadModel(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_start: {
          data.enforceInterface(DESCRIPTOR);
          // The listener crosses processes as a binder and is rebuilt into the listener type
          // through its Stub.asInterface.
          com.selvovel.glass3.ai.model.IOnDataAvailableListener _arg0 = com.selvovel.glass3.ai.model.IOnDataAvailableListener.Stub.asInterface(data.readStrongBinder());
          int _result = this.start(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_stop: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.stop();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_pause: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.pause();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_resume: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.resume();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_reDetect: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.reDetect();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_sendIdentificationStatus: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _result = this.sendIdentificationStatus(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_sendExtras: {
          data.enforceInterface(DESCRIPTOR);
          android.os.Bundle _arg0 = ((0 != data.readInt()) ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
          int _result = this.sendExtras(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_detectAiResultFromFile: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          java.lang.String _arg2 = data.readString();
          java.lang.String _arg3 = data.readString();
          com.selvovel.glass3.ai.model.DetectResult _result = this.detectAiResultFromFile(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          // A null result is sent as a single 0. Otherwise a 1 marker comes before the parceled
          // DetectResult, which Proxy reads back with DetectResult.CREATOR.
          if ((_result != null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, which lets a
            // Parcelable release resources it no longer needs once it has been written.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_detectAIResultFromStreamPath: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0 = data.readString();
          com.selvovel.glass3.ai.model.DetectResult _result = this.detectAIResultFromStreamPath(_arg0);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getCameraSizeMode: {
          data.enforceInterface(DESCRIPTOR);
          int _result = this.getCameraSizeMode();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // ping, pang and destroy return nothing, so only the no-exception marker is written to the
        // reply.
        case TRANSACTION_ping: {
          data.enforceInterface(DESCRIPTOR);
          this.ping();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pang: {
          data.enforceInterface(DESCRIPTOR);
          this.pang();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_destroy: {
          data.enforceInterface(DESCRIPTOR);
          this.destroy();
          reply.writeNoException();
          return true;
        }
      }
      // Codes not listed here go to Binder's default handling, which covers framework codes such
      // as dump and otherwise returns false.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * The client side holds the remote binder. Every method builds a request Parcel, runs a
     * blocking transact, rethrows any exception the service reported and then reads the result.
     */
    private static class Proxy implements com.selvovel.glass3.ai.IAiAIDL {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        // Returns the remote binder rather than this proxy, so passing the proxy on to another
        // call sends the original service binder.
        return mRemote;
      }

      /**
       * Not part of IAiAIDL. It reports the token this proxy writes, which is the same DESCRIPTOR
       * the Stub checks.
       */
      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public int loadModel(android.os.Bundle args, java.lang.String modelPath) throws android.os.RemoteException {
        // Parcels come from the system pool and are recycled in the finally block on both success
        // and failure. They must not be read after recycle.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        // Declared outside the try block so the value can be returned once the finally block has
        // recycled both parcels.
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the 1 or 0 presence marker that onTransact checks before it creates the Bundle,
          // so a null args arrives as null.
          if ((args != null)) {
            _data.writeInt(1);
            args.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeString(modelPath);
          // Flag 0 makes the call synchronous: this thread blocks until the service returns. If
          // the binder has died, transact throws a RemoteException such as DeadObjectException.
          mRemote.transact(Stub.TRANSACTION_loadModel, _data, _reply, 0);
          // Rethrows an exception the service wrote into the reply before any result is read.
          // Without this step, the result int would be read from the exception data.
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          // The reply is recycled before the data, and both are released even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int start(com.selvovel.glass3.ai.model.IOnDataAvailableListener listener) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder. Otherwise its binder is sent, so the service
          // can call back into this process.
          _data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
          mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int stop() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int pause() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int resume() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_resume, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int reDetect() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_reDetect, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int sendIdentificationStatus(int status) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(status);
          mRemote.transact(Stub.TRANSACTION_sendIdentificationStatus, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int sendExtras(android.os.Bundle extras) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((extras != null)) {
            _data.writeInt(1);
            extras.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_sendExtras, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public com.selvovel.glass3.ai.model.DetectResult detectAiResultFromFile(int objectId, int sizeMode, java.lang.String optionPath, java.lang.String imagePath) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.ai.model.DetectResult _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The order int, int, String, String must match the reads in the
          // TRANSACTION_detectAiResultFromFile case exactly. Swapping two writes would shift every
          // later field.
          _data.writeInt(objectId);
          _data.writeInt(sizeMode);
          _data.writeString(optionPath);
          _data.writeString(imagePath);
          mRemote.transact(Stub.TRANSACTION_detectAiResultFromFile, _data, _reply, 0);
          _reply.readException();
          // A 0 means the service returned null. Otherwise DetectResult.CREATOR rebuilds the
          // object from the reply.
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.ai.model.DetectResult.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public com.selvovel.glass3.ai.model.DetectResult detectAIResultFromStreamPath(java.lang.String streamPath) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.ai.model.DetectResult _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null streamPath is carried as null by writeString and readString.
          _data.writeString(streamPath);
          mRemote.transact(Stub.TRANSACTION_detectAIResultFromStreamPath, _data, _reply, 0);
          _reply.readException();
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.ai.model.DetectResult.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getCameraSizeMode() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getCameraSizeMode, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * Even with no result, the call waits for the reply, so an exception thrown by the service
       * is still rethrown here.
       */
      @Override
      public void ping() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_ping, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void pang() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_pang, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void destroy() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_destroy, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * Transaction codes run consecutively from FIRST_CALL_TRANSACTION in declaration order. Both
     * sides must be built from the same list, because inserting a method shifts the codes of every
     * method after it.
     */
    static final int TRANSACTION_loadModel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_resume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_reDetect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_sendIdentificationStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_sendExtras = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_detectAiResultFromFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_detectAIResultFromStreamPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getCameraSizeMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_ping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_pang = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_destroy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
  }

  public int loadModel(android.os.Bundle args, java.lang.String modelPath) throws android.os.RemoteException;
  public int start(com.selvovel.glass3.ai.model.IOnDataAvailableListener listener) throws android.os.RemoteException;
  /**
   * Each int result is passed back unchanged; its meaning is set by the implementation, not by
   * this interface.
   */
  public int stop() throws android.os.RemoteException;
  public int pause() throws android.os.RemoteException;
  public int resume() throws android.os.RemoteException;
  public int reDetect() throws android.os.RemoteException;
  public int sendIdentificationStatus(int status) throws android.os.RemoteException;
  public int sendExtras(android.os.Bundle extras) throws android.os.RemoteException;
  public com.selvovel.glass3.ai.model.DetectResult detectAiResultFromFile(int objectId, int sizeMode, java.lang.String optionPath, java.lang.String imagePath) throws android.os.RemoteException;
  public com.selvovel.glass3.ai.model.DetectResult detectAIResultFromStreamPath(java.lang.String streamPath) throws android.os.RemoteException;
  public int getCameraSizeMode() throws android.os.RemoteException;
  public void ping() throws android.os.RemoteException;
  public void pang() throws android.os.RemoteException;
  public void destroy() throws android.os.RemoteException;
}
