/*
 * Sender side obtains an instance through Stub.asInterface and calls onFrameCreated or
 * onFrameAvailable; receiver side subclasses Stub and implements both methods. Proxy writes the
 * interface token and, for onFrameCreated, a presence flag, the descriptor and three ints;
 * Stub.onTransact reads them back in that order before calling the method. Neither call waits for
 * the receiver or returns data.
 */
package com.selvovel.glass3.core.camera;

import android.os.IInterface;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * One-way binder callback for picture frames; onFrameCreated carries an optional shared-memory
 * descriptor plus size, width and height.
 */
public interface IUVCServicePictureCallback extends IInterface
{

    /**
     * Receiving side: turns incoming transactions into calls on the two abstract methods a
     * subclass implements.
     */
    public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.core.camera.IUVCServicePictureCallback
    {
        /**
         * Token written by each Proxy call and verified by enforceInterface, which throws on a
         * mismatch.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServicePictureCallback";
        /**
         * onFrameCreated is transaction 1 and onFrameAvailable is transaction 2; Proxy and
         * onTransact must use the same numbers.
         */
        public static final int TRANSACTION_onFrameAvailable = 2;
        public static final int TRANSACTION_onFrameCreated = 1;

        public Stub()
        {
            // Registers this object under DESCRIPTOR so asInterface can return it directly within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static com.selvovel.glass3.core.camera.IUVCServicePictureCallback asInterface(android.os.IBinder iBinder)
        {
            if (iBinder == null)
            {
                // A null binder gives a null callback.
                return null;
            }
            android.os.IInterface iInterface =
                    iBinder.queryLocalInterface(DESCRIPTOR);
            // A remote binder, or a local object of another type, is wrapped in a Proxy.
            if (iInterface == null || !(iInterface instanceof com.selvovel.glass3.core.camera.IUVCServicePictureCallback))
            {
                return new com.selvovel.glass3.core.camera.IUVCServicePictureCallback.Stub.Proxy(iBinder);
            }
            return (com.selvovel.glass3.core.camera.IUVCServicePictureCallback) iInterface;
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers a descriptor query by writing the interface name into the reply.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFrameCreated:
                {
                    // enforceInterface consumes the leading token so the reads that follow line up
                    // with the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    SharedMemoryDescriptor _arg0;
                    // A flag of 0 stands for a null descriptor; otherwise the descriptor's data
                    // follows and CREATOR rebuilds it.
                    if (0 != data.readInt())
                    {
                        _arg0 = SharedMemoryDescriptor.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    // The three ints are size, width and height in that order; the proxy writes
                    // them the same way.
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    onFrameCreated(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_onFrameAvailable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // onFrameAvailable carries no arguments, so only the token is checked.
                    onFrameAvailable();
                    return true;
                }
            }
            // Codes other than the two callbacks and INTERFACE_TRANSACTION go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: holds the remote binder and turns each method call into one transaction.
         */
        public static class Proxy implements com.selvovel.glass3.core.camera.IUVCServicePictureCallback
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
            public void onFrameAvailable() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // One-way transaction: returns without waiting and passes no reply parcel.
                    mRemote.transact(Stub.TRANSACTION_onFrameAvailable, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onFrameCreated(SharedMemoryDescriptor descriptor, int size, int width, int height) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // E.g. a descriptor with size 921600, width 640 and height 480 is sent as the
                    // token, 1, the descriptor's fields, 921600, 640, 480; with a null descriptor
                    // the 1 and the fields become a single 0.
                    if (descriptor != null)
                    {
                        _data.writeInt(1);
                        descriptor.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeInt(size);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_onFrameCreated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    // Recycled in finally so the parcel is released even when transact throws.
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Callback methods; both are delivered one-way, so callers cannot learn whether the receiver
     * succeeded.
     */
    void onFrameAvailable() throws android.os.RemoteException;

    void onFrameCreated(SharedMemoryDescriptor descriptor, int size, int width, int height) throws android.os.RemoteException;
}
