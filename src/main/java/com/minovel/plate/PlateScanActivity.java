/*
 * Scan screen for plate recognition. onCreate binds the views and passes the screen size and the
 * activity to PlateCameraView. It places the cue, scan line and flashlight row by fractions of the
 * window height, starts a looping scan-line animation, and shows any nonzero init code. The seek
 * bar snaps to steps and hands each step to the camera view. Clicks either go back or toggle the
 * flash. onStart and onDestroy pass lifecycle calls to the camera view.
 */
package com.minovel.plate;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovel.glass3.microservice_licenceplate.R;

import com.minovel.utils.DisplayUtils;
import com.minovel.utils.SaveConfig;

import java.io.File;

/**
 * 车牌识别扫描页面
 */
public class PlateScanActivity extends AppCompatActivity implements View.OnClickListener {

    private PlateCameraView mCameraView;
    private ImageButton mIbBack;
    private TextView mTvCue;
    private ImageView mIvFlashlight, mIvScanline;
    private LinearLayout mLlFlashlight;
    private TextView mTvRoll;//缩放倍数
    private SeekBar mSeekbar;//变焦seekbar

    /**
     * Snaps the bar to multiples of 5 and labels the zoom as multiple plus one tenth per step;
     * fromUser is ignored, so programmatic changes take the same path.
     */
    private SeekBar.OnSeekBarChangeListener onZoomChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Integer division gives the step: progress 23 becomes 4, and 4 is what the camera
            // view receives.
            int number = progress / 5;
            mCameraView.setSeekNumber(number);
            // Writing back 20 pulls the thumb onto the step; if this re-enters the listener, 20
            // maps to 4 again, so the value settles.
            mSeekbar.setProgress(number * 5);
            // The 10d divisor forces floating division: with multiple 1 and step 4 the label reads
            // x1.4, where integer division would drop the fraction.
            double rollMultiple = (multiple + number / 10d);
            mTvRoll.setText("x" + rollMultiple);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    //基础缩放倍数
    private double multiple = 1;
    /**
     * Changed only after alterFlash reports success, so it mirrors the state the camera view
     * accepted.
     */
    private boolean isOpenFlash = false;//记录是否打开闪光灯

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_etop_activity_plate_scan);
        /**
         * 初始化控件
         */
        mCameraView = findViewById(R.id.aps_pcv_cameraview);
        mIbBack = findViewById(R.id.title_ib_left);
        mTvCue = findViewById(R.id.aps_tv_cue);
        mIvFlashlight = findViewById(R.id.aps_iv_flashlight);
        mLlFlashlight = findViewById(R.id.aps_ll_flashlight);
        mIvScanline = findViewById(R.id.aps_iv_scanline);
        mTvRoll = findViewById(R.id.aps_tv_roll);
        mSeekbar = findViewById(R.id.aps_seekbar);

        // Hidden until the margin and animation below are set, then made visible at the end of
        // that block.
        mIvScanline.setVisibility(View.GONE);
        // Full height goes to the camera view, while the margins below use the display height:
        // 1920 gives a cue margin of 844 and a flashlight margin of 1248.
        int intScreenH = DisplayUtils.getFullHeight(this);
        int intScreenW = getWindowManager().getDefaultDisplay().getWidth();
        int intScreenHrClient = getWindowManager().getDefaultDisplay().getHeight();

        //设置屏幕宽 高 以及把Activity传过去
        mCameraView.setFullHeight(intScreenH);
        mCameraView.setScreenWidth(intScreenW);
        mCameraView.setActivity(this);

        //因为扫描框是根据父类布局均分，故自适应的扫描线与提示语也要根据父类布局的比例关系设置对齐
        int cueTopMar = (int) (intScreenHrClient * 0.44);
        int zoomTopMar = (int) (intScreenHrClient * 0.65);
        // These casts require the views to sit directly in a RelativeLayout; any other parent
        // makes them throw ClassCastException.
        RelativeLayout.LayoutParams cueLayoutParams = (RelativeLayout.LayoutParams) mTvCue.getLayoutParams();
        cueLayoutParams.topMargin = cueTopMar;
        mTvCue.setLayoutParams(cueLayoutParams);
        RelativeLayout.LayoutParams scanlineParams = (RelativeLayout.LayoutParams) mIvScanline.getLayoutParams();
        // The scan line shares the cue's margin, so the animation below moves around that same
        // line.
        scanlineParams.topMargin = cueTopMar;
        mIvScanline.setLayoutParams(scanlineParams);
        RelativeLayout.LayoutParams flashlightParams = (RelativeLayout.LayoutParams) mLlFlashlight.getLayoutParams();
        flashlightParams.topMargin = zoomTopMar;
        mLlFlashlight.setLayoutParams(flashlightParams);

        //扫描线的平移动画，上下往复
        TranslateAnimation translateY = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.185f,
                Animation.RELATIVE_TO_PARENT, -0.185f);
        translateY.setDuration(2000);
        translateY.setRepeatMode(Animation.REVERSE);
        translateY.setRepeatCount(Animation.INFINITE);
        mIvScanline.startAnimation(translateY);
        mIvScanline.setVisibility(View.VISIBLE);

        // Any nonzero value is shown in the cue text as the error code; zero leaves the layout's
        // text unchanged.
        int numCreate = mCameraView.getInitCoreCode();
        if (numCreate != 0) {
            mTvCue.setText("授权激活失败，ErrorCode:" + numCreate);
        }

        // Creates the save directory, including parents, when the path is absent or is not a
        // directory.
        File file = new File(SaveConfig.savePath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // SRC_ATOP tints the progress drawable white while keeping its shape.
        mSeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Listeners are attached last, after every view they touch has been looked up and set up.
        mSeekbar.setOnSeekBarChangeListener(onZoomChangeListener);
        mIbBack.setOnClickListener(this);
        mLlFlashlight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the back button and the flashlight row register this
        // listener.
        int id = v.getId();
        if (id == R.id.title_ib_left) {
            finish();
        } else if (id == R.id.aps_ll_flashlight) {//闪光灯
            // Requests the opposite of the recorded state. On true it flips the flag and swaps the
            // icon; on false it keeps both and shows a toast.
            if (mCameraView.alterFlash(!isOpenFlash)) {
                isOpenFlash = !isOpenFlash;
                mIvFlashlight.setBackgroundResource(isOpenFlash ? R.mipmap.etop_flash_light_on : R.mipmap.etop_flash_light);
            } else {
                Toast.makeText(PlateScanActivity.this, "当前设备不支持闪光灯", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The camera view's core is released before the framework teardown in super.onDestroy.
        mCameraView.releaseCore();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, not only after onCreate.
        mCameraView.setIsStopRecog();
    }
}
