/*
 * Binder interface through which capture lifecycle events for a display index are reported:
 * prepare, start, stop and error, each carrying only ints. Stub runs on the receiving side,
 * unpacking each incoming transaction and calling the matching method. Proxy runs on the calling
 * side, packing the arguments into a Parcel and sending them through transact. asInterface chooses
 * between them, returning the local object when the binder lives in the same process and a Proxy
 * otherwise. Both sides must agree on the descriptor, the transaction codes and the order of the
 * ints, since Parcels carry no names.
 */
package com.selvovel.glass3.core.lcd;

import android.os.IBinder;

public interface ICaptureScreenCallbackAIDL extends android.os.IInterface {
    public void onPrepare(int displayIndex, int result) throws android.os.RemoteException;
    public void onStarted(int displayIndex, int displayId, int result) throws android.os.RemoteException;
    public void onStopped(int displayIndex, int displayId, int result) throws android.os.RemoteException;
    public void onError(int displayIndex, int error, int innerError) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements ICaptureScreenCallbackAIDL {
        /**
         * Token written at the head of every call and checked by enforceInterface; it also answers
         * INTERFACE_TRANSACTION.
         */
        private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL";

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaptureScreenCallbackAIDL asInterface(android.os.IBinder obj) {
            if ((obj == null))
                return null;

            // A non-null local interface means calls need no marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICaptureScreenCallbackAIDL)))
                return ((ICaptureScreenCallbackAIDL) iin);

            return new Stub.Proxy(obj);
        }
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; changing one breaks any peer that still
         * uses the present numbering.
         */
        public static final int TRANSACTION_onPrepare = (android.os.IBinder.FIRST_CALL_TRANSACTION+0);
        public static final int TRANSACTION_onStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION+1);
        public static final int TRANSACTION_onStopped = (android.os.IBinder.FIRST_CALL_TRANSACTION+2);
        public static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION+3);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            try {
                switch (code) {
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    case TRANSACTION_onPrepare:
                        // enforceInterface throws SecurityException when the token does not match
                        // the descriptor.
                        data.enforceInterface(DESCRIPTOR);
                        this.onPrepare(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onStarted:
                        data.enforceInterface(DESCRIPTOR);
                        this.onStarted(data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onStopped:
                        data.enforceInterface(DESCRIPTOR);
                        this.onStopped(data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onError:
                        data.enforceInterface(DESCRIPTOR);
                        this.onError(data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                }
            } catch (android.os.RemoteException e) {
                throw e;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling-side implementation; each method blocks until the remote call returns, because
         * flags 0 make transact synchronous.
         */
        public static class Proxy implements ICaptureScreenCallbackAIDL {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onPrepare(int displayIndex, int result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayIndex);
                    _data.writeInt(result);
                    mRemote.transact(TRANSACTION_onPrepare, _data, _reply, 0);
                    // readException rethrows any exception the receiving side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and are returned in finally, even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onStarted(int displayIndex, int displayId, int result)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayIndex);
                    _data.writeInt(displayId);
                    _data.writeInt(result);
                    mRemote.transact(TRANSACTION_onStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onStopped(int displayIndex, int displayId, int result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayIndex);
                    _data.writeInt(displayId);
                    _data.writeInt(result);
                    mRemote.transact(TRANSACTION_onStopped, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onError(int displayIndex, int error, int innerError) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayIndex);
                    _data.writeInt(error);
                    _data.writeInt(innerError);
                    mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
