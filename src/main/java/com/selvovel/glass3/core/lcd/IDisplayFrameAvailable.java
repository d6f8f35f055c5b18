/*
 * Binder interface for frame notifications across processes, with a Stub that dispatches incoming
 * transactions and a Proxy that sends them. Both calls are one-way: the Proxy sends with
 * FLAG_ONEWAY and no reply Parcel, so it returns without waiting and receives no exception raised
 * by the receiver, and the Stub writes nothing back. onFrameCreated carries an optional
 * SharedMemoryDescriptor behind a 1/0 presence flag, followed by the frame length.
 */
package com.selvovel.glass3.core.lcd;

import android.os.IBinder;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * Binder callback for frames passed through shared memory. onFrameCreated delivers the descriptor
 * and the frame length; onFrameAvailable signals a new frame.
 */
public interface IDisplayFrameAvailable extends android.os.IInterface {

    public void onFrameCreated(SharedMemoryDescriptor descriptor, int frameLength) throws android.os.RemoteException;
    public void onFrameAvailable() throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IDisplayFrameAvailable{
        private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.lcd.IDisplayFrameAvailable";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDisplayFrameAvailable asInterface(android.os.IBinder obj) {
            if (obj == null)
                return null;

            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IDisplayFrameAvailable))
                return (IDisplayFrameAvailable) iin;

            return new Proxy(obj);
        }

        /**
         * The two codes start at FIRST_CALL_TRANSACTION, and both sides must use the same values.
         */
        public static final int TRANSACTION_onFrameCreated = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onFrameAvailable = IBinder.FIRST_CALL_TRANSACTION + 1;

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            try {
                switch (code) {
                    case INTERFACE_TRANSACTION: {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    case TRANSACTION_onFrameCreated: {
                        data.enforceInterface(DESCRIPTOR);
                        SharedMemoryDescriptor _arg0;
                        // Reads the presence flag the Proxy wrote: 0 means a null descriptor, with
                        // nothing more to read before the length.
                        if ((0 != data.readInt())) {
                            _arg0 = SharedMemoryDescriptor.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }
                        // Java evaluates arguments left to right, so frameLength is read after the
                        // descriptor, matching the write order.
                        this.onFrameCreated(_arg0, data.readInt());
                        // No writeNoException here, because one-way calls send no reply back.
                        return true;
                    }
                    case TRANSACTION_onFrameAvailable: {
                        data.enforceInterface(DESCRIPTOR);
                        this.onFrameAvailable();
                        return true;
                    }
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

        public static class Proxy implements IDisplayFrameAvailable {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onFrameCreated(SharedMemoryDescriptor descriptor, int frameLength) throws android.os.RemoteException {
                // Only a data Parcel is obtained, since one-way calls take no reply.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((descriptor != null)) {
                        _data.writeInt(1);
                        descriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(frameLength);
                    // Returns as soon as the transaction is handed off; the receiver's outcome is
                    // not reported back.
                    mRemote.transact(Stub.TRANSACTION_onFrameCreated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onFrameAvailable() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onFrameAvailable, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
