/*
 * Base activity that wraps each subclass layout in a shared title-bar layout, keeps the first
 * glass device reported by the SDK, sends scan-gun key events to a helper, and offers dialog,
 * toast, click-throttle and system-bar helpers. onCreate runs in a fixed order: the enter
 * transition, a push onto ActivityStack, the scan helper, a device lookup, and then the
 * initializeData and initializeComposition hooks. The title fields are bound only when either
 * setContentView overload runs, so the title methods do nothing before that. subscribeGlassStatus
 * registers a listener that updates the cached device and forwards events to onGlassConnected and
 * onGlassDisConnected. onDestroy unregisters that listener, pops the stack, closes the dialog and
 * releases the helper.
 */
package com.selvovel.android.library.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.selvovel.android.library.ui.R;
import com.selvovel.android.library.ui.util.ScanGunKeyEventHelper;
import com.selvovel.android.library.ui.view.LoadingDialog;
import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;

import java.util.List;

/**
 *
 * 封装activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String     TAG            = BaseActivity.class.getName();

    public TextView                mTitleTv;
    public View                    titleView;
    public View                    leftView;
    public View                    rightView;

    public TextView                mLeftTV;
    public TextView                mRightTv;
    public ImageView               mRightIv;
    public ImageView               mLeftIv;

    /**
     * Read by initTitleView: while true, the title bar is set GONE each time a content view is
     * set, and showTitleView and hideTitleView keep this flag matched to the bar.
     */
    public boolean                 hideViews      = true;

    /**
     * Holds this activity itself; the toast helpers use it as their context.
     */
    public Activity                mContext       = this;

    /**
     * Cached device, filled by onCreate, getIGlass3Device and onDeviceConnect; it keeps its value
     * after onDeviceDisconnect.
     */
    public IGlass3Device           mIGlass3Device;

    /**
     * Created by the first subscribeGlassStatus call and reused after that; onDestroy unregisters
     * it only if it exists.
     */
    public ConnectionStatusListener mConnectionStatus ;

    public LoadingDialog           mDialog;

    public ScanGunKeyEventHelper   mScanGunKeyEventHelper;

    public static final int        INTERVAL_TIME  = 1000;
    /**
     * Static, so the 1000 ms window is shared by every instance of every subclass: a click on one
     * screen 400 ms after a click on another counts as a fast double click.
     */
    public static long             lastClickTime;

     /**
      * Default listener that ignores the barcode. onCreate builds the helper from whatever this
      * field holds at that moment, so a subclass must assign its own listener before
      * super.onCreate runs.
      */
     public ScanGunKeyEventHelper.OnScanSuccessListener scanSuccessListener = new ScanGunKeyEventHelper.OnScanSuccessListener() {
        @Override
        public void onScanSuccess(String barcode) {
        }
    };


    /**
     * 初始化数据
     */
    public abstract void initializeData();

    /**
     * 初始化组件
     */
    public abstract void initializeComposition();

    /**
     * boolean useAble =isGlassConnected();
     *
     * @return Boolean 是否能使用
     */
    public static boolean isGlassConnected() {
        // True only when the SDK service is connected and the list has at least one device; a
        // GlassException leaves the list null, which gives false.
        if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
             List<IGlass3Device> deviceList = null;
            try {
                deviceList =  SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            } catch (GlassException e) {
                e.printStackTrace();
            }
            if (deviceList != null && deviceList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached device, or caches and returns the first entry of the SDK list. Returns
     * null when the list is null or empty or the call throws. Synchronized, so calls on one
     * instance do the lookup one at a time.
     */
    public synchronized IGlass3Device getIGlass3Device() {
        if (null != mIGlass3Device) {
            return mIGlass3Device;
        }
        try {
            List<IGlass3Device> deviceList =  SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                mIGlass3Device = deviceList.get(0);
            }
        } catch (GlassException e) {
            e.printStackTrace();
        }
        return mIGlass3Device;
    }

    /**
     * 连接上
     * @param iGlass3Device
     */
    public void onGlassConnected(IGlass3Device iGlass3Device){

    }


    /**
     * 断开连接
     * @param iGlass3Device
     */
    public void onGlassDisConnected(IGlass3Device iGlass3Device){

    }


    /**
     * Creates the listener only once but registers it with the SDK on every call, passing the same
     * object each time.
     */
    public synchronized void subscribeGlassStatus() {
        if (mConnectionStatus == null) {
            mConnectionStatus = new ConnectionStatusListener() {
                @Override
                public void onServiceConnected(List<IGlass3Device> list) {

                }

                @Override
                public void onServiceDisconnected() {

                }

                @Override
                public void onDeviceConnect(IGlass3Device iDevice) {
                    // Caching first means an onGlassConnected override can already get the new
                    // device from getIGlass3Device.
                    mIGlass3Device = iDevice;
                    onGlassConnected(iDevice);
                }

                @Override
                public void onDeviceDisconnect(IGlass3Device iDevice) {
                    // The cached device is left unchanged; only the hook runs.
                    onGlassDisConnected(iDevice);
                }

                @Override
                public void onError(int i, String s) {

                }
            };
        }
        SelvoVelGlass3SDK.getInstance().registerConnectionListener(mConnectionStatus);

    }

    /**
     * set is use Animation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the enter transition before the superclass onCreate runs.
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
        super.onCreate(savedInstanceState);
        // Pushed here and popped in onDestroy.
        ActivityStack.getIns().push(this);
        // Must exist before onResume, onDestroy and dispatchKeyEvent, which all use the helper
        // without a null check.
        mScanGunKeyEventHelper = new ScanGunKeyEventHelper(scanSuccessListener);

        //尝试获取已连接的眼镜
        try {
            // Same lookup as getIGlass3Device, except that a GlassException is ignored without
            // printing.
            List<IGlass3Device> deviceList =SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                mIGlass3Device = deviceList.get(0);
            }
        } catch (GlassException e) {
        }
        // The hooks run last, after the device lookup, so both can read mIGlass3Device;
        // initializeData always runs before initializeComposition.
        initializeData();
        initializeComposition();
    }


    @Override
    public void onResume() {
        super.onResume();
        mScanGunKeyEventHelper.hasScanGun();
    }

    @Override
    public void onDestroy() {
        // Non-null only if subscribeGlassStatus was called.
        if(mConnectionStatus!=null){
               SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(mConnectionStatus);
        }
        // Same back transition that finish applies.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        ActivityStack.getIns().popup(this);
        // Dismisses a loading dialog that is still showing and clears the field.
        closeDialog();
        mScanGunKeyEventHelper.onDestroy();
        super.onDestroy();
    }


    /**
     * 调用返回的方法，直接关闭页面
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void setContentView(int layout) {
        // Every layout is wrapped in selvovel_base_title and inflated into content_layout.
        // initTitleView must come after, since the title views only exist then.
        super.setContentView(R.layout.selvovel_base_title);
        ViewGroup parent = findViewById(R.id.content_layout);
        ViewGroup.inflate(this, layout, parent);
        initTitleView();
    }

    /**********************
     * 创建不同样式头
     **********************/

    /**
     * 不同样式类型的标题栏
     */
    @Override
    public void setContentView(View view) {
        // Same wrapping as the layout-id overload, but the view is added to content_layout, which
        // here must be a FrameLayout; the title views are bound after that.
        super.setContentView(LayoutInflater.from(this).inflate(R.layout.selvovel_base_title, null));
        ((FrameLayout) findViewById(R.id.content_layout)).addView(view);
        initTitleView();
    }


    /**
     * Both setTitle overloads write only to the custom title TextView without calling the
     * superclass, and do nothing before a content view is set.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setTitle(CharSequence title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mTitleTv != null) {
            mTitleTv.setText(titleId);
        }
    }

    /**
     * 设置标题颜色
     *
     * @param color
     */
    @Override
    public void setTitleColor(int color) {
        if(mTitleTv !=null){
            mTitleTv.setTextColor(color);
        }
    }

    /**
     * 返回按钮
     * @param id
     */
    public void initBackView(int id) {
        // Sends the click to onBack, which is empty in this class, so a subclass must override
        // onBack to respond. An id missing from the layout is skipped.
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
    }

    public void onBack(){

    }
    public TextView getLeftTV(){
        return this.mLeftTV;
    }

    public TextView getRightTv() {
        return this.mRightTv;
    }

    public ImageView getRightIv() {
        return mRightIv;
    }

    public ImageView getLeftIv() {
        return mLeftIv;
    }

    //获取左 view
    public View getLeftView(){
        return this.leftView;
    }

    public View getRightView() {
        return this.rightView;
    }

    public View getTitleView() {
        return this.titleView;
    }

    /**
     * 初始化标题栏中的各个 view
     */
    public void initTitleView() {
        // Any of these lookups gives null if the layout lacks that id, and the getters then return
        // null.
        initBackView(R.id.back_iv);


        this.titleView = findViewById(R.id.title_layout);
        this.leftView = findViewById(R.id.left_layout);

        this.mTitleTv = findViewById(R.id.title_tv);
        this.mLeftIv = findViewById(R.id.back_iv);

        this.rightView = findViewById(R.id.right_layout);
        this.mLeftTV = findViewById(R.id.left_tv);
        this.mRightTv = findViewById(R.id.right_tv);
        this.mRightIv = findViewById(R.id.right_iv);

        // titleView is used without a null check, so the base title layout must contain
        // title_layout.
        if (hideViews) {
            this.titleView.setVisibility(View.GONE);
        }
    }



    /**
     * 显示 title view
     */
    public void showTitleView() {
        // Clearing the flag first means a later setContentView leaves the bar visible.
        hideViews = false;
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏 title view
     */
    public void hideTitleView() {
        hideViews = true;
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 销毁对话框
     */
    public void closeDialog() {
        // Only a dialog that is showing gets dismissed, but in every case mDialog ends up null.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mDialog != null) {
            mDialog = null;
        }
    }

    public Dialog getProgressDialog() {
        return mDialog;
    }

    /**
     * 显示进度条
     * @param title
     */
    public void showProgressDialog(String title) {
        // closeDialog always leaves mDialog null, so the check below always passes and each call
        // shows a new dialog with the given title.
        closeDialog();
        if (mDialog == null) {
            mDialog = new LoadingDialog(BaseActivity.this, title);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    /**
     * 避免快速点击导致多个相同页面
     *
     * @param v
     * @return
     */
    public boolean isFastDoubleClick(View v) {
        // With a recorded click at 10000 ms, a call at 10600 returns true and keeps 10000; a call
        // at 11000 returns false and records 11000. The View argument is not used.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < INTERVAL_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void showToastShort(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }
    public void showToastShort(@StringRes int msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
    }

    public void showLongToast(@StringRes int msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * 设置状态栏颜色
     */
    public void setWindowStatusBarColor(int colorResId) {
        // colorResId is a color resource id, not a color value. Below Lollipop nothing happens;
        // any exception is printed and the bar keeps its color.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置虚拟按键颜色
     */
    public void setBottomNavigationBarColor(int barColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // Replaces all earlier system UI flags on the decor view with the immersive flag
                // alone; barColor is a resource id, as in setWindowStatusBarColor.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(getResources().getColor(barColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 TitleView 的背景颜色
     *
     * @param color TitleView 的颜色
     */
    public void setTitleViewBackgroundColor(@ColorInt int color){
        if(titleView!=null){
            titleView.setBackgroundColor(color);
        }
    }

    /**
     * Same effect as setTitleViewBackgroundColor.
     */
    public void setTitleViewColor(@ColorInt int color){
        if(titleView!=null){
            titleView.setBackgroundColor(color);
        }
    }

    /**
     * 让状态栏和导航栏透明，内容延伸到它们下面
     */
    public void hideNavigationBar() {
        // On Lollipop and above, clears the translucency flags, lays out content behind both bars
        // and makes the bars transparent. On KitKat, which has only the translucent flags, those
        // flags are added instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Scan-gun events are handled here and never reach the views; all other key events go
        // through the normal dispatch.
        if (mScanGunKeyEventHelper.isScanGunEvent(keyEvent)) {
            mScanGunKeyEventHelper.analysisKeyEvent(keyEvent);
            return true;
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }

}
