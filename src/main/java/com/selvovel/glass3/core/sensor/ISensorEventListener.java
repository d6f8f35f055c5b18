/*
 * Defines a Binder callback that delivers a sensor type and an optional SensorEvent to a listener
 * in another process. Proxy writes the interface token, the type, then a presence flag followed by
 * the event's fields. Stub's onTransact reads them back in the same order and calls
 * onSensorChanged on the local implementation. TRANSACTION_onSensorChanged has the same value as
 * IHeadGestureListener's only code, so the descriptor check is what keeps the two interfaces
 * apart.
 */
package com.selvovel.glass3.core.sensor;

/**
 * Binder interface ISensorEventListener, written as the aidl tool generates it.
 */
public interface ISensorEventListener extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.core.sensor.ISensorEventListener {
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.sensor.ISensorEventListener";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Same-process binders resolve to the local Stub, and remote ones to a new Proxy on each call.
     */
    public static com.selvovel.glass3.core.sensor.ISensorEventListener asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.selvovel.glass3.core.sensor.ISensorEventListener))) {
        return ((com.selvovel.glass3.core.sensor.ISensorEventListener) iin);
      }
      return new com.selvovel.glass3.core.sensor.ISensorEventListener.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onSensorChanged: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // A leading int of 0 stands for a null event; any other value means the event's fields
          // follow and are read through SensorEvent.CREATOR.
          com.selvovel.glass3.core.sensor.SensorEvent _arg1 = ((0 != data.readInt()) ? com.selvovel.glass3.core.sensor.SensorEvent.CREATOR.createFromParcel(data) : null);
          this.onSensorChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements com.selvovel.glass3.core.sensor.ISensorEventListener {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onSensorChanged(int sensorType, com.selvovel.glass3.core.sensor.SensorEvent event) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(sensorType);
          // The 1 or 0 flag lets a null event cross the boundary, matching the check in
          // onTransact.
          if ((event != null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onSensorChanged, _data, _reply, 0);
          _reply.readException();
        } finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    static final int TRANSACTION_onSensorChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public void onSensorChanged(int sensorType, com.selvovel.glass3.core.sensor.SensorEvent event) throws android.os.RemoteException;
}
