/*
 * Runs a full-screen capture screen that takes one still picture, either from the glasses camera
 * through the record task's shared CameraSession or from the phone's CameraPreview. The picture is
 * written as a JPEG under StringConstant.VIDEO_FILE_PATH, named after the current time in
 * milliseconds, and its path is returned with result code 7 in the "filePath" extra. The isGlass
 * flag picks the source and drives the surface callback, the lifecycle hooks and the tab-switch
 * handlers. The glasses surface is attached to the session when it is valid at startup or when it
 * is created, and detached when it is destroyed or when the phone tab is chosen. The activity
 * closes when the session is missing or disconnected, or when the glasses disconnect.
 */
package com.selvovel.recordservice_app.activity.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.android.library.ui.util.LLStatusBarHelper;
import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.PictureCallback;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glxss.common.utils.ToastUtils;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.constant.StringConstant;
import com.selvovel.recordservice_app.utils.ImageUtils;
import com.selvovel.recordservice_app.view.CameraPreview;
import com.selvovel.recordservice_app.view.ResizeAbleSurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * 拍照界面
 */
public class TakePictureActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "TakePictureActivity";

    /**
     * Camera session taken from the record task in initializeComposition; every use below checks
     * it for null first.
     */
    public CameraSession mCameraSession;
    public ImageView mPhoneImg;
    public TextView mPhoneTextView;
    public ImageView mGlxssImg;
    public TextView mGlxssTextView;

    public ResizeAbleSurfaceView mCameraSurfaceView;
    public CameraPreview mPhoneCameraView;

    /**
     * True while the glasses camera is the source. It starts true, so the glasses preview is the
     * one attached when the screen opens.
     */
    public boolean isGlass = true;
    /**
     * Picture callbacks post their result and finish through this handler, so those steps run on
     * the main thread whatever thread the callback arrives on.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void initializeComposition() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        LLStatusBarHelper.setStatusBarLightMode(TakePictureActivity.this);
        setWindowStatusBarColor(R.color.record_take_pic_bg);
        setContentView(R.layout.activity_take_picture);
        // Views must exist before the session lookup, because the next block reads the glasses
        // SurfaceView.
        initView();
        mCameraSession = LLRecordClient.getInstance().getRecordTask().getCameraSession();
        if (mCameraSession != null && mCameraSession.isCameraConnected()) {
            // The surface may not be valid yet at this point; surfaceCreated attaches it later in
            // that case.
            if (mCameraSurfaceView.getHolder().getSurface().isValid()){
                mCameraSession.addSurface(mCameraSurfaceView.getHolder().getSurface(), false);
            }
            subscribeGlassStatus();
        } else {
            ToastUtils.showLong(mContext, getString(R.string.record_glass_disconnect));
            finish();
        }
    }

    private void initView() {
        findViewById(R.id.takepic_img).setOnClickListener(this);
        findViewById(R.id.ll_phone_take_pic).setOnClickListener(this);
        findViewById(R.id.ll_glxss_take_pic).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);

        mPhoneImg = findViewById(R.id.phone_img);
        mPhoneTextView = findViewById(R.id.phone_text);
        mGlxssImg = findViewById(R.id.glxss_img);
        mGlxssTextView = findViewById(R.id.glxss_text);

        mCameraSurfaceView = findViewById(R.id.glass_camera_sf);
        mPhoneCameraView = findViewById(R.id.camera_sf);
        // The phone preview uses a portrait 720x1280 ratio, while the glasses view is resized to
        // landscape 1280x720 in surfaceCreated.
        mPhoneCameraView.setAspectRatio(720, 1280);
         mCameraSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
             @Override
             public void surfaceCreated(SurfaceHolder holder) {
                 // This only attaches in glasses mode, so a surface recreated while the phone tab
                 // is shown stays detached.
                 if (isGlass && mCameraSession != null) {
                     mCameraSurfaceView.resize(1280, 720);
                     if (holder.getSurface().isValid()) {
                         mCameraSession.addSurface(holder.getSurface(), false);
                     }

                 }
             }

             @Override
             public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

             }

             @Override
             public void surfaceDestroyed(SurfaceHolder holder) {
                 // This detaches the surface from the session before it goes away, so the session
                 // stops drawing into it. In phone mode it was already removed by the tab handler.
                 if (isGlass && mCameraSession != null) {
                     mCameraSession.removeSurface(holder.getSurface());
                 }
             }
         });
    }

    @Override
    public void initializeData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The phone preview is started only in phone mode; in glasses mode the session feeds the
        // SurfaceView instead.
        if (!isGlass) {
            mPhoneCameraView.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Release the phone camera while hidden; onResume starts it again in phone mode.
        if (!isGlass) {
            mPhoneCameraView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The phone preview is paused whatever the mode, so the camera is released however the
        // screen was left.
        mPhoneCameraView.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags and requestWindowFeature must be set before any content is added, so
        // both come before super.onCreate.
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGlassDisConnected(IGlass3Device device) {
        super.onGlassDisConnected(device);
        finish();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        // Rapid repeat taps are dropped, which stops a second capture or a second finish from
        // starting.
        if (isFastDoubleClick(v)) {
            return;
        }

        if (v.getId() == R.id.takepic_img) {// takePicture
            if (isGlass) {
                if (mCameraSession != null) {
                    try {
                        // The glasses capture passes null for the first two arguments; only the
                        // callback that receives the encoded bytes is used.
                        mCameraSession.takePicture(null, null, new PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data) {
                                final String imgpath;
                                try {
                                    File file = new File(StringConstant.VIDEO_FILE_PATH);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // The name is the directory plus the current milliseconds plus
                                    // ".jpg"; for example, 123456 gives VIDEO_FILE_PATH +
                                    // "123456.jpg".
                                    imgpath = StringConstant.VIDEO_FILE_PATH + System.currentTimeMillis() + ".jpg";

                                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                                    // If the bytes do not decode, nothing is saved and the screen
                                    // stays open, so the user can try again.
                                    if (bitmap != null) {
                                        ImageUtils.saveImg(bitmap, imgpath);
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent();
                                                intent.putExtra("filePath", imgpath);
                                                // The caller reads result code 7 and the "filePath"
                                                // extra to find the saved image.
                                                setResult(7, intent);
                                                finish();
                                            }
                                        });

                                    }
                                } catch (Exception e) {
                                    // Save failures are only logged; no result is set and the
                                    // activity stays open.
                                    System.out.println(e);
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (CameraException e) {
                        e.printStackTrace();
                        String msg = e.getMessage();
                        // The toast shows the exception message, or falls back to toString when
                        // the message is null.
                        ToastUtils.showLong(mContext, msg != null ? msg : e.toString());
                    }
                }
            } else {
                File file = new File(StringConstant.VIDEO_FILE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The path is fixed before capture, so the callback below can return the same path
                // it was given.
                String path = StringConstant.VIDEO_FILE_PATH + System.currentTimeMillis() + ".jpg";
                try {
                    // A failure to pre-create the file is only logged; the capture is still
                    // attempted on that path.
                    FileUtil.createFile(new File(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mPhoneCameraView.takePicture(new File(path), new CameraPreview.OnTakePictureCallBack() {
                    @Override
                    public void onSaveSuccess(File file) {
                        // The result and finish are posted to the main thread, as in the glasses
                        // branch.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("filePath", path);
                                setResult(7, intent);
                                finish();
                            }
                        });
                    }
                });
            }
        } else if (v.getId() == R.id.ll_phone_take_pic) {
            // The glasses surface is detached first. isGlass is then cleared before the view is
            // hidden, so the surfaceDestroyed that hiding triggers does not remove it a second
            // time.
            if (mCameraSession != null) {
                mCameraSession.removeSurface(mCameraSurfaceView.getHolder().getSurface());
            }
            isGlass = false;
            mGlxssImg.setImageResource(R.mipmap.record_icon_glxss_nor);
            mGlxssTextView.setTextColor(getResources().getColor(R.color.record_take_pic_bg));
            mPhoneImg.setImageResource(R.mipmap.record_icon_scan_phone_pressed);
            mPhoneTextView.setTextColor(getResources().getColor(R.color.record_service_style_color));
            mCameraSurfaceView.setVisibility(View.GONE);
            mPhoneCameraView.onResume(this);
            mPhoneCameraView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.ll_glxss_take_pic){
            // isGlass is set before the view becomes visible, so the surfaceCreated that follows
            // attaches the new surface to the session.
            isGlass = true;
            mPhoneImg.setImageResource(R.mipmap.record_icon_scan_phone_nor);
            mPhoneTextView.setTextColor(getResources().getColor(R.color.record_take_pic_bg));
            mGlxssImg.setImageResource(R.mipmap.record_icon_glxss_pressed);
            mGlxssTextView.setTextColor(getResources().getColor(R.color.record_service_style_color));
            mPhoneCameraView.onPause();
            mPhoneCameraView.setVisibility(View.GONE);

            if (mCameraSession != null && mCameraSession.isCameraConnected()) {
                mCameraSurfaceView.setVisibility(View.VISIBLE);
                // If the surface is already valid, surfaceCreated will not fire again, so it is
                // attached here.
                if (mCameraSurfaceView.getHolder().getSurface().isValid()){
                    mCameraSession.addSurface(mCameraSurfaceView.getHolder().getSurface(), false);
                }
            } else {
                // The session was lost while on the phone tab, so the glasses preview cannot
                // resume and the screen closes.
                ToastUtils.showLong(mContext, getString(R.string.record_glass_disconnect));
                finish();
            }
        } else if (v.getId() == R.id.cancel_tv) {//cancel
            finish();
        }
    }
}
