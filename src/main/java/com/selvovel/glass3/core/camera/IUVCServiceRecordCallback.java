/*
 * Defines the one-way Binder callback through which a recording service reports prepared, stopped,
 * paused, resumed and error events to a listener in another process. The sender gets a Proxy from
 * Stub.asInterface. Each Proxy method writes the interface token, plus the error code for
 * onRecordError, and transacts with FLAG_ONEWAY, so the sender never blocks on the listener. On
 * the listener side, Stub.onTransact verifies the token, reads any argument and calls the matching
 * abstract method that a subclass implements.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Four of the events carry no data. Only onRecordError passes an int, and this interface does not
 * restrict it to any range.
 */
public interface IUVCServiceRecordCallback extends IInterface {

    void onRecordPrepared() throws android.os.RemoteException;

    void onRecordStopped() throws android.os.RemoteException;

    void onRecordError(int errorCode) throws android.os.RemoteException;

    void onRecordPaused() throws android.os.RemoteException;

    void onRecordResume() throws android.os.RemoteException;

    /**
     * Listener side: a subclass implements the five callbacks, and this class routes incoming
     * transaction codes to them.
     */
    abstract class Stub extends Binder implements IUVCServiceRecordCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceRecordCallback";
        /**
         * Codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 4 in declaration
         * order. The Proxy and the Stub must use the same mapping.
         */
        public static final int TRANSACTION_onRecordPrepared
                = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onRecordStopped
                = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_onRecordError
                = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_onRecordPaused
                = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_onRecordResume
                = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selvovel.glass3.core.camera.IUVCServiceRecordCallback interface,
         * generating a proxy if needed.
         */
        public static IUVCServiceRecordCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers check the result before
            // use.
            if (obj == null) {
                return null;
            }
            // Returns the local Stub directly when the binder lives in this process, which avoids
            // Parcel round trips.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUVCServiceRecordCallback) {
                return (IUVCServiceRecordCallback) iin;
            }
            return new IUVCServiceRecordCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRecordPrepared: {
                    // Calls without arguments still verify the token, so a Parcel meant for
                    // another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordPrepared();
                    return true;
                }
                case TRANSACTION_onRecordStopped: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordStopped();
                    return true;
                }
                case TRANSACTION_onRecordError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads the single int the proxy wrote after the token and passes it on
                    // unchanged.
                    _arg0 = data.readInt();
                    this.onRecordError(_arg0);
                    return true;
                }
                case TRANSACTION_onRecordPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordPaused();
                    return true;
                }
                case TRANSACTION_onRecordResume: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordResume();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sender side: every method builds a Parcel holding just the token, plus the error code
         * for onRecordError, and fires it one-way at mRemote.
         */
        public static class Proxy implements IUVCServiceRecordCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onRecordPrepared() throws android.os.RemoteException {
                // Taken from the Parcel pool and recycled in finally, including when transact
                // throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting, and the
                    // listener's result or exceptions are not seen here.
                    mRemote.transact(Stub.TRANSACTION_onRecordPrepared, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordStopped() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRecordStopped, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordError(int errorCode) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching the order in which the stub reads it.
                    _data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onRecordError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordPaused() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRecordPaused, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordResume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRecordResume, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
