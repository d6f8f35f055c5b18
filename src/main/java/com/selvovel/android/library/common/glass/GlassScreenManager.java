/*
 * Mirrors an Android view tree onto the glasses' LCD, turns head gestures into listener calls, and
 * on G40 glasses lays content out as three pages (left, center, right) that gestures switch
 * between, all through one shared instance. openGlassDisplay gets the display client, creates a
 * FrameLayout root and passes it to createCaptureScreen, while a background thread reads the
 * product ID and, for G40, posts to the main thread to build the three containers and put a
 * ViewPager over them into the root. Callers then place views with the add/remove methods, which
 * all post to the main handler; on other glasses center views go straight into the root.
 * closeGlassDisplay runs on device disconnect or when the last center view is removed; it stops
 * capture, drops the sensor and empties every container.
 */
package com.selvovel.android.library.common.glass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.viewpager.widget.ViewPager;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.ui.R;
import com.selvovel.glass3.core.lcd.client.ICaptureDisplayFrameCallback;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;
import com.selvovel.glass3.core.sensor.client.HeadGestureListener;
import com.selvovel.glass3.core.sensor.client.IGlassSensor;
import com.selvovel.glass3.core.sensor.client.ISensorClient;
import com.selvovel.glass3.core.sensor.client.SensorClient;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 眼镜屏幕管理：lcd显示、头部手势与左中右三屏切换
 */
@SuppressLint("StaticFieldLeak")
public class GlassScreenManager {
    public static final String TAG = GlassScreenManager.class.getSimpleName();
    /**
     * Eagerly created singleton; because the constructor registers the connection listener,
     * getInstance only builds a new instance if this field has been set to null.
     */
    public static GlassScreenManager manager = new GlassScreenManager();
    /**
     * Built only by supportThreeScreens, which runs only when isG40 is true; it is null on other
     * glasses and after closeGlassDisplay.
     */
    public ViewPager mViewPager;
    /**
     * The root handed to createCaptureScreen; openGlassDisplay creates it when null, and on G40
     * its children are replaced by the ViewPager.
     */
    public FrameLayout rootView;
    /**
     * Center views added directly to rootView on non-G40 glasses; when removeCenterView leaves it
     * empty, the whole display is closed.
     */
    public Set<View> mViewSet = new CopyOnWriteArraySet<>();
    public ScreenViewPager mPagerAdapter;
    public Context mContext;
    //回调通知
    public Set<OnGlassScreenListener> mListener = new CopyOnWriteArraySet<>();
    //眼镜看到的 左中右屏幕
    public List<ViewGroup> views = new ArrayList<>();
    public ISensorClient mSensorClient;
    public ILCDClient mLcdClient;
    public IGlassSensor mGlassSensor;
    public IGlassDisplay mGlassLcdClient;
    /**
     * View changes and every onGlassStatus call are posted here so they run on the UI thread,
     * including when triggered from the G40 check thread.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    //是否是g40
    public boolean isG40 = false;
    //传感器是否关闭
    public boolean isSensorClosed = true;
    /**
     * Listeners are called directly on the gesture callback's thread; left, center and right then
     * also post a page switch. A page is shown only if its container has at least one child, so an
     * empty side screen is never scrolled to.
     */
    public HeadGestureListener headGestureListener = new HeadGestureListener() {
        @Override
        public void onHeadGestureChanged(int gesture) {
            switch (gesture) {
                //向下点头
                case 2: {
                    for (OnGlassScreenListener listener : mListener) {
                        listener.onBottom();
                    }
                    break;
                }
                //向上抬头
                case 1: {
                    for (OnGlassScreenListener listener : mListener) {
                        listener.onTop();
                    }
                    break;
                }
                //向左转头
                case 4: {
                    for (OnGlassScreenListener listener : mListener) {
                        listener.onLeft();
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Requires the adapter (G40 mode only) and a non-empty left container,
                            // index 0 in views.
                            if (mPagerAdapter != null && mPagerAdapter.getCount() > 0 &&
                                    views.get(0).getChildCount() > 0) {
                                mViewPager.setCurrentItem(0);
                            }
                        }
                    });

                    break;
                }
                //向中抬头
                case 20:
                // Each code in this group is handled as looking to the center, page 1.
                case 24:
                case 48:
                case 49:
                case 50:
                case 52:
                case 56: {
                    for (OnGlassScreenListener listener : mListener) {
                        listener.onCenter();
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPagerAdapter != null && mPagerAdapter.getCount() >= 1 &&
                                    views.get(1).getChildCount() > 0) {
                                mViewPager.setCurrentItem(1);
                            }
                        }
                    });
                    break;
                }
                //向右转头
                case 8: {
                    for (OnGlassScreenListener listener : mListener) {
                        listener.onRight();
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPagerAdapter != null && mPagerAdapter.getCount() >= 2 &&
                                    views.get(2).getChildCount() > 0) {
                                mViewPager.setCurrentItem(2);
                            }
                        }
                    });
                    break;
                }
            }

        }
    };

    /**
     * Only device disconnect acts, closing the display; the other events are ignored.
     */
    public ConnectionStatusListener connectionStatusListener = new ConnectionStatusListener() {
        @Override
        public void onServiceConnected(List<IGlass3Device> iGlass3Devices) {

        }

        @Override
        public void onServiceDisconnected() {

        }

        @Override
        public void onDeviceConnect(IGlass3Device iGlass3Device) {
        }

        @Override
        public void onDeviceDisconnect(IGlass3Device iGlass3Device) {
            closeGlassDisplay();
        }

        @Override
        public void onError(int i, String s) {

        }
    };

    /**
     * Registered by startScreenData and replaced with null by stopScreenData.
     */
    public ICaptureDisplayFrameCallback displayFrameCallback = new ICaptureDisplayFrameCallback() {
        @Override
        public void onFrameAvailable(byte[] bytes, int i, int i1) {

        }
    };

    /**
     * Each instance registers its own connection listener with the SDK.
     */
    public GlassScreenManager() {
        SelvoVelGlass3SDK.getInstance().registerConnectionListener(connectionStatusListener);
    }

    public static GlassScreenManager getInstance() {
        if (manager == null) {
            manager = new GlassScreenManager();
        }
        return manager;
    }

    /**
     * 初始化头部手势
     */
    private void initGlassSensor() throws BaseException {

        // Once a sensor is held, repeated opens neither register the gesture listener again nor
        // reset the gesture.
        if (mGlassSensor != null) return;
        // The SDK client requested with 4 is cast to SensorClient and bound to the first device
        // returned by getIGlass3Device.
        mSensorClient = (SensorClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(4);
        mGlassSensor = mSensorClient.getGlassSensor(getIGlass3Device());
        //头部手势
        mGlassSensor.registerHeadGestureLister(headGestureListener);

        // Reset only after the listener is attached, through resetScreen, which needs mGlassSensor
        // to be set.
        resetScreen();
    }

    /**
     * 初始化左中右三个屏幕容器
     */
    private synchronized void initScreens(Context context) {
        // Built once; the list stays filled until closeGlassDisplay clears it, and
        // openGlassDisplay builds it again on the next G40 detection.
        if (views.size() > 0) {
            return;
        }
        FrameLayout leftScreen = new FrameLayout(context);
        leftScreen.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout rightScreen = new FrameLayout(context);
        rightScreen.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout centerScreen = new FrameLayout(context);
        centerScreen.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        centerScreen.setBackgroundResource(R.color.transparent);
        leftScreen.setBackgroundResource(R.color.transparent);
        rightScreen.setBackgroundResource(R.color.transparent);
        // Insertion order fixes the indexes used everywhere else: 0 is left, 1 is center, 2 is
        // right.
        views.add(leftScreen);
        views.add(centerScreen);
        views.add(rightScreen);
    }

    /**
     * 初始化三个屏幕
     */
    private boolean supportThreeScreens(Context context) {
        // Returns false without rebuilding when a pager exists and the display client is still
        // held; returns true after building a new pager.
        if (mViewPager != null && isGlassDisplayOpened()) {
            return false;
        }

        // Uses the application context so the long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
        mViewPager = new ViewPager(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setClipChildren(false);
        // The adapter wraps the same list object, so its page count follows views (3 after
        // initScreens).
        mPagerAdapter = new ScreenViewPager(views);


        //设置适配器
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Opens on the center page.
        mViewPager.setCurrentItem(1);
        // Swaps ViewPager's internal scroller so every page change, including gesture-driven
        // setCurrentItem, animates over 800 ms regardless of the duration ViewPager asks for.
        ViewPagerScroller scroller = new ViewPagerScroller(mContext);
        scroller.setScrollDuration(800);
        scroller.initViewPagerScroll(mViewPager);
        if (rootView != null) {
            rootView.setClipChildren(false);
            // Anything already in the root, such as center views added before detection finished,
            // is removed, leaving the pager as its only child.
            rootView.removeAllViews();
            rootView.addView(mViewPager);
            LogUtil.d(TAG, "support G40 screen");
        }

        return true;
    }

    /**
     * 中间视图 的显示
     */
    public void addCenterView(final View view) {
        // On non-G40 the view goes directly into rootView; it is rejected if it already has a
        // parent or no root exists, and mViewSet stops it from being added twice. On G40 it goes
        // into the center container.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isG40) {
                    if (view.getParent() != null || rootView == null) {
                        LogUtil.e(TAG, "view has parent");
                        return;
                    }
                    if (!mViewSet.contains(view)) {
                        mViewSet.add(view);
                        rootView.addView(view);
                    }

                } else {
                    if (views.size() <= 0) {
                        LogUtil.e(TAG, "support error");
                        return;
                    }
                    ViewGroup viewGroup = views.get(1);
                    int childCount = viewGroup.getChildCount();
                    // Removing and re-adding an existing child moves it to the end of the child
                    // list, so it draws on top: children [A, B] plus A gives [B, A].
                    for (int i = 0; i < childCount; i++) {
                        View childAt = viewGroup.getChildAt(i);
                        if (childAt == view) {
                            viewGroup.removeView(viewGroup.getChildAt(i));
                            break;
                        }
                    }
                    viewGroup.addView(view);
                }
            }
        });
    }

    /**
     * 最左侧的显示
     */
    public void addLeftView(final View view) {
        // Same move-to-top logic for the left container, index 0; ignored, with no log, until
        // initScreens has filled views, which happens only after G40 detection.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (views.size() > 0 && view != null) {
                    ViewGroup viewGroup = views.get(0);
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = viewGroup.getChildAt(i);
                        if (childAt == view) {
                            viewGroup.removeView(viewGroup.getChildAt(i));
                            break;
                        }
                    }
                    viewGroup.addView(view);
                }
            }
        });
    }

    /**
     * 最右侧的显示
     */
    public void addRightView(final View view) {
        // Same as addLeftView but for the right container, index 2.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (views.size() > 0 && view != null) {
                    ViewGroup viewGroup = views.get(2);
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = viewGroup.getChildAt(i);
                        if (childAt == view) {
                            viewGroup.removeView(viewGroup.getChildAt(i));
                            break;
                        }
                    }
                    viewGroup.addView(view);
                }
            }
        });
    }

    /**
     * 关闭lcd显示
     */
    public synchronized void closeGlassDisplay() {
        // Steps run in order: stop capture and drop both LCD references, unregister gestures, then
        // empty the root and containers before dropping them. An exception is logged and ends the
        // method, leaving the later steps undone.
        try {
            //关闭显示视图
            if (mGlassLcdClient != null) {
                mGlassLcdClient.stopCaptureScreen();
                mGlassLcdClient = null;
                mLcdClient=null;
            }
            //释放传感器
            if (mGlassSensor != null) {
                mGlassSensor.unregisterHeadGestureListener(headGestureListener);
                mGlassSensor=null;
            }

            if (rootView != null) {
                rootView.removeAllViews();
            }
            // Detaching the children lets the same View objects be added to a new parent after
            // reopening, since a view that still has a parent cannot be added elsewhere.
            for (ViewGroup v : views) {
                if (v != null) {
                    v.removeAllViews();
                }
            }
            rootView = null;
            mViewPager=null;
            mViewSet.clear();
            views.clear();
        }catch (Exception e){
            LogUtil.e(TAG,"closeGlassDisplay Error:"+e.toString());
        }
    }

    /**
     * Returns the first device in the SDK's list, or null when the list is null or empty or the
     * SDK throws GlassException.
     */
    public IGlass3Device getIGlass3Device() {
        IGlass3Device iGlass3Device = null;
        try {
            List<IGlass3Device> deviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                iGlass3Device = deviceList.get(0);
            }
        } catch (GlassException e) {
            e.printStackTrace();
        }
        return iGlass3Device;
    }

    /**
     * Open state means only that a display client reference is held; the LCD itself is not
     * queried.
     */
    public boolean isGlassDisplayOpened() {
        return mGlassLcdClient != null;
    }

    public boolean isSensorClosed() {
        return isSensorClosed;
    }

    /**
     * 重新打开眼镜屏幕
     */
    public synchronized void openGlassDisplay(Context context) {
        // If both clients are held and the LCD reports open, listeners are told the glasses are
        // open and nothing is rebuilt. When called on the main thread, the posted G40 setup runs
        // after this method returns, so the pager enters rootView after createCaptureScreen has
        // received it.
        try {
            mContext = context.getApplicationContext();
            if (mLcdClient != null && mGlassLcdClient != null && mGlassLcdClient.getLCDInfo() != null && mGlassLcdClient.getLCDInfo().open) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnGlassScreenListener listener : mListener) {
                            listener.onGlassStatus(true, isG40);
                        }
                    }
                });
                return;
            }
            if (mLcdClient == null) {
                mLcdClient = (ILCDClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(3);
            }
            mGlassLcdClient = mLcdClient.getGlassDisplay(getIGlass3Device());

            if (rootView == null) {
                FrameLayout rlContainer = new FrameLayout(mContext);
                rlContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootView = rlContainer;
            }
            // Opening marks the sensor as closed; head gestures only start after
            // setSensorClosed(false).
            isSensorClosed = true;
            //判断是否是g40眼镜
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Reset first so a failed lookup leaves non-G40 mode. A non-empty product
                        // ID is used as is, otherwise the firmware projectName; either way any
                        // value containing "G40", e.g. "X-G40", selects three-screen mode.
                        isG40 = false;
                        DeviceInfo deviceInfo = getIGlass3Device().getDeviceInfo();
                        if (deviceInfo != null && deviceInfo.getProductID() != null) {
                            String productID = deviceInfo.getProductID();
                            if (TextUtils.isEmpty(productID)) {
                                productID = getIGlass3Device().getFirmwareInfo().projectName;
                            }
                            if (productID.contains("G40")) {
                                isG40 = true;
                            }
                        }
                        // On G40 the containers and pager exist before onGlassStatus(true) fires,
                        // so listeners can place side views from that callback.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isG40) {
                                    initScreens(mContext);
                                    supportThreeScreens(mContext);
                                }
                                for (OnGlassScreenListener listener : mListener) {
                                    listener.onGlassStatus(true, isG40);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure in the check, such as a null device, reports the glasses as
                        // not open.
                        e.printStackTrace();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (OnGlassScreenListener listener : mListener) {
                                    listener.onGlassStatus(false, isG40);
                                }
                            }
                        });
                    }
                }
            }.start();

            // The root and application context go to the display client's createCaptureScreen.
            mGlassLcdClient.createCaptureScreen(mContext, rootView);
            LogUtil.d(TAG, "open Lcd");
        } catch (Exception e) {
            e.printStackTrace();
            // If the failure comes from createCaptureScreen, the detection thread has already
            // started and will post its own onGlassStatus as well.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnGlassScreenListener listener : mListener) {
                        listener.onGlassStatus(false, isG40);
                    }
                }
            });
        }
    }

    /**
     * Backed by a set, so registering the same listener twice keeps one entry; the copy-on-write
     * set lets callbacks iterate while listeners are added or removed.
     */
    public void registerCallBack(OnGlassScreenListener listener) {
        mListener.add(listener);
        LogUtil.i(TAG, "add callBack:" + listener.hashCode() + "size:" + mListener.size());
    }

    /**
     * Closes the whole display when no center view remains: on non-G40 once mViewSet is empty,
     * even if the given view was never tracked; on G40 once the center container has no children.
     * Left and right views do not keep the display open.
     */
    public void removeCenterView(final View view) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (!isG40) {
                    for (View v : mViewSet) {
                        if (v == view && rootView != null) {
                            mViewSet.remove(v);
                            rootView.removeView(v);
                        }
                    }
                    if (mViewSet.isEmpty()) {
                        closeGlassDisplay();
                    }
                } else {
                    if (views.size() >= 3) {
                        ViewGroup centerGroup = views.get(1);
                        centerGroup.removeView(view);
                        if (centerGroup.getChildCount()==0){
                            closeGlassDisplay();
                        }
                    }
                }
            }
        });
    }

    /**
     * Never closes the display; does nothing until the three containers exist.
     */
    public void removeLeftView(final View view) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (views.size() >= 3) {
                    ViewGroup group = views.get(0);
                    group.removeView(view);
                }
            }
        });
    }

    public void removeRightView(final View view) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (views.size() >= 3) {
                    ViewGroup group = views.get(2);
                    group.removeView(view);
                }
            }
        });
    }

    /**
     * Does nothing while the sensor is not initialized.
     */
    public synchronized void resetScreen() {
        if (mGlassSensor != null) {
            boolean ret = mGlassSensor.resetHeadGesture();
            LogUtil.i("lcd:", "reset:" + ret);
        }
    }
    
    /**
     * False opens the sensor and true releases it. If opening throws, the flag ends up true.
     */
    public void setSensorClosed(boolean sensorClosed) {
        isSensorClosed = sensorClosed;
        //开启
        if (!sensorClosed) {
            try {
                initGlassSensor();
            } catch (BaseException e) {
                isSensorClosed = true;
                e.printStackTrace();
            }
        } else {
            // Dropping the reference makes the next setSensorClosed(false) run initGlassSensor in
            // full, past its early return.
            if (mGlassSensor != null) {
                mGlassSensor.unregisterHeadGestureListener(headGestureListener);
                mGlassSensor = null;
            }
        }
    }

    /**
     * Does nothing before openGlassDisplay or after closeGlassDisplay, when no display client is
     * held.
     */
    public void startScreenData(){
        if (mGlassLcdClient!=null){
            mGlassLcdClient.registerCaptureDisplayFrameCallback(displayFrameCallback);
        }
    }

    public void stopScreenData(){
        if (mGlassLcdClient!=null){
            mGlassLcdClient.registerCaptureDisplayFrameCallback(null);
        }
    }
    public void unRegisterCallBack(OnGlassScreenListener listener) {
        mListener.remove(listener);
        LogUtil.i(TAG, "remove callBack:" + listener.hashCode() + "size:" + mListener.size());

    }

    /**
     * The five gesture methods are called directly on the gesture listener's thread; onGlassStatus
     * is always posted to the main handler.
     */
    public interface OnGlassScreenListener {
        //上
        @WorkerThread
        void onTop();

        //下
        @WorkerThread
        void onBottom();

        //左
        @WorkerThread
        void onLeft();

        //右
        @WorkerThread
        void onRight();

        //中
        @WorkerThread
        void onCenter();

        @MainThread
        void onGlassStatus(boolean open, boolean isG40);
    }

    /**
     * 控制 ViewPager 的滑动时长
     */
    public class ViewPagerScroller extends Scroller {
        /**
         * Default 200 ms, overwritten by setScrollDuration (800 in supportThreeScreens); both
         * startScroll overloads use it in place of the requested duration.
         */
        public int mScrollDuration = 200;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * Writes ViewPager's private mScroller field by reflection; if the field is missing or
         * inaccessible the error is printed and the pager keeps its own scroller and durations.
         */
        public void initViewPagerScroll(ViewPager viewPager) {
            try {
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                //把 ViewPagerScroller 通过 mScroller 与ViewPager 对象建立联系
                mScroller.set(viewPager,this );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 设置滑动时长
         */
        public void setScrollDuration(int mScrollDuration) {
            this.mScrollDuration = mScrollDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy,mScrollDuration);
        }
    }

    /**
     * 实现viewpage 视图之间的切换
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        public static final float MIN_SCALE = 0.8f;
        public static final float MAX_SCALE = 1.0f;

        /**
         * Rotation per page offset: position -1 (left of center) gives 30 degrees, 0 gives none, 1
         * gives -30 degrees.
         */
        @Override
        public void transformPage(View page, float position) {
            //按页面位置绕Y轴旋转
            page.setRotationY(position * -30.0f);
        }

    }
}
