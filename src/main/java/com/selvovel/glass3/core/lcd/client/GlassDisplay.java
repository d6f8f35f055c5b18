/*
 * Wraps one session of a remote LCD service for a glasses display. Brightness, switch, calibration
 * and port calls are forwarded to the AIDL service, and captured frames are passed on to a user
 * callback. Frames arrive on a binder thread through CaptureDisplayFrame, which copies each one
 * out of shared memory into a two-slot queue. A dispatcher thread, started in the constructor,
 * takes buffers from that queue and hands each to the current callback. DisplayViewHelper starts
 * and stops capture on the service and, through CaptureScreenCallback, shows a view or fragment on
 * the virtual display the service reports. release() stops capture, posts an empty buffer to end
 * the dispatcher, and zeroes serviceId so every later call fails isServiceAlive.
 */
package com.selvovel.glass3.core.lcd.client;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Presentation;
import android.content.Context;
import android.os.RemoteException;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL;
import com.selvovel.glass3.core.lcd.IDisplayFrameAvailable;
import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class GlassDisplay implements IGlassDisplay,Runnable{

    private static final String TAG = GlassDisplay.class.getSimpleName();
    /**
     * Session id returned by the service's open call. Zero means there is no usable session, and
     * isServiceAlive treats it that way.
     */
    private int serviceId;
    private ILCDServiceAIDL service;
    private DisplayViewHelper viewHelper;
    private ICaptureDisplayFrameCallback callback;
    private Thread thread;
    /**
     * Holds at most two frame buffers between the binder thread and the dispatcher thread. A
     * zero-length array in it is the stop signal that run() looks for.
     */
    private ArrayBlockingQueue<byte[]> frameQueue= new ArrayBlockingQueue<>(2);
    /**
     * The binder stub currently registered with the service. It is stopped and replaced on each
     * non-null callback registration, and stopped and cleared on unregister and on release().
     */
    private CaptureDisplayFrame frameCapture = null;

    /**
     * Binder stub called by the service. onFrameCreated maps the shared memory, then each
     * onFrameAvailable copies a frame out of it into the shared queue.
     */
    public static class CaptureDisplayFrame extends IDisplayFrameAvailable.Stub{

        public boolean mStopped = false;
        public ArrayBlockingQueue<byte[]> mQueueRef;
        public SharedMemoryController sharedMemoryController;


        public CaptureDisplayFrame(ArrayBlockingQueue<byte[]> frameQueueRef){
            // Clearing here drops frames left in the queue by an earlier stub that used the same
            // queue.
            frameQueueRef.clear();
            mQueueRef = frameQueueRef;
        }

        @Override
        public synchronized void onFrameAvailable() throws RemoteException {

            if(mStopped){
                return;
            }
            // A fresh array is made for each frame, because the queued buffer is handed to the
            // user callback on another thread and must not be overwritten by the next frame.
            byte[] tempFrameBuffer = new byte[1024000];
            try {
                // Always copies the whole fixed-size block, whatever frameLength onFrameCreated
                // was given.
                sharedMemoryController.read(tempFrameBuffer,0,0,1024000);
                if ( mQueueRef == null){
                    return;
                }
                // Uses offer rather than put, so when two frames are already waiting the new one
                // is dropped and the binder thread never blocks on a slow consumer.
                mQueueRef.offer(tempFrameBuffer);
            } catch (IOException e) {

            }
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor shareMemoryDesc, int frameLength) throws RemoteException {
            // Opens the mapping with the global application context; the capture start methods in
            // DisplayViewHelper set that context when it is still null.
            sharedMemoryController = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext,shareMemoryDesc);

        }

        /**
         * A second call returns at once. Because this method is synchronized with
         * onFrameAvailable, the shared memory cannot be closed while a frame is being read.
         */
        public synchronized void stop(){
            if(mStopped){
                return;
            }
            mStopped = true;
            if(sharedMemoryController!=null){
                sharedMemoryController.close();
            }
            mQueueRef.clear();
        }
    }

    /**
     * 获取当前的TAG
     * @return 当前的tag
     */
    public static String getTag(){
        return TAG;
    }
    /**
     * 查看Service是否有效
     * @return 如果有效为true，反之为false
     */
    private boolean isServiceAlive() {
        // A session counts as usable only with a nonzero id, a non-null proxy and a live binder.
        // Since release() zeroes the id, every later call fails this check.
        if (serviceId == 0 || service == null || !service.asBinder().isBinderAlive()){
            return false;
        }
        return true;
    }

    /**
     * Both constructors start the dispatcher thread right away, so each instance runs one thread
     * until release() sends the sentinel.
     */
    public GlassDisplay(int serviceId, ILCDServiceAIDL service, DisplayStatusListener displayStatusListener) {
        this.serviceId = serviceId;
        this.service = service;
        this.viewHelper = new DisplayViewHelper(serviceId, service);
        thread = new Thread(this,"DispatcherFrameToUser");
        thread.start();
    }

    public GlassDisplay(int serviceId, ILCDServiceAIDL service) {
        this.serviceId = serviceId;
        this.service = service;
        this.viewHelper = new DisplayViewHelper(serviceId, service);
        thread = new Thread(this,"DispatcherFrameToUser");
        thread.start();
    }

    @Override
    public synchronized void createCaptureScreen(Context context, View view) {
        if (viewHelper != null) {
            DisplayViewHelper.startOverlayHelper(viewHelper, context, view);
        }
    }

    @Override
    public int getCurrentDisplayMode() {
        // Returns -1 both when there is no proxy and when the remote call throws.
        if(service == null){
            return -1;
        }
        int code = -1;
        try {
            code = service.getCurrentDisplayMode(serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return code;
    }


    @Override
    public OledInfo getDeviceParaOledCalibration() {
        if(!isServiceAlive()){
            return null;
        }
        try {
            OledInfo info = service.getDeviceParaOledCalibration(serviceId);
            if (info == null){
                LogUtil.e("Get OledInfo object is null.");
            }
            return info;
        }catch (RemoteException e){
            LogUtil.e(e.getMessage());
            return null;
        }
    }


    @Override
    public LCDInfo getLCDInfo() {
        if(!isServiceAlive()){
            return null;
        }
        LCDInfo res = null;
        try{
            res = service.getLCDInfo(serviceId);
        }catch(RemoteException e){
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public void registerCaptureDisplayFrameCallback(ICaptureDisplayFrameCallback callback) {

        // Frames still waiting are dropped on every call, even when the same callback is passed
        // again and the method returns early.
        frameQueue.clear();

        if (this.callback == callback) {
            return;
        }
        // A null callback unregisters. The service is told to drop its callback, and the local
        // stub is stopped in the finally block whether the remote call succeeds or throws.
        if (callback == null){
            this.callback = null;
            try{
                if(isServiceAlive()){
                    service.registerDisplayFrameCallback(serviceId,null);
                }
            }catch (Exception e){
                if(frameCapture != null){
                    frameCapture.stop();
                    frameCapture = null;
                }
            }finally {
                if(frameCapture != null){
                    frameCapture.stop();
                    frameCapture = null;
                }
            }
        }else{
            // A non-null callback is accepted only while the session is alive; otherwise the old
            // callback stays in place. A new stub is made each time, and the old one, once
            // stopped, ignores any late frames.
            if (isServiceAlive()) {
                this.callback = callback;
                if (callback!=null) {
                    if (frameCapture != null) {
                        frameCapture.stop();
                    }
                    frameCapture = new CaptureDisplayFrame(frameQueue);
                }
                try {
                    service.registerDisplayFrameCallback(serviceId,frameCapture);
                } catch (RemoteException e) {
                    LogUtil.e(TAG,e);
                }
            }
        }
    }

    @Override
    public synchronized void release() {

        if (frameCapture != null) {
            frameCapture.stop();
            frameCapture = null;
        }
        frameQueue.clear();
        // Queues the zero-length sentinel after clearing the queue, retrying offer until there is
        // room. The sentinel makes run() leave its blocking take().
        while (!frameQueue.offer(new byte[0])){}

        // The interrupt also ends a take() that is waiting, if the sentinel was not reached.
        if(thread!=null && !thread.isInterrupted()){
            thread.interrupt();
            thread = null;
        }

        if(viewHelper != null) {
            viewHelper.release();
            viewHelper = null;
        }
        if(isServiceAlive()) {
            try {
                service.release(serviceId);
            } catch (RemoteException remoteException) {
                LogUtil.e(TAG,"release:",remoteException);
            }
        }

        serviceId = 0;
    }

    @Override
    public void run() {
        // Runs on the dispatcher thread. It blocks on take(), exits on the sentinel or on an
        // interrupt, and otherwise passes the whole buffer, from offset 0 to its length, to the
        // callback.
        frameQueue.clear();
        while (true) {
            try {
                byte[] frameBuffer = frameQueue.take();
                if (frameBuffer.length == 0) {
                    break;
                }
                // The field is read once into a local, so a callback set to null on another thread
                // between the check and the call is never dereferenced.
                ICaptureDisplayFrameCallback frameCallback = callback;
                if (frameCallback!=null) {
                    frameCallback.onFrameAvailable(frameBuffer,0,frameBuffer.length);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        frameQueue.clear();
    }

    @Override
    public boolean setBackLightAuto(boolean enable) {
        if(!isServiceAlive()){
            return false;
        }
        int errorCode = 0;
        try{
            // Success only when the service returns zero; any other code, or a remote failure,
            // gives false. setLuminance and setSwitch follow the same rule.
            errorCode = service.setBackLightAuto(serviceId,enable);
            if(errorCode == 0){
                return true;
            }
        }catch(RemoteException rEx){
            rEx.printStackTrace();
        }
        return false;
    }

    @Override
    public int setDeviceParaOledCalibration(int paraID, int r, int g, int b) {
        if(!isServiceAlive()){
            // Returns -105 when the session is not alive and -1 when the remote call throws;
            // otherwise it returns the service's own code.
            return -105;
        }
        try{
            return service.setDeviceParaOledCalibration(serviceId, paraID,r,g,b);
        } catch (RemoteException e) {
            LogUtil.e( e.getMessage());
        }
        return -1;
    }

    @Override
    public int setDisplayPortNumber(int port, int portNumber) {
        if(!isServiceAlive()){
            return -105;
        }
        try{
            return service.setDisplayPortNumber(serviceId,port,portNumber);
        }catch(RemoteException rEx){
            rEx.printStackTrace();
        }
        // Unlike the calibration setters, a remote failure here also yields -105.
        return -105;
    }

    @Override
    public boolean setLuminance(int lumValue) {
        if(!isServiceAlive()){
            return false;
        }
        int errorCode;
        try{
            errorCode = service.setLuminance(serviceId,lumValue);
            if(errorCode == 0){
                return true;
            }
        }catch(RemoteException rEx){
            rEx.printStackTrace();
        }
        return false;
    }

    @Override
    public int setOledCalibration(int paraID, int r, int g, int b) {
        if(!isServiceAlive()){
            return -105;
        }
        try{
            return service.setOledCalibration(serviceId, paraID,r,g,b);
        } catch (RemoteException e) {
            LogUtil.e(e.getMessage());
        }
        return -1;
    }

    @Override
    public boolean setSwitch(boolean enable) {
        if(!isServiceAlive()){
            return false;
        }
        int errorCode = 0;
        try{
            errorCode = service.setSwitch(serviceId,enable);
            if(errorCode == 0){
                return true;
            }
        }catch(RemoteException rEx){
            rEx.printStackTrace();
        }
        return false;

    }

    @Override
    public synchronized void stopCaptureScreen() {
        if(viewHelper != null) {
            DisplayViewHelper.stopHelper(viewHelper);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context, Fragment fragment, FragmentManager fragmentManager) {
        if (viewHelper != null) {
            DisplayViewHelper.startFragmentHelper(viewHelper, context, fragment, fragmentManager);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context) {
        if (viewHelper != null) {
            DisplayViewHelper.startHelper(viewHelper, context);
        }
    }

    /**
     * Per-session capture controller. Each start first releases the previous
     * CaptureScreenCallback, then creates a new one and asks the service to start capture with it:
     * mode 0 for plain capture, mode 1 when a view or fragment is to be shown.
     */
    public static final class DisplayViewHelper {
        private int serviceId;
        private ILCDServiceAIDL service;
        private CaptureScreenCallback screenCallback;

        private DisplayViewHelper(int serviceId, ILCDServiceAIDL service) {
            this.serviceId = serviceId;
            this.service = service;
        }

        private void startCapture(Context context) {
            // Sets the global application context on first use, because
            // CaptureScreenCallback.onStarted and CaptureDisplayFrame.onFrameCreated read it.
            if (GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            releaseCallback();
            try {
                if (service != null && service.asBinder().isBinderAlive()) {
                    screenCallback = new CaptureScreenCallback();
                    service.startCaptureScreen(serviceId, 0, screenCallback);
                }
            }catch (RemoteException e){
                LogUtil.w(getTag(),e);
            }
        }

        private void startOverlayCapture(Context context, View v) {
            if (context == null || v == null){
                return;
            }
            if (GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            if (service != null && service.asBinder().isBinderAlive()) {
                startOverlay(v);
            }
        }

        private void startOverlay(View v) {
            releaseCallback();
            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    screenCallback = new CaptureScreenCallback();
                    // The view is stored before startCaptureScreen because onStarted reads
                    // mOverlayView when the service reports the display.
                    screenCallback.setOverlayView(v);
                    service.startCaptureScreen(serviceId, 1, screenCallback);
                }
                catch(RemoteException e){
                    LogUtil.w(getTag(),e);
                }
            }
        }

        private void startFragmentCapture(Context context, Fragment fragment, FragmentManager fragmentManager){
            if (context == null || fragment == null){
                return;
            }
            if (GodApplicationHolder.sContext == null){
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            if(service != null && service.asBinder().isBinderAlive()){
                startFragment(fragment,fragmentManager);
            }

        }

        private void startFragment(Fragment fragment, FragmentManager fragmentManager){
            releaseCallback();

            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    screenCallback = new CaptureScreenCallback();
                    screenCallback.createLCDFragment(fragment,fragmentManager);
                    service.startCaptureScreen(serviceId, 1, screenCallback);
                }
                catch(Exception e){
                    LogUtil.w(getTag(),e);
                }
            }

        }

        private void stopCapture() {
            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    service.stopCaptureScreen(serviceId);
                }
                catch(RemoteException e){
                    LogUtil.w(getTag(),e);
                }
            }
            // Local display resources are released even when the service is gone or the stop call
            // throws.
            releaseCallback();
        }

        public void release() {
            releaseCallback();
            screenCallback = null;
        }

        public static void startHelper(DisplayViewHelper helper, Context context) {
            helper.startCapture(context);
        }

        public static void startOverlayHelper(DisplayViewHelper helper, Context context, View v) {
            helper.startOverlayCapture(context, v);
        }

        public static void startFragmentHelper(DisplayViewHelper helper,Context context,Fragment fragment,FragmentManager fragmentManager){
            helper.startFragmentCapture(context,fragment,fragmentManager);
        }

        public static void stopHelper(DisplayViewHelper helper) {
            helper.stopCapture();
        }

        private void releaseCallback() {
            if (screenCallback != null) {
                screenCallback.releaseDisplayResource();
                screenCallback = null;
            }
        }

        /**
         * Receives capture lifecycle events from the service and owns what is shown on the virtual
         * display: either a Presentation for an overlay view or an LCDFragment for a fragment.
         * mCreateLCDFragment selects between the two.
         */
        public class CaptureScreenCallback extends ICaptureScreenCallbackAIDL.Stub {

            private boolean             mCreateLCDFragment  = false;
            private View                mOverlayView;
            private Presentation        mOverlayPresentation;
            private GlxssPresentationFragment mFragment;
            private FragmentManager       mFragmentManager;

            public void createLCDFragment(Fragment fragment,FragmentManager fragmentManager){
                // Only the first call on a given callback takes effect; releaseDisplayResource
                // resets the flag.
                if(!mCreateLCDFragment){
                    mFragment = new LCDFragment().setFragment(fragment);
                    mFragmentManager = fragmentManager;
                    mCreateLCDFragment  = true;
                }
            }

            @Override
            public void finalize() throws Throwable {
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                super.finalize();
            }

            @Override
            public void onError(int id, int displayMode, int errCode) throws RemoteException {

                LogUtil.e(getTag(),"onError serviceId = " + id + " displayMode = " +displayMode +
                        " code = " + errCode);
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mOverlayPresentation = null;

            }

            @Override
            public void onPrepare(int id, int displayMode) throws RemoteException {

                LogUtil.d(getTag(),"onPrepare serviceId = " + id + " displayMode = " +displayMode);
            }

            @Override
            public void onStarted(int id, int displayMode, int displayId) throws RemoteException {
                LogUtil.d(getTag(),"onStarted serviceId = " + id + " displayMode = " +displayMode +
                        " displayId = " + displayId);

                // Only mode 1 shows content; mode 0 leaves the display alone. The id is resolved
                // to a Display through DisplayUtils, and nothing happens if that lookup returns
                // null.
                if(displayMode == 1) {
                    Display display = DisplayUtils.getVirtualDisplay(GodApplicationHolder.sContext, displayId);

                    if (display == null) {
                        return;
                    }

                    if(!mCreateLCDFragment) {
                        // Builds the presentation at a fixed 640 by 400 and then clears the stored
                        // view.
                        mOverlayPresentation = DisplayUtils.createPresentation(GodApplicationHolder.sContext, mOverlayView, display, 640, 400);
                        mOverlayView = null;
                        mOverlayPresentation.show();
                    }
                    else{
                        if(mFragment != null && mFragmentManager != null) {
                            mFragment.setDisplay(GodApplicationHolder.sContext, display, 640,400);
                            mFragment.show(mFragmentManager,"LCDFragment");
                        }
                    }
                }

            }

            @Override
            public void onStopped(int id, int displayMode, int displayId) throws RemoteException {
                LogUtil.d(getTag(),"onStopped serviceId = " + id + " displayMode = " +displayMode +
                        " displayId = " + displayId);

                releaseDisplayResource();
            }

            /**
             * Runs on onStopped, before each new start, and on release. It destroys the
             * presentation, dismisses and removes the fragment, and clears the flag so
             * createLCDFragment can run again.
             */
            public void releaseDisplayResource(){
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mOverlayPresentation = null;

                if(mFragment != null && mFragment != null){
                    mFragment.dismissAllowingStateLoss();
                }
                if(mFragmentManager != null && mFragment != null){
                    final FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.remove(mFragment);
                    ft.commit();
                    mFragmentManager = null;
                    mFragment = null;
                }

                mCreateLCDFragment = false;

            }

            public void setOverlayView(View v) {
                mOverlayView = v;
            }
        }
    }
}
