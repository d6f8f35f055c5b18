/*
 * Runs a camera QR scanner and also decodes a QR code from a picked photo. initPresenter checks
 * the camera permission, reads the Intent extras into homeSweep, mine, content and type, and
 * creates the inactivity timer. onResume then opens the camera at once if a surface exists, or
 * waits for surfaceCreated, and onPause tears the CaptureHandler and driver down again. Decoded
 * text reaches handleDecodeResult as a ZXing Result, or handleDecodeText as a string from the
 * gallery path; both beep, vibrate and route it by those flags to a web view, SweepResultActivity,
 * the presenter, or back to the caller. The presenter answers through onScanResult and
 * onCheckUrlResult.
 */
package com.torrelix.sweep.qrview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.view.CheckMessageDialog;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.sweep.R;
import com.torrelix.sweep.qrview.view.ViewfinderView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import app.base.core.util.ActivityNavigator;
import app.base.core.util.LogUtils;
import app.base.core.util.StringUtils;
import app.base.core.util.ToastUtil;
import app.base.sweep.qr.camera.CameraManager;
import app.base.sweep.qr.decode.CaptureHandler;
import app.base.sweep.qr.decode.InactivityTimer;
import app.base.sweep.qr.mvp.QrPresenter;
import app.base.sweep.qr.mvp.QrView;

import app.common.util.BitmapUtils;
import app.common.util.ChannelUtils;
import app.common.util.PermissionUtil;
import app.common.util.PhotoPicker;
import app.common.util.RouterHelper;
import app.base.common.util.StatusBarHelper;
import app.common.util.WebUrlBuilder;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;

@Route(path = "/qrview/activity")
public class QrActivity extends BaseMvpActivity<QrPresenter> implements SurfaceHolder.Callback, QrView {
    public String TAG = "QrActivity";

    public ViewfinderView viewfinderView;
    /**
     * Created by initCamera only after the driver opens, and set back to null in onPause, so it is
     * null whenever no camera session is live.
     */
    public CaptureHandler cameraHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to either open the
     * camera directly or register for the surface callback.
     */
    public boolean hasSurface;
    /**
     * Both are cleared on each onResume and handed to the CaptureHandler constructor unchanged.
     */
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    /**
     * Recomputed on every onResume from the ringer mode; a beep needs both this flag and a
     * non-null mediaPlayer.
     */
    public boolean playBeep;
    public boolean vibrate;

    /**
     * Read from the "type" key of a JSON content extra. The value "cloud" makes a plain scan open
     * as a URL instead of being returned to the caller.
     */
    public String type;

    public ImageView backButton;

    public Button choosePicButton;
    // 权限布局:
    public LinearLayout permissionLayout;

    /**
     * Request code for the photo picker; onActivityResult handles only results that carry this
     * code with RESULT_OK.
     */
    public int requestCode = 100;

    public boolean closeSystemPhotoBtn;
    /**
     * homeSweep, mine and content come from Intent extras and select the routing branch in both
     * decode handlers, which check them in that order.
     */
    public boolean homeSweep = false;
    public boolean mine = false;
    public String content = null;

    /**
     * JSON text of the last homeSweep scan, kept so onScanResult can append its fields to the URL
     * or show it on the result screen.
     */
    public String scanData = null;

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr;
    }

    @Override
    public QrPresenter createPresenter() {
        return new QrPresenter();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void initPresenter() {
        super.initPresenter();
        setTitle2("扫描二维码");

        // Shown while the camera request is pending; both outcomes of requestCameraPermission hide
        // it again.
        permissionLayout = findViewById(R.id.quanxian_ll);

        // 权限管理
        if (!PermissionUtil.hasPermission(QrActivity.this, Manifest.permission.CAMERA)) {
            // The request is asynchronous, so the rest of this setup runs before the user answers.
            requestCameraPermission();
            permissionLayout.setVisibility(View.VISIBLE);
        } else
            permissionLayout.setVisibility(View.GONE);

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.activity_qr_view_finder_view);

        backButton = findViewById(R.id.tv_left_btn_activity_qr);
        setupBackButton();

        choosePicButton = findViewById(R.id.btn_choose_pic);
        setupChoosePicButton();

        // Stays false until surfaceCreated fires, so the first onResume registers the surface
        // callback instead of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Must come after choosePicButton is found, because parseIntentExtras sets its visibility.
        parseIntentExtras();
    }

    @Override
    public void applyTheme() {
        // 设置状态栏
        StatusBarHelper.setStatusBarColor(QrActivity.this, ContextCompat.getColor(this, R.color.transparent));
        super.applyTheme();
    }

    /**
     * 返回按钮
     */
    public final void setupBackButton() {
        // Finishing without setResult gives a caller that started this screen for a result
        // RESULT_CANCELED.
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void dismissAndFinish(CheckMessageDialog dialog) {
        dialog.dismiss();
        finish();
    }

    /**
     * 本地相册上传图片识别二维码
     */
    public final void setupChoosePicButton() {
        choosePicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From API N upward the storage permission is checked first, and
                // requestStoragePermission opens the picker itself once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!PermissionUtil.hasPermission(QrActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestStoragePermission();
                    } else {
                        openPhotoPicker();
                    }
                } else {
                    openPhotoPicker();
                }

            }
        });

    }

    public final void parseIntentExtras() {
        Intent intent = getIntent();
        homeSweep = intent.getBooleanExtra("homeSweep", false);
        mine = intent.getBooleanExtra("Mine", false);
        content = intent.getStringExtra("content");

        closeSystemPhotoBtn = intent.getBooleanExtra("closeSystemPhotoBtn", false);
        if (closeSystemPhotoBtn)
            choosePicButton.setVisibility(View.GONE);
        else
            choosePicButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(content)) {
            // isJson uses fastjson while the parse below uses Gson. A JSON array or number passes
            // isJson, but getAsJsonObject then throws; the catch logs it and type stays null.
            if (isJson(content)) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(content).getAsJsonObject();

                    // Gson's get returns null for a missing key, so content without "type" throws
                    // here and is caught, leaving type null.
                    type = jsonObject.get("type").getAsString();
                    if (!TextUtils.isEmpty(type)) {
                        if (TextUtils.equals("cloud", type)) {
                            String appId = jsonObject.get("appId").getAsString();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "扫码页面传入数据：" + content + " ； 数据解析报错：" + e.getLocalizedMessage());
                }
            } else {
                // Non-JSON content is dropped, so the decode handlers treat the screen as a plain
                // return-the-result scan.
                content = null;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void requestCameraPermission() {
        String[] permissions = {android.Manifest.permission.CAMERA};
        // RxPermissions emits one Boolean, which is true only when the permission is granted.
        new RxPermissions(this).request(permissions).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean granted) throws Exception {
                if (!granted)// 没有权限
                {
                    permissionLayout.setVisibility(View.GONE);
                    // Cancel leaves the screen through onBackPressed; confirm opens the app's
                    // system settings page.
                    final CheckPermissionDialog dialog = new CheckPermissionDialog(QrActivity.this, true, true);
                    dialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();

                            onBackPressed();
                        }

                        @Override
                        public void onSure() {
                            dialog.dismiss();

                            PermissionUtil.openAppSettings(QrActivity.this);
                        }
                    });
                    dialog.show();
                } else {
                    permissionLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    public final void requestStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // On grant the picker opens directly, so the user's first tap still leads to a photo
        // choice.
        new RxPermissions(this).request(permissions).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean granted) throws Exception {
                if (!granted)// 没有权限
                {
                    final CheckPermissionDialog dialog = new CheckPermissionDialog(QrActivity.this, true, true);
                    dialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
                        @Override
                        public void onCancel() {
                            // Declining only shows a toast; the scanner stays open for camera use.
                            ToastUtil.show("选取图片功能无法正常使用！");
                            dialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            dialog.dismiss();

                            PermissionUtil.openAppSettings(QrActivity.this);
                        }
                    });
                    dialog.setContentView("请开启存储权限");
                    dialog.show();
                } else {
                    openPhotoPicker();
                }

            }
        });

    }

    public final void openPhotoPicker() {
        // Asks for a single photo; the choice returns through onActivityResult with requestCode.
        PhotoPicker.selectPhotos(getCurrentActivity(), 1, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) { //选择照片

            // The picker returns its Photo list under this key; each entry with a non-empty path
            // is decoded.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            for (Photo photo : resultPhotos) {
                String photoPath = photo.path;
                if (!TextUtils.isEmpty(photoPath)) {
                    decodeQrFromFile(this, photoPath);
                }
            }
        }

        // Called after the local handling, so the base class still sees every result, including
        // ones this screen ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ML kit图片识别二维码

    /**
     * 参看 ScanUtil
     *
     * @param photoPath: 图片路径
     */

    public final void decodeQrFromFile(Context context, String photoPath) {
        Bitmap bitmap = null;
        try {
            // decodeFile returns null for a missing or non-image file, which leads to the toast
            // branch.
            bitmap = BitmapFactory.decodeFile(photoPath);
            if (bitmap != null) {
                // Photo mode is set because the input is a single still image rather than a camera
                // frame.
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context,
                        bitmap, new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());

                // Only the first detected code is used. When the bitmap loads but no code is
                // found, the method ends without a toast.
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    Log.w(TAG, hmsScans[0].originalValue);
                    handleDecodeText(hmsScans[0].originalValue, bitmap);
                }
            } else {
                ToastUtil.show("未识别到二维码，请直接扫码！");
            }
        } catch (Exception exception) {
            ToastUtil.show("未识别到二维码，请直接扫码！");
            exception.printStackTrace();
        } finally {
            // Runs on every path, after handleDecodeText has returned; bitmap is null here when
            // the file could not be decoded.
            BitmapUtils.recycleBitmaps(bitmap);
        }
    }

    /**
     * 扫码地址校验结果：不允许打开时提示并关闭，否则打开 scanUrl
     */
    @Override
    public void onCheckUrlResult(String result) {
        if (result.contains("\\u")) {
            try {
                byte[] bytes = result.getBytes("UTF-8");
                result = new String(bytes, "UTF-8");
            } catch (Exception e) {
                LogUtils.logError(TAG, "checkUrl 数据转码失败：" + e.getLocalizedMessage());
            }
        }
        try {
            // The result is a JSON object with a boolean "allowOpen" and a string "scanUrl". If
            // either key is missing, the exception is caught and only logged, and the scanner
            // stays open.
            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
            if (!jsonObject.get("allowOpen").getAsBoolean()) {
                CheckMessageDialog dialog = new CheckMessageDialog(this, false, false);
                // Acknowledging the dialog also closes the scanner through dismissAndFinish.
                dialog.setOnSettingListener(() -> dismissAndFinish(dialog));
                dialog.setContentViewWithTitleInfo("无法识别此二维码", "扫码失败", "知道了");
                dialog.show();
                return;
            }
            String scanUrl = jsonObject.get("scanUrl").getAsString();
            // This is a substring test on the raw text, not a key lookup; only the else branch
            // navigates and finishes.
            if (result.contains("businessType")) {
                jsonObject.get("businessType").getAsString();
            } else {
                Bundle bundle = new Bundle();
                // scanUrl goes through WebUrlBuilder before loading; the same four extras
                // accompany each web view launch in this class.
                bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(scanUrl));
                bundle.putBoolean("isShowToolBar", true);
                bundle.putBoolean("isShowProgress", true);
                bundle.putBoolean("isFormApp", true);
                Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
                postcard.with(bundle);
                postcard.navigation();
                finish();
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "checkUrl 结果解析失败：" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onScanResult(String url) {
        // An empty URL from the presenter sends the saved scanData, not the URL, to the result
        // screen.
        if (TextUtils.isEmpty(url)) {
            // 跳转扫码结果界面
            gotoSweepResult(scanData);
            return;
        } else {
            url = WebUrlBuilder.buildWebUrl(url);

            try {
                JSONObject jsonObject = JSON.parseObject(scanData);
                if (jsonObject != null) {
                    Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        // Keys are appended raw and values are URL-encoded as UTF-8. For example,
                        // scanData {"id":"a b"} adds "&id=a+b", and a nested object is encoded
                        // from its String.valueOf text.
                        url = url + "&" + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                    }
                }
            } catch (Exception e) {
                // A failure ends the loop early, but navigation still goes ahead with whatever
                // pairs were appended so far.
                LogUtils.logMessage("数据解析错误");
            }

            url = ChannelUtils.appendChannel(url);//增加渠道标示

            Bundle bundle = new Bundle();
            bundle.putString("loadUrl", url);
            bundle.putBoolean("isShowToolBar", true);
            bundle.putBoolean("isShowProgress", true);
            bundle.putBoolean("isFormApp", true);

            Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
            postcard.with(bundle);
            postcard.navigation();

            finish();
        }
    }

    /**
     * 刷新prepare
     */
    public void refreshViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null before the camera opens and after onPause.
     */
    public Handler getCameraHandler() {
        return cameraHandler;
    }

    public void handleDecodeResult(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        //扫完成功提示音
        playBeepAndVibrate();
        String resultText = result.getText();

        // Empty text only shows a toast; the scanner stays open.
        if (StringUtils.isEmpty(resultText)) {
            ToastUtil.show("二维码错误");
            return;
        }

        if (homeSweep) {
            // The prefix test matches both http and https links.
            if (resultText.startsWith("http")) {
                openUrl(resultText);
                return;
            } else if (isJson(resultText)) {
                // Saved before the presenter call so that onScanResult can use it later.
                scanData = resultText;
                try {
                    // getJsonString throws JSONException when "code" is missing or the text is not
                    // an object. JSON such as [1] or 123 therefore lands in the catch and goes to
                    // the result screen.
                    if (null != getJsonString(resultText, "code") && getJsonString(scanData, "code").equals("zhikong")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(getJsonString(scanData, "url")));
                        bundle.putBoolean("isShowToolBar", true);
                        bundle.putBoolean("isShowProgress", true);
                        bundle.putBoolean("isFormApp", true);
                        Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
                        postcard.with(bundle);
                        postcard.navigation();

                        finish();
                    } else {
                        presenter.openHomePage(QrActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    gotoSweepResult(resultText);
                }

                return;
            }
            gotoSweepResult(resultText);
            return;
        }

        if (mine) {
            // The text goes to the result screen with the mine flag set, which makes that screen
            // offer its OK, copy and open buttons.
            gotoSweepResult(resultText);

            return;
        }

        // No content returns the text to the caller. With content {"type":"cloud"}, a scan of
        // "abc" goes to openUrl; any other or missing type returns it.
        if (TextUtils.isEmpty(content)) {
            returnResult(resultText);
        } else if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "cloud")) {
                openUrl(resultText);
            } else {
                returnResult(resultText);
            }
        } else {
            returnResult(resultText);
        }

    }

    /**
     * Same routing as handleDecodeResult, but fed a plain string from decodeQrFromFile; barcode is
     * not read. The two bodies match line for line, so any change to one needs the same change in
     * the other.
     */
    public void handleDecodeText(String resultText, Bitmap barcode) {
        inactivityTimer.onActivity();
        //扫完成功提示音
        playBeepAndVibrate();

        if (StringUtils.isEmpty(resultText)) {
            ToastUtil.show("二维码错误");
            return;
        }

        if (homeSweep) {
            if (resultText.startsWith("http")) {
                openUrl(resultText);
                return;
            } else if (isJson(resultText)) {
                scanData = resultText;
                try {
                    if (null != getJsonString(resultText, "code") && getJsonString(scanData, "code").equals("zhikong")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(getJsonString(scanData, "url")));
                        bundle.putBoolean("isShowToolBar", true);
                        bundle.putBoolean("isShowProgress", true);
                        bundle.putBoolean("isFormApp", true);
                        Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
                        postcard.with(bundle);
                        postcard.navigation();

                        finish();
                    } else {
                        presenter.openHomePage(QrActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    gotoSweepResult(resultText);
                }

                return;
            }
            gotoSweepResult(resultText);
            return;
        }

        if (mine) {
            gotoSweepResult(resultText);

            return;
        }

        if (TextUtils.isEmpty(content)) {
            returnResult(resultText);
        } else if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "cloud")) {
                openUrl(resultText);
            } else {
                returnResult(resultText);
            }
        } else {
            returnResult(resultText);
        }

    }

    /**
     * Throws JSONException when the text is not a JSON object or the key is absent; callers rely
     * on this to fall back to the result screen.
     */
    public final String getJsonString(String jsonString, String key) throws JSONException {
        org.json.JSONObject obj = new org.json.JSONObject(jsonString);
        return obj.getString(key);
    }

    /**
     * The caller reads the scanned text from the "result" extra of a RESULT_OK intent.
     */
    public final void returnResult(String resultText) {
        Bundle bundle = new Bundle();
        final Intent resultIntent = new Intent();
        bundle.putString("result", resultText);
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    public final void openUrl(String result) {
        // The raw scanned text is handed to the presenter under the "url" key.
        Map<String, String> params = new ArrayMap<>();
        params.put("url", result);
        presenter.openWebView(QrActivity.this, params);
    }

    /**
     * The mine flag is forwarded because SweepResultActivity uses it to pick which buttons to
     * show. The scanner finishes, so Back from the result screen skips it.
     */
    public final void gotoSweepResult(String result) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("mine", mine);
        bundle.putString("result", result);

        ActivityNavigator.startActivity(QrActivity.this, SweepResultActivity.class, bundle);

        finish();
    }

    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the driver cannot open, the method returns before a CaptureHandler exists, so
            // cameraHandler stays null.
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // onPause nulls the handler, so each resume builds a fresh one.
        if (cameraHandler == null) {
            cameraHandler = new CaptureHandler(QrActivity.this, decodeFormats, characterSet);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SurfaceView surfaceView = findViewById(R.id.activity_qr_surface_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // Reuses the surface kept from before a pause; otherwise surfaceCreated opens the camera
        // later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // 等待 surfaceCreated 回调
            surfaceHolder.addCallback(QrActivity.this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A silent or vibrate ringer mode turns the beep off, and initBeepSound then builds no
        // player.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraHandler != null) {
            // The handler is stopped and dropped before the driver closes; onResume rebuilds both.
            cameraHandler.quitSynchronously();
            cameraHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    public void onDestroy() {
        // mediaPlayer is released only here, since initBeepSound keeps one player across resumes.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * fastjson's JSON.parse accepts any JSON value, so "123" or "[1]" count as JSON here, not only
     * objects.
     */
    public final boolean isJson(String str) {
        try {
            JSON.parse(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding lets the next start() play the beep from its beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 初始化扫描声音
     */
    public final void initBeepSound() {
        // A player is built once and reused. With playBeep false none is built, but an existing
        // one is kept.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            // The descriptor is closed once the player has taken its data source.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepAndVibrate plays no sound but still
                // vibrates.
                mediaPlayer = null;
            }
        }
    }

    public final void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates 200 ms on every handled scan, including empty ones, because both handlers
            // call this before the emptiness check.
            vibrator.vibrate(200L);
        }
    }
}
