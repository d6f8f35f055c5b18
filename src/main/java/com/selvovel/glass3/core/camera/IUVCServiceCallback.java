/*
 * Defines a binder callback through which a service reports five events to another process:
 * opened, closed, connected, disconnected, and an error with an int code. A receiver subclasses
 * Stub and implements the five methods. A sender passes the received IBinder to asInterface and
 * gets either the local object itself or a Proxy. Each Proxy method writes the interface token
 * plus any argument into a Parcel and sends it one-way, and Stub.onTransact checks the token,
 * reads the fields in the same order and calls the matching method. DESCRIPTOR and the transaction
 * codes must agree on both ends.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IInterface;

public interface IUVCServiceCallback extends IInterface
{

    /**
     * Receiving side: as a Binder it can be handed across processes, and it turns incoming
     * transactions into calls on the abstract methods a subclass provides.
     */
    public static abstract class Stub extends Binder implements IUVCServiceCallback
    {
        /**
         * Token written first by every Proxy call and checked by enforceInterface in onTransact,
         * which throws when it does not match, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceCallback";
        /**
         * Transaction identifiers shared by Proxy and onTransact; changing one side alone would
         * route a call to the wrong method or to super.onTransact.
         */
        public static final int TRANSACTION_onClosed = 2;
        public static final int TRANSACTION_onConnected = 3;
        public static final int TRANSACTION_onDisconnected = 4;
        public static final int TRANSACTION_onError = 5;
        public static final int TRANSACTION_onOpened = 1;

        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when sender and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static com.selvovel.glass3.core.camera.IUVCServiceCallback asInterface(android.os.IBinder iBinder)
        {
            // A null binder gives a null callback rather than a Proxy wrapping nothing.
            if (iBinder == null)
            {
                return null;
            }
            android.os.IInterface queryLocalInterface =
                    iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process, or one whose local object is some other type, is
            // wrapped in a Proxy that marshals each call into a data.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.selvovel.glass3.core.camera.IUVCServiceCallback))
            {
                return new com.selvovel.glass3.core.camera.IUVCServiceCallback.Stub.Proxy(
                        iBinder);
            }
            // Same-process case: the Stub itself is returned, so calls run directly without any
            // parcel.
            return (com.selvovel.glass3.core.camera.IUVCServiceCallback) queryLocalInterface;
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * Only INTERFACE_TRANSACTION writes a reply; the five callbacks write none because the
         * Proxy sends them one-way with a null reply parcel.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a descriptor query by writing the interface name into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOpened:
                {
                    // enforceInterface consumes the token the Proxy wrote first, so any later
                    // reads line up with the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    onOpened();
                    return true;
                }
                case TRANSACTION_onClosed:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onClosed();
                    return true;
                }
                case TRANSACTION_onConnected:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onConnected();
                    return true;
                }
                case TRANSACTION_onDisconnected:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onDisconnected();
                    return true;
                }
                case TRANSACTION_onError:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single int that Proxy.onError writes after the token.
                    int _arg0 = data.readInt();
                    onError(_arg0);
                    return true;
                }
            }
            // Codes other than the five callbacks and INTERFACE_TRANSACTION fall through to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: holds the remote binder and turns each interface call into one transaction
         * on it.
         */
        public static class Proxy implements com.selvovel.glass3.core.camera.IUVCServiceCallback
        {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder iBinder)
            {
                mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onClosed() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is passed and exceptions thrown by the receiver's method do not
                    // reach this caller.
                    mRemote.transact(Stub.TRANSACTION_onClosed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onConnected() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onConnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnected() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The error code follows the token, the same order onTransact reads it in.
                    _data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onOpened() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onOpened, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            /**
             * Returns the same token string that every call writes.
             */
            public String getInterfaceDescriptor()
            {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Callback methods, mapped in Stub to transactions onOpened 1, onClosed 2, onConnected 3,
     * onDisconnected 4 and onError 5.
     */
    void onClosed() throws android.os.RemoteException;

    void onConnected() throws android.os.RemoteException;

    void onDisconnected() throws android.os.RemoteException;

    void onError(int errorCode) throws android.os.RemoteException;

    void onOpened() throws android.os.RemoteException;
}
