/*
 * Hosts a web page fragment full-screen and carries native camera, gallery, QR-scan and video
 * results back to the page. Intent extras are parsed into a bundle that becomes the fragment's
 * arguments. onActivityResult switches to the UI thread and dispatches by request code: it
 * compresses images, Base64-encodes them and hands them to the fragment, or passes URIs to
 * MyX5WebChromeClient's upload callback. In watermark mode the location address and a formatted
 * time are stamped on the photo, which is saved to the gallery before it is sent. Shared fields
 * (watermarkEnabled, callbackName, selectType and the static cameraImagePath) are set by the
 * dialog and permission entry points before the camera or picker starts, and are read back when
 * the result returns.
 */
package com.torrelix.webview.activity;

import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.ui.view.QuanxianDialog;
import com.torrelix.lib_common.ui.view.SelectPickOrPhotoDialog;
import com.torrelix.webview.R;
import com.torrelix.webview.R2;
import com.torrelix.webview.entity.WebViewEvent;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.client.MyX5WebChromeClient;
import com.google.gson.GsonBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import base.stats.sdk.manager.AdvertManager;
import app.net.AppConfig;
import app.shared.common.util.DensityUtils;
import app.shared.common.util.LogUtils;
import app.shared.common.util.ToastUtil;
import app.common.util.BitmapUtils;
import app.common.util.CameraUtils;
import app.common.util.PermissionUtil;
import app.common.util.PhotoPicker;
import app.common.util.RouterHelper;
import app.keyboard.KeyboardLayoutHelper;
import app.webview.WebViewPool;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Route(path = "/webview/activity")
public class WebViewActivity extends BaseActivity implements SelectPickOrPhotoDialog.OnPickPhotoListener {
    /**
     * Assigned only when the "type" extra equals 1001; otherwise it keeps its previous value,
     * which is null on a fresh instance.
     */
    public String loadUrl;
    /**
     * Extras of the launching intent plus the keys parseIntentExtras adds; it becomes the
     * fragment's arguments. It stays null when the intent carried no extras.
     */
    public Bundle intentExtras;
    /**
     * Assigned in initWebViewFragment. The static accessors, onKeyDown and every result path
     * dereference it, so they rely on initPresenter having run first.
     */
    public WebViewFragment webViewFragment;
    public static String TAG = "WebViewActivity";




    /**
     * Container the web fragment is added into; its measured size also drives the closing reveal
     * animation.
     */
    @BindView(R2.id.activity_fl)
    public FrameLayout activity_fl;

    /**
     * Explanation dialog shown while a permission request is pending; showPermissionDeniedDialog
     * dismisses it whatever the outcome.
     */
    public QuanxianDialog permissionDialog;
    /**
     * Read from the "isToHomeActivity" extra (false when absent); when true, onDestroy navigates
     * to the home route.
     */
    public boolean toHomeActivity;
    /**
     * Decides whether encoded images go to sendImagesToH5 (true) or sendPhotoToJs (false). Only
     * setFromActivity writes it, so it stays false unless that is called.
     */
    public boolean fromActivity;
    public int pageType;
    /**
     * Selection mode handed to PhotoPicker.selectPhotos; showPickDialog and
     * showWatermarkPickDialog overwrite it before each pick.
     */
    public int selectType = 1;

    /**
     * Static, so every instance shares it. It is regenerated before each camera launch and read
     * when the photo result comes back on API 24 and above.
     */
    public static String cameraImagePath;
    /**
     * onActivityResult tests these two codes before 100, 103, 104 and the chrome-client codes, so
     * they must stay distinct from all of them.
     */
    public int takePhotoRequestCode = 110;
    public int selectPhotoRequestCode = 111;

    public SelectPickOrPhotoDialog pickDialog;
    /**
     * Set to true under the activity's monitor in getSelectImages. Within this class it returns to
     * false only in onSelectPic, so later selectMutipleImages events return early until then.
     */
    public volatile boolean isProcessingImages = false; // 图片处理状态锁

    /**
     * Static accessors and forwarders that take the instance explicitly; the anonymous Runnables
     * below reach instance state through them.
     */
    public static boolean getFromActivity(WebViewActivity instance) {
        return instance.fromActivity;
    }

    public static WebViewFragment getWebViewFragment(WebViewActivity instance) {
        return instance.webViewFragment;
    }

    public boolean watermarkEnabled = false;
    public static boolean getWatermarkEnabled(WebViewActivity instance) {
        return instance.watermarkEnabled;
    }

    public static String getFormattedTime(WebViewActivity instance) {
        return instance.formatCurrentTime();
    }

    /**
     * The bitmap passed here is recycled by saveBitmapToGallery unless it returns early, so
     * callers must not draw from it afterwards.
     */
    public static void saveBitmapToGalleryOf(WebViewActivity instance, Bitmap bitmap, File file) {
        instance.saveBitmapToGallery(bitmap, file);
    }
        /**
         * Name of the JavaScript function that receives the watermarked photo; set by
         * requestPhotoUpload and showWatermarkPickDialog.
         */
        public String callbackName;
    public static String getCallbackName(WebViewActivity instance) {
        return instance.callbackName;
    }

    public static void dispatchSingleImageResult(WebViewActivity instance, int requestCode, int resultCode, Intent data) {
        instance.handleSingleImageResult(requestCode, resultCode, data);
    }

    public static void dispatchMultiImageResult(WebViewActivity instance, int requestCode, int resultCode, Intent data) {
        instance.handleMultiImageResult(requestCode, resultCode, data);
    }

    public static void dispatchCameraResult(WebViewActivity instance, int requestCode, int resultCode, Bundle extras) {
        instance.handleCameraResult(requestCode, resultCode, extras);
    }

    public static boolean isProcessingImagesOf(WebViewActivity instance) {
        return instance.isProcessingImages;
    }

    /**
     * Returns the value just assigned, not the previous one.
     */
    public static boolean setProcessingImagesOf(WebViewActivity instance, boolean value) {
        return instance.isProcessingImages = value;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_web;
    }

    /**
     * Extras must be parsed before the fragment is created, because initWebViewFragment attaches
     * intentExtras as the fragment's arguments.
     */
    @Override
    public void initPresenter() {
        super.initPresenter();
        new KeyboardLayoutHelper(WebViewActivity.this);
        parseIntentExtras(getIntent());
        initWebViewFragment();
        new GsonBuilder().create();


    }

    /**
     * 初始化WebView容器Fragment
     */
    public final void initWebViewFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        webViewFragment = WebViewPool.obtain();
        WebViewPool.release(webViewFragment);
        Bundle bundle = getExtrasBundle();
        // Arguments are attached before the transaction adds the fragment, so the fragment can
        // read them when it is created.
        webViewFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.activity_fl, webViewFragment);
        // commit() is asynchronous, so the fragment is attached only when the transaction runs,
        // not by the time this method returns.
        fragmentTransaction.commit();

    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * 获取传递过来的参数
     */
    public final Bundle getExtrasBundle() {
        return intentExtras != null ? intentExtras : null;
    }


    /**
     * 获取页面跳转传值
     *
     * @param intent
     */
    public final void parseIntentExtras(Intent intent) {
        if (intent.getExtras() != null) {
            intentExtras = intent.getExtras();
            intentExtras.putBoolean("isFromActivity", true);
            pageType = intentExtras.getInt("type", 0);
            if (pageType == 1001) {
                loadUrl = intentExtras.getString("loadUrl");
                intentExtras.putString("loadUrl", loadUrl);
            }
            boolean isOrientation = intentExtras.getBoolean("isOrientation", false);
            if (isOrientation) {
                intentExtras.putBoolean("isTransparentTitle", true);
                forceLandscape();
            }
            // getBoolean without a default returns false when the key is missing.
            toHomeActivity = intentExtras.getBoolean("isToHomeActivity");
        }
    }

    /**
     * Requests landscape only from portrait; an activity already in landscape is left alone, so no
     * needless orientation change is triggered.
     */
    public final void forceLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data != null ? data.getExtras() : null;

                    // Gallery pick: each photo with a non-empty path is decoded through its
                    // content or file URI, compressed to a file, read back, Base64-encoded and
                    // appended with a trailing comma.
                    if (requestCode == selectPhotoRequestCode) {
                        String encodedImages = "";
                        ArrayList<Photo> selectedPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

                        for (Photo photo : selectedPhotos) {
                            if (!TextUtils.isEmpty(photo.path)) {
                                Uri imageUri = getFileUri(photo.path);
                                Bitmap bitmap = null;

                                try {
                                    bitmap = BitmapUtils.uriToBitmap(getContentResolver(), imageUri);
                                    if (bitmap == null) {
                                        // An undecodable image shows a toast and is skipped; the
                                        // finally block still runs on continue, with a null
                                        // bitmap.
                                        ToastUtil.show("图片有误，请拍照重新上传！");
                                        continue;
                                    }

                                    File compressedFile = BitmapUtils.compressToFile(bitmap, WebViewActivity.this);
                                    FileInputStream fis = new FileInputStream(compressedFile);
                                    // The read buffer is sized from available() on the freshly
                                    // opened compressed file, and a single read() fills it.
                                    byte[] bytes = new byte[fis.available()];
                                    fis.read(bytes);
                                    fis.close();

                                    // Base64.DEFAULT wraps lines every 76 characters, unlike the
                                    // NO_WRAP encoding used in getSelectImages.
                                    encodedImages += Base64.encodeToString(bytes, Base64.DEFAULT) + ",";

                                } catch (IOException e) {
                                    LogUtils.print("压缩图片出错，请重试");
                                } finally {
                                    BitmapUtils.recycleBitmaps(bitmap);
                                }
                            }
                        }

                        // Strips the final comma before sending, e.g. "A,B," becomes "A,B". If no
                        // image was encoded, nothing is sent.
                        if (!TextUtils.isEmpty(encodedImages)) {
                            if (getFromActivity(WebViewActivity.this)) {
                                getWebViewFragment(WebViewActivity.this).sendImagesToH5(encodedImages.substring(0, encodedImages.length() - 1));
                            } else {
                                getWebViewFragment(WebViewActivity.this).sendPhotoToJs(encodedImages.substring(0, encodedImages.length() - 1));
                            }
                        }

                    } else if (requestCode == takePhotoRequestCode) {
                        // Below API 24 the photo is the thumbnail Bitmap in the "data" extra; from
                        // 24 on, it is the full file written to cameraImagePath.
                        Bitmap bitmap = null;
                        int apiVersion = Build.VERSION.SDK_INT;
                        if ((apiVersion != 0) && (apiVersion < 24)) {
                            if (bundle != null) {
                                // 安卓系统拍照
                                if (getWatermarkEnabled(WebViewActivity.this)) {
                                    // 添加水印
                                    bitmap = (Bitmap) bundle.get("data");
                                    if (bitmap != null) {
                                        Bitmap bitmapS = null;
                                        if (TextUtils.isEmpty(getWebViewFragment(WebViewActivity.this).getLocationAddress())) {
                                            // With no address, an empty string is drawn, which
                                            // still yields an editable copy for the time stamp to
                                            // go on.
                                            bitmapS = drawTextToRightBottom(WebViewActivity.this, bitmap, "", 8, R.color.colorPrimaryDark, 10, 10);
                                        } else {
                                            bitmapS = drawTextToRightBottom(WebViewActivity.this, bitmap, getWebViewFragment(WebViewActivity.this).getLocationAddress(), 8, getResources().getColor(R.color.white), 10, 10);
                                        }
                                        if (bitmapS != null) {
                                            bitmapS = drawTextToRightBottom(WebViewActivity.this, bitmapS, getFormattedTime(WebViewActivity.this), 8, getResources().getColor(R.color.white), 10, 25);
                                            if (bitmapS != null) {
                                                // The watermarked copy is compressed, saved to the
                                                // gallery (which recycles it) and then sent as
                                                // Base64 to callJsFunction under callbackName. The
                                                // non-watermark path uses sendPhotoToJs instead.
                                                File file = BitmapUtils.compressToFile(bitmapS, WebViewActivity.this);

                                                // 将图片保存到系统相册
                                                saveBitmapToGalleryOf(WebViewActivity.this, bitmapS, file);

                                                try {
                                                    FileInputStream fios = new FileInputStream(file);
                                                    byte[] buffer = new byte[fios.available()];
                                                    fios.read(buffer);
                                                    fios.close();
                                                    String encodedStr = Base64.encodeToString(buffer, Base64.DEFAULT);
                                                    getWebViewFragment(WebViewActivity.this).callJsFunction(getCallbackName(WebViewActivity.this), encodedStr);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                ToastUtil.show("图片有误，请拍照后，相册选择上传！");
                                            }
                                        }
                                    } else {
                                        ToastUtil.show("图片有误，请拍照后，相册选择上传！");
                                    }
                                } else {
                                    bitmap = (Bitmap) bundle.get("data");
                                    if (bitmap != null) {
                                        try {
                                            File file = BitmapUtils.compressToFile(bitmap, WebViewActivity.this);

                                            // 将图片保存到系统相册
                                            saveBitmapToGalleryOf(WebViewActivity.this, bitmap, file);

                                            FileInputStream fios = new FileInputStream(file);
                                            byte[] buffer = new byte[fios.available()];
                                            fios.read(buffer);
                                            fios.close();
                                            String encodedStr = Base64.encodeToString(buffer, Base64.DEFAULT);
                                            getWebViewFragment(WebViewActivity.this).sendPhotoToJs(encodedStr);
                                        } catch (Exception e) {
                                            LogUtils.print("压缩图片出错，请重试");
                                        }
                                    } else {
                                        ToastUtil.show("图片有误，请拍照后，相册选择上传！");
                                    }
                                }
                            }
                        } else {
                            if (cameraImagePath != null) {
                                if (getWatermarkEnabled(WebViewActivity.this)) {
                                    bitmap = BitmapUtils.loadRotatedBitmap(cameraImagePath);
                                    if (bitmap == null) {
                                        ToastUtil.show("图片有误，请拍照后，相册选择上传！");
                                        // This return leaves run() entirely, so the recycle call
                                        // at the end of the branch is skipped.
                                        return;
                                    }

                                    Bitmap bitmapW = null;
                                    if (TextUtils.isEmpty(getWebViewFragment(WebViewActivity.this).getLocationAddress())) {
                                        bitmapW = drawTextToRightBottom(WebViewActivity.this, bitmap, "", 8, R.color.colorPrimaryDark, 10, 10);
                                    } else {
                                        bitmapW = drawTextToRightBottom(WebViewActivity.this, bitmap, getWebViewFragment(WebViewActivity.this).getLocationAddress(), 8, getResources().getColor(R.color.white), 10, 10);
                                    }

                                    if (bitmapW != null) {
                                        // The time is drawn on the address copy, producing a
                                        // second copy; only the final copy is saved and sent.
                                        bitmapW = drawTextToRightBottom(WebViewActivity.this, bitmapW, getFormattedTime(WebViewActivity.this), 8, getResources().getColor(R.color.white), 10, 25);
                                        if (bitmapW != null) {
                                            File file = BitmapUtils.compressToFile(bitmapW, WebViewActivity.this);

                                            // 将图片保存到系统相册
                                            saveBitmapToGalleryOf(WebViewActivity.this, bitmapW, file);

                                            try {
                                                FileInputStream fios = new FileInputStream(file);
                                                byte[] buffer = new byte[fios.available()];
                                                fios.read(buffer);
                                                fios.close();
                                                String encodedStr = Base64.encodeToString(buffer, Base64.DEFAULT);
                                                getWebViewFragment(WebViewActivity.this).callJsFunction(getCallbackName(WebViewActivity.this), encodedStr);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtil.show("图片有误，请拍照后，相册选择上传！");
                                        }
                                    } else {
                                        ToastUtil.show("图片有误，请拍照重新上传！");
                                    }
                                } else {
                                    try {
                                        // Same route without a watermark: load the image with
                                        // rotation applied, compress, save and send through
                                        // sendPhotoToJs.
                                        bitmap = BitmapUtils.loadRotatedBitmap(cameraImagePath);
                                        if (bitmap == null) {
                                            ToastUtil.show("图片有误，请拍照后，相册选择上传！");
                                            return;
                                        }

                                        File file = BitmapUtils.compressToFile(bitmap, WebViewActivity.this);

                                        // 将图片保存到系统相册
                                        saveBitmapToGalleryOf(WebViewActivity.this, bitmap, file);

                                        FileInputStream fios = new FileInputStream(file);
                                        byte[] buffer = new byte[fios.available()];
                                        fios.read(buffer);
                                        fios.close();
                                        String encodedStr = Base64.encodeToString(buffer, Base64.DEFAULT);
                                        getWebViewFragment(WebViewActivity.this).sendPhotoToJs(encodedStr);
                                    } catch (Exception e) {
                                        LogUtils.print("压缩图片出错，请重试");
                                    }
                                }
                            }
                        }
                        // Recycles the source bitmap; the watermarked copies are separate bitmaps
                        // and are recycled inside saveBitmapToGallery.
                        BitmapUtils.recycleBitmaps(bitmap);
                    } else if (requestCode == 100) {
                        // 扫码结果
                        if (bundle != null) {
                            String result = bundle.getString("result");
                            String js = "javascript:sweepCode(" + JSONObject.quote(result).replace("%", "\\u0025") + ")";
                            getWebViewFragment(WebViewActivity.this).getWebView().loadUrl(js);
                        }
                    } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_SINGLE_IMG) {
                        // The chrome client's file-chooser request codes are forwarded to the
                        // handlers further down.
                        WebViewActivity.dispatchSingleImageResult(WebViewActivity.this, requestCode, resultCode, data); // 回传选择的图片给js
                    } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_MORE_IMG) {
                            WebViewActivity.dispatchMultiImageResult(WebViewActivity.this, requestCode, resultCode, data);
                    } else if (resultCode == RESULT_OK && requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_TAKE_PHOTO) {
                        WebViewActivity.dispatchCameraResult(WebViewActivity.this, requestCode, resultCode, bundle);
                    } else if (resultCode == RESULT_CANCELED && requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_TAKE_PHOTO) {
                        MyX5WebChromeClient.mUploadMessageForTakePhoto(null, -1);
                    } else if (resultCode == RESULT_OK && requestCode == 104) {
                        // Request 104 forwards the returned URI and result code to the chrome
                        // client's upload callback; a null URI sends nothing.
                        Uri uri = data.getData();
                        if (null != uri) {
                            WebViewEvent e = new WebViewEvent(requestCode, resultCode, uri);
                            MyX5WebChromeClient.mUploadMessageForTakePhoto(e.getUri(), e.getResultCode());
                        }
                    } else if (resultCode == RESULT_CANCELED && requestCode == 104) {
                        WebViewEvent e = new WebViewEvent(requestCode, resultCode, (Uri) null);
                        MyX5WebChromeClient.mUploadMessageForTakePhoto(e.getUri(), e.getResultCode());
                    } else if (resultCode == RESULT_OK && requestCode == 103) {
                        // Request 103 (video): from API 24 the recording is expected at
                        // filesDir/video.mp4; below that, the path of the returned URI is used
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String path = getFilesDir().getAbsolutePath() + File.separator + "video.mp4";
                            File file = new File(path);
                            if (file.exists()) {
                                //上传
                                getWebViewFragment(WebViewActivity.this).onVideoResult(file);
                            } else {
                                ToastUtil.show("视频文件不存在");
                            }

                        } else {
                            Uri uri = data.getData();
                            String path = uri.getPath();
                            File file = new File(path);
                            if (file.exists()) {
                                //上传
                                getWebViewFragment(WebViewActivity.this).onVideoResult(file);
                            } else {
                                ToastUtil.show("视频文件不存在");
                            }
                        }
                    } else if (resultCode == RESULT_CANCELED && requestCode == 103) {
                        LogUtils.printWithTag("getNativeVideoBase64", "视频录制取消");
                    }

                } else {
                    // Any non-OK result, whatever its request code, reports a null URI and -1 to
                    // MyX5WebChromeClient.mUploadMessageForTakePhoto.
                    MyX5WebChromeClient.mUploadMessageForTakePhoto(null, -1);
                }
            }
        });
    }



    /**
     * 在图片右下角绘制文字
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap,
                                               String text, int textSize, int color, int paddingRight,
                                               int paddingBottom) {
        try {
            // 获取画笔
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color);
            mPaint.setTextSize(DensityUtils.dp2px(context, textSize));
            // 设置文字的范围，要在右下角画
            Rect rect = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), rect);
            //bitmap可能为空
            synchronized (bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return null;
                }
                return drawTextAt(context, bitmap, text, mPaint, rect, bitmap.getWidth()
                        - rect.width() - DensityUtils.dp2px(context, paddingRight), bitmap
                        .getHeight()
                        - DensityUtils.dp2px(context, paddingBottom));
            }

        } catch (Exception err) {
            return null;
        }
    }



    /**
     * 在某处绘制文字
     */
    public static Bitmap drawTextAt(Context context, Bitmap bitmap, String text,
                                     Paint mPaint, Rect rect, int x, int y) {
        try {
            Bitmap.Config config = bitmap.getConfig();

            // 设置画笔
            mPaint.setDither(true); // 获取跟清晰的图像采样
            mPaint.setFilterBitmap(true);

            // 复制一份可编辑的位图
            bitmap = bitmap.copy(config == null ? Bitmap.Config.ARGB_8888 : config,
                    true);

            Canvas cv = new Canvas(bitmap);

            // 加入文字
            cv.drawText(text, x, y, mPaint);
            return bitmap;
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * 安卓系统返回键默认调用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((getWebViewFragment(WebViewActivity.this) != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webViewFragment.isPublicationEvaluation()) {
                webViewFragment.goBackInWebView(webViewFragment.getWebView());
                return true;
            } else if (webViewFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭时动画
     */
    public final void animateCloseAndFinish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int width = activity_fl.getMeasuredWidth();
            final int height = activity_fl.getMeasuredHeight();
            int revealRadius = Math.max(width, height);
            // 由远及近的拉近
            Animator revealOut = ViewAnimationUtils.createCircularReveal(activity_fl,
                    width / 2,
                    height / 3,
                    revealRadius,
                    35);
            revealOut.setDuration(500);
            revealOut.start();
            revealOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    EventBus.getDefault().post("show", "fall_down");
                    finish();
                }
            });
        }
    }


    @Subscriber(tag = "selectMutipleImages")
    private void getSelectImages(final List<String> images) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (images == null) {
                    return;
                }

                String encodedImages = "";

                // 防重处理
                synchronized (WebViewActivity.this) {
                    if (isProcessingImagesOf(WebViewActivity.this)) {
                        return;
                    }
                    setProcessingImagesOf(WebViewActivity.this, true);
                }

                for (String path : images) {
                    if(!TextUtils.isEmpty(path)){
                        try {
                            File compressedFile = BitmapUtils.compressToFile(
                                    BitmapUtils.uriToBitmap(getContentResolver(), getFileUri(path)),
                                    WebViewActivity.this
                            );

                            if (compressedFile != null) {
                                FileInputStream fios = new FileInputStream(compressedFile);
                                byte[] buffer = new byte[fios.available()];
                                fios.read(buffer);
                                fios.close();
                                // Each file's buffer is sized from available() and filled by one
                                // read(); each image is followed by a comma separator.
                                encodedImages += Base64.encodeToString(buffer, Base64.NO_WRAP) + ",";
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show("图片上传失败");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("uid", AppConfig.getChannel());
                                properties.put("xception", e.getMessage());
                                AdvertManager.getInstance().report(WebViewActivity.this,"Compressictures",properties);
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("图片上传失败");
                                    LogUtils.print("select image error : " + e.getLocalizedMessage());
                                }
                            });
                        }
                    }
                }

                // The trailing comma is removed as in onActivityResult, but here the fragment is
                // called from the worker thread, not the UI thread.
                if (!TextUtils.isEmpty(encodedImages)) {
                    if (fromActivity) {
                        getWebViewFragment(WebViewActivity.this).sendImagesToH5(encodedImages.substring(0, encodedImages.length() - 1));
                    } else {
                        getWebViewFragment(WebViewActivity.this).sendPhotoToJs(encodedImages.substring(0, encodedImages.length() - 1));
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toHomeActivity) {
            RouterHelper.getRouter().build("/home/home").navigation();
        }
    }

    @Override
    public void onPause() {
        // Passing 0 and 0 suppresses the window transition animation for this pause.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Subscriber(tag = "home_savereport")
    private void guideJs(String json) {
        animateCloseAndFinish();
    }

    @Override
    public void onDissmiss() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void
    onSelectPic() {
        pickDialog.onlyDismiss();
        if (!PermissionUtil.hasPermissions(
                BaseApplication.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] mStringArray = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            String title = "Acme申请获取相机相册权限";
            String content = "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。";
            permissionDialog = new QuanxianDialog(this);
            permissionDialog.setContentViewWithTitle(title, content);
            permissionDialog.show();
            requestStoragePermissions(mStringArray);
        } else {
            PhotoPicker.selectPhotos(getCurrentActivity(), selectType, selectPhotoRequestCode);
        }
        // Clears the multi-image guard so the next selectMutipleImages event can be processed.
        isProcessingImages = false; // 重置图片处理状态
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPhoto() {
        if (watermarkEnabled){
            requestPhotoUpload(watermarkEnabled,callbackName);
        }else {
            openCamera();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void openCamera() {
        cameraImagePath = CameraUtils.createImageFilePath(WebViewActivity.this);
        if (!PermissionUtil.hasPermissions(
                BaseApplication.getApplication(), Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] mStringArray = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            String title = "Acme申请获取相机相册权限";
            String content = "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。";
            permissionDialog = new QuanxianDialog(this);
            permissionDialog.setContentViewWithTitle(title, content);
            permissionDialog.show();
            requestStoragePermissions(mStringArray);
        } else {
            if (pickDialog != null && pickDialog.isShowing()) {
                pickDialog.onlyDismiss();
            }
            CameraUtils.startCameraActivity(WebViewActivity.this, cameraImagePath, takePhotoRequestCode);
        }
    }


    /**
     * Called with the RxPermissions result, which for request() is a single boolean that is true
     * only when every permission was granted. On denial, a dialog offers either a toast (cancel)
     * or the app's settings screen (confirm).
     */
    private void showPermissionDeniedDialog(Boolean isPermissionGranted) throws Exception {
        Dialog dialog = permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!isPermissionGranted) {
            CheckPermissionDialog checkPermissionDialog = new CheckPermissionDialog(this, true, true);
            checkPermissionDialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
                @Override
                public void onCancel() {
                    ToastUtil.show("拍照、选取图片功能无法使用！");
                    checkPermissionDialog.dismiss();
                }

                @Override
                public void onSure() {
                    checkPermissionDialog.dismiss();
                    PermissionUtil.openSettings(getCurrentActivity());
                }
            });
            checkPermissionDialog.show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void requestStoragePermissions(String[] mStringArray) {
        try {
            // Any exception from the dialog code inside the subscriber goes to the Rx error path,
            // not to this catch, which only covers building the subscription.
            new RxPermissions(WebViewActivity.this).request(mStringArray)
                    .subscribe(aBoolean -> showPermissionDeniedDialog(aBoolean));
        } catch (Exception e) {

        }
    }
    /**
     * 格式化当前时间
     * @return
     */
    public final String formatCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return formatter.format(new Date(System.currentTimeMillis()));
    }



    // 请求拍照上传所需权限
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void requestPhotoUpload(Boolean isWatermark,String callbackMethod) {
        watermarkEnabled = isWatermark;
        callbackName = callbackMethod;
        cameraImagePath = CameraUtils.createImageFilePath(WebViewActivity.this);
        if (!PermissionUtil.hasPermissions(
                BaseApplication.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] mStringArray = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            String title = "Acme申请获取相机相册权限";
            String content = "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。";
            permissionDialog = new QuanxianDialog(this);
            permissionDialog.setContentViewWithTitle(title, content);
            permissionDialog.show();
            requestStoragePermissions(mStringArray);
        } else {
            if (pickDialog != null && pickDialog.isShowing()) {
                pickDialog.onlyDismiss();
            }
            webViewFragment.disableLocationCallback();
            webViewFragment.onLocationRequested(1);
            CameraUtils.startCameraActivity(WebViewActivity.this, cameraImagePath, takePhotoRequestCode);
        }
    }

    /**
     * 获取系统图片URI
     * @param imagePath
     * @return
     */
    public Uri getFileUri(String imagePath) {
        File file = new File(imagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, "com.torrelix.app.updatefileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 保存图片到系统相册
     * @param bitmap 位图
     * @param file 文件
     */
    public final void saveBitmapToGallery(Bitmap bitmap,File file) {
        // Returns early, without recycling, when the bitmap or file is missing or the file is
        // empty.
        if (bitmap == null || file == null || file.length() == 0) return;

        // 兼容 Android 10 以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 the image is decoded again from the file on disk for insertImage,
            // and the original file is then handed to the media scanner.
            MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
            try {
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            } catch (Exception e) {
                    LogUtils.printWithTag(TAG, "扫描图片失败：" + e.getMessage());
            }
        } else {
            // 适配 Android 10+
            ContentValues values = new ContentValues();

            // 1. 规范文件名
            String fileName = file.getName();
            // Forces a JPEG extension, e.g. "shot.png" becomes "shot.png.jpg"; ".JPG" is accepted
            // because the check is on the lower-cased name.
            if (!fileName.toLowerCase().endsWith(".jpg") && !fileName.toLowerCase().endsWith(".jpeg")) {
                fileName += ".jpg";
            }

            // 2. 核心配置
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/AcmeApp");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis()); // 添加时间戳
            // IS_PENDING = 1 hides the entry from other apps until the update below sets it back
            // to 0 after the bytes are written.
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1); // 标记为正在写入

            // 3. 插入到 MediaStore
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try {
                    OutputStream out = getContentResolver().openOutputStream(uri);
                    if (out != null) {
                        try {
                            // This writes the in-memory bitmap at JPEG quality 100, not the
                            // compressed file's bytes, so the gallery copy can differ in size from
                            // the one sent to the page.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } finally {
                            try { out.close(); } catch (Exception e) { /* ignore */ }
                        }
                    }
                    // 标记为完成写入
                    ContentValues updateValues = new ContentValues();
                    updateValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                    getContentResolver().update(uri, updateValues, null, null);
                } catch (Exception e) {
                        LogUtils.printWithTag(TAG, "保存图片报错：" + e.getMessage());
                }
            }
        }

        // 4. 释放 Bitmap 内存
        bitmap.recycle();
    }

    /**
     * 显示选择相册/拍照对话框
     *
     * @param data
     */
    public void showPickDialog(Message data) {
        PhotoPicker.init(getCurrentActivity());
        selectType = Integer.parseInt(String.valueOf(data.obj));
        pickDialog = new SelectPickOrPhotoDialog(WebViewActivity.this);
        pickDialog.setOnPickPhotoListener(WebViewActivity.this);
        pickDialog.show();
    }

    /**
     * 显示选择相册/拍照对话框，并记录水印开关与回调方法
     */
    public void showWatermarkPickDialog(Boolean isWatermark, String callbackMethod, int selectType) {
        PhotoPicker.init(getCurrentActivity());
        this.selectType = selectType;
        watermarkEnabled = isWatermark;
        callbackName = callbackMethod;
        pickDialog = new SelectPickOrPhotoDialog(WebViewActivity.this);
        pickDialog.setOnPickPhotoListener(WebViewActivity.this);
        pickDialog.show();
    }

    // 处理多选图片的结果
    public final void handleMultiImageResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            ArrayList<Photo> pathLists = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            Uri[] result = new Uri[pathLists.size()];
            for (int i = 0; i < pathLists.size(); i++) {
                result[i] = getFileUri(pathLists.get(i).path);
            }
            MyX5WebChromeClient.mUploadMessageForTakePhoto(result);
        }
    }


    // 处理拍照结果
    public final void handleCameraResult(final int requestCode, final int resultCode, final Bundle extras) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                File file = null;
                int apiVersion = Build.VERSION.SDK_INT;

                if (apiVersion != 0 && apiVersion < 24) {
                    // 低版本：拍照图片对象
                    if (extras != null) {
                        bitmap = (Bitmap) extras.get("data");
                        if (bitmap != null) {
                            try {
                                file = BitmapUtils.compressToFile(bitmap, WebViewActivity.this);
                            } catch (Exception e) {
                                LogUtils.print("压缩图片出错，请重试");
                            }
                        }
                    }
                    // 高版本：拍照图片路径
                } else if (MyX5WebChromeClient.imagePath != null) {
                    try {
                        bitmap = BitmapUtils.loadRotatedBitmap(MyX5WebChromeClient.imagePath);
                        if (bitmap == null) {
                            ToastUtil.show("图片有误，请拍照后，相册选择上传！");
                            MyX5WebChromeClient.mUploadMessageForTakePhoto(null, resultCode);
                            return;
                        }
                        file = BitmapUtils.compressToFile(bitmap, WebViewActivity.this);
                    } catch (Exception e) {
                        LogUtils.print("压缩图片出错，请重试");
                    }
                }

                // 保存到系统相册
                saveBitmapToGalleryOf(WebViewActivity.this, bitmap, file);

                WebViewEvent event = new WebViewEvent(requestCode, resultCode, file != null ? Uri.fromFile(file) : null);
                MyX5WebChromeClient.mUploadMessageForTakePhoto(event.getUri(), event.getResultCode());
            }
        }).start();
    }

    // 处理单选图片的结果
    public final void handleSingleImageResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        if (data != null) {
            ArrayList<Photo> pathLists = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            Uri pathlist = null;
            for (Photo photo : pathLists) {
                if (!TextUtils.isEmpty(photo.path)) {
                    pathlist = getFileUri(photo.path);
                }
            }
            Uri imageUri = pathlist;
            Bitmap bitmap = null;

            try {
                bitmap = BitmapUtils.uriToBitmap(getContentResolver(), imageUri);
                file = BitmapUtils.compressToFile(bitmap, WebViewActivity.this);
            } catch (IOException e) {
                LogUtils.print("压缩图片出错，请重试");
            } finally {
                BitmapUtils.recycleBitmaps(bitmap);
            }

        }


        WebViewEvent event = new WebViewEvent(requestCode, resultCode, file != null ? Uri.fromFile(file) : null);
        MyX5WebChromeClient.mUploadMessageForTakePhoto(event.getUri(), event.getResultCode());
    }

}
