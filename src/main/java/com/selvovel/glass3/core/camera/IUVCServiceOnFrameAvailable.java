/*
 * Defines a one-way binder callback for delivering frames between processes. onFrameCreated hands
 * over an optional SharedMemoryDescriptor with a length, and onFrameAvailable reports an offset
 * and a length. Stub receives transactions and dispatches them to a subclass; Proxy sends them;
 * asInterface picks the local Stub or a new Proxy. Parcels always start with the interface token,
 * followed for onFrameCreated by a presence flag, the descriptor and the length, and for
 * onFrameAvailable by offset then length.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IInterface;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

public interface IUVCServiceOnFrameAvailable extends IInterface
{

    public static abstract class Stub extends Binder implements IUVCServiceOnFrameAvailable
    {
        /**
         * Checked by enforceInterface on each incoming call; it must equal the token the Proxy
         * writes.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable";
        /**
         * onFrameCreated is transaction 1 and onFrameAvailable is transaction 2 on both sides.
         */
        public static final int TRANSACTION_onFrameAvailable = 2;
        public static final int TRANSACTION_onFrameCreated = 1;

        public Stub()
        {
            // Registers this object under DESCRIPTOR so same-process lookups in asInterface return
            // it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable asInterface(android.os.IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            android.os.IInterface queryLocalInterface =
                    iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder with no local interface, or one of another type, is wrapped in a Proxy that
            // sends transactions.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable))
            {
                return new com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable.Stub.Proxy(iBinder);
            }
            return (com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable) queryLocalInterface;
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
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFrameCreated:
                {
                    data.enforceInterface(DESCRIPTOR);
                    SharedMemoryDescriptor _arg0;
                    // A flag of 0 means the sender passed a null descriptor; any other value means
                    // the descriptor's parcel data follows and is rebuilt through its CREATOR.
                    if (0 != data.readInt())
                    {
                        _arg0 = SharedMemoryDescriptor.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    // The length comes after the whole descriptor block, so it can only be read
                    // once that block has been consumed.
                    int _arg1 = data.readInt();
                    onFrameCreated(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onFrameAvailable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Offset is read before length, the order in which the Proxy writes them.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onFrameAvailable(_arg0, _arg1);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable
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
            public void onFrameAvailable(int offset, int length) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(offset);
                    _data.writeInt(length);
                    // One-way: transact returns without waiting for the receiver, so no reply
                    // parcel is used.
                    mRemote.transact(Stub.TRANSACTION_onFrameAvailable, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    // Recycled in finally so the parcel goes back to the pool even if transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onFrameCreated(SharedMemoryDescriptor descriptor, int length) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The presence flag lets the receiver tell null apart, e.g. a null descriptor
                    // with length 4096 is sent as the token, then 0, then 4096.
                    if (descriptor != null)
                    {
                        _data.writeInt(1);
                        descriptor.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_onFrameCreated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally
                {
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
     * Both methods are sent one-way by Proxy, so a sender gets no result and does not block on the
     * receiver.
     */
    void onFrameAvailable(int offset, int length) throws android.os.RemoteException;

    void onFrameCreated(SharedMemoryDescriptor descriptor, int length) throws android.os.RemoteException;
}
