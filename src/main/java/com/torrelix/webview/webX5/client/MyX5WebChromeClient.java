/*
 * Serves as the X5 WebView's chrome client, turning page file-upload requests into a camera
 * capture, a photo picker or a document picker after runtime permission checks. The pending upload
 * callback is kept in a static field, so the host's activity-result handling can answer it later
 * through the static or instance delivery methods; each delivery clears the callback so one
 * request is answered once. It also forwards load progress and titles, asks the user about
 * geolocation, shows full-screen video over the window's decor view, and loads new-window requests
 * in the main WebView. setWebview must run before any full-screen video, because it creates the
 * flag set that onShowCustomView writes to.
 */
package com.torrelix.webview.webX5.client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.ui.view.QuanxianDialog;
import com.torrelix.lib_common.ui.view.SelectPickOrPhotoDialog;
import com.torrelix.lib_common.utils.CameraUtils;
import com.torrelix.lib_common.utils.EasyPhotosHelper;
import com.torrelix.lib_common.utils.PermissionUtils;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.listener.IWebTitle;
import com.torrelix.webview.webX5.progress.IWebProgress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MyX5WebChromeClient extends WebChromeClient implements SelectPickOrPhotoDialog.OnPickPhotoListener {

    /**
     * Request code passed to the camera and to the ACTION_GET_CONTENT chooser; the host matches
     * results against it.
     */
    public static int FILECHOOSER_RESULTCODE_TAKE_PHOTO = 1;
    /**
     * Upper limit on images for the photo picker, taken from a "num/" accept type; 0 means the
     * picker is opened with a limit of 1.
     */
    private int maxNum = 0;
    public static int FILECHOOSER_RESULTCODE_SINGLE_IMG = 2;
    /**
     * Request code used for every photo-picker launch, whatever the limit.
     */
    public static int FILECHOOSER_RESULTCODE_MORE_IMG = 3;
    private String TAG = MyX5WebChromeClient.class.getSimpleName();
    //视频放大webview
    private View mMoiveView = null;
    private ViewGroup mMoiveParentView = null;
    private IX5WebChromeClient.CustomViewCallback mCallback;
    /**
     * Window flags that onShowCustomView switched on, each stored as (flag, 0), so that
     * onHideCustomView can switch off exactly those again. It stays null until setWebview runs.
     */
    private Set<Pair<Integer, Integer>> mFlags = null;


    private QuanxianDialog quanxianDialog;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Static so that the static delivery methods can reach it from outside an instance; it holds
     * at most one pending request, and a newer onShowFileChooser overwrites it.
     */
    private static ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private SelectPickOrPhotoDialog selectPickOrPhotoDialog;
    /**
     * Path of the file the camera writes to. mUploadMessageForAndroid5 falls back to it when a
     * result carries no data URI.
     */
    public static String imagePath;

    private IWebProgress mIWebProgress;
    private WebView mWebView;
    Activity mActivity;

    private Gson gson;
    private IWebTitle iWebTitle;
    private WebViewFragment mFragment;

    public MyX5WebChromeClient(IWebProgress mIWebProgress, Activity activity, WebViewFragment fragment) {
        this.mIWebProgress = mIWebProgress;
        this.mActivity = activity;
        gson = new GsonBuilder().create();
        this.mFragment = fragment;
    }

    /**
     * Picks the upload route from the page's accept types. The first pass reads the picker limit,
     * and the second pass takes the first matching route; if nothing matches, the photo-or-picker
     * dialog is shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void checkSelectPickOrPhoto(String[] acceptTypes) {

        maxNum = 0;
        for (String acceptType : acceptTypes) {
            if (acceptType.startsWith("num/")) {
                try {
                    // Only the last character is parsed, so "num/3" gives a limit of 3. A
                    // non-digit there raises NumberFormatException, which is caught and leaves
                    // maxNum unchanged.
                    maxNum = Integer.parseInt(acceptType.substring(acceptType.length() - 1));
                } catch (NumberFormatException | NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
        }
        // Routes are checked in array order for each entry. "image/select" opens the camera and
        // "image/selectonly" opens the photo picker. The third test serializes the whole array, so
        // "image/selectfile" anywhere in it sends the first entry that isn't one of the two above
        // to the document picker.
        for (String acceptType : acceptTypes) {
            if (acceptType.equals("image/select")) {
                takePhoto();
                return;
            } else if (acceptType.equals("image/selectonly")) {
                openFileChooserImplForAndroid5(mUploadMessageForAndroid5);
                return;
            } else if (gson.toJson(acceptTypes).contains("image/selectfile")) {
                mFragment.openDocumentPicker();
                return;
            }
        }

        showPick();
    }

    /**
     * Requests the given permissions through RxPermissions. The cast means mActivity must be a
     * FragmentActivity. A request that includes CAMERA comes from the camera route, and any other
     * request comes from the gallery route.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void getPermissions(final String[] per) {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mActivity);
        rxPermissions.request(per).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                // The explanation dialog closes once the user answers, whether access was granted
                // or not. On grant, the requested camera or picker is launched.
                if (quanxianDialog != null) {
                    quanxianDialog.dismiss();
                }
                if (granted) {
                    // takePhoto checks all of its permissions again, so the camera starts only if
                    // every one of them was granted.
                    if (Arrays.asList(per).contains(Manifest.permission.CAMERA)) {
                        takePhoto();
                    } else {
                        openFileChooserImplForAndroid5(mUploadMessageForAndroid5);
                        if (selectPickOrPhotoDialog != null) {
                            selectPickOrPhotoDialog.onlyDismiss();
                        }
                    }
                }
                if (!granted) {
                    final CheckPermissionDialog dialog = new CheckPermissionDialog(mActivity, true, true);
                    dialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
                        @Override
                        public void onCancel() {

                            ToastUtils2.show("拍照、选取图片功能无法使用！");
                            // The page is answered with an empty array, so its pending upload
                            // finishes instead of waiting.
                            mUploadMessageForTakePhoto(null, -1);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            dialog.dismiss();
                            mUploadMessageForTakePhoto(null, -1);
                            PermissionUtils.openAppSettings(mActivity);
                        }
                    });
                    dialog.show();
                }
            }
        });

    }


    /**
     * The pre-Lollipop upload hook only records the single-URI callback; mUploadMessage(Intent,
     * int) later delivers the result.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.mUploadMessage = valueCallback;
    }


    /**
     * Answers the pending request with one URI, or with an empty array when uri is null.
     * resultCode is ignored, and a call with no pending request does nothing.
     */
    public static void mUploadMessageForTakePhoto(Uri uri, int resultCode) {
        if (mUploadMessageForAndroid5 == null) return;
        if (uri != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
        }
        mUploadMessageForAndroid5 = null;
    }

    /**
     * Multi-select variant, used when the picker returns several URIs. A null array is turned into
     * an empty one, since the page expects an answer either way.
     */
    public static void mUploadMessageForTakePhoto(Uri[] uris) {
        if (mUploadMessageForAndroid5 == null) return;
        if (uris != null) {
            mUploadMessageForAndroid5.onReceiveValue(uris);
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
        }
        mUploadMessageForAndroid5 = null;
    }

    /**
     * Only a RESULT_OK result with an intent yields a URI; any other result delivers null to the
     * page.
     */
    public void mUploadMessage(Intent intent, int resultCode) {
        if (mUploadMessage == null) return;
        Uri uri = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            uri = intent.getData();
        }
        mUploadMessage.onReceiveValue(uri);
        mUploadMessage = null;
    }

    public void mUploadMessageForAndroid5(Intent intent, int resultCode) {
        if (mUploadMessageForAndroid5 == null) return;
        Uri uri = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            uri = intent.getData();
        }
        if (uri == null && hasFile(imagePath)) {
            uri = Uri.fromFile(new File(imagePath));
        }
        if (uri != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
        }
        mUploadMessageForAndroid5 = null;
    }

    /**
     * Opens the system content chooser for images only, reusing the camera request code.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE_TAKE_PHOTO);
    }


    /**
     * Storing the callback first means it is still pending when the permission callback reopens
     * this method after a grant.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;

        if (!PermissionUtils.hasPermissions(BaseApplication.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final String[] per = {Manifest.permission.READ_EXTERNAL_STORAGE};
            quanxianDialog = new QuanxianDialog(mActivity);
            quanxianDialog.setContentViewWithTitle("示例应用申请获取相机相册权限", "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。");
            quanxianDialog.show();
            getPermissions(per);
        } else {
            // A maxNum of 0 means no "num/" type was given, so the picker allows one image.
            if (maxNum == 0) {
                EasyPhotosHelper.startPhotoPicker(mActivity, 1, FILECHOOSER_RESULTCODE_MORE_IMG);
            } else {
                EasyPhotosHelper.startPhotoPicker(mActivity, maxNum, FILECHOOSER_RESULTCODE_MORE_IMG);
            }
        }
    }

    /**
     * The dialog reports back through onPhoto, onSelectPic and onDissmiss, which this class
     * implements.
     */
    private void showPick() {
        selectPickOrPhotoDialog = new SelectPickOrPhotoDialog(mActivity);
        selectPickOrPhotoDialog.setOnPickPhotoListener(this);
        selectPickOrPhotoDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPhoto() {
        takePhoto();
    }

    /**
     * Gallery selection from the dialog requires both read and write storage permission, a
     * stricter check than openFileChooserImplForAndroid5 applies by itself.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onSelectPic() {
        if (!PermissionUtils.hasPermissions(BaseApplication.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final String[] per = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            quanxianDialog = new QuanxianDialog(mActivity);
            quanxianDialog.setContentViewWithTitle("示例应用申请获取相机相册权限", "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。");
            quanxianDialog.show();
            getPermissions(per);
        } else {
            openFileChooserImplForAndroid5(mUploadMessageForAndroid5);
            // onlyDismiss closes the dialog. onDissmiss is the dialog's cancel path and answers
            // the page with an empty result.
            selectPickOrPhotoDialog.onlyDismiss();
        }
    }

    /**
     * The user closed the dialog without choosing, so the pending upload is answered with an empty
     * array.
     */
    @Override
    public void onDissmiss() {
        mUploadMessageForTakePhoto(null, -1);

    }


    /**
     * Requires camera plus both storage permissions; if any is missing, it shows the explanation
     * dialog and goes through getPermissions, which calls back here on grant.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takePhoto() {
        if (!PermissionUtils.hasPermissions(BaseApplication.getApplication(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final String[] per = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            quanxianDialog = new QuanxianDialog(mActivity);
            quanxianDialog.setContentViewWithTitle("示例应用申请获取相机相册权限", "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。");
            quanxianDialog.show();
            getPermissions(per);
        } else {
            // The target file is created before the camera starts, so the result handler can find
            // the photo through imagePath.
            imagePath = CameraUtils.createImageFile(mActivity);
            CameraUtils.startCamera(mActivity, imagePath, FILECHOOSER_RESULTCODE_TAKE_PHOTO);
            // The dialog is only created when the picker was shown first
            if (selectPickOrPhotoDialog != null) {
                selectPickOrPhotoDialog.onlyDismiss();
            }

        }
    }


    /**
     * Returns false for a null path, because new File(null) throws NullPointerException and the
     * catch block turns that into false.
     */
    private static boolean hasFile(String path) {
        boolean exists = false;
        try {
            File file = new File(path);
            exists = file.exists();
            if (!exists) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return exists;
    }

    /**
     * Returning true tells the WebView that this client will answer filePathCallback. A route must
     * therefore always end in one of the delivery methods, or the page keeps waiting.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageForAndroid5 = filePathCallback;
        checkSelectPickOrPhoto(fileChooserParams.getAcceptTypes());
        return true;
    }

    //定位权限
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissionsCallback callback) {
        // Without a live activity no dialog can be shown, so the origin is denied and not
        // remembered.
        if (mActivity == null || mActivity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // The dialog is not cancelable, so one of the two buttons always answers the callback. The
        // final false means the choice is not remembered for the origin.
        new AlertDialog.Builder(mActivity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Each progress value, 0 to 100, goes to the progress view that was passed to the
        // constructor.
        mIWebProgress.startProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // Null titles are dropped, and titles are forwarded only after setIWebTitle has been
        // called.
        if (iWebTitle != null && title != null) {
            iWebTitle.onReceivedTitle(title);
        }
    }


    public void setIWebTitle(IWebTitle mIWebTitle) {
        this.iWebTitle = mIWebTitle;
    }


    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }


    /**
     * Besides storing the WebView, this creates mFlags, which onShowCustomView and
     * onHideCustomView both use.
     */
    public void setWebview(WebView mWebview) {
        this.mWebView = mWebview;
        mFlags = new HashSet<>();
    }

    /**
     * Enters full-screen video: the activity is forced to landscape, screen-on and hardware
     * acceleration are enabled, the WebView is hidden, and the video view is added to a black
     * FrameLayout on the decor view.
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        this.mActivity = mActivity;
        if (mActivity == null || mActivity.isFinishing()) {
            // If the WebView is not context-bound, we can't create and display
            // the video UI.
            return;
        }
        //设置横屏
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Window window = mActivity.getWindow();
        // The flag is recorded only when it was off before, so hiding the video never clears a
        // flag the window already had.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
            Pair<Integer, Integer> pair = new Pair<Integer, Integer>(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 0);
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mFlags.add(pair);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
                Pair<Integer, Integer> pair = new Pair<Integer, Integer>(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 0);
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                mFlags.add(pair);
            }
        }
        // When a video view is already shown, the new view is refused through its callback. The
        // window flags set above are still applied.
        if (mMoiveView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }

        // The black container is created once and reused, and hiding only makes it GONE. The cast
        // assumes the decor view is a FrameLayout.
        if (mMoiveParentView == null) {
            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
            mMoiveParentView = new FrameLayout(mActivity);
            mMoiveParentView.setBackgroundColor(Color.BLACK);
            decor.addView(mMoiveParentView);
        }
        mCallback = customViewCallback;
        mMoiveParentView.addView(view);
        mMoiveView = view;
        mMoiveParentView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes onShowCustomView: it restores portrait, clears the recorded flags, removes the video
     * view, notifies the player and shows the WebView again.
     */
    @Override
    public void onHideCustomView() {
        if (mMoiveView == null) {
            // Custom view is not currently shown
            return;
        }
        if (mActivity != null && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //设置回竖屏
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!mFlags.isEmpty()) {
            for (Pair<Integer, Integer> pair : mFlags) {
                // setFlags takes (value, mask), so (0, flag) turns off only that bit. For example,
                // (0, FLAG_KEEP_SCREEN_ON) lets the screen sleep again.
                mActivity.getWindow().setFlags(pair.second, pair.first);
            }
            mFlags.clear();
        }
        // Hide the custom view.
        mMoiveView.setVisibility(View.GONE);
        // Remove the custom view from its container.
        if (mMoiveParentView != null && mMoiveView != null) {
            mMoiveParentView.removeView(mMoiveView);
        }
        if (mMoiveParentView != null) {
            mMoiveParentView.setVisibility(View.GONE);
        }
        if (mCallback != null) {
            // Tells the X5 player that full screen has ended.
            mCallback.onCustomViewHidden();
        }
        // Resetting this field allows the next onShowCustomView call to show a video again.
        mMoiveView = null;
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        LogUtils.log("WebViewFragment", "onJsAlert");
        return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        LogUtils.log("WebViewFragment", "onJsPrompt");
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        LogUtils.log("WebViewFragment", "onJsConfirm");
        return super.onJsConfirm(webView, url, message, jsResult);
    }

    /**
     * Drops any pending upload callback without answering it before the default timeout handling
     * runs.
     */
    @Override
    public boolean onJsTimeout() {
        mUploadMessageForAndroid5 = null;
        return super.onJsTimeout();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.log("console", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * A temporary child WebView is handed to the opener through the transport message. The first
     * URL it tries to load is sent to the main WebView, so new-window links open in place.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        WebView childWebView = new WebView(webView.getContext());
        childWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
                // Returning true stops the child WebView from loading the URL itself.
                return true;
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
        transport.setWebView(childWebView);
        message.sendToTarget();
        return true;
    }

}
