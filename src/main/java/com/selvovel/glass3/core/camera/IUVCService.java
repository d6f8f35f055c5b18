/*
 * Carries calls to a service that opens a UsbDevice and manages its preview sizes, surfaces,
 * recording and capture settings. Most calls address their target with a deviceKey and serviceId
 * pair. A client gets an IUVCService through Stub.asInterface, which returns a Proxy that packs
 * each call's arguments into a Parcel tagged with DESCRIPTOR and a TRANSACTION_ code, then sends
 * it with IBinder.transact. On the service side, Stub.onTransact switches on that code, checks the
 * token, reads the arguments in the same order, calls the matching abstract method, and writes a
 * no-exception header followed by any result. Proxy writes and Stub reads must stay in lockstep,
 * item by item, for every code.
 */
package com.selvovel.glass3.core.camera;

/**
 * Binder interface IUVCService, written as the aidl tool generates it.
 */
public interface IUVCService extends android.os.IInterface {

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.core.camera.IUVCService {
    /**
     * This interface token is shared by both ends. attachInterface registers it, every Proxy
     * method writes it first, and each TRANSACTION_ case checks it with enforceInterface, which
     * refuses a parcel carrying a different token. The string must therefore be identical in the
     * service and in the client.
     */
    private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCService";

    /**
     * Attaching this object under DESCRIPTOR is what lets queryLocalInterface in asInterface find
     * it. A caller in the same process then gets the Stub itself and calls it directly, with no
     * parceling.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Turns an IBinder into an IUVCService. A null binder gives null. A binder attached in this
     * process under DESCRIPTOR is returned as the Stub it already is. Any other binder is wrapped
     * in a new Proxy that marshals each call through transact.
     */
    public static com.selvovel.glass3.core.camera.IUVCService asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // queryLocalInterface returns a non-null result only for a binder object living in this
      // process that was attached with this same descriptor; the instanceof test guards the cast
      // that follows.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.selvovel.glass3.core.camera.IUVCService))) {
        return ((com.selvovel.glass3.core.camera.IUVCService) iin);
      }
      // A fresh Proxy is built on each call for a remote binder. The Proxy keeps no state beyond
      // that binder, so two wrappers of one binder behave alike.
      return new com.selvovel.glass3.core.camera.IUVCService.Stub.Proxy(obj);
    }

    /**
     * On the service side the binder is the Stub itself, unlike Proxy.asBinder, which returns the
     * reference to the remote object.
     */
    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    /**
     * Dispatches incoming calls. code selects the method, data holds the caller's arguments in the
     * order the Proxy wrote them, and reply receives a no-exception header followed by any result.
     * Returning true marks the code as handled; a code with no case here is passed to Binder's own
     * onTransact at the end.
     */
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        // INTERFACE_TRANSACTION is the platform's query for the descriptor string. That parcel
        // carries no interface token, so it is answered without an enforceInterface check.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        // open reads, in order, a base service id, a nullable UsbDevice (a 1 flag followed by the
        // device, or a lone 0 for null) and a callback binder, mirroring Proxy.open. Its int
        // result is written after the header so Proxy.open can read it once readException has
        // passed.
        case TRANSACTION_open: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // Example: if the client called open with device == null, the Proxy wrote 0 here, so
          // _arg1 becomes null, no UsbDevice bytes follow, and the next item read is the callback
          // binder.
          android.hardware.usb.UsbDevice _arg1 = ((0 != data.readInt()) ? android.hardware.usb.UsbDevice.CREATOR.createFromParcel(data) : null);
          // The callback arrives as a binder and is turned back into an IUVCServiceCallback here,
          // so calls the service makes on it travel back to the object the client passed.
          com.selvovel.glass3.core.camera.IUVCServiceCallback _arg2 = com.selvovel.glass3.core.camera.IUVCServiceCallback.Stub.asInterface(data.readStrongBinder());
          int _result = this.open(_arg0, _arg1, _arg2);
          // writeNoException comes before any result in every case. The Proxy calls readException
          // first, and without the header it would misread the first result int as exception data.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // release, like most cases below, reads deviceKey and then serviceId as two plain ints.
        // Swapping the order on one side would address a different pair without raising any error.
        case TRANSACTION_release: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.release(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // releaseAll carries nothing after the token, so only the header goes back.
        case TRANSACTION_releaseAll: {
          data.enforceInterface(DESCRIPTOR);
          this.releaseAll();
          reply.writeNoException();
          return true;
        }
        // Booleans cross as ints. The service writes 1 for true and 0 for false, and
        // Proxy.isRecording maps any non-zero value back to true.
        case TRANSACTION_isRecording: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          boolean _result = this.isRecording(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        // isConnected uses the same 1/0 int encoding for its answer about the given pair.
        case TRANSACTION_isConnected: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          boolean _result = this.isConnected(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        // connect returns nothing, but the reply still needs the no-exception header.
        // Proxy.connect waits for this reply and calls readException on it.
        case TRANSACTION_connect: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.connect(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // disconnect mirrors connect: two ints in, only the header out.
        case TRANSACTION_disconnect: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.disconnect(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // isOpened answers with the 1/0 int, which Proxy.isOpened reads back as a boolean.
        case TRANSACTION_isOpened: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          boolean _result = this.isOpened(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        // close reads the same two ints as release, so only the transaction code tells the two
        // apart. TRANSACTION_close and TRANSACTION_release must therefore stay distinct.
        case TRANSACTION_close: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.close(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // The list is written with writeTypedList: an element count, then each Size in order. A
        // null list goes out as count -1, and the Proxy's createTypedArrayList turns that back
        // into null, so callers must handle both null and empty.
        case TRANSACTION_getSupportedPreviewSizeList: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          java.util.List<com.selvovel.glass3.library.camera.entity.Size> _result = this.getSupportedPreviewSizeList(_arg0, _arg1);
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        // A nullable return value goes out as a 1 flag followed by the Size, or as a lone 0 when
        // the implementation returns null. Proxy.getPreviewSize reads the flag first to decide
        // whether to parse a Size.
        case TRANSACTION_getPreviewSize: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.Size _result = this.getPreviewSize(_arg0, _arg1);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells the Size it is being written as a method's
            // return value. The Parcelable API defines this hint for objects that may release
            // resources once written.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // setPreviewSize2 reads six ints in the order deviceKey, serviceId, width, height, fps,
        // pixelFormat. For example, values written as 1, 2, 1280, 720, 30, f arrive as
        // setPreviewSize2(1, 2, 1280, 720, 30, f). No value is range-checked here.
        case TRANSACTION_setPreviewSize2: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _arg3 = data.readInt();
          int _arg4 = data.readInt();
          int _arg5 = data.readInt();
          this.setPreviewSize2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        // setPreviewSize is the five-int form without pixelFormat. It has its own code, so it is
        // never confused with setPreviewSize2, even though their first five ints line up.
        case TRANSACTION_setPreviewSize: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _arg3 = data.readInt();
          int _arg4 = data.readInt();
          this.setPreviewSize(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        // resize reads width, height and streamType after the pair and passes them on unchecked.
        case TRANSACTION_resize: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _arg3 = data.readInt();
          int _arg4 = data.readInt();
          this.resize(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        // A Surface crosses as a flag followed by its parcel form. A 0 flag yields a null Surface,
        // which is handed to setPreviewDisplay as is.
        case TRANSACTION_setPreviewDisplay: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          android.view.Surface _arg2 = ((0 != data.readInt()) ? android.view.Surface.CREATOR.createFromParcel(data) : null);
          this.setPreviewDisplay(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // readString gives null when the Proxy wrote a null path. The int result follows the
        // header in the reply.
        case TRANSACTION_setVideoPath: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          String _arg2 = data.readString();
          int _result = this.setVideoPath(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // captureStillImage reads a path string after the pair and returns nothing, exactly like
        // captureScreen; only the code separates them.
        case TRANSACTION_captureStillImage: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          String _arg2 = data.readString();
          this.captureStillImage(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // takePicture passes a picture callback binder instead of a path. This reply carries only
        // the header, so any picture data the service delivers has to go through that callback.
        case TRANSACTION_takePicture: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.core.camera.IUVCServicePictureCallback _arg2 = com.selvovel.glass3.core.camera.IUVCServicePictureCallback.Stub.asInterface(data.readStrongBinder());
          this.takePicture(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // captureScreen reads the same three values as captureStillImage.
        case TRANSACTION_captureScreen: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          String _arg2 = data.readString();
          this.captureScreen(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // The recording controls (start, stop, pause and reStart) each read only the pair and
        // reply with just the header, so none of them reports an outcome in the reply.
        case TRANSACTION_startRecording: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.startRecording(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // stopRecording has the same shape as startRecording: two ints in, header out.
        case TRANSACTION_stopRecording: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.stopRecording(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // pauseRecording has the same shape, with its own code.
        case TRANSACTION_pauseRecording: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.pauseRecording(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // reStartRecording has the same shape; the code decides the dispatch, not the method name.
        case TRANSACTION_reStartRecording: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          this.reStartRecording(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // The audio callback crosses as a binder and is rebuilt as an
        // IUVCServiceRecordAudioCallback, so the service can call into the client's object after
        // this call has returned.
        case TRANSACTION_setRecordAudioCallback: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback _arg2 = com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback.Stub.asInterface(data.readStrongBinder());
          this.setRecordAudioCallback(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // setRecordStatusCallback passes its callback the same way, as a binder turned back into
        // an IUVCServiceRecordCallback.
        case TRANSACTION_setRecordStatusCallback: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.core.camera.IUVCServiceRecordCallback _arg2 = com.selvovel.glass3.core.camera.IUVCServiceRecordCallback.Stub.asInterface(data.readStrongBinder());
          this.setRecordStatusCallback(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // Unlike the other callback setters, setAutoFocusCallback returns a boolean, sent as 1 or
        // 0 after the header.
        case TRANSACTION_setAutoFocusCallback: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback _arg2 = com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.setAutoFocusCallback(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        // setFrameCallback reads the callback binder before pixelFormat, matching the Proxy's
        // write order. Reading pixelFormat first would consume the binder slot as an int.
        case TRANSACTION_setFrameCallback: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable _arg2 = com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable.Stub.asInterface(data.readStrongBinder());
          int _arg3 = data.readInt();
          this.setFrameCallback(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        // addSurface mixes the most types: three ints (deviceKey, serviceId, id), a nullable
        // Surface with its flag, then a boolean sent as 1/0. The boolean is read last, after any
        // Surface bytes.
        case TRANSACTION_addSurface: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          android.view.Surface _arg3 = ((0 != data.readInt()) ? android.view.Surface.CREATOR.createFromParcel(data) : null);
          boolean _arg4 = (0 != data.readInt());
          this.addSurface(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        // setRenderSurface reads a nullable Surface after the pair, using the same flag scheme as
        // setPreviewDisplay.
        case TRANSACTION_setRenderSurface: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          android.view.Surface _arg2 = ((0 != data.readInt()) ? android.view.Surface.CREATOR.createFromParcel(data) : null);
          this.setRenderSurface(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // The int from getRenderDisplayId is returned to the client as is; this layer gives it no
        // meaning.
        case TRANSACTION_getRenderDisplayId: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.getRenderDisplayId(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // removeSurface reads the same three leading ints as addSurface (deviceKey, serviceId, id)
        // and nothing more.
        case TRANSACTION_removeSurface: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          this.removeSurface(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // getCameraCapability returns a nullable parcelable, sent as a flag followed by the object
        // with the return-value hint, or as a lone 0.
        case TRANSACTION_getCameraCapability: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraCapability _result = this.getCameraCapability(_arg0, _arg1);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // The getters that return an int, such as getAntibanding, write it straight after the
        // header, with no null case.
        case TRANSACTION_getAntibanding: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.getAntibanding(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // The setters that take an int, such as setAntibanding, read it after the pair and return
        // an int. The service sets that int's meaning; it is passed through untouched.
        case TRANSACTION_setAntibanding: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _result = this.setAntibanding(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getEvBias follows the int getter pattern.
        case TRANSACTION_getEvBias: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.getEvBias(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // setEvBias follows the int setter pattern: the pair, the value, then the int result.
        case TRANSACTION_setEvBias: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _result = this.setEvBias(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getRecordParameter returns a nullable RecordParameter, using the flag and the
        // return-value hint.
        case TRANSACTION_getRecordParameter: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.RecordParameter _result = this.getRecordParameter(_arg0, _arg1);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // setRecordParameter reads a flag first. A 0 flag gives a null RecordParameter, which is
        // passed to the implementation, so the implementation must accept null.
        case TRANSACTION_setRecordParameter: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.RecordParameter _arg2 = ((0 != data.readInt()) ? com.selvovel.glass3.library.camera.entity.RecordParameter.CREATOR.createFromParcel(data) : null);
          int _result = this.setRecordParameter(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getAe follows the int getter pattern.
        case TRANSACTION_getAe: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.getAe(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // setAe follows the int setter pattern.
        case TRANSACTION_setAe: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _result = this.setAe(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getEc follows the int getter pattern.
        case TRANSACTION_getEc: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.getEc(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // setEc follows the int setter pattern.
        case TRANSACTION_setEc: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _result = this.setEc(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // setRoi takes a nullable CameraRoi with the flag scheme and returns an int. getRoi below
        // returns the same type through the matching nullable reply.
        case TRANSACTION_setRoi: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraRoi _arg2 = ((0 != data.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraRoi.CREATOR.createFromParcel(data) : null);
          int _result = this.setRoi(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getRoi sends a 0 flag when the implementation returns null.
        case TRANSACTION_getRoi: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraRoi _result = this.getRoi(_arg0, _arg1);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // getExif sends a nullable CameraExif with the return-value hint.
        case TRANSACTION_getExif: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraExif _result = this.getExif(_arg0, _arg1);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // setFov is an int setter; the value crosses without any range check at this layer.
        case TRANSACTION_setFov: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _result = this.setFov(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getAutoExposure returns a nullable CameraAeData.
        case TRANSACTION_getAutoExposure: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraAeData _result = this.getAutoExposure(_arg0, _arg1);
          reply.writeNoException();
          if ((_result != null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        // setAutoExposure takes a nullable CameraAeData, the type getAutoExposure returns, and
        // answers with an int.
        case TRANSACTION_setAutoExposure: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraAeData _arg2 = ((0 != data.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraAeData.CREATOR.createFromParcel(data) : null);
          int _result = this.setAutoExposure(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getAeLock is an int getter.
        case TRANSACTION_getAeLock: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.getAeLock(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // setAeLock is an int setter.
        case TRANSACTION_setAeLock: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _result = this.setAeLock(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // getAfLock is an int getter.
        case TRANSACTION_getAfLock: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.getAfLock(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // setAfLock is an int setter.
        case TRANSACTION_setAfLock: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          int _result = this.setAfLock(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // startCaf reads only the pair and, unlike the recording controls, returns an int after
        // the header.
        case TRANSACTION_startCaf: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.startCaf(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // setConfigCaf takes a nullable CameraAfData, the same type startSaf takes.
        case TRANSACTION_setConfigCaf: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraAfData _arg2 = ((0 != data.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraAfData.CREATOR.createFromParcel(data) : null);
          int _result = this.setConfigCaf(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // startSaf reads a nullable CameraAfData after the pair and returns an int.
        case TRANSACTION_startSaf: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          com.selvovel.glass3.library.camera.entity.CameraAfData _arg2 = ((0 != data.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraAfData.CREATOR.createFromParcel(data) : null);
          int _result = this.startSaf(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // stopAf reads only the pair and returns an int.
        case TRANSACTION_stopAf: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.stopAf(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // stopCaf reads only the pair and returns an int. It is the last code handled here.
        case TRANSACTION_stopCaf: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _result = this.stopCaf(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
      }
      // Any code not matched above goes to Binder's default onTransact. That includes a code from
      // a peer whose numbering differs from the TRANSACTION_ fields below.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client-side implementation used when the service lives in another process. Each method
     * obtains two Parcels, writes the token and its arguments, makes a blocking transact, checks
     * the reply for a remote exception, reads any result, and recycles both Parcels in finally.
     */
    private static class Proxy implements com.selvovel.glass3.core.camera.IUVCService {
      /**
       * mRemote is the only state. All calls from every thread go through this one binder
       * reference.
       */
      private android.os.IBinder mRemote;

      /**
       * The binder given here must belong to an IUVCService Stub; otherwise each call is rejected
       * by the other side's token check or code switch.
       */
      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      /**
       * Returning the remote binder lets the client pass this interface on to others, or compare
       * it, by its binder.
       */
      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      /**
       * Returns the same DESCRIPTOR string that each call writes as its token.
       */
      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      /**
       * open sends baseServiceId, then a nullable UsbDevice with its 1/0 flag, then the callback
       * binder. The Stub's open case reads them in exactly this order, and the int the service
       * returns comes back as the result.
       */
      @Override
      public int open(int baseServiceId, android.hardware.usb.UsbDevice device, com.selvovel.glass3.core.camera.IUVCServiceCallback callback) throws android.os.RemoteException {
        // Parcels come from the platform's pool. Both are returned in the finally block, so they
        // are recycled even when transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          // The token must go first, because the Stub's enforceInterface reads it before any
          // argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(baseServiceId);
          // The flag lets the Stub tell a null device from a present one. The device's own fields
          // follow only when the flag is 1.
          if ((device != null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // A null callback goes out as a null binder; otherwise the callback's binder is sent, so
          // the service can call back into this process.
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          // Flags 0 make a two-way call: this thread blocks until the Stub's onTransact returns.
          // transact throws RemoteException when the call cannot be delivered, for instance if the
          // service process has died.
          mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
          // readException rethrows, in this process, an exception the service wrote into the
          // reply. It also consumes the no-exception header, so the following read lands on the
          // result.
          _reply.readException();
          // The result is read only after the header check, which matches the Stub writing
          // writeNoException first.
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * release sends deviceKey and then serviceId and waits for the header-only reply, so a
       * remote exception still surfaces here even though nothing is returned.
       */
      @Override
      public void release(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * releaseAll sends only the token.
       */
      @Override
      public void releaseAll() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_releaseAll, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * isRecording turns the reply int into a boolean by comparing it with 0, so any non-zero
       * value counts as true.
       */
      @Override
      public boolean isRecording(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_isRecording, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * isConnected decodes its answer the same way, as non-zero meaning true.
       */
      @Override
      public boolean isConnected(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * connect waits for the reply before returning, so when this method returns, the service's
       * connect has finished or has thrown.
       */
      @Override
      public void connect(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * disconnect has the same shape as connect.
       */
      @Override
      public void disconnect(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * isOpened decodes a 1/0 int into a boolean.
       */
      @Override
      public boolean isOpened(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_isOpened, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * close sends the same two ints as release but under its own code.
       */
      @Override
      public void close(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * createTypedArrayList reads the count and then that many Sizes through Size.CREATOR. A
       * count of -1 gives null, and 0 gives an empty list.
       */
      @Override
      public java.util.List<com.selvovel.glass3.library.camera.entity.Size> getSupportedPreviewSizeList(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.List<com.selvovel.glass3.library.camera.entity.Size> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getSupportedPreviewSizeList, _data, _reply, 0);
          _reply.readException();
          _result = _reply.createTypedArrayList(com.selvovel.glass3.library.camera.entity.Size.CREATOR);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * The flag decides between parsing a Size and returning null, so this method can return
       * null.
       */
      @Override
      public com.selvovel.glass3.library.camera.entity.Size getPreviewSize(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.camera.entity.Size _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getPreviewSize, _data, _reply, 0);
          _reply.readException();
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.camera.entity.Size.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * The six ints are written in the order the Stub reads them. Moving pixelFormat before fps
       * would silently swap the two values on the other side.
       */
      @Override
      public void setPreviewSize2(int deviceKey, int serviceId, int width, int height, int fps, int pixelFormat) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(width);
          _data.writeInt(height);
          _data.writeInt(fps);
          _data.writeInt(pixelFormat);
          mRemote.transact(Stub.TRANSACTION_setPreviewSize2, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * setPreviewSize writes five ints under a code separate from setPreviewSize2.
       */
      @Override
      public void setPreviewSize(int deviceKey, int serviceId, int width, int height, int fps) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(width);
          _data.writeInt(height);
          _data.writeInt(fps);
          mRemote.transact(Stub.TRANSACTION_setPreviewSize, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * resize writes width, height and streamType after the pair, unchecked.
       */
      @Override
      public void resize(int deviceKey, int serviceId, int width, int height, int streamType) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(width);
          _data.writeInt(height);
          _data.writeInt(streamType);
          mRemote.transact(Stub.TRANSACTION_resize, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * A null surface is written as a lone 0; otherwise a 1 and the Surface's parcel form follow,
       * with write flags 0.
       */
      @Override
      public void setPreviewDisplay(int deviceKey, int serviceId, android.view.Surface surface) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          if ((surface != null)) {
            _data.writeInt(1);
            surface.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setPreviewDisplay, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * writeString accepts null, which the Stub's readString returns as null. The int result is
       * read after the header.
       */
      @Override
      public int setVideoPath(int deviceKey, int serviceId, String path) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeString(path);
          mRemote.transact(Stub.TRANSACTION_setVideoPath, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * captureStillImage writes the path after the pair and returns once the service has handled
       * the call.
       */
      @Override
      public void captureStillImage(int deviceKey, int serviceId, String path) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeString(path);
          mRemote.transact(Stub.TRANSACTION_captureStillImage, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * The picture callback is sent as a binder. Any picture data has to come back through it,
       * since the reply carries no value.
       */
      @Override
      public void takePicture(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServicePictureCallback callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_takePicture, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * captureScreen writes the same three values as captureStillImage, under its own code.
       */
      @Override
      public void captureScreen(int deviceKey, int serviceId, String path) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeString(path);
          mRemote.transact(Stub.TRANSACTION_captureScreen, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * startRecording sends only the pair and returns nothing.
       */
      @Override
      public void startRecording(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_startRecording, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * stopRecording sends only the pair.
       */
      @Override
      public void stopRecording(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_stopRecording, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * pauseRecording sends only the pair.
       */
      @Override
      public void pauseRecording(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_pauseRecording, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * reStartRecording sends only the pair.
       */
      @Override
      public void reStartRecording(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_reStartRecording, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * The audio callback goes out as a binder, or as null when none is given.
       */
      @Override
      public void setRecordAudioCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_setRecordAudioCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * The status callback goes out as a binder, or as null when none is given.
       */
      @Override
      public void setRecordStatusCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServiceRecordCallback callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_setRecordStatusCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * setAutoFocusCallback returns the service's boolean, decoded from the reply int.
       */
      @Override
      public boolean setAutoFocusCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback callback) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          mRemote.transact(Stub.TRANSACTION_setAutoFocusCallback, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * The callback binder is written before pixelFormat, the order the Stub reads them in.
       */
      @Override
      public void setFrameCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable callback, int pixelFormat) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          _data.writeInt(pixelFormat);
          mRemote.transact(Stub.TRANSACTION_setFrameCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * The boolean is written last, as 1 or 0, after the Surface flag and any Surface bytes.
       */
      @Override
      public void addSurface(int deviceKey, int serviceId, int id, android.view.Surface surface, boolean isRecordable) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(id);
          if ((surface != null)) {
            _data.writeInt(1);
            surface.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeInt(((isRecordable) ? (1) : (0)));
          mRemote.transact(Stub.TRANSACTION_addSurface, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * The Surface is sent with the same flag scheme as setPreviewDisplay.
       */
      @Override
      public void setRenderSurface(int deviceKey, int serviceId, android.view.Surface surface) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          if ((surface != null)) {
            _data.writeInt(1);
            surface.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setRenderSurface, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * getRenderDisplayId returns the service's int unchanged.
       */
      @Override
      public int getRenderDisplayId(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getRenderDisplayId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * removeSurface writes the same three leading ints as addSurface, deviceKey, serviceId and
       * id, and no Surface.
       */
      @Override
      public void removeSurface(int deviceKey, int serviceId, int id) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(id);
          mRemote.transact(Stub.TRANSACTION_removeSurface, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * CameraCapability comes back through the flag, so this method can return null.
       */
      @Override
      public com.selvovel.glass3.library.camera.entity.CameraCapability getCameraCapability(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.camera.entity.CameraCapability _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getCameraCapability, _data, _reply, 0);
          _reply.readException();
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraCapability.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * The int getters write only the pair and read one int after the header.
       */
      @Override
      public int getAntibanding(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getAntibanding, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * The int setters write the value after the pair and return the service's int.
       */
      @Override
      public int setAntibanding(int deviceKey, int serviceId, int antibanding) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(antibanding);
          mRemote.transact(Stub.TRANSACTION_setAntibanding, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getEvBias is an int getter.
       */
      @Override
      public int getEvBias(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getEvBias, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * setEvBias is an int setter.
       */
      @Override
      public int setEvBias(int deviceKey, int serviceId, int evBias) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(evBias);
          mRemote.transact(Stub.TRANSACTION_setEvBias, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * The flag lets the service return no RecordParameter, in which case this method returns
       * null.
       */
      @Override
      public com.selvovel.glass3.library.camera.entity.RecordParameter getRecordParameter(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.camera.entity.RecordParameter _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getRecordParameter, _data, _reply, 0);
          _reply.readException();
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.camera.entity.RecordParameter.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * A null recordParam is sent as a lone 0 and reaches the service as null.
       */
      @Override
      public int setRecordParameter(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.RecordParameter recordParam) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          if ((recordParam != null)) {
            _data.writeInt(1);
            recordParam.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setRecordParameter, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getAe is an int getter.
       */
      @Override
      public int getAe(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getAe, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * setAe is an int setter.
       */
      @Override
      public int setAe(int deviceKey, int serviceId, int ae) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(ae);
          mRemote.transact(Stub.TRANSACTION_setAe, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getEc is an int getter.
       */
      @Override
      public int getEc(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getEc, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * setEc is an int setter.
       */
      @Override
      public int setEc(int deviceKey, int serviceId, int ec) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(ec);
          mRemote.transact(Stub.TRANSACTION_setEc, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * A null roi is sent as 0; otherwise a 1 and the CameraRoi follow.
       */
      @Override
      public int setRoi(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraRoi roi) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          if ((roi != null)) {
            _data.writeInt(1);
            roi.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setRoi, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getRoi can return null when the service sends a 0 flag.
       */
      @Override
      public com.selvovel.glass3.library.camera.entity.CameraRoi getRoi(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.camera.entity.CameraRoi _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getRoi, _data, _reply, 0);
          _reply.readException();
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraRoi.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getExif can return null when the service sends a 0 flag.
       */
      @Override
      public com.selvovel.glass3.library.camera.entity.CameraExif getExif(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.camera.entity.CameraExif _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getExif, _data, _reply, 0);
          _reply.readException();
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraExif.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * setFov is an int setter; the fov value is not checked here.
       */
      @Override
      public int setFov(int deviceKey, int serviceId, int fov) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(fov);
          mRemote.transact(Stub.TRANSACTION_setFov, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getAutoExposure can return null.
       */
      @Override
      public com.selvovel.glass3.library.camera.entity.CameraAeData getAutoExposure(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.selvovel.glass3.library.camera.entity.CameraAeData _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getAutoExposure, _data, _reply, 0);
          _reply.readException();
          _result = ((0 != _reply.readInt()) ? com.selvovel.glass3.library.camera.entity.CameraAeData.CREATOR.createFromParcel(_reply) : null);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * A null buffer crosses as 0 and arrives at the service as null.
       */
      @Override
      public int setAutoExposure(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraAeData buffer) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          if ((buffer != null)) {
            _data.writeInt(1);
            buffer.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setAutoExposure, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getAeLock is an int getter.
       */
      @Override
      public int getAeLock(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getAeLock, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * setAeLock is an int setter.
       */
      @Override
      public int setAeLock(int deviceKey, int serviceId, int aeLock) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(aeLock);
          mRemote.transact(Stub.TRANSACTION_setAeLock, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * getAfLock is an int getter.
       */
      @Override
      public int getAfLock(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_getAfLock, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * setAfLock is an int setter.
       */
      @Override
      public int setAfLock(int deviceKey, int serviceId, int afLock) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          _data.writeInt(afLock);
          mRemote.transact(Stub.TRANSACTION_setAfLock, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * startCaf sends only the pair and returns an int.
       */
      @Override
      public int startCaf(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_startCaf, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * A null cafData is sent as 0 and reaches the service as null.
       */
      @Override
      public int setConfigCaf(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraAfData cafData) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          if ((cafData != null)) {
            _data.writeInt(1);
            cafData.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setConfigCaf, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * safData uses the same nullable scheme as setConfigCaf.
       */
      @Override
      public int startSaf(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraAfData safData) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          if ((safData != null)) {
            _data.writeInt(1);
            safData.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_startSaf, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * stopAf sends only the pair and returns an int.
       */
      @Override
      public int stopAf(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_stopAf, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      /**
       * stopCaf is the last method and uses the highest code, FIRST_CALL_TRANSACTION + 56.
       */
      @Override
      public int stopCaf(int deviceKey, int serviceId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceKey);
          _data.writeInt(serviceId);
          mRemote.transact(Stub.TRANSACTION_stopCaf, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

    /**
     * Codes are FIRST_CALL_TRANSACTION plus the method's position, 0 through 56. Stub and Proxy
     * both use these fields, and the service and client processes must agree on every value.
     * Inserting a method in the middle would renumber each method after it. Example:
     * TRANSACTION_setFov is FIRST_CALL_TRANSACTION + 45.
     */
    static final int TRANSACTION_open = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_releaseAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_isRecording = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_isOpened = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_close = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getSupportedPreviewSizeList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getPreviewSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setPreviewSize2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setPreviewSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_resize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_setPreviewDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_setVideoPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_captureStillImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_takePicture = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_captureScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_startRecording = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_stopRecording = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_pauseRecording = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_reStartRecording = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_setRecordAudioCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_setRecordStatusCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_setAutoFocusCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_setFrameCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_addSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_setRenderSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_getRenderDisplayId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_removeSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_getCameraCapability = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_getAntibanding = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_setAntibanding = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_getEvBias = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_setEvBias = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_getRecordParameter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_setRecordParameter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_getAe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_setAe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_getEc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_setEc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_setRoi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_getRoi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_getExif = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_setFov = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_getAutoExposure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_setAutoExposure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_getAeLock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_setAeLock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_getAfLock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_setAfLock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_startCaf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_setConfigCaf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_startSaf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_stopAf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_stopCaf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
  }

  /**
   * open is the only call here that takes a UsbDevice and a base service id instead of the
   * deviceKey and serviceId pair; its int result is returned to the client unchanged.
   */
  public int open(int baseServiceId, android.hardware.usb.UsbDevice device, com.selvovel.glass3.core.camera.IUVCServiceCallback callback) throws android.os.RemoteException;

  public void release(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void releaseAll() throws android.os.RemoteException;

  public boolean isRecording(int deviceKey, int serviceId) throws android.os.RemoteException;

  public boolean isConnected(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void connect(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void disconnect(int deviceKey, int serviceId) throws android.os.RemoteException;

  public boolean isOpened(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void close(int deviceKey, int serviceId) throws android.os.RemoteException;

  /**
   * Through a Proxy, the result may be null as well as empty, depending on what the service wrote.
   */
  public java.util.List<com.selvovel.glass3.library.camera.entity.Size> getSupportedPreviewSizeList(int deviceKey, int serviceId) throws android.os.RemoteException;

  /**
   * Through a Proxy, a null returned by the service arrives as null.
   */
  public com.selvovel.glass3.library.camera.entity.Size getPreviewSize(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void setPreviewSize2(int deviceKey, int serviceId, int width, int height, int fps, int pixelFormat) throws android.os.RemoteException;

  public void setPreviewSize(int deviceKey, int serviceId, int width, int height, int fps) throws android.os.RemoteException;

  public void resize(int deviceKey, int serviceId, int width, int height, int streamType) throws android.os.RemoteException;

  public void setPreviewDisplay(int deviceKey, int serviceId, android.view.Surface surface) throws android.os.RemoteException;

  public int setVideoPath(int deviceKey, int serviceId, String path) throws android.os.RemoteException;

  public void captureStillImage(int deviceKey, int serviceId, String path) throws android.os.RemoteException;

  public void takePicture(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServicePictureCallback callback) throws android.os.RemoteException;

  public void captureScreen(int deviceKey, int serviceId, String path) throws android.os.RemoteException;

  public void startRecording(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void stopRecording(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void pauseRecording(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void reStartRecording(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void setRecordAudioCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback callback) throws android.os.RemoteException;

  public void setRecordStatusCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServiceRecordCallback callback) throws android.os.RemoteException;

  /**
   * Through a Proxy, the boolean crosses as a 1/0 int.
   */
  public boolean setAutoFocusCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback callback) throws android.os.RemoteException;

  public void setFrameCallback(int deviceKey, int serviceId, com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable callback, int pixelFormat) throws android.os.RemoteException;

  /**
   * id, the nullable surface and isRecordable cross in this order, after the pair.
   */
  public void addSurface(int deviceKey, int serviceId, int id, android.view.Surface surface, boolean isRecordable) throws android.os.RemoteException;

  public void setRenderSurface(int deviceKey, int serviceId, android.view.Surface surface) throws android.os.RemoteException;

  public int getRenderDisplayId(int deviceKey, int serviceId) throws android.os.RemoteException;

  public void removeSurface(int deviceKey, int serviceId, int id) throws android.os.RemoteException;

  public com.selvovel.glass3.library.camera.entity.CameraCapability getCameraCapability(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int getAntibanding(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setAntibanding(int deviceKey, int serviceId, int antibanding) throws android.os.RemoteException;

  public int getEvBias(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setEvBias(int deviceKey, int serviceId, int evBias) throws android.os.RemoteException;

  public com.selvovel.glass3.library.camera.entity.RecordParameter getRecordParameter(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setRecordParameter(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.RecordParameter recordParam) throws android.os.RemoteException;

  public int getAe(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setAe(int deviceKey, int serviceId, int ae) throws android.os.RemoteException;

  public int getEc(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setEc(int deviceKey, int serviceId, int ec) throws android.os.RemoteException;

  public int setRoi(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraRoi roi) throws android.os.RemoteException;

  public com.selvovel.glass3.library.camera.entity.CameraRoi getRoi(int deviceKey, int serviceId) throws android.os.RemoteException;

  public com.selvovel.glass3.library.camera.entity.CameraExif getExif(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setFov(int deviceKey, int serviceId, int fov) throws android.os.RemoteException;

  public com.selvovel.glass3.library.camera.entity.CameraAeData getAutoExposure(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setAutoExposure(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraAeData buffer) throws android.os.RemoteException;

  public int getAeLock(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setAeLock(int deviceKey, int serviceId, int aeLock) throws android.os.RemoteException;

  public int getAfLock(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setAfLock(int deviceKey, int serviceId, int afLock) throws android.os.RemoteException;

  public int startCaf(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int setConfigCaf(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraAfData cafData) throws android.os.RemoteException;

  public int startSaf(int deviceKey, int serviceId, com.selvovel.glass3.library.camera.entity.CameraAfData safData) throws android.os.RemoteException;

  public int stopAf(int deviceKey, int serviceId) throws android.os.RemoteException;

  public int stopCaf(int deviceKey, int serviceId) throws android.os.RemoteException;
}
