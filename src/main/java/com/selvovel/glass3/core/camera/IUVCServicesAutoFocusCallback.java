/*
 * Defines a one-way Binder callback that reports whether an autofocus attempt succeeded. The
 * sender wraps the listener's binder with Stub.asInterface and calls the Proxy, which writes the
 * token and the result as an int and sends it with FLAG_ONEWAY. The listener's Stub.onTransact
 * checks the token, turns the int back into a boolean and calls the subclass's onAutoFocus.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUVCServicesAutoFocusCallback extends android.os.IInterface {

    void onAutoFocus(boolean success) throws android.os.RemoteException;

    abstract class Stub extends Binder implements IUVCServicesAutoFocusCallback {
        /**
         * enforceInterface checks this on every onAutoFocus transaction, so both processes must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback";
        public static final int TRANSACTION_onAutoFocus
                = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback interface,
         * generating a proxy if needed.
         */
        public static IUVCServicesAutoFocusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder returns the Stub itself, so onAutoFocus becomes a direct call.
            // A remote binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUVCServicesAutoFocusCallback) {
                return (IUVCServicesAutoFocusCallback) iin;
            }
            return new IUVCServicesAutoFocusCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onAutoFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Any nonzero int counts as true, so a peer that writes 2 still yields
                    // success. The proxy itself writes only 1 or 0.
                    _arg0 = (0 != data.readInt());
                    this.onAutoFocus(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IUVCServicesAutoFocusCallback {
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
            public void onAutoFocus(boolean success) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as an int: true becomes 1 and false becomes 0.
                    _data.writeInt(((success) ? 1 : 0));
                    // Returns without waiting for the listener, and no reply Parcel is used.
                    mRemote.transact(Stub.TRANSACTION_onAutoFocus, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
