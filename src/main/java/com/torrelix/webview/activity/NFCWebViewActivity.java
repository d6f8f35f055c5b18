/*
 * Hosts a WebViewFragment page in a full-screen frame and gives it native features: camera and
 * gallery photos, file-chooser results, scan results, recorded video, and reading and writing
 * MIFARE Classic NFC cards. Intent extras are copied into the fragment's arguments at start and
 * for new intents with no action. Activity results become Base64 strings or URIs and go either to
 * the fragment or to static MyX5WebChromeClient callbacks. NFC tags arrive through onNewIntent,
 * where the SharedPreferences keys nfc_mark, nfc_write_time and nfc_write_content decide whether a
 * card is read and reported or written; writes run on a background thread and report status codes
 * through callJsNfcResult on the UI thread. EventBus subscribers receive image path lists and a
 * close request that plays a circular reveal and then finishes.
 */
package com.torrelix.webview.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.WeakCallbackHandler;
import com.torrelix.lib_common.ui.activity.BaseNFCActivity;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.ui.view.SelectPickOrPhotoDialog;
import com.torrelix.lib_common.utils.AuthUrlBuilder;
import app.common.util.BitmapUtils;
import com.torrelix.lib_common.utils.CameraUtils;
import com.torrelix.lib_common.utils.EasyPhotosHelper;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.NfcUtils;
import com.torrelix.lib_common.utils.PermissionUtils;
import com.torrelix.webview.R;
import com.torrelix.webview.R2;
import com.torrelix.webview.entity.NfcDataDao;
import com.torrelix.webview.entity.WebViewEvent;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.client.MyX5WebChromeClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NFCWebViewActivity extends BaseNFCActivity implements SelectPickOrPhotoDialog.OnPickPhotoListener {

    private static String TAG = "NFCWebViewActivity";
    /**
     * Static, so the path set by bindBackClick is shared by every instance and is read back when
     * the cameraRequestCode result arrives on API 24+.
     */
    public static String cameraImagePath;
    /**
     * Overwritten by showPickDialog from the message object, then passed to the photo picker by
     * onSelectPic.
     */
    public int pickPhotoRequestCode = 1;
    public int cameraRequestCode = 110;
    public int multiPhotoRequestCode = 111;

    @BindView(R2.id.activity_fl)
    FrameLayout activity_fl;

    private Bundle extras;
    private String loadUrl;
    private int type;
    private NfcAdapter nfcAdapter;
    private Gson gson;
    private WebViewFragment webViewFragment;
    private SelectPickOrPhotoDialog pickDialog;
    private boolean selectingImages = false;

    public NFCWebViewActivity() {
        // The callback consumes every message by returning true without acting on msg.what, and
        // the handler is not kept in a field.
        new WeakCallbackHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int what = msg.what;
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_web;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        LogUtils.logWithTag(TAG, "webview activity = " + this);
        // Extras must be prepared before addWebViewFragment, which passes this same bundle as the
        // fragment's arguments; Gson is created afterwards and is later used by toJsStringLiteral
        // and writeCardData.
        handleIntentExtras(getIntent());
        addWebViewFragment();
        gson = new GsonBuilder().create();
        if (isNfcEnabled()) {
            bindFilterClick();
        }
    }

    private void addWebViewFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        webViewFragment = new WebViewFragment();
        Bundle bundle = bindRightImageClick();
        webViewFragment.setArguments(bundle);
        // Uses add rather than replace, so each call, including the one from onNewIntent, puts a
        // further WebViewFragment in activity_fl, and webViewFragment then points to the newest
        // one.
        transaction.add(R.id.activity_fl, webViewFragment);
        transaction.commit();
    }

    //点击拍照
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void bindBackClick() {
        // The target file path is created before the permission check; without CAMERA permission
        // this call only requests it, and the camera opens on a later call once the permission is
        // held.
        cameraImagePath = CameraUtils.createImageFile(this);
        if (!PermissionUtils.hasPermission(BaseApplication.getApplication(), android.Manifest.permission.CAMERA)) {
            requestCameraPermission(new String[]{android.Manifest.permission.CAMERA});
        } else {
            CameraUtils.startCamera(this, cameraImagePath, cameraRequestCode);
        }
    }

    private void bindMidTitleClicks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal is centred at half the width and a third of the height and shrinks from
            // max(width, height) to a 35 px radius in 500 ms; e.g. a 1080x1920 frame gives centre
            // (540, 640) and start radius 1920. Below API 21 nothing happens and the activity
            // stays open.
            int cx = activity_fl.getMeasuredWidth();
            int cy = activity_fl.getMeasuredHeight();
            int radius = Math.max(cx, cy);
            Animator anim = ViewAnimationUtils.createCircularReveal(activity_fl,
                    cx / 2, cy / 3, radius, 35);
            anim.setDuration(500);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Posted before finish, so subscribers receive show under tag fall_down while
                    // this activity still exists.
                    EventBus.getDefault().post("show","fall_down");

                    finish();
                }
            });

        }
    }

    private Bundle bindRightImageClick() {
        // Returns the bundle that handleIntentExtras prepared, or null when the launching intent
        // had no extras, in which case the fragment gets no arguments.
        if (null != extras) {
            return extras;
        } else {
            return null;
        }
    }

    private void bindFilterClick() {
        // Status 1 is the value that onNewIntent also treats as NFC switched off; any other status
        // shows nothing here.
        if (NfcUtils.getNfcStatus(this) == 1) {
            ToastUtils2.show("请打开NFC功能");
        }
    }

    private void startFeedbackWatch() {
        // Only portrait is switched to landscape; a landscape screen is left as it is.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void handleIntentExtras(Intent intent) {

        // The extras bundle is modified in place and later becomes the fragment's arguments, so
        // the flags put here (isFromActivity, isTransparentTitle) reach WebViewFragment. Without
        // extras, the fields keep their previous values.
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
            extras.putBoolean("isFromActivity", true);
            type = extras.getInt("type", 0);
            // The field loadUrl is set only for type 1001; with other types the bundle's own
            // loadUrl extra, if any, still reaches the fragment unchanged.
            if (1001 == type) {
                loadUrl = extras.getString("loadUrl");
                extras.putString("loadUrl", loadUrl);
            }
            boolean isOrientation = extras.getBoolean("isOrientation", false);
            if (isOrientation) {
                extras.putBoolean("isTransparentTitle", true);
                startFeedbackWatch();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Dispatches on requestCode: multiPhotoRequestCode, cameraRequestCode, 100 for a scan
        // result, then the MyX5WebChromeClient chooser codes, which are compared before the
        // literal 104 (URI result) and 103 (recorded video) cases. data may be null, and bundle
        // then stays null.
        Bundle bundle = null;
        if (null != data) {
            bundle = data.getExtras();
        }
        if (requestCode == multiPhotoRequestCode) {// 调用多张图片的系统相册返回后
            // Each photo is decoded, compressed to a file, read back whole into a buffer sized by
            // available() and Base64-encoded. Encodings are joined with a trailing comma that is
            // cut off at the end, e.g. two photos give "A,B," and then "A,B". A photo with an
            // empty path or an IOException is skipped, so nothing is sent when every photo fails.
            String encodeStr = "";
            if (data != null) {
                for (Photo photo : data.<Photo>getParcelableArrayListExtra("keyOfEasyPhotosResult")) {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(photo.path)) {
                        Uri uri = Uri.fromFile(new File(photo.path));
                        try {
                            bitmap = BitmapUtils.uriToBitmap(this.getContentResolver(), uri);
                            File file = BitmapUtils.compressToFile(bitmap, this);

                            InputStream inputStream = new FileInputStream(file);
                            byte[] bytes = new byte[inputStream.available()];
                            inputStream.read(bytes);
                            inputStream.close();

                            // The Base64 alphabet has no comma, so the comma separator stays
                            // unambiguous even though DEFAULT adds line breaks inside each
                            // encoding.
                            encodeStr = encodeStr + android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT) + ",";

                        } catch (IOException e) {
                            LogUtils.log("压缩图片出错，请重试");
                        } finally {
                            // Recycled in finally, only after compressToFile has produced the
                            // file.
                            BitmapUtils.recycleBitmaps(bitmap);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(encodeStr)) {
                webViewFragment.sendPhotoToJs(encodeStr.substring(0, encodeStr.length() - 1));
            }
        } else if (requestCode == cameraRequestCode) { //调用拍照
            Bitmap bitmap = null;
            // On API 24+, the image the camera wrote to cameraImagePath is loaded through
            // loadRotatedBitmap, compressed, encoded and sent to the page; any exception is only
            // logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (null != cameraImagePath) {

                    try {
                        bitmap = BitmapUtils.loadRotatedBitmap(cameraImagePath);
                        File saveFile = BitmapUtils.compressToFile(bitmap, this);

                        InputStream inputStream = new FileInputStream(saveFile);
                        byte[] bytes = new byte[inputStream.available()];
                        inputStream.read(bytes);
                        inputStream.close();
                        String encodeStr = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
                        webViewFragment.sendPhotoToJs(encodeStr);

                    } catch (Exception e) {
                        LogUtils.log("压缩图片出错，请重试");
                    }

                }
            } else {
                // Below API 24, only the Bitmap in the data extra is available, and it is
                // compressed to a file.
                if (bundle != null) {
                    bitmap = (Bitmap) bundle.get("data");
                    if (bitmap != null) {
                        try {
                            BitmapUtils.compressToFile(bitmap, this);
                        } catch (Exception e) {
                            LogUtils.log("压缩图片出错，请重试");
                        }
                    }
                }
            }
            // Reached after both branches, so a decoded bitmap is released whether or not
            // compression succeeded; it is null when nothing was decoded.
            BitmapUtils.recycleBitmaps(bitmap);

        } else if (requestCode == 100) {
            //扫一扫结果返回判断
            if (bundle != null) {
                // E.g. result abc becomes javascript:sweepCode("abc"); a missing result becomes
                // the quoted string "null" through String.valueOf.
                String result = bundle.getString("result");

                String jsCode = "javascript:sweepCode(" + toJsStringLiteral(result) + ")";
                webViewFragment.getWebView().loadUrl(jsCode);
            }
        } else {
            //android 调选择图片方法
            //---------选择单张图片start---------
            if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_SINGLE_IMG) {
                // The single-image and take-photo handlers always call mUploadMessageForTakePhoto,
                // passing a null URI when no file was produced.
                handleSingleImageResult(requestCode, resultCode, data);
                //---------选择多张图片start---------
            } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_MORE_IMG) {
                handleMultiPhotoResult(requestCode, resultCode, data);
                //---------选择相机start---------
            } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_TAKE_PHOTO) {
                handleTakePhotoResult(requestCode, resultCode, bundle);
            } else if (resultCode == RESULT_OK && requestCode == 104) {
                // Only a non-null URI is forwarded here; a cancelled 104 result is forwarded below
                // with a null URI.
                Uri uri = data.getData();
                if (null != uri) {
                    WebViewEvent webViewEvent = new WebViewEvent(requestCode, resultCode, uri);
                    MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode());
                }

            } else if (resultCode == RESULT_CANCELED && requestCode == 104) {
                WebViewEvent webViewEvent = new WebViewEvent(requestCode, resultCode, (Uri) null);
                MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode());

            } else if (resultCode == RESULT_OK && requestCode == 103) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24+, the recording is taken from video.mp4 in the app's files
                    // directory rather than from the returned intent; below that, the path comes
                    // from the intent's data URI.
                    String uiFilePath = getFilesDir().getAbsolutePath() + File.separator + "video.mp4";
                    File uiFile = new File(uiFilePath);
                    if (uiFile.exists()) {
                        webViewFragment.onVideoResult(uiFile);
                    } else {
                        ToastUtils2.show("视频文件不存在");
                    }
                } else {
                    String uiFilePath = data.getData().getPath();
                    File uiFile = new File(uiFilePath);
                    if (uiFile.exists()) {
                        webViewFragment.onVideoResult(uiFile);
                    } else {
                        ToastUtils2.show("视频文件不存在");
                    }
                }
            } else if (resultCode == RESULT_CANCELED && requestCode == 103) {
                LogUtils.logWithTag("getNativeVideoBase64", "视频录制取消");
            }

        }
    }

    private String toJsStringLiteral(String value) {
        return gson.toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    private void handleMultiPhotoResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            // Each picked path goes through getFileUri, so the array keeps the picker's order and
            // has one entry per photo; a null intent sends nothing to the chooser.
            ArrayList<Photo> photos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");


            Uri[] results = new Uri[photos.size()];
            for (int i = 0; i < photos.size(); i++) {
                results[i] = getFileUri(photos.get(i).path);
            }
            MyX5WebChromeClient.mUploadMessageForTakePhoto(results);
        }
    }


    @Subscriber(tag = "selectMutipleImages")
    private void getSelectImages(List<String> paths) {
        if (null == paths) {
            return;
        }
        // The flag is set while a list is being encoded and cleared afterwards, so a list that
        // arrives meanwhile is ignored.
        if (!selectingImages) {
            selectingImages = true;
        } else {
            return;
        }
        String encodeStr = "";
        // Uses the same decode, compress, encode and comma-join steps as the multi-photo branch of
        // onActivityResult, but logs the exception message.
        for (String str : paths) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(str)) {
                Uri uri = Uri.fromFile(new File(str));
                try {
                    bitmap = BitmapUtils.uriToBitmap(this.getContentResolver(), uri);
                    File file = BitmapUtils.compressToFile(bitmap, this);

                    InputStream inputStream = new FileInputStream(file);
                    byte[] bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                    inputStream.close();

                    encodeStr = encodeStr + android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT) + ",";

                } catch (IOException e) {
                    LogUtils.log("select image error : " + e.getLocalizedMessage());
                } finally {
                    BitmapUtils.recycleBitmaps(bitmap);
                }
            }
        }
        if (!TextUtils.isEmpty(encodeStr)) {
            webViewFragment.sendPhotoToJs(encodeStr.substring(0, encodeStr.length() - 1));
        }
        // Reset after sending, even when every image failed, so the next event list is processed.
        selectingImages = false;
    }

    private void handleSingleImageResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap = null;
        File file = null;
        if (intent != null) {
            String path = intent.getStringExtra("path");
            Uri uri = Uri.fromFile(new File(path));


            try {
                bitmap = BitmapUtils.uriToBitmap(this.getContentResolver(), uri);
                file = BitmapUtils.compressToFile(bitmap, this);
            } catch (IOException e) {
                LogUtils.log("压缩图片出错，请重试");
            } finally {
                BitmapUtils.recycleBitmaps(bitmap);
            }
        }

        WebViewEvent webViewEvent;
        if (file != null) {
            webViewEvent = new WebViewEvent(requestCode, resultCode, Uri.fromFile(file));
        } else {
            webViewEvent = new WebViewEvent(requestCode, resultCode, (Uri) null);
        }
        MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode());

    }

    public Uri getFileUri(final String path) {
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //7.0版本，文件分享有变化

            uri = FileProvider.getUriForFile(
                    this, "com.torrelix.app.updatefileprovider",
                    new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        return uri;


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each delivered configuration change switches portrait back to landscape, whether or not
        // isOrientation was set.
        startFeedbackWatch();
    }

    @Subscriber(tag = "home_savereport")
    private void guideJs(String event) {
        // Any event on tag home_savereport, whatever its string, plays the closing reveal and
        // finishes the activity.
        bindMidTitleClicks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the NFC mode keys so that a later screen does not start in write mode or reuse
        // old write content; nfc_write_time is removed in onNewIntent instead.
        if (SpUtils.contains("need_nef")){
            SpUtils.remove("need_nef");
        }
        if (!TextUtils.isEmpty(SpUtils.getString("nfc_mark"))) {
            SpUtils.remove("nfc_mark");
        }
        if (!TextUtils.isEmpty(SpUtils.getString("nfc_write_content"))) {
            SpUtils.remove("nfc_write_content");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isPublicationEvaluation is true, every key goes to goBackInWebView and is
        // consumed. Otherwise the fragment handles the key first, and the activity gets only the
        // keys it declines.
        if (webViewFragment != null) {
            if (webViewFragment.isPublicationEvaluation()) {
                webViewFragment.goBackInWebView(webViewFragment.getWebView());
                return true;
            } else {
                if (webViewFragment.onFragmentKeyDown(keyCode, event)) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void showPickDialog(Message msg) {
        // msg.obj is turned into a string and parsed, e.g. Integer 5 or "5" gives 5; a null or
        // non-numeric obj throws NumberFormatException before the dialog is built.
        pickPhotoRequestCode =  Integer.parseInt(String.valueOf( msg.obj));
        pickDialog = new SelectPickOrPhotoDialog(this);
        pickDialog.setOnPickPhotoListener(this);

        pickDialog.show();
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPhoto() {
        // The dialog is dismissed before the camera flow starts; onDissmiss has no action.
        pickDialog.onlyDismiss();
        bindBackClick();
    }

    @Override
    public void onDissmiss() {
    }

    @Override
    public void onSelectPic() {
        pickDialog.onlyDismiss();
        // Passes the code set by showPickDialog and multiPhotoRequestCode to the picker helper.
        EasyPhotosHelper.startPhotoPicker(getCurrentActivity(), pickPhotoRequestCode, multiPhotoRequestCode);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent with a non-empty action, whether NFC or not, ends at the return below without
        // reloading the page. Only an intent with no action is treated as a page request and adds
        // a further WebViewFragment from its extras.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            boolean isNfcAction = false;
            final String[] nfcActions = new String[]{NfcAdapter.ACTION_NDEF_DISCOVERED,
                    NfcAdapter.ACTION_TECH_DISCOVERED, NfcAdapter.ACTION_TAG_DISCOVERED};
            // For a matched NFC action, statuses 0 and 1 from getNfcStatus stop handling with a
            // toast (no NFC on the device, NFC switched off).
            for (int i = 0; i < 3; i++) {
                if (TextUtils.equals(nfcActions[i], action)) {
                    isNfcAction = true;
                    break;
                }
            }
            if (isNfcAction) {
                ToastUtils2.show("开始读卡");
                int nfcStatus = NfcUtils.getNfcStatus(this);
                if (nfcStatus == 0) {
                    ToastUtils2.show("本设备不支持NFC功能");
                    return;
                } else if (nfcStatus == 1) {
                    ToastUtils2.show("请在系统设置中打开NFC功能，并重试");
                    return;
                }
            }

            //NFC写卡操作
            String mark = SpUtils.getString("nfc_mark");
            // With nfc_mark set to write, a tag is accepted only within 10 s of nfc_write_time,
            // which is stored as epoch milliseconds in a string. The stamp is removed on every
            // path, so one stamp allows one tag.
            if (!TextUtils.isEmpty(mark) && TextUtils.equals(mark, "write")) {
                String sNfcWriteTime = SpUtils.getString("nfc_write_time");
                long nfcWriteTime = 0;
                if (!TextUtils.isEmpty(sNfcWriteTime)) {
                    nfcWriteTime = Long.parseLong(sNfcWriteTime);
                }
                // E.g. a stamp of 1000 with now at 12500 gives 11500 > 10000, so the timeout toast
                // shows; a missing stamp gives 0 and the prompt to press write.
                long currentTimeMillis = System.currentTimeMillis();
                //超过10秒则自动记录失效
                if (nfcWriteTime == 0 || currentTimeMillis - nfcWriteTime > 10 * 1000L) {
                    if (nfcWriteTime == 0) {
                        ToastUtils2.show("请点击\"写卡\"，进行写卡操作");
                    } else if (currentTimeMillis - nfcWriteTime > 10 * 1000L) {
                        ToastUtils2.show("写卡超时，请重试");
                    }

                    SpUtils.remove("nfc_write_time");
                    return;
                }
                SpUtils.remove("nfc_write_time");
            }

            // Only tags whose tech list includes MifareClassic are handled; other tags, and
            // intents without EXTRA_TAG, fall through to the return.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                /*1 检测是否为MifareClassic卡*/
                String[] techList = tag.getTechList();
                if (techList != null && techList.length > 0) {
                    if (Arrays.asList(techList).contains("android.nfc.tech.MifareClassic")) {
                        List<String> cardDatas = new ArrayList<>();
                        boolean writeBlankCard = false;
                        MifareClassic mifareClassic = MifareClassic.get(tag);
                        Log.e(TAG, "nfc = " + mifareClassic);
                        try {
                            /*3 连接卡，当用完卡内的数据后，一定要调用close()，断开连接，在调用connect，重新建立连接*/
                            mifareClassic.connect();
                            // Every sector is authenticated with the default key A; a sector that
                            // fails is logged and skipped, and only sectors 2, 3 and 4 feed
                            // cardDatas.
                            int sectorCount = mifareClassic.getSectorCount();
                            Log.e(TAG, "sectorCount = " + sectorCount);
                            /*4 读到了卡,返回了标签技术对象，接下来遍历卡里面的所有扇区*/
                            for (int i = 0; i < sectorCount; i++) {
                                /*5 验证权限*/
                                boolean authA = mifareClassic.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT);
                                if (!authA) {
                                    Log.e(TAG, "第" + i + "扇区验证失败");
                                } else {
                                    /*6 每个扇区中有几个块？*/
                                    int bCount = mifareClassic.getBlockCountInSector(i);
                                    /*7 获取块索引的方法true*/
                                    int bIndex = mifareClassic.sectorToBlock(i);
                                    // For sectors below 32, there are 4 blocks starting at
                                    // sector*4; e.g. sector 2 gives bIndex 8 and bCount 4, so j
                                    // runs from 8 to 11.
                                    Log.e(TAG, " i= " + i + " ; bCount = " + bCount + " ; bIndex = " + bIndex);

                                    /*8 获取扇区中每个块的数据true*/
                                    for (int j = bIndex; j < bCount + bIndex; j++) {
                                        if (i == 2 || i == 3 || i == 4) {
                                            /*9 读块得到字节数组true*/
                                            byte[] datas = mifareClassic.readBlock(bIndex);
                                            /* byte[] 转 16进制String*/
                                            String data = NfcUtils.bytesToHex(datas);
                                            String newData = NfcUtils.hexToString(data);
                                            Log.e(TAG, "i = " + i + " ; j = " + j + " ; data = " + data + " ; 转换成的字符串为：" + newData);
                                            // Empty hex, or hex starting with 0x00000000 and
                                            // ending with 00000000, counts as blank. The decoded
                                            // string is added once, so cardDatas keeps first-seen
                                            // order without duplicates.
                                            if (!TextUtils.isEmpty(data) && !(data.startsWith("0x00000000") && data.endsWith("00000000"))) {
                                                if (!cardDatas.contains(newData)) {
                                                    cardDatas.add(newData);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // Four outcomes: data in write mode asks for confirmation, data
                            // otherwise is reported, no data in write mode writes at once, and no
                            // data otherwise only shows a toast. The returns inside try still run
                            // the finally block, which closes the connection.
                            if (cardDatas.size() > 0) {
                                // The dialog keeps the same MifareClassic; finally has closed it
                                // by the time the user confirms, and writeCardData connects again
                                // on its own thread.
                                if (!TextUtils.isEmpty(mark) && TextUtils.equals(mark, "write")) {
                                        //当前卡内已有数据，确认后再写卡
                                        new AlertDialog.Builder(this)
                                                .setTitle("NFC写卡")
                                                .setMessage("当前卡内已有数据，是否继续写卡？")
                                                .setPositiveButton("确定", new WriteConfirmListener(this, mifareClassic))
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                        return;
                                } else {
                                    //非app介入模式下  处理读卡业务 并传递读卡信息
                                    processCardData(mifareClassic, mark, cardDatas);
                                    return;
                                }
                            } else {
                                //当前卡内无数据，则直接进行写卡操作
                                 if (!TextUtils.isEmpty(mark) && TextUtils.equals(mark, "write")) {
                                     // Code 1 goes to the page before the write starts. The write
                                     // runs on a new thread, started once the connection is closed
                                     // below, because writeSector sleeps 2 s per sector.
                                     callJsNfcResult(false, null, 1);
                                     writeBlankCard = true;
                                     return;
                                } else {
                                    ToastUtils2.show("当前卡中无数据");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while connecting or reading, including a lost tag,
                            // ends with the read-failure toast and no result to the page.
                            ToastUtils2.show("读卡失败，请重试");
                        } finally {
                            /*10 断开连接*/
                            try {
                                mifareClassic.close();
                            } catch (Exception e) {
                                ToastUtils2.show("读卡失败，请重试");
                            }
                            if (writeBlankCard) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        writeCardData(mifareClassic);
                                    }
                                }).start();
                            }
                        }

                    }
                }
            }
            return;
        }
        // Reached only for an empty action; handleIntentExtras runs first so that
        // addWebViewFragment passes the new extras.
        handleIntentExtras(intent);
        addWebViewFragment();
    }



    /************************************* NFC 发卡功能   **************************************/

    private void processCardData(MifareClassic mifareClassic, String mark, List<String> cardDatas) {
        String deviceID = "";
        String stationID = "";

        // The first character of each entry is dropped. E.g. with two entries XABC and Y007,
        // deviceID is ABC and stationID is 007 before trimPrefix. With three entries XABCD, Y12345
        // and Z0042, deviceID is ABCD plus the last three characters 345, and stationID is 0042.
        // Any other count leaves both empty.
        if (cardDatas.size() == 2) {
            deviceID = cardDatas.get(0).substring(1, cardDatas.get(0).length());
            stationID = cardDatas.get(1).substring(1, cardDatas.get(0).length());
        } else if (cardDatas.size() == 3) {
            deviceID = (cardDatas.get(0).substring(1, cardDatas.get(0).length()) + cardDatas.get(1).substring(cardDatas.get(1).length() - 3, cardDatas.get(1).length()));
            stationID = cardDatas.get(2).substring(1, cardDatas.get(0).length());
        }
        //trimPrefix去除前导零
        stationID = NfcUtils.trimPrefix(stationID, "0");
        Log.e(TAG, "deviceID = " + deviceID);
        Log.e(TAG, "stationID = " + stationID);
        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(stationID)) {
            //空白卡和无效卡：
            ToastUtils2.show("卡内信息缺失，请核实");
            return;
        } else {
            // An empty mark means no page asked for the card: a new fragment replaces the current
            // one and loads nfc_default_url through AuthUrlBuilder with
            // &deviceNumber=ABC&stationId=7 appended. Any other mark sends {"deviceNumber":
            // "ABC","stationId": "7"} to the current page with isReading true and code 0.
            if (TextUtils.isEmpty(mark)) {
                //再次生成该卡片首页webview
                webViewFragment = new WebViewFragment();
                Bundle args = new Bundle();
                String defaultUrl = AuthUrlBuilder.buildAuthUrl(SpUtils.getString("nfc_default_url"));
                String url = defaultUrl + "&deviceNumber=" + deviceID + "&stationId=" + stationID;
                args.putString("loadUrl", url);
                webViewFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.activity_fl, webViewFragment);
                transaction.commit();
            } else {
                String resultStr = "{\"deviceNumber\": \"" + deviceID + "\",\"stationId\": \"" + stationID + "\"}";
                callJsNfcResult(true, resultStr, 0);
            }
            ToastUtils2.show("读卡结束");
        }
    }

    /**
     * 将待写入的设备号写入扇区2、3，站点号写入扇区4
     */
    void writeCardData(MifareClassic mifareClassic) {
        // Runs on a worker thread. The content from nfc_write_content must be non-empty, valid
        // JSON, and map to an NfcDataDao with both deviceNumber and stationId; any failure reports
        // code -2 before the card is connected.
        String nfcWriteContent = SpUtils.getString("nfc_write_content");
        if (TextUtils.isEmpty(nfcWriteContent)) {
            ToastUtils2.show("要写入的数据为空，请刷新或重新打开页面");
            callJsNfcResult(false, null, -2);
            return;
        } else if (!JsonUtils.isValidJson(nfcWriteContent)) {
            ToastUtils2.show("要写入的数据格式不正确，请刷新或重新打开页面");
            callJsNfcResult(false, null, -2);
            return;
        }
        NfcDataDao dao = gson.fromJson(nfcWriteContent, NfcDataDao.class);
        if (dao == null || TextUtils.isEmpty(dao.getDeviceNumber()) || TextUtils.isEmpty(dao.getStationId())) {
            ToastUtils2.show("要写入的数据不正确，请刷新或重新打开页面");
            callJsNfcResult(false, null, -2);
            return;
        }
        Log.e(TAG, "mifareClassic = " + mifareClassic);

            if (mifareClassic != null) {
                try {
                    /*3 连接卡，当用完卡内的数据后，一定要调用close()，断开连接，在调用connect，重新建立连接*/
                    mifareClassic.connect();

                    //按照制定规则截取要写入卡内的内容
                    String[] deviceNumbers = NfcUtils.splitIntoBlocks(dao.getDeviceNumber());
                    // The first two parts from splitIntoBlocks go to sectors 2 and 3, and the
                    // station id padded by padLeft with "0" goes to sector 4, matching the sectors
                    // the read path decodes. All three writes run even after a failure, and each
                    // sleeps 2 s, so a write takes at least 6 s.
                    boolean sector1 = writeSector(deviceNumbers[0], mifareClassic, 2);
                    boolean sector2 = writeSector(deviceNumbers[1], mifareClassic, 3);
                    boolean sector3 = writeSector(NfcUtils.padLeft(dao.getStationId(), "0"), mifareClassic, 4);
                    //按照 sector1,sector2,sector3 写入情况 向h5返回状态码
                    int code;
                    // Code 2 is sent only when all three sectors report true; any false or
                    // exception gives -2, and a failing close also reports -2.
                    if (sector1 && sector2 && sector3) {
                        code = 2;
                    } else {
                        code = -2;
                    }
                    callJsNfcResult(false, null, code);
                } catch (Exception e) {
                    callJsNfcResult(false, null, -2);
                } finally {
                    /*10 断开连接*/
                    try {
                        mifareClassic.close();
                    } catch (Exception e) {
                        callJsNfcResult(false, null, -2);
                    }
                }
            } else {
                callJsNfcResult(false, null, -2);
            }


    }

    /**
     * Writes only the first block of the sector, e.g. block 16 for sector 4. The authentication
     * result only goes to the log. writeBlock takes exactly 16 bytes, and content.getBytes uses
     * the default charset; any exception, including an interrupted sleep, returns false.
     */
    private boolean writeSector(String content, MifareClassic mifareClassic, int sectorIndex) {
        try {
            /*4 验证权限*/
            boolean authA = mifareClassic.authenticateSectorWithKeyA(sectorIndex, MifareClassic.KEY_DEFAULT);
            Log.e(TAG, "authA = " + authA);
            /*6 每个扇区中有几个块？*/
            int bCount = mifareClassic.getBlockCountInSector(sectorIndex);
            Log.e(TAG, "bCount = " + bCount);
            /*7 获取块索引的方法true*/
            int bIndex = mifareClassic.sectorToBlock(sectorIndex);
            Log.e(TAG, "bIndex = " + bIndex);
            byte[] data = content.getBytes();

            mifareClassic.writeBlock(bIndex, data);
            Log.e(TAG, "写入成功，写入的块是 ： " + bIndex + " ; 写入的内容是 ： " + NfcUtils.bytesToHex(data));

            //写入后等待
            Thread.sleep(2000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    void callJsNfcResult(final boolean isReading, final String dataStr, final int type) {
        // Callable from any thread. webViewFragment is read when the runnable runs, so the call
        // reaches whichever fragment is current then. Codes used in this class: 0 with isReading
        // true for a read result, 1 when a write starts, 2 on success and -2 on failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewFragment.callNfcResult(isReading, dataStr, type);
            }
        });
    }

    /******************************************************************************************/



    @RequiresApi(api = Build.VERSION_CODES.N)
    private void requestCameraPermission(String[] permissions) {
        // Only a denial acts, by showing CheckPermissionDialog with NfcPermissionListener; a grant
        // triggers nothing here.
        new RxPermissions(this)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            CheckPermissionDialog checkPermissionDialog = new CheckPermissionDialog(NFCWebViewActivity.this, true, true);

                            checkPermissionDialog.setOnSettingListener(new NfcPermissionListener(NFCWebViewActivity.this,checkPermissionDialog));
                            checkPermissionDialog.show();
                        }
                    }
                });
    }

    /**
     * Follows the camera branch of onActivityResult but reads the path from
     * MyX5WebChromeClient.imagePath and returns the compressed file's URI, or null, to the chooser
     * callback instead of Base64. The bitmap is recycled only after the callback.
     */
    private void handleTakePhotoResult(int requestCode, int resultCode, Bundle bundle) {
        //---------拍照start---------
        Bitmap bitmap = null;
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (MyX5WebChromeClient.imagePath != null) {
                try {
                    bitmap = BitmapUtils.loadRotatedBitmap(MyX5WebChromeClient.imagePath);
                    file = BitmapUtils.compressToFile(bitmap, this);
                } catch (Exception e) {
                    LogUtils.log("压缩图片出错，请重试");
                }
            }
        } else {
            if (bundle != null) {
                bitmap = (Bitmap) bundle.get("data");
                if (bitmap != null) {
                    try {
                        file = BitmapUtils.compressToFile(bitmap, this);
                    } catch (Exception e) {
                        LogUtils.log("压缩图片出错，请重试");
                    }
                }
            }
        }

        WebViewEvent webViewEvent;
        if (file != null) {
            webViewEvent = new WebViewEvent(requestCode, resultCode, Uri.fromFile(file));
        } else {
            webViewEvent = new WebViewEvent(requestCode, resultCode, (Uri) null);
        }
        MyX5WebChromeClient.mUploadMessageForTakePhoto(webViewEvent.getUri(), webViewEvent.getResultCode());
        BitmapUtils.recycleBitmaps(bitmap);
    }

    @Override
    public void onPause() {
        // overridePendingTransition(0, 0) turns off the transition animation; foreground dispatch
        // is disabled only when nfcAdapter is non-null.
        overridePendingTransition(0, 0);
        super.onPause();
        if (null != nfcAdapter) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }
}
