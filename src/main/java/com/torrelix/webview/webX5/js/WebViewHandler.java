/*
 * Turns messages posted from a web page's script bridge into native actions. Each message carries
 * a numeric what code and, usually, a string payload, often JSON. handleMessage dispatches on the
 * code: some branches post EventBus events, some call the host activity or the WebViewFragment,
 * and some route through ARouter. Codes 1001, 1002 and 1037 go through gotoNative, which queues a
 * download, opens an external link, starts a web activity or maps a module name to a route.
 * gotoWebViewActivity fills the shared bundle field with flags read from the target URL, so keys
 * set for one launch stay for the next unless something removes them.
 */
package com.torrelix.webview.webX5.js;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.NavigationUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.ui.eneity.MyEvent;
import com.torrelix.lib_common.utils.ARouterUtils;
import com.torrelix.lib_common.utils.AuthUrlBuilder;
import com.torrelix.lib_common.utils.BuildFlavorUtils;
import com.torrelix.lib_common.utils.ClassFinder;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.LogoutUtils;
import com.torrelix.lib_common.utils.StatisticsHelper;
import com.torrelix.lib_common.utils.WxShareUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.webview.activity.Camera2Activity;
import com.torrelix.webview.activity.NFCWebViewActivity;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.entity.JsMapDao;
import com.torrelix.webview.entity.WebAction;
import com.torrelix.webview.entity.WebGotoBean;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.listener.IWxShare;
import com.torrelix.webview.webX5.urlhttp.CallBackUtil;
import com.torrelix.webview.webX5.urlhttp.UrlHttpUtil;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Des:WebView消息接收器
 */
public class WebViewHandler extends Handler {
    /**
     * Stored and returned through setmWebView/getmWebView; handleMessage itself never reads it.
     */
    private WebView mWebView;
    /**
     * Host used to start activities and get system services. It is also cast to NFCWebViewActivity
     * or WebViewActivity in the photo, camera and picker branches.
     */
    private Activity mActivity;

    /**
     * Callback used by code 1007; while it is unset, 1007 does nothing.
     */
    private IWxShare wxShare;

    /**
     * One Bundle reused as the extras of every gotoWebViewActivity launch. Keys such as
     * isOrientation, hideTitleBar and type persist between calls unless a branch removes them, so
     * pair any new one-shot key with a remove.
     */
    private Bundle bundle = new Bundle();

    //是否是他首页的app模块点击进入的
    private boolean isFormApp = false;

    /**
     * Set only by the two-argument constructor. Every branch that calls mFragment, and
     * showToastOnMain, needs it non-null.
     */
    private WebViewFragment mFragment;

    /**
     * Static, so one value is shared by every handler instance; code 1050 sets it to true and
     * nothing in this class resets it.
     */
    public static boolean js_openphotolib_to_JSONObject = false;

    public WebViewHandler(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Use this constructor whenever fragment-backed codes can arrive, such as location, Bluetooth,
     * NFC, recording or download toasts.
     */
    public WebViewHandler(Activity activity, WebViewFragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    /**
     * Returns the live field, not a copy, so extras a caller adds here go out with the next web
     * launch.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public void setWxShare(IWxShare wxShare) {
        this.wxShare = wxShare;
    }

    public IWxShare getWxShare() {
        return wxShare;
    }

    public void setmWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public WebView getmWebView() {
        return mWebView;
    }

    /**
     * Codes with no branch are ignored. Most branches read msg.obj as a string, and toString on a
     * null obj throws in those branches.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void handleMessage(Message msg) {
        // If the payload contains androidNfc, the persisted need_nef flag is set before
        // navigating, so gotoWebViewActivity picks NFCWebViewActivity. Nothing in this class
        // clears it, so later launches keep that choice.
        if (msg.what == 1001 || msg.what == 1002) {//跳转到指定链接
            String name = msg.obj.toString();
            if (!TextUtils.isEmpty(name) && name.contains("androidNfc"))
                SpUtils.putBoolean("need_nef", true);
            gotoNative(msg.obj.toString());
        }
        // 401 Unauthorized
        else if (msg.what == 401) {
            LogoutUtils.showLogoutConfirm(getmActivity(), true, "登录已过期，请重新登录");
        }
        // 修改title
        else if (msg.what == 103) {
            String title = msg.obj.toString();
            // Broadcasts the new title under the refresh_bottom_title tag for subscribers.
            EventBus.getDefault().post(title, "refresh_bottom_title");
        }
        // 用于跳转到登录方式判断界面
        else if (msg.what == 1048) {
            String type = msg.obj.toString();
            EventBus.getDefault().post(type, "JCCPASTP");
            // getLocalClassName strips the app package prefix, so only a host named exactly
            // HomeActivity at the package root stays open. Any other host finishes after the event
            // is posted.
            String name = getmActivity().getLocalClassName();
            if (!name.equals("HomeActivity")) {
                getmActivity().finish();
            }
        }
        // 用于设置右上角action
        else if (msg.what == 1003) {
            // The payload must be a JSON array; it is parsed into WebAction items and the whole
            // list is posted as one event.
            List<WebAction> webActionLists = JsonUtils.fromJsonArray(msg.obj.toString(), WebAction[].class);
            EventBus.getDefault().post(webActionLists, "web_add_action");
        }
        // 用于设置Android首页用户引导
        else if (msg.what == 1004) {
            EventBus.getDefault().post(msg.obj.toString(), "torrelix_guide");
        }
        // 用于设置Android首页保存用户首页报告选择
        else if (msg.what == 1005) {
            EventBus.getDefault().post(msg.obj.toString(), "home_savereport");
        }
        // react通知红点
        else if (msg.what == 1006) {
            EventBus.getDefault().post(3, "red_point_refresh");
        }
        // react分享
        else if (msg.what == 1007) {
            if (getWxShare() != null) {
                getWxShare().onWxShare();
            }
        } else if (msg.what == 1008) {
            // Delegates to the activity's own back handling, so this behaves like pressing the
            // system back key.
            getmActivity().onBackPressed();
        }else if (msg.what == 1009) { // 做一层缓存
            // Stores the raw payload unparsed, replacing whatever was cached before.
            SpUtils.putString("json_cache", msg.obj.toString());
        }
        // 方向
        else if (msg.what == 1010) {
            // Puts isOrientation in the shared bundle before launching. The flag stays there until
            // gotoNative's plain-URL path removes it.
            WebGotoBean bean = JsonUtils.fromJson(msg.obj.toString(), WebGotoBean.class);
            if (bean != null) {
                getBundle().putBoolean("isOrientation", true);
                gotoWebViewActivity(bean);
            }
        }
        // 加载网页后存在分享类型的
        else if (msg.what == 1049) {
            String json = (String) msg.obj;
            if (!TextUtils.isEmpty(json)) {
                // A non-empty payload is passed on unchanged to BuildFlavorUtils.openShare.
                BuildFlavorUtils.openShare(mActivity, json);
            }
        }
        // 打开扫一扫
        else if (msg.what == 1011) {
            String json = (String) msg.obj;
            if (!TextUtils.isEmpty(json)) {
                // This local Bundle shadows the field, so scan extras never mix with the shared
                // navigation extras.
                Bundle bundle = new Bundle();
                // This is a substring test on the whole payload, so "type" anywhere, in a key or a
                // value, passes the full JSON to the scanner as content.
                if (json.contains("type")) {//动火作业的扫码
                    bundle.putString("content", json);
                }
                boolean isCloseSystemPhotoBtn = false;
                try {
                    // getBoolean throws when the key is missing or not a boolean. The exception is
                    // caught, so the flag stays false and the scanner still opens.
                    isCloseSystemPhotoBtn = getBooleFromJson(json, "closeSystemPhotoBtn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bundle.putBoolean("closeSystemPhotoBtn", isCloseSystemPhotoBtn);
                // Request code 100 tags the scan result when it comes back to the host activity's
                // onActivityResult.
                NavigationUtils.startActivityForResult(getmActivity(), QrActivity.class, bundle,
                        100);

            }
        }
        // 一键定位
        else if (msg.what == 1012) {
            mFragment.onLocationRequested(1);
        }
        // 打开系统相册
        else if (msg.what == 1013
                || msg.what == 1038) {
            // The host must be an NFCWebViewActivity or a WebViewActivity, or the cast throws. For
            // 1038, the WebViewActivity host is also marked with setFromActivity(true) before the
            // picker opens.
            if (mActivity instanceof NFCWebViewActivity) {
                ((NFCWebViewActivity) mActivity).showPickDialog(msg);
            } else {
                if (msg.what == 1038) {
                    ((WebViewActivity) mActivity).setFromActivity(true);
                }
                ((WebViewActivity) mActivity).showPickDialog(msg);
            }
        }
        // 打开相册选择，并设置js_openphotolib_to_JSONObject标记
        else if (msg.what == 1050) {
            // The static flag is set before the picker opens; after that the branch runs the same
            // picker calls as 1013.
            js_openphotolib_to_JSONObject = true;
            if (mActivity instanceof NFCWebViewActivity) {
                ((NFCWebViewActivity) mActivity).showPickDialog(msg);
            } else {
                if (msg.what == 1038) {
                    ((WebViewActivity) mActivity).setFromActivity(true);
                }
                ((WebViewActivity) mActivity).showPickDialog(msg);
            }
        } else if (msg.what == 1051) {// 打开自定义的相机

            // String.valueOf turns a null obj into "null", which fails JSON parsing and shows the
            // error toast instead of crashing.
            String json = String.valueOf(msg.obj);

            try {
                // All three keys are required: a missing or mistyped key throws JSONException and
                // the camera is not opened.
                Boolean isOriginal = getBooleFromJson(json, "isOriginal");// 是否原图
                int targetMBSize = getIntFromJson(json, "targetMBSize");// 压缩到多少
                String callBackFuncName = getStringFromJson(json, "callBackFuncName");// 回调函数
                Bundle extras = new Bundle();
                extras.putString("callBackFuncName", callBackFuncName);
                extras.putInt("targetMBSize", targetMBSize);
                extras.putBoolean("isOriginal", isOriginal);
                // The fragment reaches Camera2Activity through this static setter before
                // navigation; the route extras carry only the three parsed values.
                Camera2Activity.setWbvie(mFragment);
                ARouterUtils.getRouter().build("/webview/activity/Camera2Activity").with(extras).navigation();
            } catch (JSONException e) {
                ToastUtils2.show("解析数据出错");
            }
        }
        // 关闭对话框
        else if (msg.what == 1014) {
            // An NFC host binds its back-click handling; any other host is cast to WebViewActivity
            // and opens its camera.
            if (mActivity instanceof NFCWebViewActivity) {
                ((NFCWebViewActivity) mActivity).bindBackClick();
            } else {
                ((WebViewActivity) mActivity).openCamera();
            }
        }
        // 打开Navigation
        else if (msg.what == 1015) {
            // Turns listening on, then reports the current network type at once, so the page gets
            // an initial state without waiting for a change.
            mFragment.setNetworkListening(true);
            int type = mFragment.getNetworkType();
            mFragment.onNetworkChanged(type);
        }
        // 跳转到外部浏览器
        else if (msg.what == 1016) {
            String loadUrl = String.valueOf(msg.obj);
            mFragment.openInBrowser(loadUrl);
        }
        // 需要跳转到我们内部的页面
        else if (msg.what == 1017) {
            String objStr = (String) msg.obj;
            // ClassFinder resolves the short name, and only results under the com.torrelix.webview
            // prefix are started by reflection. Other results, or an empty one, fall through to
            // the fixed-name checks.
            String className = ClassFinder.findActivityClass(mActivity, objStr);
            if (!TextUtils.isEmpty(className) && className.startsWith("com.torrelix.webview")) {
                try {
                    // Class.forName needs the fully qualified name; if it fails, the error is only
                    // logged and no page opens.
                    Intent intent = new Intent(mActivity, Class.forName(className));
                    mActivity.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    LogUtils.log("页面跳转出错");
                }
            } else { // 直接判断，简单处理
                // The fallback knows two exact names; any other unresolved name is ignored.
                if (TextUtils.equals(objStr, "AddPersonActivity")) { // 扫码加入公司
                    ARouterUtils.getRouter().build("/mine/addPerson").navigation();
                } else if (TextUtils.equals(objStr, "MineInvitationActivity")) { // 我的邀请
                    LogUtils.log("action", "go to MineInvitationActivity");
                    ARouterUtils.getRouter().build("/mine/mineInvitation").navigation();
                }
            }
        }
        // android终端H5请求其关闭时携带Cookies
        else if (msg.what == 1018) {
            String cookies = (String) msg.obj;
        }
        // 开启定位
        else if (msg.what == 1019) {
            String json = (String) msg.obj;
            mFragment.requestLocationUpdate(json);
        }
        // 关闭定位
        else if (msg.what == 1020) {
            mFragment.stopLocationService();
        }
        // 录制视频
        else if (msg.what == 1021) {
            String json = String.valueOf(msg.obj);
            try {
                // time, urlHost and urlPath are all required; getInt also accepts numeric strings,
                // e.g. "15" gives 15.
                JSONObject jsonObject = new JSONObject(json);
                int time = jsonObject.getInt("time");
                String urlHost = jsonObject.getString("urlHost");
                String urlPath = jsonObject.getString("urlPath");
                mFragment.openVideoCapture(time, urlHost, urlPath);
            } catch (JSONException e) {
                showToastOnMain("录制视频参数错误");
            }
        }
        // 打开打印页面
        else if (msg.what == 1022) {
            // The raw payload is forwarded unparsed as the json extra of the printer route.
            Bundle bundle = new Bundle();
            bundle.putString("json", String.valueOf(msg.obj));
            ARouterUtils.getRouter().build("/auxiliary/printer").with(bundle).navigation();
        }
        // 开启定位，获取经纬度
        else if (msg.what == 1023) {
            String json = String.valueOf(msg.obj);
            try {
                // Catches any Exception, not only JSON errors. The location type is wrapped in a
                // MyEvent with code 1 and handed to the fragment.
                String locationType = getStringFromJson(json, "locationType");
                mFragment.onEventReceived(new MyEvent(1, locationType));
            } catch (Exception e) {
                showToastOnMain("获取定位参数错误");
            }
        }
        // 需要监听右上角的点击
        else if (msg.what == 1024) {
            mFragment.checkBluetoothPermission();
        }
        // 连接蓝牙设备，获得设备名称，获得设备Mac地址
        else if (msg.what == 1025) {
            String json = String.valueOf(msg.obj);
            // An empty payload skips the branch; otherwise name, address and state are all
            // required.
            if (!TextUtils.isEmpty(json)) {
                try {
                    String name = getStringFromJson(json, "name");
                    String address = getStringFromJson(json, "address");
                    int state = getIntFromJson(json, "state");
                    mFragment.connectBleByAddress(name, address, state);
                } catch (JSONException e) {
                    showToastOnMain("获取设备参数出错");
                }
            }
        }
        // 通过蓝牙发送指令打印，获得打印指令
        else if (msg.what == 1026) {
            String json = String.valueOf(msg.obj);
            // The payload goes to the fragment unparsed.
            mFragment.writeBluetoothData(json);
        }
        // 断开蓝牙连接
        else if (msg.what == 1027) {
            mFragment.disconnectBluetooth();
        }
        // 下载文件
        else if (msg.what == 1028) {
            String json = String.valueOf(msg.obj);
            try {
                String fileName = getStringFromJson(json, "fileName");
                String fileUrl = getStringFromJson(json, "fileUrl");
                // The extension runs from the last dot of the URL to its end. For example,
                // fileName "report" with fileUrl ".../a.b.pdf" gives "report.pdf", while
                // ".../a.pdf?v=2" gives "report.pdf?v=2".
                String type = fileUrl.substring(fileUrl.lastIndexOf("."), fileUrl.length());
                // The combined name is still checked by isInsideDownloadsDir inside doLoadFile
                // before any download is queued.
                doLoadFile(fileUrl,fileName + type);
            } catch (JSONException e) {
                ToastUtils2.show("解析数据出错");
            }
        }
        // 打开NFC(或显示读取的NFC数据)
        else if (msg.what == 1029) {
            String name = (String) msg.obj;
            // The same fragment call serves both codes: false here for 1029, true for 1030.
            mFragment.saveNfcData(name, false);
        }
        // 关闭NFC(或显示写入的NFC数据)
        else if (msg.what == 1030) {
            String name = (String) msg.obj;
            mFragment.saveNfcData(name, true);
        } else if (msg.what == 1031) {
            try {
                String json = (String) msg.obj;
                // Gson maps the payload onto JsMapDao. Any exception from parsing or opening the
                // map app is caught and dropped, so a bad payload has no visible effect.
                JsMapDao dao = new Gson().fromJson(json, JsMapDao.class);
                mFragment.openMapApp(dao);
            } catch (Exception e) {
            }
        }
        // 本地分享文件
        else if (msg.what == 1032) {
            String fileJson = (String) msg.obj;
            try {
                // Both keys are required; on failure only the share-error toast is shown.
                String fileUrl = getStringFromJson(fileJson, "fileUrl");
                String fileName = getStringFromJson(fileJson, "fileName");
                mFragment.requestStorageAndSave(fileUrl, fileName);
            } catch (JSONException e) {
                ToastUtils2.show("分享出错");
            }
        }
        // 分享文字或图片内容
        else if (msg.what == 1033 || msg.what == 1034) {
            String shareDataJson = (String) msg.obj;
            try {
                String callBackFuncName = getStringFromJson(shareDataJson, "callBackFuncName");
                String title = null;
                String iconBase64 = null;
                // Only 1033 reads title and only 1034 reads iconBase64, so each code requires its
                // own key and ignores the other.
                if (msg.what == 1033) {
                    title = getStringFromJson(shareDataJson, "title");
                } else if (msg.what == 1034) {
                    iconBase64 = getStringFromJson(shareDataJson, "iconBase64");
                }
                String titleColor = null;
                int titleFontSize = 0;
                // titleColor and titleFontSize are read, and so required, only when a title is
                // present.
                if (!TextUtils.isEmpty(title)) {
                    titleColor = getStringFromJson(shareDataJson, "titleColor");
                    titleFontSize = getIntFromJson(shareDataJson, "titleFontSize");
                }
                // A title takes priority over an icon. If both are empty, nothing changes and no
                // error is shown.
                if (!TextUtils.isEmpty(title)) {
                    mFragment.setRightText(title, callBackFuncName, titleColor, titleFontSize);
                } else if (!TextUtils.isEmpty(iconBase64)) {
                    mFragment.setTitleAndAction(iconBase64, callBackFuncName);
                }
            } catch (JSONException e) {
                LogUtils.log("share", "e = " + e.getLocalizedMessage());
                ToastUtils2.show("解析数据出错，请重试");
            }
        }
        // 设置标题颜色模式
        else if (msg.what == 1035) {
            String model = (String) msg.obj;
            // Only "0" and "1" have an effect; any other value is ignored.
            if (TextUtils.equals(model, "0")) { // 设置为透明
                mFragment.setRightIconHidden(false);
            } else if (TextUtils.equals(model, "1")) { // 设置为非透明
                mFragment.setRightIconHidden(true);
            }
        }
        // 关闭当前页面
        else if (msg.what == 1036) {
            getmActivity().finish();
        }
        // 隐藏标题栏时的单独识别
        else if (msg.what == 1037) {
            // Same flow as 1001/1002, including the androidNfc check, but asks the launched page
            // to hide its title bar.
            String name = msg.obj.toString();
            if (!TextUtils.isEmpty(name) && name.contains("androidNfc"))
                SpUtils.putBoolean("need_nef", true);
            // The flag is added only for this navigation and removed once gotoNative returns, so
            // later launches from this handler do not inherit it. The download and module-route
            // paths of gotoNative do not read it.
            bundle.putBoolean("hideTitleBar", true);
            gotoNative(msg.obj.toString());
            bundle.remove("hideTitleBar");
        }
        // 切换公司
        else if (msg.what == 1039) {
            // Posts the raw payload as the new enterprise id for home-page subscribers.
            String entId = msg.obj.toString();
            EventBus.getDefault().post(entId, "homePage_change_entID");
        }
        // 独立微信小程序
        else if (msg.what == 1052) {
            String programJson = (String) msg.obj;
            try {
                String userName = getStringFromJson(programJson, "userName");
                String path = getStringFromJson(programJson, "path");
                // A new WxShareUtils is built on each call. userName and path are both required;
                // on failure the error is only printed.
                WxShareUtils wxShareUtils = new WxShareUtils(getmActivity());
                wxShareUtils.launchMiniProgram(userName, path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (msg.what == 1043) {
            String json = (String) msg.obj;
            try {
                // 1043, 1053, 1054 and 1055 share one shape: parse callBackFuncName and hand it to
                // a fragment method. A missing key only prints a stack trace.
                String callBackName = getStringFromJson(json, "callBackFuncName");
                mFragment.requestLocationAndCall(callBackName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 申请录音权限
        else if (msg.what == 1053) {
            String json = (String) msg.obj;
            try {
                String callBackName = getStringFromJson(json, "callBackFuncName");
                mFragment.requestAudioAndRecord(callBackName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 开始录音
        else if (msg.what == 1054) {
            String json = (String) msg.obj;
            try {
                String callBackName = getStringFromJson(json, "callBackFuncName");
                mFragment.startRecording(callBackName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 设备信息
        else if (msg.what == 1055) {
            String json = (String) msg.obj;
            try {
                String callBackName = getStringFromJson(json, "callBackFuncName");
                mFragment.stopRecordingAndSend(callBackName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 绑定标题拦截
        else if (msg.what == 1056) {
            // Takes no payload; only the fragment's recording is stopped.
            mFragment.stopAudioRecording();
        }
        // 设置横屏，竖屏
        else if (msg.what == 1044) {
            String json = (String) msg.obj;
            // Stays null when the JSON is invalid or the key is missing; then neither branch
            // matches and the orientation is left as is.
            String screenStatus = null;
            try {
                screenStatus = getStringFromJson(json, "screen");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Landscape is requested only when the screen is currently portrait, and portrait only
            // when it is landscape, so a repeated message makes no request.
            if ("horizontal".equals(screenStatus)) {
                // 支持横屏
                if (getmActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    getmActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("vertical".equals(screenStatus)) {
                // 支持竖屏
                if (getmActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getmActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        // 多图选择
        else if (msg.what == 1045) {
            // The host must be a WebViewActivity; num is passed as the maximum number of images
            // the picker allows.
            String json = (String) msg.obj;
            try {
                String callName = getStringFromJson(json, "callBackFuncName");
                int maxNum = getIntFromJson(json, "num");
                ((WebViewActivity) mActivity).setFromActivity(true);
                ((WebViewActivity) mActivity).showWatermarkPickDialog(true, callName, maxNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 相机拍照
        else if (msg.what == 1046) {
            String json = (String) msg.obj;
            try {
                // The host must be a WebViewActivity, or the cast throws.
                String callName = getStringFromJson(json, "callBackFuncName");
                ((WebViewActivity) mActivity).requestPhotoUpload(true, callName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 前往在线客服界面
        else if (msg.what == 1047) {
            // The whole branch is skipped when no consulting URL is stored.
            if (!TextUtils.isEmpty(SpUtils.getString("onlineonsulting_url"))) {
                Bundle extras = new Bundle();
                // Values are read from preferences at call time. If any put throws, the keys added
                // before it are still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("customerId", SpUtils.getString("uac_open_id"));
                    jsonObject.put("customerName", SpUtils.getString("company_name"));
                    jsonObject.put("customerChannel", "android_app");
                    jsonObject.put("mobile", SpUtils.getString("safeMobile"));
                    jsonObject.put("userId", SpUtils.getString("uac_open_id"));
                    // company_id is stored encoded and is decoded with SafeBase64.decodeSafe
                    // before being added as entId.
                    String enterId = SafeBase64.decodeSafe(SpUtils.getString("company_id"));
                    jsonObject.put("entId", enterId);
                    jsonObject.put("ticket", SpUtils.getString("token"));
                    jsonObject.put("inner", SpUtils.getBoolean("inner"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL is the stored prefix followed directly by the open id, then the JSON
                // percent-encoded by Uri.encode. The prefix must therefore end where the id can be
                // appended, e.g. with "=".
                extras.putString("loadUrl", SpUtils.getString("onlineonsulting_url") + SpUtils.getString("uac_open_id") +
                        "&addHyExtraDataJson=" + Uri.encode(jsonObject.toString()));
                ARouterUtils.getRouter().build("/webview/activity").with(extras).navigation();
            }
        }
    }

    /**
     * json里面的所有的字符都用这个方法
     *
     * @param json
     * @return
     */
    private boolean getBooleFromJson(String json, String key) throws JSONException {
        // Each helper parses the whole string again and throws JSONException on invalid JSON, a
        // missing key or an uncoercible value; getBoolean also accepts "true" or "false" as
        // strings.
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getBoolean(key);
    }

    /**
     * json里面的所有的字符都用这个方法
     *
     * @param json
     * @return
     */
    private String getStringFromJson(String json, String key) throws JSONException {
        // A non-string value comes back in text form, e.g. 5 becomes "5".
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getString(key);
    }

    /**
     * json里面的所有的字符都用这个方法
     *
     * @param json
     * @return
     */
    private int getIntFromJson(String json, String key) throws JSONException {
        // Numbers and numeric strings are coerced, e.g. "7" gives 7 and 7.9 gives 7.
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getInt(key);
    }

    /**
     * 将WebGotoBean转成Native
     *
     * @param urlJson
     */
    public void gotoNative(String urlJson) {
        // Returns without action when the payload yields no bean.
        WebGotoBean bean = JsonUtils.fromJson(urlJson, WebGotoBean.class);
        if (bean == null) {
            return;
        }
        // A non-empty url takes priority; name is used only when url is empty.
        if (!StringUtils.isEmpty(bean.getUrl())) {//跳转到URL
            // The 14-digit second-resolution timestamp prefix gives repeated downloads of the same
            // type different names in Downloads.
            String timestamp = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)).format(new Date(System.currentTimeMillis()));
            // The extension checks give each document type a fixed suffix, e.g. a URL ending
            // ".pdf" is saved as the timestamp followed by "day.pdf".
            if (bean.getUrl().endsWith(".txt")) {
                doLoadFile(bean.getUrl(), timestamp + "ontxt.txt");
            } else if (bean.getUrl().contains("https://at.umtrack.com/0rWHDC")) {//是不是跳转到应用商店
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://at.umtrack.com/0rWHDC"));
                mActivity.startActivity(intent);
            } else if (bean.getUrl().endsWith(".pdf")) {
                doLoadFile(bean.getUrl(), timestamp + "day.pdf");
            } else if (bean.getUrl().endsWith(".docx")) {
                doLoadFile(bean.getUrl(), timestamp + "month.docx");
            } else if (bean.getUrl().endsWith(".doc")) {
                doLoadFile(bean.getUrl(), timestamp + "month2.doc");
            } else if (bean.getUrl().endsWith(".xls")) {
                doLoadFile(bean.getUrl(), timestamp + "share1.xls");
            } else if (bean.getUrl().endsWith(".xlsx")) {
                doLoadFile(bean.getUrl(), timestamp + "share4.xlsx");
            } else if (bean.getUrl().endsWith(".pptx")) {
                doLoadFile(bean.getUrl(), timestamp + "share2.pptx");
            } else if (bean.getUrl().endsWith(".ppt")) {
                doLoadFile(bean.getUrl(), timestamp + "share3.ppt");
            } else {
                // URLs containing this marker are dropped with no message.
                if (bean.getUrl().contains("examplepartner")) {//此类链接不跳转
                    return;
                }

                // Clears the isOrientation flag left by an earlier 1010, so a plain link does not
                // launch with it.
                if (bundle.getBoolean("isOrientation", false)) {
                    bundle.remove("isOrientation");
                }
                gotoWebViewActivity(bean);
            }
        } else if (!StringUtils.isEmpty(bean.getName())) {//跳转到应用
            // A name-only bean goes to aRouterNative, where unmatched names do nothing.
            aRouterNative(bean.getName());
        }
    }

    /**
     * 下载文件，使用系统下载管理器
     *
     * @param url
     * @param title
     */
    private void doLoadFile(String url, String title) {
        LogUtils.log("action", "doLoadFile url = " + url + " ; name = " + title);
        // Names that would resolve outside the public Downloads directory are rejected before any
        // request is built.
        if (!isInsideDownloadsDir(title)) {
            showToastOnMain("文件名无效");
            return;
        }
        // 1.获取DownlaodManager对象
        DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            // 2.创建请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 3.设置请求参数
            request.setTitle(title);
            request.setDescription("正在下载文件");
            // 设置下载路径
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
            request.setNotificationVisibility(1);
            // 设置网络类型
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            try {
                // 4.执行下载
                downloadManager.enqueue(request);
                showToastOnMain("文件开始下载");
            } catch (Exception e) {
                LogUtils.log("action", "下载失败: " + e.getMessage());
                showToastOnMain("下载失败，请检查权限设置");
            }
        } else {
            showToastOnMain("下载服务不可用");
        }
    }

    /**
     * Resolves the name against the public Downloads directory and compares canonical paths, which
     * collapses ".." segments. For example, "report.pdf" resolves to base/report.pdf and passes,
     * while "../x.pdf" resolves to the parent and fails. An empty name, or "." (which resolves to
     * the base itself), returns false.
     */
    private boolean isInsideDownloadsDir(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            // The appended separator keeps a sibling such as "Download2" from passing as a prefix
            // match of "Download".
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A failure to canonicalize counts as invalid.
            return false;
        }
    }

    /**
     * 下载文件
     *
     * @param fileUrl
     */
    private void doLoadFileTest(Context mContext, String fileUrl, String title) {
        String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + title;
        UrlHttpUtil.downloadFile(fileUrl, new CallBackUtil.CallBackFile(filePath, title) {
            @Override
            public void onFailure(int errCode, String errMessage) {
                ToastUtils2.show(errMessage);
            }

            @Override
            public void onResponse(File response) {
                ToastUtils2.show("下载成功");
            }
        });
    }

    /**
     * Posts the toast onto the fragment's activity UI thread, so callers may run on any thread. It
     * needs mFragment set and attached to an activity.
     */
    private void showToastOnMain(String msg) {
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * token失效时提示并退出登录
     */
    private void tokenInvalid() {
        if (SpUtils.getInt("go_type") == 0) {
            showToastOnMain("token失效！");
            LogoutUtils.logout(mActivity, true);
        }
    }

    /**
     * 判断index文字的时候是否透明标题栏
     *
     * @param url
     * @return
     */
    private boolean checkIsTransparent(String url) {
        // Substring match anywhere in the URL, so "?transparentTitle=1" gives true and so does
        // "transparentTitle=10".
        if (url.contains("transparentTitle=1"))
            return true;
        else
            return false;
    }

    /**
     * 判断index文字的时候是否白色透明全屏界面
     *
     * @param url
     * @return
     */
    private boolean checkIsWhiteTransparent(String url) {
        if (url.contains("web_fullScreen=1"))
            return true;
        else
            return false;
    }

    /**
     * @param url
     * @return
     */
    private String setTitleBackground(String url) {
        // Returns the title_background query value with "#" prefixed, e.g.
        // "page?a=1&title_background=1f2a3b" gives "#1f2a3b". Only the text between the first and
        // second "?" is scanned, a key with no value is skipped, and a missing key gives null.
        if (url == null)
            return null;
        url = url.trim();
        if ("".equals(url))
            return null;
        String[] fragment = url.split("\\?");
        if (fragment.length == 1)
            return null;

        String[] paraList = fragment[1].split("&");
        for (String para : paraList) {
            String[] paras = para.split("=");
            if ("title_background".equals(paras[0]) && paras.length > 1)
                return "#" + paras[1];
            else
                continue;
        }
        return null;
    }

    private boolean testReport(String url) {
        // Substring test used for the isTestReport extra, with the same loose matching as
        // checkIsTransparent.
        if (url.contains("test_report=1"))
            return true;
        else
            return false;
    }

    /**
     * 设置缺陷等左上角返回图标颜色
     *
     * @param url
     * @return
     */
    private String setBarElementsColor(String url) {
        // Same parsing as setTitleBackground, but for navbar_elements_color, e.g.
        // "?navbar_elements_color=000" gives "#000".
        if (url == null)
            return null;
        url = url.trim();
        if ("".equals(url))
            return null;
        String[] fragment = url.split("\\?");
        if (fragment.length == 1)
            return null;
        String[] paraList = fragment[1].split("&");
        for (String para : paraList) {
            String[] paras = para.split("=");
            if ("navbar_elements_color".equals(paras[0]) && paras.length > 1)
                return "#" + paras[1];
            else
                continue;
        }
        return null;
    }

    /**
     * 判断是否隐藏返回键
     *
     * @param url
     * @return
     */
    private boolean hideLeftBackBtn(String url) {
        // Substring test; a match makes the launched page hide its left back button.
        if (url.contains("hideLeftBackBtn=1"))
            return true;
        else
            return false;
    }

    /**
     * 判断是否开启定位
     *
     * @param url
     * @return
     */
    private boolean openLocation(String url) {
        // A match makes gotoWebViewActivity add type 1001 to the launch extras.
        if (url.contains("isOpenLocation=1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转到WebView页面
     *
     * @param bean
     */
    public void gotoWebViewActivity(WebGotoBean bean) {
        // 跳转到自己的Web
        bundle.putString("loadUrl", AuthUrlBuilder.buildAuthUrl(bean.getUrl()));
        // 是不是他首页的app模块
        if (mFragment != null) {
            // Once set to true, isFormApp stays true for the rest of this handler's life, because
            // nothing resets it.
            if (mFragment.position == 1 || mFragment.position == 3)
                isFormApp = true;
        }

        // These flags are rewritten on every call, so values from the previous URL do not linger;
        // keys not written here still carry over.
        bundle.putBoolean( "isFormApp", isFormApp);
        bundle.putBoolean( "isShowToolBar", true);
        bundle.putBoolean( "isShowProgress", true);
        bundle.putBoolean( "isTransparentTitle",checkIsTransparent(bean.getUrl()));
        bundle.putString( "titleBackground",setTitleBackground(bean.getUrl()));
        bundle.putBoolean( "isTestReport", testReport(bean.getUrl()));
        bundle.putString("barElementsColor",setBarElementsColor(bean.getUrl()));
        bundle.putBoolean( "hideLeftBackBtn",hideLeftBackBtn(bean.getUrl()));
        // type is removed when location is not requested, so an earlier 1001 does not carry into
        // this launch.
        if (openLocation(bean.getUrl()))
            bundle.putInt("type", 1001);
        else
            bundle.remove("type");

        // need_nef is persisted, so once any message sets it, every later web launch from here
        // uses NFCWebViewActivity.
        if (SpUtils.getBoolean("need_nef")) {
            NavigationUtils.startActivity(mActivity, NFCWebViewActivity.class, bundle);
        } else {
            NavigationUtils.startActivity(mActivity, WebViewActivity.class, bundle);
        }
    }

    /**
     * 设置组件内模块落地时跳转的对应的界面
     *
     * @param name
     */
    private void aRouterNative(String name) {
        // This local Bundle is used only by the videoSurveillance route and is separate from the
        // shared field.
        Bundle bundle = new Bundle();
        switch (name) {
            case "equipmentControl":
                // 进入设备管理首页
                ARouterUtils.getRouter().build("/device/home").navigation();
                break;
            case "vibrationAcquisition":
                // 进入点检采集首页
                ARouterUtils.getRouter().build("/collect/home").navigation();
                break;
            case "energyReport":
                // 进入节能报告页面
                ARouterUtils.getRouter().build("/analysis/home").navigation();
                break;
            case "priceInformation":
                // 进入当日油价
                ARouterUtils.getRouter().build("/tools/price").navigation();
                break;
            case "equipmentInfo":
                // 进入设备信息
                ARouterUtils.getRouter().build("/tools/dprice").navigation();
                break;
            case "wetBulbTemperature":
                // 进入湿球温度计算器
                ARouterUtils.getRouter().build("/tools/wetBall").navigation();
                break;
            case "videoSurveillance":
                // 进入视频直播
                bundle.putString("gotoType", "1");
                ARouterUtils.getRouter().build("/tools/play").with(bundle).navigation();
                // Records an analytics event with an empty stationId parameter.
                StatisticsHelper.trackEventWithParam(mActivity, "page_video_click", "stationId", "");
                break;
            case "enthalpyEntropyValue":
                // 进入焓熵值计算
                ARouterUtils.getRouter().build("/tools/enthalpy").navigation();
                break;
            case "briefReport":
                // 进入简报列表
                gotoTable("yesterday");
                break;
            case "dailyReport":
                // 进入日报列表
                gotoTable("day");
                break;
            case "monthlyReport":
                // 进入月报列表
                gotoTable("month");
                break;
            case "realCondition":
                // 进入能源实况列表
                gotoTable("min");
                break;
            case "defect":
                // 进入缺陷列表
                gotoTable("defect");
                break;
            case "VRGlass":
                // 连接VR眼镜
                mFragment.fetchArGlassUser();
                break;
            // Unknown module names are ignored without a message.
            default:
                break;
        }
    }

    /**
     * 进入简报、日报、月报、实况、缺陷 列表
     *
     * @param messageType
     */
    private void gotoTable(String messageType) {
        // Builds the bundled asset page's tableInfo route. messageType selects the list, e.g.
        // "day" for daily reports; open id, station id and token are read from stored preferences
        // at call time.
        String orderId = "file:///android_asset/index.html#/tableInfo?" + "openId=" + SpUtils.getString( "open_id") +
                "&messageType=" + messageType + "&stationId=" + SpUtils.getString( "station_id") +
                "&token=" + SpUtils.getString( "token") + "&baseUrl=https://edge.example/wc";
        // A fresh Bundle is used here, so the shared flags are not applied and WebViewActivity
        // opens regardless of need_nef.
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", orderId);
        NavigationUtils.startActivity(mActivity, WebViewActivity.class, bundle);
    }
}
