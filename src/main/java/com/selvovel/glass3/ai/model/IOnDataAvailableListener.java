/*
 * A Binder interface for a listener that is told when a shared-memory frame buffer is created and
 * when a new frame is available. Stub is the receiving side: asInterface returns the local object
 * in the same process or wraps a remote binder in Proxy, and onTransact decodes incoming calls
 * into the two abstract methods. Proxy is the calling side: each method packs its arguments into a
 * Parcel and sends it one-way, so the caller does not wait and no reply is read. Both sides must
 * agree on the descriptor, the transaction codes and the argument order.
 */
package com.selvovel.glass3.ai.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * 帧数据通过共享内存到达时的回调接口（AIDL）
 */

public interface IOnDataAvailableListener extends IInterface {


     public static abstract class Stub extends Binder implements IOnDataAvailableListener {
        /**
         * Both sides write or check this token, and enforceInterface rejects a call whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.ai.model.IOnDataAvailableListener";


        public Stub(){
            // Registering here lets queryLocalInterface find this object for callers in the same
            // process.
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * A null binder stays null. A binder from the same process is returned directly, so its
         * calls skip Parcel packing.
         */
        public static IOnDataAvailableListener asInterface(IBinder obj){
            if(obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IOnDataAvailableListener))
                return (IOnDataAvailableListener)iInterface;

            return new Proxy(obj);
        }


        /**
         * Stub and Proxy both use these codes, so they must stay in step.
         */
        public static final int TRANSACTION_onFrameCreated = FIRST_CALL_TRANSACTION + 0x0;
        public static final int TRANSACTION_onFrameAvailable = FIRST_CALL_TRANSACTION + 0x1;


        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFrameCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    SharedMemoryDescriptor sharedMemoryDescriptor;
                    // A leading int marks whether a descriptor follows: 0 means null, anything
                    // else means the descriptor is read. memorySize comes after it.
                    if ((0 != data.readInt())) {
                        sharedMemoryDescriptor = SharedMemoryDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        sharedMemoryDescriptor = null;
                    }
                    int memorySize;
                    memorySize = data.readInt();
                    // Remote calls arrive on a binder thread. The reply is left untouched because
                    // Proxy sends these calls one-way.
                    this.onFrameCreated(sharedMemoryDescriptor, memorySize);
                    return true;
                }
                case TRANSACTION_onFrameAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFrameAvailable();
                    return true;
                }

            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a remote binder. Each call obtains a Parcel, writes the interface token, then
         * writes the arguments.
         */
        public static class Proxy implements IOnDataAvailableListener {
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
            public void onFrameCreated(SharedMemoryDescriptor sharedMemoryDescriptor, int memorySize) throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Writes a presence flag, the descriptor if present, then memorySize. onTransact
                    // reads them in that order.
                    if ((sharedMemoryDescriptor != null)) {
                        parcel.writeInt(1);
                        sharedMemoryDescriptor.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(memorySize);
                    // With FLAG_ONEWAY the call returns once it is queued, so no reply Parcel is
                    // passed and the receiver's exceptions do not come back.
                    mRemote.transact(Stub.TRANSACTION_onFrameCreated, parcel, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    parcel.recycle();
                }
            }

            @Override
            public void onFrameAvailable() throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token; the call itself signals that a frame is ready.
                    mRemote.transact(Stub.TRANSACTION_onFrameAvailable, parcel, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }

        }
    }

    /**
     * The descriptor may be null; memorySize is sent alongside it either way.
     */
    public void onFrameCreated(SharedMemoryDescriptor sharedMemoryDescriptor, int memorySize) throws RemoteException;

    public void onFrameAvailable() throws RemoteException;

}
