/*
 * Defines the one-way Binder link through which a recording service passes audio to a listener in
 * another process. A sender wraps the listener's binder with Stub.asInterface and calls the Proxy.
 * The Proxy writes the interface token and the arguments into a Parcel and transacts with
 * FLAG_ONEWAY. On the listener side, Stub.onTransact checks the token, reads the arguments back in
 * the same order and calls the abstract callback that the subclass implements. The shared memory
 * descriptor from onAudioDataCreate is what gives meaning to each later length passed to
 * onAudioDataAvailable.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * Hands over a shared memory descriptor, then signals each block of audio data by its length.
 * Both calls are one-way, so the sender never waits for the handler.
 */
public interface IUVCServiceRecordAudioCallback extends android.os.IInterface {

    /**
     * The descriptor may be null: the proxy writes a 0 marker in its place and the stub hands null
     * to the handler. dataLen is passed through with no range check.
     */
    void onAudioDataCreate(
            SharedMemoryDescriptor shMemDescriptor, int dataLen) throws android.os.RemoteException;

    /**
     * Carries only the data length; no audio bytes travel in this transaction.
     */
    void onAudioDataAvailable(int dataLen) throws android.os.RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordAudioCallback {
        /**
         * Every proxy call writes this token first, and enforceInterface checks it on receipt. If
         * the two ends use different strings, the call is rejected.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback";
        /**
         * Both ends must agree on these codes, which count up from FIRST_CALL_TRANSACTION.
         * Changing their order breaks communication with a peer that still uses the other
         * numbering.
         */
        public static final int TRANSACTION_onAudioDataCreate
                = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onAudioDataAvailable
                = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback interface,
         * generating a proxy if needed.
         */
        public static IUVCServiceRecordAudioCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the listener's own process this returns the Stub itself, so calls skip parceling.
            // Otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUVCServiceRecordAudioCallback) {
                return (IUVCServiceRecordAudioCallback) iin;
            }
            return new IUVCServiceRecordAudioCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAudioDataCreate: {
                    data.enforceInterface(DESCRIPTOR);
                    SharedMemoryDescriptor _arg0;
                    // A nonzero marker means a SharedMemoryDescriptor follows in the parcel; 0
                    // means the sender passed null.
                    if (0 != data.readInt()) {
                        _arg0 = SharedMemoryDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    // Read after the descriptor because the proxy writes dataLen after it.
                    _arg1 = data.readInt();

                    // Nothing is written to reply, because the proxy sends one-way and never reads
                    // one.
                    this.onAudioDataCreate(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onAudioDataAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();

                    this.onAudioDataAvailable(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IUVCServiceRecordAudioCallback {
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
            public void onAudioDataCreate
                    (SharedMemoryDescriptor shMemDescriptor, int dataLen) throws RemoteException {
                // The pooled Parcel is recycled in finally, so it goes back to the pool even if
                // transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != shMemDescriptor) {
                        _data.writeInt(1);
                        shMemDescriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(dataLen);
                    // FLAG_ONEWAY returns as soon as the call is queued, so no reply Parcel is
                    // passed and the handler's exceptions never reach this caller.
                    mRemote.transact(Stub.TRANSACTION_onAudioDataCreate, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAudioDataAvailable(int dataLen) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(dataLen);
                    mRemote.transact(Stub.TRANSACTION_onAudioDataAvailable, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
