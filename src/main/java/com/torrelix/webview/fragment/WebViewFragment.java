/*
 * Hosts one H5 page in an X5 PullWebView and serves as the native side of its JavaScript bridge.
 * Setup reads the fragment arguments into display flags, builds the title bars, and wires the
 * chrome client, the web client, a WebViewHandler and the "control" bridge before loading the URL.
 * Page-driven features (location, BLE, audio recording, downloads, map navigation, NFC, chunked
 * media) do native work and answer by loading javascript: URLs into mWebView, moving to the UI
 * thread or the handler first when they finish on another thread. The static fields are shared by
 * every instance; webViewHandler and locationClient are overwritten by whichever instance sets
 * them last. EventBus subscribers receive only between onResume and onStop, and the network
 * receiver lives from initData to onDestroyView.
 */
package com.torrelix.webview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;
import com.clj.fastble.utils.HexUtil;
import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.ARGlassUserInfo;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.MyEvent;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.service.MyLocationService;
import com.torrelix.lib_common.ui.view.CallCustomServiceDialog;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.ui.view.QuanxianDialog;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.webview.R;
import com.torrelix.webview.R2;
import com.torrelix.webview.activity.SelectActivity;
import com.torrelix.webview.customView.PullWebView;
import com.torrelix.webview.entity.JsMapDao;
import com.torrelix.webview.entity.WebAction;
import com.torrelix.webview.webX5.client.MyX5WebChromeClient;
import com.torrelix.webview.webX5.client.MyX5WebViewClient;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.listener.IChangeUrl;
import com.torrelix.webview.webX5.listener.IFragmentKeyDown;
import com.torrelix.webview.webX5.listener.IWebError;
import com.torrelix.webview.webX5.listener.IWebTitle;
import com.torrelix.webview.webX5.listener.IWxShare;
import com.torrelix.webview.webX5.progress.IWebProgress;
import com.torrelix.webview.webX5.settings.MyWebSettings;
import com.torrelix.webview.webX5.utils.FileShareUtils;
import com.torrelix.webview.webX5.utils.Tools;
import com.torrelix.webview.webX5.view.WebActionDialog;
import com.torrelix.webview.webX5.view.WxShareDialog;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import app.cache.CacheValue;
import app.net.AppConfig;
import app.net.HttpObserver;
import app.core.common.net.network.NetworkUtils;
import app.core.common.utils.ActivityNavigator;
import app.core.common.utils.LogUtils;
import app.core.common.utils.SpUtils;
import app.core.common.utils.StringUtils;
import app.core.common.utils.ToastUtil;
import app.net2.ARGlassRepository;
import app.base.BaseMvpFragment;
import app.common.util.ChannelUtils;
import app.core.lib.utils.CoordinateUtils;
import app.common.util.FileDownloader;
import app.common.util.JsonUtils;
import app.common.util.PermissionUtil;
import app.common.util.RouterHelper;
import app.core.lib.utils.StatusBarUtils;
import app.common.util.WebUrlBuilder;
import com.torrelix.common.utils.CompanyIdCodec;
import app.core.lib.utils.codec.FileBase64Util;
import app.company.PageSnapshotHelper;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Route(path = "/webview/fragment")
public class WebViewFragment extends BaseMvpFragment<PageSnapshotHelper> implements
        BaseQuickAdapter.OnItemChildClickListener, IWebProgress, IWebTitle, IFragmentKeyDown,
        View.OnClickListener, IWebError, PullWebView.OnScrollInterface, WxShareDialog.OnShareWXListener,
        IChangeUrl, IWxShare, CacheValue, CallCustomServiceDialog.OnCallPhoneListener, AMapLocationListener {

    /**
     * Every instance sets this in setupWebView, so the static helpers pushThemeType and
     * reportToolUsage post to whichever fragment ran setupWebView last. sendPhotoToJs and
     * callJsFunction fall back to the activity's UI thread when it is null.
     */
    public static WebViewHandler webViewHandler;
    /**
     * One AMap client serves all instances. initLocation stops and destroys the previous client
     * before it creates a new one, and onLocationChanged and onDestroy tear it down.
     */
    public static AMapLocationClient locationClient;
    /**
     * Parallel to webViewList: entry i is the URL meant for the home-tab WebView at index i, and
     * loadCurrentUrl loads the pair that pageIndex selects.
     */
    public static ArrayList<String> urlList = new ArrayList<>();
    public static ArrayList<PullWebView> webViewList = new ArrayList<>();
    /**
     * Toolbox open time in milliseconds. A value of 0 means no session is being timed;
     * reportToolUsage sets it back to 0 once its report is built, so each session is reported
     * once.
     */
    public static long openTime = 0L;
    /**
     * Index into urlList and webViewList. It goes back to 0 when the APP_PAGE_INDEX home fragment
     * initialises.
     */
    public static int pageIndex = 0;

    public String logTag = "WebViewFragment";
    public MyX5WebChromeClient webChromeClient;
    public WebActionDialog webActionDialog;
    public WxShareDialog wxShareDialog;
    public CallCustomServiceDialog customServiceDialog;
    public CheckInfoDialog checkInfoDialog;
    /**
     * Tab position from the "position" argument; refreshFragmentWhite uses it to pick this tab's
     * entry from the saved page_url list.
     */
    public int position;
    public String loadUrl;
    /**
     * Boxed flag from the isHomeFragment argument. When it is true, initData registers this
     * WebView in the shared home-tab lists instead of loading it directly.
     */
    public Boolean isHomeFragment;
    public PopupWindow popupWindow;
    public Gson gson = new Gson();
    /**
     * Address of the BLE device treated as connected. It is set on a successful connect, cleared
     * by disconnectBluetooth, and restored from savedBluetoothAddress by clearBleState.
     */
    public String connectedAddress;
    public String bleDeviceName;
    public String bleDeviceAddress;
    /**
     * Results of the last 5-second scan, with no duplicates thanks to a contains check.
     * connectBleByAddress looks devices up here by MAC, and a manager that is already connected
     * re-reports them without a new scan.
     */
    public List<ScanResult> scanResults;
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattService gattService;
    // 0000fff2 写入通道，0000fff1 通知通道
    public BluetoothGattCharacteristic writeCharacteristic, readCharacteristic;

    // 左上角返回按钮
    @BindView(R2.id.iv_back)
    public TextView ivBack;
    @BindView(R2.id.iv_back_transparent)
    public TextView iv_back_transparent;

    @BindView(R2.id.imageView_finish)
    public ImageView finishIv;
    @BindView(R2.id.imageView_more_web)
    public ImageView selectIv;
    @BindView(R2.id.ll_web_transparent)
    public LinearLayout linearLayout;
    @BindView(R2.id.frameLayout_trans_tool_bar)
    public LinearLayout transFrameLayout;

    @BindView(R2.id.iv_test_people)
    public ImageView testPeople;
    @BindView(R2.id.iv_test_people_bg)
    public ImageView testPeopleBg;
    @BindView(R2.id.tv_test_info)
    public TextView testInfo;

    // 报告分享
    @BindView(R2.id.tv_web_share)
    public TextView webShare;

    @BindView(R2.id.ivRight)
    public ImageView ivRight;

    @BindView(R2.id.ivRight_to)
    public ImageView ivRight_to;

    @BindView(R2.id.iv_tool_bar_right)
    public ImageView rightImg;

    @BindView(R2.id.iv_web_png)
    public ImageView webPng;

    @BindView(R2.id.tv_common_text)
    public TextView commonText;

    @BindView(R2.id.ll_common_action)
    public LinearLayout commonAction;

    @BindView(R2.id.rl_title)
    public RelativeLayout rlTitle;

    @BindView(R2.id.tvLocation)
    public TextView tvLocation;
    @BindView(R2.id.ivLocation)
    public ImageView ivLocation;

    @BindView(R2.id.tv_right_title_transparent)
    public TextView rightTitle;
    @BindView(R2.id.tv_tool_bar_right)
    public TextView rightTv;

    @BindView(R2.id.iv_trans_tool_bar)
    public ImageView transRightImg;

    @BindView(R2.id.all_webview)
    public RelativeLayout allWebView;

    @BindView(R2.id.tv_trans_tool_bar)
    public TextView transRightTv;

    @BindView(R2.id.toolbar_title)
    public TextView toolBarTitle;

    @BindView(R2.id.toolbar_title_transparent)
    public TextView toolBarTitleTransparent;

    @BindView(R2.id.cl_web_loading)
    public RelativeLayout constraintLayout;

    /**
     * Right toolbar button pushed by the page: the icon as a base64 data string, the JS function
     * to call on click, a hex colour without '#', and the label text.
     */
    public String rightIconBase64, rightActionName, rightTextColor, rightText;
    /**
     * skinType holds the skin_type preference and is read in getThemeRes. The value 3 selects the
     * base_black_bg_sh background and the non-white select and close icons.
     */
    public int skinType, rightTextSize;
    @BindView(R2.id.webview_detail)
    public PullWebView mWebView;

    @BindView(R2.id.pb_web_progress)
    public ProgressBar mProgressBar;

    @BindView(R2.id.ll_webview_x5)
    public LinearLayout llWebviewX5;

    @BindView(R2.id.frameLayout_tool_bar_right)
    public LinearLayout frameLayout;

    @BindView(R2.id.toolbar)
    public RelativeLayout toolbar;

    @BindView(R2.id.transparent_toolbar)
    public RelativeLayout transparentToolbar;
    // 是否显示标题栏、进度条等
    public boolean showToolBar = true, showProgress = true, homeTitle = false, refreshEnabled = false,
            whiteRefresh = false, transparentTitle = false, whiteTransparentTitle = false;
    public boolean fromActivity = false;
    public boolean isTestReport = false;
    public boolean hideLeftBackBtn = false;

    // 请求网络的请求头
    public Map<String, String> headerMap = new ArrayMap<>();

    // 分享
    public Bitmap shareBitmap;
    public String title = "";

    /**
     * From the isFormApp argument; the presenter uses it to decide whether the transparent and
     * common action areas are shown.
     */
    public boolean isFormApp;
    // 是否是评价页面
    public boolean isEvaluationPage;
    // 是否是评价列表
    public boolean isEvaluationList;

    // 直接打开文件相关变量
    public Intent openDocumentIntent;
    public Intent locationIntent;

    /**
     * Menu entries pushed through the web_add_action event. When the list is non-empty, the more
     * button shows these entries instead of the customer service dialog.
     */
    public List<WebAction> webActions = new ArrayList<>();
    /**
     * Bar element colour from the barElementsColor argument or from setBarColor. It must be
     * parseable by Color.parseColor, and updateBarStyle compares it with #ffffff ignoring case.
     */
    public String barColor = "#ffffff";
    public double latitude, longitude;
    public String locationAddress;

    @BindView(R2.id.ptr_web_view)
    public PullToRefreshLayout pullToRefreshLayout;

    public AMapLocationClientOption locationOption = null;
    // 是否把网络状态变化通知给H5
    public boolean networkListening = false;
    public boolean hideTitleBar = false;
    /**
     * Created once and reused; registerNetworkReceiver and onDestroyView register and unregister
     * this same object.
     */
    public NetworkReceiver networkReceiver;
    /**
     * Chunk size in characters for sendImagesToH5; the constructor sets it to 2,000,000.
     */
    public int splitSize;
    /**
     * Counts consecutive AMap failures up to a cap of 10, and a successful fix resets it to 0.
     * onLocationChanged ends locating and calls the page only at 0 or 10.
     */
    public int locationErrorCount;
    public File recordFile;
    public MediaRecorder mediaRecorder;
    /**
     * Explanation dialog shown while the camera permission request is pending;
     * handleCameraPermission dismisses it.
     */
    public QuanxianDialog quanxianDialog;
    public boolean isScanning;

    public List<String> bleDeviceAddresses;
    /**
     * Read from the connectedBluetoothAddress preference at construction. disconnectBluetooth and
     * clearBleState fall back to it when no address is recorded.
     */
    public String savedBluetoothAddress;
    public BleManager bleManager;
    public boolean gpsEnabled;
    /**
     * When false, onLocationChanged still stops the client but skips the page callback.
     * disableLocationCallback clears it, and only the constructor sets it to true.
     */
    public boolean locationCallbackEnabled;
    /**
     * Coordinate system requested through onEventReceived. BD-09 or WGS-84 converts each fix;
     * while it is empty, onLocationChanged keeps the client running and never calls the page.
     */
    public String coordType;

    /**
     * Identifies this tab. The value APP_PAGE_INDEX marks the main home page, which gets the scan
     * button, the company name and the company picker.
     */
    public String uniqueKey;
    public List<UserInfo.PageUrl> pageUrls;
    /**
     * 1 hands back navigation to the page's h5ControlBack(); 0 uses WebView history.
     * parseBackParam sets it from URLs and keeps 1 once set, unless it receives an empty URL.
     */
    public int backMode;
    public int pageType;

    /**
     * Sets the defaults before the arguments are read. savedBluetoothAddress is read from
     * preferences only here, so later changes to that preference do not reach this instance.
     */
    public WebViewFragment() {
        SpUtils.getString("uac_open_id");
        splitSize = 2000000;
        locationErrorCount = 0;
        recordFile = null;
        isScanning = false;
        savedBluetoothAddress = SpUtils.getString("connectedBluetoothAddress");
        gpsEnabled = false;
        locationCallbackEnabled = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview_x5;
    }

    @Override
    public PageSnapshotHelper createPresenter() {
        return new PageSnapshotHelper();
    }

    @Override
    public int getThemeRes() {
        // Maps the stored skin to a theme: 0 and 3 give AppTheme, 1 gives AppblTheme, 2 gives
        // AppzlTheme, and any other value keeps the AppblTheme default. The toolbar methods later
        // compare the stored skinType with 3.
        skinType = SpUtils.getInt("skin_type", 0);
        int themeRes = R.style.AppblTheme;
        switch (skinType) {
            case 0:
                themeRes = R.style.AppTheme;
                break;
            case 1:
                themeRes = R.style.AppblTheme;
                break;
            case 2:
                themeRes = R.style.AppzlTheme;
                break;
            case 3:
                themeRes = R.style.AppTheme;
                break;
            default:
                break;
        }
        return themeRes;
    }

    @Override
    public boolean useTitleBar() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        // Parses the saved page list only when one is present; otherwise pageUrls stays null,
        // which refreshFragment tolerates.
        if (!TextUtils.isEmpty(SpUtils.getString("page_url"))) {
            pageUrls = JsonUtils.fromJsonArray(SpUtils.getString("page_url"), UserInfo.PageUrl[].class);
        }
        System.currentTimeMillis();
        // Must run before setupWebView and setupPullRefresh, because the flags, uniqueKey and
        // loadUrl that those methods read are copied from the arguments here.
        initBundle();

        presenter.setViewsVisible(linearLayout, commonAction, isFormApp);

        setupWebView();
        setupPullRefresh();
        updateLocationText();
        // Without custom headers, the URL goes either through the shared home-tab lists or
        // straight to mWebView. A non-empty headerMap bypasses the home lists and sends the
        // headers with the load.
        if (headerMap.isEmpty()) {
            if (isHomeFragment && urlList != null && webViewList != null) {
                // The main home page clears the shared lists so that it becomes index 0, and other
                // home tabs append after it. Example: the home page and then two tabs give urlList
                // [home, tabA, tabB] with pageIndex 0.
                if (uniqueKey.equals("APP_PAGE_INDEX")) {
                    urlList.clear();
                    webViewList.clear();
                    pageIndex = 0;
                    urlList.add(loadUrl);
                    webViewList.add(mWebView);
                    LogUtils.d(logTag, "首页WebView加载URL：" + loadUrl);
                } else {
                    urlList.add(loadUrl);
                    webViewList.add(mWebView);
                    LogUtils.d(logTag, "非首页WebView加载URL：" + loadUrl);
                }
                // Loads only the entry at pageIndex. For an appended tab, this call loads the
                // WebView that pageIndex selects, which need not be this one.
                loadCurrentUrl();
            } else {
                LogUtils.d(logTag, "普通WebView加载URL：" + loadUrl);
                mWebView.loadUrl(loadUrl);
            }
        } else {
            LogUtils.d(logTag, "带Header的WebView加载URL：" + loadUrl + " headerMap=" + gson.toJson(headerMap));
            mWebView.loadUrl(loadUrl, headerMap);
        }
        // 注册网络状态广播
        registerNetworkReceiver();
    }

    /**
     * Applies toolbar visibility and the title row, then installs the chrome client, the web
     * client and the JS bridge. Both clients get this fragment as their listener, so
     * onReceivedTitle, startProgress, onWebError and onChangeUrl are driven by them.
     */
    public final void setupWebView() {
        updateToolbarVisibility();
        updateTitleBar();
        // 判断是否显示进度条
        if (showProgress) {
            constraintLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // 设置WebView配置信息
        MyWebSettings myWebSettings = new MyWebSettings(mWebView, this);
        // 初始化自定义的 WebChromeClient
        webChromeClient = new MyX5WebChromeClient(this, getActivity(), this);
        webChromeClient.setIWebTitle(this);
        webChromeClient.setWebview(mWebView);
        mWebView.setWebChromeClient(webChromeClient);
        // 设置WebViewClient
        MyX5WebViewClient client = new MyX5WebViewClient(this, getActivity(), this);
        client.setmIWebError(this);
        client.setmIChangeUrl(this);
        mWebView.setWebViewClient(client);
        // 初始化WebViewHandler并设置JS通信
        webViewHandler = new WebViewHandler(getActivity(), this);
        webViewHandler.setWxShare(this);
        webViewHandler.setmWebView(mWebView);
        // Page scripts reach the bridge under the name control. The bridge receives the
        // webViewHandler created just above, so the handler is created first.
        mWebView.addJavascriptInterface(new WebViewJavascriptBridge(mWebView,
                webViewHandler, getActivity()), "control");

        // 长按标题切换生产环境调试工具
        toolBarTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                checkInfoDialog = new CheckInfoDialog(getActivity());
                checkInfoDialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {

                    @Override
                    public void onCancel() {
                        SpUtils.putBoolean("Production_environment_debugging_tools", false);
                        checkInfoDialog.dismiss();
                    }

                    @Override
                    public void onSure() {
                        SpUtils.putBoolean("Production_environment_debugging_tools", true);
                        checkInfoDialog.dismiss();
                    }
                });
                // Shows the current preference state in the dialog. The dialog text says the
                // change takes effect after the app is killed and started again.
                String ct = SpUtils.getBoolean("Production_environment_debugging_tools") ? "开启" : "关闭";
                checkInfoDialog.setContentViewWithTitle("是否开启生产环境调试工具,开启后杀死应用，冷启动", "\n当前状态:" + ct);
                checkInfoDialog.setButtonText("开启", "关闭");
                checkInfoDialog.show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /**
     * 隐藏中心进度条
     */
    @Override
    public void hindProgressBar() {
        constraintLayout.setVisibility(View.GONE);
        // 关闭顶部进度条
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Copies the arguments into fields and applies the UI they drive: the test report layout, back
     * button visibility, toolbar style and home buttons. Without arguments nothing is copied and
     * the field defaults remain.
     */
    public final void initBundle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isFormApp = arguments.getBoolean("isFormApp", false);
            position = arguments.getInt("position");
            loadUrl = arguments.getString("loadUrl");
            isHomeFragment = arguments.getBoolean("isHomeFragment", false);
            LogUtils.i(">>>H5-loadUrl>>>" + loadUrl);
            fromActivity = arguments.getBoolean("isFromActivity", false);
            showToolBar = arguments.getBoolean("isShowToolBar", true);
            homeTitle = arguments.getBoolean("isHomeTitle", false);
            isTestReport = arguments.getBoolean("isTestReport", false);
            hideLeftBackBtn = arguments.getBoolean("hideLeftBackBtn", false);
            showProgress = arguments.getBoolean("isShowProgress", true);
            refreshEnabled = arguments.getBoolean("isRefresh", false);
            whiteRefresh = arguments.getBoolean("isWhiteRefresh", false);
            transparentTitle = arguments.getBoolean("isTransparentTitle", false);
            whiteTransparentTitle = arguments.getBoolean("isWhiteTransparentTitle", false);
            barColor = arguments.getString("barElementsColor", "#ffffff");
            title = arguments.getString("title", "");
            tvLocation.setText(title);
            pageType = arguments.getInt("type", 0);

            LogUtils.d(logTag, "type = " + pageType);
            // Type 1001 asks for location permission and starts AMap locating as soon as the page
            // opens.
            if (pageType == 1001)
                requestLocationPermission();
            uniqueKey = arguments.getString("uniqueKey");

            hideTitleBar = arguments.getBoolean("hideTitleBar");
            // hideTitleBar overrides the other flags: both bars are hidden here, and
            // updateToolbarVisibility and setupToolbarStyle do not show them again.
            if (hideTitleBar) {
                toolbar.setVisibility(View.GONE);
                transparentToolbar.setVisibility(View.GONE);
            }

            setupTestUi();
            presenter.setTextViewsVisible(ivBack, iv_back_transparent, hideLeftBackBtn);
            setupToolbarStyle(getActivity());
            // An empty URL shows the error view at once instead of loading.
            if (StringUtils.isEmpty(loadUrl)) {
                onWebError(0, "", "");
            }
            updateHomeButtons();
        }
    }

    // 测试报告页面
    public final void setupTestUi() {
        // Test report pages replace the right-side actions with a share button; its click reaches
        // onClick and takes a screenshot.
        if (isTestReport) {
            testPeople.setVisibility(View.VISIBLE);
            testPeopleBg.setVisibility(View.VISIBLE);
            testInfo.setVisibility(View.VISIBLE);
            webPng.setVisibility(View.GONE);
            // 隐藏右上角文字按钮
            commonText.setVisibility(View.GONE);
            // 隐藏右上角操作按钮
            commonAction.setVisibility(View.GONE);
            // 显示右上角分享按钮
            webShare.setVisibility(View.VISIBLE);
            webShare.setOnClickListener(this);
            try {
                // 设置分享按钮颜色（忽略颜色解析异常）
                webShare.setTextColor(Color.parseColor(barColor));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hides the transparent bar first, then shows it again for either transparent style unless
     * hideTitleBar is set. onChangeUrl calls this again after changing transparentTitle, so it is
     * run repeatedly on the same views.
     */
    public final void setupToolbarStyle(Context context) {
        // 处理标题栏样式（透明标题栏、白色透明标题栏）
        transparentToolbar.setVisibility(View.GONE);
        if (transparentTitle) {
            if (!hideTitleBar) {
                transparentToolbar.setVisibility(View.VISIBLE);
            }
            // 透明标题栏
            StatusBarUtils.applyStatusBarInset(context, transparentToolbar);
            // With a transparent bar, the page container loses its margins so the page draws under
            // the bar, while the bar itself is inset below the status bar.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llWebviewX5.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            llWebviewX5.setLayoutParams(params);
        }
        if (whiteTransparentTitle) {
            if (!hideTitleBar) {
                transparentToolbar.setVisibility(View.VISIBLE);
            }
            // 白色透明标题栏
            toolBarTitleTransparent.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            iv_back_transparent.setTextColor(getResources().getColor(R.color.white));
        }
        // 非透明标题栏，适配状态栏
        if (fromActivity && !transparentTitle && !whiteTransparentTitle) {
            // Only an activity-hosted page with an opaque bar pads its container for the status
            // bar; the transparent styles handle the inset above.
            StatusBarUtils.applyStatusBarPadding(context, llWebviewX5);
        }
    }

    /**
     * Shows the solid toolbar only when showToolBar is on and neither transparent style is active,
     * and hides it otherwise. Nothing changes when hideTitleBar is set.
     */
    public final void updateToolbarVisibility() {
        if (hideTitleBar) {
            return;
        }

        if (showToolBar && !transparentTitle && !whiteTransparentTitle) {

            toolbar.setVisibility(View.VISIBLE);
            // The dark skin swaps the toolbar background to base_black_bg_sh.
            if (skinType == 3) {
                toolbar.setBackground(getAppCompatActivity().getResources().getDrawable(R.drawable.base_black_bg_sh));
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The home title row appears only on homeTitle pages and follows the same dark-skin background
     * rule as the toolbar.
     */
    public final void updateTitleBar() {
        if (homeTitle) {
            rlTitle.setVisibility(View.VISIBLE);
            if (skinType == 3) {
                rlTitle.setBackground(getAppCompatActivity().getResources().getDrawable(R.drawable.base_black_bg_sh));
            }
        } else {
            rlTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the menu entries. A null or empty list is ignored, so the earlier entries stay.
     */
    @Subscriber(tag = "web_add_action")
    private void addWebAction(List<WebAction> list) {
        if (list != null && list.size() > 0) {
            webActions = list;
        }
    }

    /**
     * Only type 1 clears anything: this WebView's cache and history, then a reload, the X5 cache,
     * and all cookies and web storage. Any error is swallowed.
     */
    @Subscriber(tag = "webview_clear_cache")
    private void clearCache(int type) {
        if (type == 1) {
            try {
                mWebView.clearCache(true);
                mWebView.clearHistory();
                mWebView.reload();
                QbSdk.clearAllWebViewCache(getHostContext(), true);
                clearWebCookies(getHostContext());
            } catch (Exception e) {
            }
        }
    }

    /**
     * The event's position shadows the field. The page reloads unless that value equals the last
     * index of pageUrls; with no page list nothing reloads.
     */
    @Subscriber(tag = "refresh_fragment")
    private void refreshFragment(int position) {
        if (pageUrls != null && pageUrls.size() != 0 && position != pageUrls.size() - 1)
            mWebView.reload();
    }

    /**
     * Restores the down arrow on the company picker icon when the selector reports dismiss.
     */
    @Subscriber(tag = "dialog_dismiss")
    private void dialogMiss(String msg) {
        if ("dismiss".equals(msg)) {
            ivLocation.setImageResource(R.mipmap.icon_home_down);
        }
    }

    /**
     * Pull-to-refresh works only on refreshEnabled pages, and then only while PullWebView reports
     * through onTop that it is at the top; onSChanged and onEnd turn it off again.
     */
    public final void setupPullRefresh() {
        if (refreshEnabled) {
            // 设置滑动监听
            mWebView.setOnCustomScroolChangeListener(this);
            pullToRefreshLayout.setOnPullListener(new PullListener());
            if (whiteRefresh) {
                presenter.setupRefreshAnim(pullToRefreshLayout, this);
            }
        } else {
            // 不允许下拉
            pullToRefreshLayout.setPullDownEnable(false);
        }
    }

    /**
     * Registers on the host activity for connectivity broadcasts. onDestroyView unregisters the
     * same receiver, so the two calls are paired.
     */
    public final void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkReceiver, filter);
    }

    /**
     * 获取网络类型
     *
     * @return 1 网络未建立 2 移动网络 3 wifi 0 未知
     */
    public int getNetworkType() {
        // Maps the status to the codes listed in the Javadoc; any other type, such as 5G, stays 0.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkStatus(getHostContext());
        int networkTypes = 0;
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            networkTypes = 1;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G ||
                networkType == NetworkUtils.NetworkType.NETWORK_3G ||
                networkType == NetworkUtils.NetworkType.NETWORK_4G) {
            networkTypes = 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkTypes = 3;
        }
        return networkTypes;
    }

    public void setNetworkListening(boolean networkListening) {
        this.networkListening = networkListening;
    }

    /**
     * Logs in with the stored token on an io thread. On success it saves the returned user data
     * and opens the /glass/glass route. Each callback moves to the UI thread before showing a
     * toast or navigating.
     */
    public void fetchArGlassUser() {
        ARGlassRepository.getInstance().
                loginWithToken()
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver<BaseDataBean<ARGlassUserInfo>>() {
                    @Override
                    public void onFail(BaseDataBean<ARGlassUserInfo> baseDataBean) {
                        // Callbacks run on the io scheduler thread because no observeOn is
                        // applied, hence the runOnUiThread wrappers.
                        getAppCompatActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String errorMsg = baseDataBean.getMsg();
                                int code = baseDataBean.getCode();
                                // Code -1 replaces the server message with the
                                // connect_for_glass_persission string.
                                if (code == -1) {
                                    errorMsg = WebViewFragment.this.getString(R.string.connect_for_glass_persission);
                                }
                                ToastUtil.show(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(BaseDataBean<ARGlassUserInfo> response) {
                        if (getAppCompatActivity() != null) {
                            getAppCompatActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A null payload neither saves user data nor navigates.
                                    ARGlassUserInfo rsp = response.getData();
                                    if (rsp != null) {
                                        SpUtils.putString("arGlassUserInfo", rsp.toString());
                                    }
                                    if (rsp != null) {
                                        RouterHelper.getRouter().build("/glass/glass").navigation();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getAppCompatActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("网络错误");
                            }
                        });
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Value 1 re-reads the saved page list, picks this tab's entry by position and loads its URL
     * through WebUrlBuilder, then refreshes the home buttons and the location text.
     */
    @Subscriber(tag = "refresh_fragment_white")
    private void refreshFragmentWhite(int msg) {
        if (msg == 1) {
            String pageUrlJson = SpUtils.getString("page_url");
            pageUrls = JsonUtils.fromJsonArray(pageUrlJson, UserInfo.PageUrl[].class);
            if (pageUrls == null) {
                return;
            }
            // Assumes the saved list still has an entry at this tab's position.
            UserInfo.PageUrl pageUrl = pageUrls.get(position);

            uniqueKey = pageUrl.getUniqueKey();
            String url = pageUrl.getUrl();
            String webUrl = WebUrlBuilder.buildWebUrl(url);
            if (mWebView != null) {
                mWebView.loadUrl(webUrl);
            }
            updateHomeButtons();
            updateLocationText();

            // Non-home tabs show their description where the home page shows the company name.
            if (!TextUtils.equals(pageUrl.getUniqueKey(), "APP_PAGE_INDEX")) {
                tvLocation.setText(pageUrl.getDescription());
            }

        }
    }

    /**
     * Only the APP_PAGE_INDEX page reacts. For example, a 15-character name is shown as its first
     * 12 characters followed by ...
     */
    @Subscriber(tag = "changeEntName")
    public void changeEntName(String msg) {
        if (TextUtils.equals(uniqueKey, "APP_PAGE_INDEX")) {
            // 超过12个字符显示...
            if (msg != null && msg.length() > 12) {
                msg = msg.substring(0, 12) + "...";
            }
            tvLocation.setText(msg);
        }
    }

    /**
     * The scan button is visible only on the main home page.
     */
    public final void updateHomeButtons() {
        if (TextUtils.equals(uniqueKey, "APP_PAGE_INDEX")) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * Code 1 starts locating. The event content always becomes coordType, even when empty, and an
     * empty coordType keeps onLocationChanged from stopping the client or calling back.
     */
    @RequiresApi(api = 24)
    public void onEventReceived(MyEvent event) {
        if (event.getCode() == 1) {
            requestLocationPermission();
        }
        coordType = event.getContent();
    }

    /**
     * Stores the colour and repaints the bar elements at once.
     */
    public void setBarColor(String barColor) {
        this.barColor = barColor;
        updateBarStyle();
    }

    /**
     * Without a page-defined right action, the back text and titles turn white and the select and
     * close icons are chosen by skin. With one, updateToolbarActions rebuilds the right button,
     * and the titles turn white only when the bar colour is #ffffff; #FFFFFF also matches after
     * toLowerCase.
     */
    public final void updateBarStyle() {
        if (TextUtils.isEmpty(rightActionName)) {
            if (skinType != 3) {
                iv_back_transparent.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));

                Drawable selectDrawable = getAppCompatActivity().getResources().getDrawable(R.mipmap.icon_web_select_white);
                selectIv.setBackground(selectDrawable);
                Drawable closeDrawable = getAppCompatActivity().getResources().getDrawable(R.mipmap.icon_web_close_white);
                finishIv.setBackgroundDrawable(closeDrawable);

                ivBack.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));
                toolBarTitle.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));
                toolBarTitleTransparent.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));

            } else {
                iv_back_transparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                Drawable selectDrawable = getAppCompatActivity().getResources().getDrawable(R.mipmap.icon_web_select);
                selectIv.setBackground(selectDrawable);
                Drawable closeDrawable = getAppCompatActivity().getResources().getDrawable(R.mipmap.icon_web_close);
                finishIv.setBackgroundDrawable(closeDrawable);

                ivBack.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));
                toolBarTitle.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));
                toolBarTitleTransparent.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));
            }
        } else {
            updateToolbarActions();

            if (TextUtils.equals(barColor.toLowerCase(), "#ffffff")) {
                ivBack.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));
                toolBarTitle.setTextColor(getAppCompatActivity().getResources().getColor(R.color.white));
            }
        }


    }

    /**
     * Applies the page's right button to whichever bar is visible, checking the solid one first.
     * The text button is set up before the icon, so when both rightText and rightIconBase64 are
     * set the icon wins and the text view is hidden.
     */
    public final void updateToolbarActions() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            if (commonAction.getVisibility() == View.VISIBLE) {
                commonAction.setVisibility(View.GONE);
            }

            if (frameLayout.getVisibility() == View.GONE) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            // 右上角文字按钮
            if (!TextUtils.isEmpty(rightText)) {
                rightImg.setVisibility(View.GONE);
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(rightText);
                rightTv.setOnClickListener(this);
                // The colour arrives without '#': for example, ff6600 becomes #ff6600 before
                // Color.parseColor.
                if (!TextUtils.isEmpty(rightTextColor)) {
                    rightTv.setTextColor(Color.parseColor("#" + rightTextColor));
                }
                // 0 keeps the default size; any other value goes to setTextSize, which uses sp
                // units.
                if (rightTextSize != 0) {
                    rightTv.setTextSize(rightTextSize);
                }
            }

            // 右上角图标（base64 数据，逗号后为图片内容）
            if (!TextUtils.isEmpty(rightIconBase64)) {
                rightTv.setVisibility(View.GONE);
                rightImg.setVisibility(View.VISIBLE);
                final String KEY = ",";
                // Expects a data-URI style value such as data:image/png;base64,AAAA, and decodes
                // the second comma-separated part. Without a comma, the icon view is shown but
                // neither its image nor its click listener is set here.
                if (rightIconBase64.contains(KEY)) {
                    final String[] _base64_str = rightIconBase64.split(KEY);
                    byte[] icon = Base64.decode(_base64_str[1], Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                    rightImg.setImageBitmap(bitmap);
                    rightImg.setOnClickListener(this);
                }
            }

        } else if (transparentToolbar.getVisibility() == View.VISIBLE) {
            // The transparent bar follows the same text-then-icon rules with its own views.
            if (linearLayout.getVisibility() == View.VISIBLE) {
                linearLayout.setVisibility(View.GONE);
            }

            if (transFrameLayout.getVisibility() == View.GONE) {
                transFrameLayout.setVisibility(View.VISIBLE);
            }

            // 透明标题栏右上角文字按钮
            if (!TextUtils.isEmpty(rightText)) {
                transRightImg.setVisibility(View.GONE);
                transRightTv.setVisibility(View.VISIBLE);
                transRightTv.setText(rightText);
                transRightTv.setOnClickListener(this);
                if (!TextUtils.isEmpty(rightTextColor)) {
                    transRightTv.setTextColor(Color.parseColor("#" + rightTextColor));
                }
                if (rightTextSize != 0) {
                    transRightTv.setTextSize(rightTextSize);
                }
            }

            // 透明标题栏右上角图标
            if (!TextUtils.isEmpty(rightIconBase64)) {
                transRightTv.setVisibility(View.GONE);
                transRightImg.setVisibility(View.VISIBLE);
                final String KEY = ",";
                if (rightIconBase64.contains(KEY)) {
                    final String[] _base64_str = rightIconBase64.split(KEY);
                    byte[] icon = Base64.decode(_base64_str[1], Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                    transRightImg.setImageBitmap(bitmap);
                    transRightImg.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Open id 1 starts locating; other values do nothing.
     */
    @RequiresApi(api = 24)
    public void onLocationRequested(int openId) {
        if (openId == 1) {
            requestLocationPermission();
        }
    }

    /**
     * Requests both location permissions; on a grant, handleLocationPermission checks the
     * providers before calling initLocation. Errors from the request call are swallowed.
     */
    @RequiresApi(api = 24)
    public final void requestLocationPermission() {
        try {
            new com.tbruyelle.rxpermissions2.RxPermissions(this).request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").
                    subscribe(hasPermission -> handleLocationPermission(hasPermission));
        } catch (Exception e) {

        }
    }

    /**
     * A grant with GPS or network location on starts AMap; a grant with both off, or a denial,
     * only shows a toast.
     */
    private void handleLocationPermission(Boolean hasPermission) throws Exception {
        if (hasPermission) {
            if (isLocationEnabled(getActivity().getBaseContext())) {
                initLocation();
            } else {
                ToastUtil.show("请开启获取位置信息开关!");
            }
        } else {
            ToastUtil.show("请到设置中开启定位权限,否则定位功能将无法正常使用!");
        }
    }

    /**
     * True when either the GPS provider or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * The AMap SDK requires the privacy consent calls before any client is created, so they come
     * first. An existing shared client is stopped and destroyed so that one client at a time
     * reports here. The new client locates every 2 seconds with GPS first, a 30-second network
     * timeout, addresses, the location cache, and mock locations refused, until onLocationChanged
     * stops it.
     */
    public final void initLocation() {
        AMapLocationClient.updatePrivacyShow(getContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getContext(), true);
        Log.w(logTag, "初始化定位参数");
        try {
            // 初始化定位
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(getContext());
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(locationOption);
            // 高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            // GPS优先
            locationOption.setGpsFirst(true);
            // 设置网络请求超时时间
            locationOption.setHttpTimeOut(30000L);
            // 定位间隔单位：毫秒
            locationOption.setInterval(2000L);
            // 连续定位
            locationOption.setOnceLocation(false);
            // 返回地址信息
            locationOption.setNeedAddress(true);
            // 使用缓存定位
            locationOption.setLocationCacheEnable(true);
            // 设置网络定位请求协议
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            // 不允许模拟定位
            locationOption.setMockEnable(false);
            // 开启定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the given permissions and passes the combined result to handleCameraPermission.
     */
    @RequiresApi(api = 24)
    public final void requestPermissions(String[] permissions) {
        try {
            new com.tbruyelle.rxpermissions2.RxPermissions(this).request(permissions).subscribe(v -> handleCameraPermission(v));
        } catch (Exception e) {

        }
    }

    /**
     * Closes the explanation dialog opened by openVideoCapture. On denial it shows a dialog whose
     * confirm button opens the app's settings page.
     */
    private void handleCameraPermission(Boolean granted) throws Exception {
        if (quanxianDialog != null)
            quanxianDialog.dismiss();
        if (!granted) {
            CheckPermissionDialog checkPermissionDialog = new CheckPermissionDialog(getAppCompatActivity(), true, true);
            checkPermissionDialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
                @Override
                public void onCancel() {
                    ToastUtil.show("录像功能无法使用！");
                    checkPermissionDialog.dismiss();
                }

                @Override
                public void onSure() {
                    checkPermissionDialog.dismiss();
                    PermissionUtil.openAppSettings(getAppCompatActivity());
                }
            });
            checkPermissionDialog.show();
        }
    }

    // 读取视频文件并以base64分段回传给H5
    public void onVideoResult(final File file) {
        // Reading and base64 encoding run off the UI thread; sendBase64Chunks posts each JS call
        // back to the UI thread itself.
        Thread loadVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = new FileInputStream(file);
                    // Holds the whole video in memory twice, as raw bytes and then as base64 text.
                    byte[] byteData = new byte[inputStream.available()];
                    inputStream.read(byteData);
                    inputStream.close();
                    final String base64 = Base64.encodeToString(byteData, Base64.DEFAULT);
                    sendBase64Chunks(base64);
                    // The file is deleted once all chunks have been queued. If an exception occurs
                    // it stays, and a toast asks the user to retry.
                    file.delete();
                } catch (Exception e) {
                    getAppCompatActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("上传视频出错，请重试");
                        }
                    });
                }
            }
        });
        loadVideoThread.start();
    }

    /**
     * 分割一段base64位数据，让前端重组
     *
     * @param image 需要分割的data
     */
    public void sendBase64Chunks(String image) {
        final String base64 = image;
        final int split = 2000000;
        final int dataLength = base64.length();
        int length;
        // The chunk count is the ceiling of length / 2,000,000, with at least one chunk. Example:
        // 4,500,000 characters give 4,500,000 / 2,000,000 = 2, and since 2 × 2,000,000 < 4,500,000
        // the count rises to 3; exactly 4,000,000 stays at 2.
        if (dataLength <= split) {
            length = 1;
        } else {
            length = dataLength / split;
            if (length * split < dataLength) {
                length++;
            } else if (length * split != dataLength) {
                length = 0;
            }
        }
        // 开始遍历分割
        for (int i = 0; i < length; i++) {
            // Chunk i covers [i × split, min((i+1) × split, length)); in the 4,500,000 example,
            // the last chunk is [4,000,000, 4,500,000).
            int lengthPerLoop = (i + 1) * split;
            final int loopNum = i;
            String sliceData;
            if (lengthPerLoop <= dataLength) {
                sliceData = base64.substring(loopNum * split, lengthPerLoop);
            } else if (lengthPerLoop > dataLength) {
                sliceData = base64.substring(loopNum * split, dataLength);
            } else {
                return;
            }

            // Each getSplitBase64Str call carries total, the zero-based current index and the
            // slice, so the page can put the pieces back together in order.
            final String json = "{" + "\"total\":"
                    + length + "," + "\"current\":"
                    + loopNum + "," + "\"data\":"
                    + "\"" + sliceData + "\"" + "}";
            if (getAppCompatActivity() != null) {
                getAppCompatActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Calls are queued on the UI thread in chunk order. If the activity is
                        // gone, the remaining chunks are skipped without notice.
                        mWebView.loadUrl("javascript:getSplitBase64Str('" + json + "')");
                    }
                });
            }
        }
    }

    /**
     * 分割图片数据在子线程回传给H5
     */
    public void sendImagesToH5(final String images) {
        // Same chunking as sendBase64Chunks, but sized by splitSize, run on its own thread, and
        // delivered to h5GetImages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int dataLength = images.length();
                int length;
                if (images.length() <= splitSize) {
                    length = 1;
                } else {
                    length = dataLength / splitSize;
                    if (splitSize * length < dataLength) {
                        length++;
                    }
                }
                for (int i = 0; i < length; i++) {
                    int start = splitSize * i;
                    int lengthPerLoop = splitSize * (i + 1);
                    String sliceData;
                    if (lengthPerLoop <= dataLength) {
                        sliceData = images.substring(start, lengthPerLoop);
                    } else if (lengthPerLoop > dataLength) {
                        sliceData = images.substring(start, dataLength);
                    } else {
                        return;
                    }
                    final String json = "{" + "\"total\":"
                            + length + "," + "\"current\":"
                            + i + "," + "\"data\":"
                            + "\"" + sliceData + "\"" + "}";
                    if (getAppCompatActivity() != null) {
                        getAppCompatActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:h5GetImages('" + json + "')");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Dispatches by view id: back, close, error-view retry, more menu, report share, scan, popup
     * menu, evaluate, company switch, and the page-defined right button.
     */
    @Override
    @OnClick({R2.id.iv_back, R2.id.iv_back_transparent, R2.id.iv_finish, R2.id.iv_finish_transparent, R2.id.iv_more_web, R2.id.iv_more_web_transparent, R2.id.tv_right_title_transparent, R2.id.tvLocation, R2.id.ivLocation, R2.id.ivRight, R2.id.iv_tool_bar_right, R2.id.tv_tool_bar_right, R2.id.iv_trans_tool_bar, R2.id.tv_trans_tool_bar, R2.id.ivRight_to})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.iv_back_transparent) {
            // Back follows three rules. When backMode is 1 the page decides, and the activity
            // finishes if that evaluation throws. On evaluation pages the page's back() may ask
            // for confirmation. Otherwise the WebView goes back in history or the activity
            // finishes.
            if (backMode == 1) {
                try {
                    goBackInH5();
                } catch (Exception e) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else if (isEvaluationPage) {
                goBackInWebView(mWebView);
            } else {
                goBackOrFinish();
            }
        } else if (id == R.id.iv_finish || id == R.id.iv_finish_transparent) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.webview_error) {
            removeErrorView();
            if (StringUtils.isEmpty(loadUrl)) {
                onWebError(0, "", "");
            } else {
                mWebView.reload();
            }
        } else if (id == R.id.iv_more_web || id == R.id.iv_more_web_transparent) {
            // Page-supplied menu entries take precedence; with none, the customer service dialog
            // opens in native-call mode.
            if (webActions.size() > 0) {
                showWebActions(webActions);
            } else {
                showCustomService(Boolean.TRUE);
            }
        } else if (id == R.id.tv_web_share) {
            shareWebScreenshot();
        } else if (id == R.id.ivRight) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("homeSweep", true);
            // Opens the scanner with homeSweep set, under request code 102.
            ActivityNavigator.startActivityForResult(this, QrActivity.class, bundle, 102);
        } else if (id == R.id.ivRight_to) {
            showPopupMenu(v);
        } else if (id == R.id.tv_right_title_transparent) {
            mWebView.loadUrl("javascript:goToEvaluate()");
        } else if (id == R.id.tvLocation || id == R.id.ivLocation) {
            // 首页切换企业
            if (SpUtils.getBoolean("is_white") && TextUtils.equals(uniqueKey, "APP_PAGE_INDEX")) {
                // Switching company requires the is_white preference and the main home page.
                // SelectActivity answers with request code 101, which onActivityResult handles.
                ActivityNavigator.startActivityForResult(this, SelectActivity.class, new Bundle(), 101);
            }
        } else if ((id == R.id.iv_tool_bar_right || id == R.id.tv_tool_bar_right
                || id == R.id.iv_trans_tool_bar || id == R.id.tv_trans_tool_bar)
                && !TextUtils.isEmpty(rightActionName) && getActivity() != null) {
            // Calls the page function named by rightActionName with no arguments. The name goes
            // into the URL unescaped, so it has to be a plain function name.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + rightActionName + "()");
                }
            });
        }
    }

    /**
     * evaluateJavascript returns the JSON form of the result, so only a JS boolean true arrives as
     * the text true and opens the confirm dialog. Confirming goes back and cancelling stays on the
     * page; any other result goes back at once.
     */
    public void handleCheckResult(String s) {
        if (s.equals("true")) {
            final CheckInfoDialog dialog = new CheckInfoDialog(getActivity(), false, false);
            dialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSure() {
                    dialog.dismiss();
                    goBackOrFinish();
                }
            });
            dialog.show();
        } else {
            goBackOrFinish();
        }
    }

    /**
     * 从 URL 中解析 h5ControlBack 参数，0：原生控制，1：h5控制
     *
     * @param url URL
     */
    public void parseBackParam(String url) {
        // An empty URL resets to native back. Once the mode is 1 it is kept, so a later URL
        // without the parameter does not undo it. Example: page?x=1&h5ControlBack=1 sets 1.
        if (TextUtils.isEmpty(url.trim())) {
            backMode = 0;
            return;
        }
        if (backMode == 1) {
            return;
        }
        try {
            String[] split = url.split("\\?");
            if (split.length == 1) {
                backMode = 0;
            } else {
                String query = split[1];
                String[] params = query.split("&");
                // Scans each key=value pair, and the last h5ControlBack wins. A value such as abc
                // throws inside the try and leaves the mode unchanged.
                for (String param : params) {
                    String[] keyValue = param.split("=");
                    if ("h5ControlBack".equals(keyValue[0])) {
                        backMode = Integer.parseInt(keyValue[1]);
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Starts a chain of steps: location permission, a provider check, Bluetooth permissions, and
     * then scanning or reporting devices in handleBluetoothPermission. A device without an adapter
     * gets a toast, and below API 23 nothing further happens.
     */
    @SuppressLint("CheckResult")
    public void checkBluetoothPermission() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            ToastUtil.show("该设备不支持蓝牙");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    new com.tbruyelle.rxpermissions2.RxPermissions(this).request("android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION").
                            subscribe(hasPermission -> handleGpsPermission(hasPermission));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Location must be both granted and switched on before Bluetooth permissions are requested,
     * because Android ties BLE scan results to location access. gpsEnabled records that this check
     * passed, and a denial does nothing visible.
     */
    private void handleGpsPermission(Boolean hasPermission) throws Exception {
        if (hasPermission) {
            LocationManager locationManager
                    = (LocationManager) getAppCompatActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean mLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean mNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if ((!mLocation && !mNetwork)) {
                ToastUtil.show("请打开手机定位权限");
                return;
            }
            gpsEnabled = true;
            try {
                new com.tbruyelle.rxpermissions2.RxPermissions(this).request("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN")
                        .subscribe(granted -> handleBluetoothPermission(granted));
            } catch (Exception e) {
            }
        }
    }


    /**
     * Runs on the UI thread, creates the BLE manager once, and asks for Bluetooth to be enabled.
     */
    private void handleBluetoothPermission(Boolean hasPermission) throws Exception {
        if (hasPermission) {
            if (getAppCompatActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bleManager == null) {
                        bleManager = new BleManager(getHostContext());
                    }
                    if (!bleManager.isSupportBle()) {
                        return;
                    }
                    bleManager.enableBluetooth();

                    // When already connected, the stored scan results are sent to the page again
                    // instead of scanning, with the connected device marked BOND_BONDED.
                    if (bleManager.isConnected()) {
                        for (ScanResult scanResult : scanResults) {
                            String address = scanResult.getDevice().getAddress(); // 设备Mac地址
                            String deviceName = scanResult.getDevice().getName(); // 设备名称
                            int bondState = scanResult.getDevice().getBondState();

                            if (TextUtils.isEmpty(deviceName)) {
                                deviceName = address;
                            }

                            // 已连接设备按已绑定状态返回
                            if (TextUtils.equals(connectedAddress, address)) {
                                bondState = BluetoothDevice.BOND_BONDED;
                            }

                            mWebView.loadUrl(buildDevicesListJs(deviceName, address, bondState));
                        }
                    } else {
                        // Otherwise all connection state is reset and a 5-second list scan starts;
                        // the results are moved to the UI thread before use.
                        clearBleState();
                        bleManager.scanDevice(new ListScanCallback(5000L) {
                            @Override
                            public void onScanComplete(final ScanResult[] results) {
                                // 进入主线程
                                if (getAppCompatActivity() == null) {
                                    return;
                                }
                                getAppCompatActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A scan that finds nothing only shows a toast, and the
                                        // page receives no list.
                                        if (results.length == 0) {
                                            ToastUtil.show("未搜索到蓝牙设备");
                                            return;
                                        }
                                        // Each device is added to scanResults once and sent to
                                        // getDevicesList, using its address as the name when the
                                        // name is empty.
                                        if (!isScanning) {
                                            for (ScanResult scanResult : results) {
                                                if (!scanResults.contains(scanResult)) {
                                                    scanResults.add(scanResult);
                                                }
                                                String deviceName = scanResult.getDevice().getName(); // 设备名称
                                                if (TextUtils.isEmpty(deviceName)) {
                                                    deviceName = scanResult.getDevice().getAddress();
                                                }
                                                mWebView.loadUrl(buildDevicesListJs(deviceName,
                                                        scanResult.getDevice().getAddress(),
                                                        scanResult.getDevice().getBondState()));
                                            }
                                        }
                                    }

                                });
                            }

                            @Override
                            public void onScanning(ScanResult scanResult) {
                            }
                        });
                    }
                }
            });
        } else {
            ToastUtil.show("请打开蓝牙权限");
        }
    }

    private static String buildDevicesListJs(String name, String address, int state) {
        JSONObject device = new JSONObject();
        try {
            device.put("name", name);
            device.put("address", address);
            device.put("state", String.valueOf(state));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = device.toString();
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            // Escaping quotes and backslashes this way keeps the name and address from ending the
            // single-quoted literal.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '{' || c == '}' || c == ':' || c == ',' || c == '-' || c == '_' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return "javascript:getDevicesList('" + sb + "')";
    }

    /**
     * On success, records the GATT and device details and calls bluetoothAppStatusSuccess('true')
     * on the UI thread; a failure only shows a toast. writeBluetoothData reads the services from
     * the stored GATT later.
     */
    public final void connectBleDevice(final ScanResult scanResult) {
        if (bleManager != null) {
            bleManager.connectDevice(scanResult, true, new BleGattCallback() {
                @Override
                public void onNotFoundDevice() {
                }

                @Override
                public void onFoundDevice(ScanResult result) {
                }

                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int status) {
                    // The GATT is stored before the switch to the UI thread, on the callback's own
                    // thread.
                    bluetoothGatt = gatt;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bleDeviceName = scanResult.getDevice().getName();
                            bleDeviceAddress = scanResult.getDevice().getAddress();
                            connectedAddress = bleDeviceAddress;
                            ToastUtil.show("蓝牙连接成功");
                            mWebView.loadUrl("javascript:bluetoothAppStatusSuccess('" + true + "')");
                        }
                    });
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                }

                @Override
                public void onConnectFailure(BleException exception) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("蓝牙连接失败");
                        }
                    });
                }
            });
        }
    }

    /**
     * @param mac 蓝牙的Mac地址，不是名称
     */
    public void connectBleByAddress(String name, String mac, int state) {
        // Cancels any running scan, then connects to each device in the earlier scanResults whose
        // MAC equals mac.
        if (bleManager != null) {
            bleManager.cancelScan();
        }
        if (TextUtils.isEmpty(mac)) {
            ToastUtil.show("Mac地址为空，无法连接");
        } else {
            ToastUtil.show("蓝牙连接开始");
            if (scanResults != null && scanResults.size() > 0) {
                for (ScanResult scanResult : scanResults) {
                    String address = scanResult.getDevice().getAddress();
                    if (TextUtils.equals(address, mac)) {
                        connectBleDevice(scanResult);
                    }
                }
            } else {
                ToastUtil.show("未扫描到设备，无法连接");
            }
        }
    }

    /**
     * 向已连接设备写入十六进制指令，并监听设备返回数据
     */
    public void writeBluetoothData(String command) {
        if (TextUtils.isEmpty(command)) {
            ToastUtil.show("指令为空");
        } else {
            if (bleManager != null) {
                if (bleManager.isConnected()) {
                    if (bluetoothGatt != null) {
                        // Picks the service whose UUID starts with 0000fff0, with the last match
                        // winning. A service found earlier stays in gattService when nothing
                        // matches now.
                        List<BluetoothGattService> services = bluetoothGatt.getServices();
                        if (services != null || services.size() > 0) {
                            for (BluetoothGattService service : services) {
                                if (service.getUuid().toString().startsWith("0000fff0")) {
                                    gattService = service;
                                }
                            }
                        }
                    }
                    if (gattService != null) {
                        List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                        if (characteristics != null || characteristics.size() > 0) {
                            for (BluetoothGattCharacteristic characteristic : characteristics) {
                                // Characteristics starting with 0000fff2 become the write channel
                                // and those starting with 0000fff1 the notify channel, matching
                                // the field comment.
                                if (characteristic.getUuid().toString().startsWith("0000fff2")) {
                                    writeCharacteristic = characteristic;
                                    continue;
                                }
                                if (characteristic.getUuid().toString().startsWith("0000fff1")) {
                                    readCharacteristic = characteristic;
                                }
                            }
                        }
                    }
                    // Sends the hex command as bytes: for example, A1B2 becomes 0xA1 0xB2. The
                    // write callbacks take no action.
                    if (writeCharacteristic != null) {
                        String serviceUuid = writeCharacteristic.getService().getUuid().toString();
                        String characteristicUuid = writeCharacteristic.getUuid().toString();
                        bleManager.writeDevice(serviceUuid, characteristicUuid, HexUtil.hexStringToBytes(command),
                                new BleCharacterCallback() {
                                    @Override
                                    public void onFailure(BleException exception) {
                                    }

                                    @Override
                                    public void onInitiatedResult(boolean result) {
                                    }

                                    @Override
                                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                                    }
                                });
                    }
                    // Subscribes to notifications after the write. Each value is hex-encoded and
                    // passed to postOneEquipmentData, and a failure only shows a toast.
                    if (readCharacteristic != null) {
                        String serviceUuid = readCharacteristic.getService().getUuid().toString();
                        String characteristicUuid = readCharacteristic.getUuid().toString();
                        bleManager.notify(serviceUuid, characteristicUuid, new BleCharacterCallback() {
                            @Override
                            public void onFailure(BleException exception) {
                                getAppCompatActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show("获取设备数据失败，请重试");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                                final String data = new String(HexUtil.encodeHex(characteristic.getValue()));
                                if (getAppCompatActivity() != null) {
                                    getAppCompatActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWebView.loadUrl("javascript:postOneEquipmentData('" + data + "')");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onInitiatedResult(boolean result) {
                            }
                        });
                    }
                } else {
                    ToastUtil.show("蓝牙未连接，请连接蓝牙");
                }
            } else {
                ToastUtil.show("蓝牙未连接，请重新连接蓝牙，再进行读写操作");
            }
        }
    }

    /**
     * Uses the saved address when none is recorded; with neither, it returns without telling the
     * page. Otherwise the GATT closes if Bluetooth is on and connected, the saved address is
     * removed, and the page gets disconnectBluetooth('true') whether or not a GATT was open.
     */
    public void disconnectBluetooth() {
        if (TextUtils.isEmpty(connectedAddress)) {
            connectedAddress = savedBluetoothAddress;
        }
        if (TextUtils.isEmpty(connectedAddress)) {
            return;
        }
        if (bleManager != null && bleManager.isBlueEnable() && bleManager.isConnected()) {
            bleManager.closeBluetoothGatt();
        }
        connectedAddress = null;
        SpUtils.remove("connectedBluetoothAddress");
        mWebView.loadUrl("javascript:disconnectBluetooth('" + true + "')"); // 通知H5蓝牙已断开
    }

    /**
     * Requests location through the host activity and, on a grant, starts MyLocationService with
     * this appId. An empty appId stops early with a toast, and a finishing activity skips the
     * request.
     */
    @SuppressLint("NewApi")
    public void requestLocationUpdate(String appId) {
        try {
            if (TextUtils.isEmpty(appId)) {
                ToastUtil.show("当前appId为空，请重试");
                return;
            }
            if (!getAppCompatActivity().isFinishing()) {
                new com.tbruyelle.rxpermissions2.RxPermissions(getActivity()).
                        request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").
                        subscribe(hasPermission -> startLocationService(appId, hasPermission));
            }
        } catch (Exception e) {
        }
    }

    public void requestStorageAndSave(final String purl, String pName) {
        // The extension runs from the URL's last dot: for example, .../report.pdf gives .pdf, so
        // the name Report becomes Report.pdf while Report.pdf stays unchanged.
        String extension = purl.substring(purl.lastIndexOf("."), purl.length());
        String fileName;

        if (pName.endsWith(extension)) {
            fileName = pName;
        } else {
            fileName = pName + extension;
        }
        try {
            final String onFileName = fileName;
            new com.tbruyelle.rxpermissions2.RxPermissions(this).request(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(hasPermission -> downloadFile(purl, onFileName, hasPermission));
        } catch (Exception e) {
        }
    }


    /**
     * Downloads into the external cache directory under the given name; on success the share sheet
     * opens for the file, and on error a toast appears.
     */
    private void downloadFile(String pUrl, String pName, Boolean pGranted) throws Exception {
        String localPath = getActivity().getExternalCacheDir().getAbsolutePath() + File.separator;
        FileDownloader.getInstance().download(pUrl, localPath, pName, new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                shareDownloadedFile(file);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String error) {
                ToastUtil.show("文件下载失败，请重试");
            }
        });
    }

    public final void shareDownloadedFile(File file) {
        if (file == null) {
            if (getAppCompatActivity() != null) {
                getAppCompatActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("分享失败，请重试！");
                    }
                });
            }
        } else {
            Uri fileUri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(getAppCompatActivity(), getActivity().getPackageName() + ".updatefileprovider", file);
            }
            FileShareUtils.shareFile(getActivity(), fileUri, "文件分享到:");
        }
    }

    /**
     * The same Intent is reused so that stopLocationService stops the service started here. The
     * code extra carries the appId and isOpen is true.
     */
    private void startLocationService(String appId, Boolean hasPermission) throws Exception {
        if (hasPermission) {
            if (locationIntent == null) {
                locationIntent = new Intent(getActivity(), MyLocationService.class);
            }
            locationIntent.putExtra("code", appId);
            locationIntent.putExtra("isOpen", true);
            getAppCompatActivity().startService(locationIntent);
        } else {
            ToastUtil.show("请到设置中开启定位权限,否则定位功能将无法正常使用!");
        }
    }


    /**
     * Builds an intent for the service if none exists, so stopService can be called even when
     * nothing was started.
     */
    public void stopLocationService() {
        if (locationIntent == null) {
            locationIntent = new Intent(getAppCompatActivity(), MyLocationService.class);
        }
        getActivity().stopService(locationIntent);
    }

    public PullWebView getWebView() {
        return mWebView;
    }

    /**
     * Opens the URL through a chooser only when some app can handle it; otherwise it asks the user
     * to install a browser.
     */
    public void openInBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (intent.resolveActivity(getHostContext().getPackageManager()) != null) {
            intent.resolveActivity(getHostContext().getPackageManager());
            getHostContext().startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.show("请下载浏览器");
        }
    }

    /**
     * Started from the activity, so the chosen document (request 104) goes to the activity's
     * onActivityResult, not this fragment's.
     */
    public void openDocumentPicker() {
        if (openDocumentIntent == null) {
            openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            openDocumentIntent.setType("*/*");
        }
        getActivity().startActivityForResult(openDocumentIntent, 104);
    }

    /**
     * A null, missing or zero-length file counts as empty.
     */
    public final boolean isFileEmpty(File file) {
        if (file != null && file.exists()) {
            long length = file.length();
            return length == 0;
        }
        return true;
    }

    /**
     * Offers the installed apps among three known map packages: two or more show a chooser,
     * exactly one is used directly, and none shows a toast.
     */
    public void openMapApp(final JsMapDao jsMapDao) {
        final String[] itemPacks = {"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"};
        final String[] items = {"百度地图", "高德地图", "腾讯地图"};
        AlertDialog.Builder builder;
        boolean baiduMapInstalled = Tools.isApplicationAvilible(getHostContext(), itemPacks[0]);
        boolean autoNaviMapInstalled = Tools.isApplicationAvilible(getHostContext(), itemPacks[1]);
        boolean tencentMapInstalled = Tools.isApplicationAvilible(getHostContext(), itemPacks[2]);
        final List<String> locationMap = new ArrayList<>();
        if (baiduMapInstalled) {
            locationMap.add(items[0]);
        }
        if (autoNaviMapInstalled) {
            locationMap.add(items[1]);
        }
        if (tencentMapInstalled) {
            locationMap.add(items[2]);
        }

        if (locationMap.size() >= 2) {
            builder = new AlertDialog.Builder(getHostContext());
            builder.setItems(locationMap.toArray(new CharSequence[locationMap.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String selectMap = null;
                    // The dialog index refers to the filtered list, so the chosen label is matched
                    // back to its package through items. Example: with only the second and third
                    // apps installed, which = 0 is the second label and maps to itemPacks[1].
                    for (int i = 0; i < items.length; i++) {
                        if (TextUtils.equals(items[i], locationMap.get(which))) {
                            selectMap = itemPacks[i];
                            break;
                        }
                    }
                    navigateWithMap(selectMap, jsMapDao);
                    dialog.dismiss();
                }
            }).show();
        } else if (locationMap.size() == 1) {
            // With one app installed, the index starts at the first package and moves to 1 or 2
            // when that app is the installed one.
            int mapIndex = 0;
            if (autoNaviMapInstalled) {
                mapIndex = 1;
            } else if (tencentMapInstalled) {
                mapIndex = 2;
            }
            navigateWithMap(itemPacks[mapIndex], jsMapDao);
        } else {
            ToastUtil.show("请先安装高德或者百度、腾讯地图");
        }

    }

    /**
     * Requires a non-empty latitude, longitude and address, then builds the chosen app's route URI
     * to that destination; the address is inserted as given.
     */
    public final void navigateWithMap(String mapPack, JsMapDao jsonBean) {
        if (jsonBean == null) {
            ToastUtil.show("请确认坐标是否正确");
            return;
        }
        String address = jsonBean.getAddress();
        if (TextUtils.isEmpty(jsonBean.getLongitude()) || TextUtils.isEmpty(jsonBean.getLatitude())) {
            ToastUtil.show("请确认坐标是否正确");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show("请确认地址是否正确");
            return;
        }
        // Matches the package by substring, so only the three known packages lead to navigation.
        if (mapPack.contains("baidu")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + address +
                    "|latlng:" + jsonBean.getLatitude() + "," +
                    jsonBean.getLongitude() +
                    "|addr:" + address + "&coord_type=gcj02&mode=driving&" +
                    "sy=0&&src=andr.baidu.openAPIdemo"));
            startActivity(intent);
        } else if (mapPack.contains("autonavi")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("amapuri://route/plan/?dlat=" + jsonBean.getLatitude() +
                    "&dlon=" + jsonBean.getLongitude() +
                    "&dname=" + address +
                    "&dev=0&t=0"));
            startActivity(intent);
        } else if (mapPack.contains("tencent")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=" + address +
                    "&tocoord=" + jsonBean.getLatitude() + "," + jsonBean.getLongitude() +
                    "&referer=YOUR_QQMAP_KEY"));
            startActivity(intent);
        }
    }


    /**
     * Returns photo data to getIosImage, through the shared handler when there is one and the UI
     * thread otherwise. When WebViewHandler.js_openphotolib_to_JSONObject is set, the data is
     * wrapped as {"Images": json} and passed as an object literal; otherwise it goes as a quoted
     * string.
     */
    public void sendPhotoToJs(final String json) {
        Handler handler = webViewHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (WebViewHandler.js_openphotolib_to_JSONObject) {
                        JSONObject js = null;
                        try {
                            js = new JSONObject();
                            js.put("Images", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mWebView.evaluateJavascript("javascript:getIosImage(" + js + ")", null);
                        // The handler path clears the flag after one delivery in object form.
                        WebViewHandler.js_openphotolib_to_JSONObject = false;
                    } else {

                        Log.w("jhy", mWebView.getUrl());
                        mWebView.loadUrl("javascript:getIosImage('" + json + "')");
                        Log.w("jhy", json);
                    }

                }
            });
        } else if (getAppCompatActivity() != null) {
            getAppCompatActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (WebViewHandler.js_openphotolib_to_JSONObject) {
                        JSONObject js = null;
                        try {
                            js = new JSONObject();
                            js.put("Images", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mWebView.evaluateJavascript("javascript:getIosImage(" + js + ")", null);
                    } else {
                        mWebView.loadUrl("javascript:getIosImage('" + json + "')");
                    }
                }
            });
        }
    }

    /**
     * Calls function('param') on the page through the handler or the UI thread. param goes inside
     * single quotes unescaped, so it has to be free of quotes and backslashes.
     */
    public void callJsFunction(final String function, final String param) {
        Handler handler = webViewHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.w("JHY", function);
                    mWebView.loadUrl("javascript:" + function + "('" + param + "')");
                    Log.w("JHY", mWebView.getUrl().toString());
                }
            });
        } else if (getAppCompatActivity() != null) {
            getAppCompatActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + function + "('" + param + "')");
                }
            });
        }
    }


    /**
     * 先交给H5的 back() 判断是否需要确认后再返回
     *
     * @param webview
     */
    public void goBackInWebView(WebView webview) {
        // Gives the page's back() a chance to ask for confirmation before leaving; its result goes
        // to handleCheckResult.
        webview.evaluateJavascript("javascript:back()", pResult -> handleBackResult(pResult));
    }

    private void handleBackResult(String pResult) {
        handleCheckResult(pResult);
    }

    /**
     * Lets the page decide through h5ControlBack(); handleH5Back interprets the result.
     */
    public void goBackInH5() {
        mWebView.evaluateJavascript("javascript:h5ControlBack()", pResult -> handleH5Back(pResult));
    }

    /**
     * false finishes the activity. null, which an undefined result also becomes, goes back in
     * history or finishes. Any other value leaves navigation to the page.
     */
    private void handleH5Back(String pS) {
        if (pS.equals("false")) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (pS.equals("null")) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Evaluation list pages skip history and finish directly.
     */
    public final void goBackOrFinish() {
        if (mWebView.canGoBack() && !isEvaluationList) {
            mWebView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Sets the icon and action, clears the stored title, and redraws the right button.
     */
    public void setTitleAndAction(String icon, String name) {
        this.rightIconBase64 = icon;
        this.rightActionName = name;
        title = null;
        updateToolbarActions();
    }

    /**
     * Clearing the icon lets the text button show, since updateToolbarActions would otherwise
     * replace the text with the icon.
     */
    public void setRightText(String text, String action, String color, int size) {
        this.rightActionName = action;
        this.rightText = text;
        this.rightTextColor = color;
        this.rightTextSize = size;
        this.rightIconBase64 = null;
        updateToolbarActions();
    }

    /**
     * Repaints the bar styles first, then hides or shows only the icon on whichever bar is
     * visible.
     */
    public void setRightIconHidden(boolean hidden) {
        updateBarStyle();
        if (hidden) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                rightImg.setVisibility(View.GONE);
            } else if (transparentToolbar.getVisibility() == View.VISIBLE) {
                transRightImg.setVisibility(View.GONE);
            }
        } else if (toolbar.getVisibility() == View.VISIBLE) {
            rightImg.setVisibility(View.VISIBLE);
        } else if (transparentToolbar.getVisibility() == View.VISIBLE) {
            transRightImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records mono 16 kHz AAC in ADTS format to FNrecording.mp4 in the external cache. The page is
     * told '1' before prepare and start; if prepare fails, the recorder is released and the page
     * is told '0'.
     */
    public void startRecording(final String callBack) {
        recordFile = new File(getActivity().getExternalCacheDir().getAbsolutePath() + "/FNrecording.mp4");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        LogUtils.w("StartRecording", "1");
        try {
            mWebView.loadUrl("javascript:" + callBack + "('1')");
            mediaRecorder.prepare();
            mediaRecorder.start();
            LogUtils.w("StartRecording", "2");
        } catch (IOException e) {
            releaseRecorder();
            mWebView.loadUrl("javascript:" + callBack + "('0')");
            e.printStackTrace();
        }
    }

    /**
     * Stops and discards the recording: the file is recreated empty and nothing is sent.
     */
    public void stopAudioRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        recreateFile(recordFile);
    }

    public final void releaseRecorder() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
        } catch (Exception e) {
            Log.e("Recorder", "释放资源错误: ", e); // 仅记录日志
        } finally {
            mediaRecorder = null;
        }
    }


    /**
     * stop throws when no valid data was recorded; that case is only logged, and the recorder is
     * released in every case. The file then decides the reply: an empty file sends '0', otherwise
     * its base64 goes to the callback and the file is emptied.
     */
    public void stopRecordingAndSend(final String callBack) {

        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // The stop failed message is the expected case when recording ends too soon; other
            // runtime errors are logged as errors.
            if (e.getMessage() != null && e.getMessage().contains("stop failed")) {
                Log.w("Recorder", "安全处理 stop failed 异常");
            } else {
                Log.e("Recorder", "停止错误: ", e);
            }
        } finally {
            releaseRecorder();
        }
        if (isFileEmpty(recordFile)) {
            mWebView.loadUrl("javascript:" + callBack + "('0')");
        } else {
            try {
                LogUtils.w("StopRecording", "base64....");
                mWebView.loadUrl("javascript:" + callBack + "('" + FileBase64Util.encode(recordFile) + "')");
                recreateFile(recordFile);
            } catch (IOException e) {
                recreateFile(recordFile);
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties a file by deleting and recreating it. If the delete fails, the file is left as it
     * was.
     */
    public static void recreateFile(File file) {
        if (file == null) return;
        try {
            if (file.delete()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests recording and storage permissions; handleRecordPermission receives the combined
     * result.
     */
    public void requestAudioAndRecord(final String callBack) {
        try {
            new com.tbruyelle.rxpermissions2.RxPermissions(this).request("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(mGranted -> handleRecordPermission(callBack, mGranted));
        } catch (Exception e) {
        }
    }

    /**
     * Replies '1' when all are granted; otherwise it replies '0' and offers a dialog that links to
     * the app's settings.
     */
    private void handleRecordPermission(String callBack, Boolean mGranted) throws Exception {
        if (mGranted) {
            mWebView.loadUrl("javascript:" + callBack + "('1')");
        } else {
            mWebView.loadUrl("javascript:" + callBack + "('0')");
            new AlertDialog.Builder(getActivity())
                    .setTitle("需要开启权限")
                    .setMessage("请开启录音权限，音视频权限和存储权限以使用该功能")
                    .setPositiveButton("去设置", (dialog, which) -> openAppSettings(dialog, which))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Opens this app's details page in system settings.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getAppCompatActivity().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Tells the page, through callBack, whether location can be used.
     */
    public void requestLocationAndCall(String callBack) {

        try {
            new com.tbruyelle.rxpermissions2.RxPermissions(this).request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").
                    subscribe(hasPermission -> notifyLocationResult(callBack, hasPermission));
        } catch (Exception e) {
        }
    }

    /**
     * Replies '4' when permission is granted and a provider is on, and '0' in every other case.
     */
    private void notifyLocationResult(String callBack, Boolean permission) throws Exception {
        if (permission) {
            if (isLocationEnabled(getActivity().getBaseContext())) {
                mWebView.loadUrl("javascript:" + callBack + "('4')");
            } else {
                mWebView.loadUrl("javascript:" + callBack + "('0')");
            }
        } else {
            mWebView.loadUrl("javascript:" + callBack + "('0')");
        }

    }

    /**
     * Both branches remove session and persistent cookies. Newer versions persist the change with
     * flush and older ones with CookieSyncManager.sync, and web storage for all origins is cleared
     * too.
     */
    public static void clearWebCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Loads only the pair at pageIndex, and only when both lists reach that index.
     */
    public static void loadCurrentUrl() {
        if (pageIndex < webViewList.size() && pageIndex < urlList.size()) {
            (webViewList.get(pageIndex)).loadUrl(urlList.get(pageIndex));
        }
    }


    /**
     * Sends the theme number to js_pass_the_theme_type_to_h5 through the shared handler. If there
     * is no handler, the exception is caught and ignored.
     */
    public static void pushThemeType(final WebView webView, final int themeType) {
        try {
            webViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:js_pass_the_theme_type_to_h5 ('" + escapeJsString(themeType + "") + "')");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Escapes like escapeJsLiteral and also escapes double quotes. Example: a"b'c becomes a\"b\'c.
     */
    public static String escapeJsString(String js) {
        return escapeJsLiteral(js).replace("\"", "\\\"");
    }

    /**
     * Escapes text for a single-quoted JS literal in a javascript: URL; double quotes stay as
     * they are.
     */
    static String escapeJsLiteral(String js) {
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again. % becomes \x25 because javascript: URLs are percent-decoded before they run,
        // which would otherwise turn %41 into A. Example: 50% off becomes 50\x25 off.
        return js.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }

    // 可以加入屏蔽网址，不更新标题
    @Override
    public void onReceivedTitle(String title) {
        // Derives the toolbar title from the page title. Titles that contain a whitelist entry or
        // start with http are blanked, and so are titles whose host, from
        // ChannelUtils.extractHost, occurs in loadUrl. Other titles over 10 characters are cut:
        // Quarterly Safety Report becomes "Quarterly ...".
        if (!TextUtils.isEmpty(title)) {
            boolean isWhiteUrl = false;
            // The adWhiteUrl array lists substrings whose presence in a title blanks the displayed
            // title.
            String[] whiteUrl = getAppCompatActivity().getResources().getStringArray(R.array.adWhiteUrl);
            for (String url : whiteUrl) {
                if (title.contains(url)) {
                    isWhiteUrl = true;
                    break;
                }
            }

            if (isWhiteUrl) {
                toolBarTitle.setText("");
                toolBarTitleTransparent.setText("");
            } else {
                if (title.startsWith("http")) {
                    toolBarTitle.setText("");
                    toolBarTitleTransparent.setText("");
                } else if (title.contains("//") && title.contains("/")) {
                    final String host = ChannelUtils.extractHost(title);
                    if (!TextUtils.isEmpty(host) && loadUrl.contains(host)) {
                        toolBarTitle.setText("");
                        toolBarTitleTransparent.setText("");
                    } else {
                        final String aliasTitle;
                        // The first 10 characters are kept and ... is appended; titles
                        // ChannelUtils.isUrl treats as URLs are not shown.
                        if (title.length() > 10) {
                            aliasTitle = title.substring(0, 10) + "...";
                        } else {
                            aliasTitle = title;
                        }
                        if (toolBarTitle != null && !ChannelUtils.isUrl(title)) {
                            toolBarTitle.setText(aliasTitle);
                        }
                        if (toolBarTitleTransparent != null && !ChannelUtils.isUrl(title)) {
                            toolBarTitleTransparent.setText(aliasTitle);
                        }

                    }
                } else {
                    final String aliasTitle;
                    if (title.length() > 10) {
                        aliasTitle = title.substring(0, 10) + "...";
                    } else {
                        aliasTitle = title;
                    }
                    if (toolBarTitle != null && !ChannelUtils.isUrl(title)) {
                        toolBarTitle.setText(aliasTitle);
                    }
                    if (toolBarTitleTransparent != null && !ChannelUtils.isUrl(title)) {
                        toolBarTitleTransparent.setText(aliasTitle);
                    }

                }
            }

        } else {
            toolBarTitle.setText("");
            toolBarTitleTransparent.setText("");
        }
    }


    /**
     * The top bar tracks progress, and both loading indicators hide at 100.
     */
    @Override
    public void startProgress(int newProgress) {
        if (showProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                // 关闭顶部进度条
                constraintLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles only results that carry extras. Code 100 with RESULT_OK sends the escaped scan text
     * to sweepCode, where a null result arrives as null. Code 101 shows the chosen company name,
     * cut to 12 characters plus ...
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // 扫码结果回调
                if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                    LogUtils.i(logTag + " REQUEST_CODE_QR ");
                    String s = extras.getString("result");
                    LogUtils.d(logTag, " s = " + s);
                    mWebView.loadUrl("javascript:sweepCode('" + escapeJsString(String.valueOf(s)) + "')");
                } else if (requestCode == 101) {
                    String entName = extras.getString("entName");
                    tvLocation.setText(entName);
                    // 超过12个字符显示...
                    if (entName != null && entName.length() > 12) {
                        entName = entName.substring(0, 12) + "...";
                        tvLocation.setText(entName);
                    }
                }


            }
        }
    }

    /**
     * Address from the last successful fix, or null before one.
     */
    public String getLocationAddress() {
        return locationAddress;
    }

    /**
     * Reads page flags from each new URL. transparentTitle=1 and 2 switch to the transparent bar,
     * and 0 and 4 switch back to the solid one; 2 makes the transparent bar's text white and 4 the
     * solid bar's. Any transparentTitle value first sets dark gray text, and the bars are then
     * rebuilt.
     */
    @Override
    public void onChangeUrl(String url) {
        if (url.contains("transparentTitle")) {
            iv_back_transparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_333333));
            toolBarTitleTransparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_333333));
            if (url.contains("transparentTitle=1")) {
                transparentTitle = true;
            } else if (url.contains("transparentTitle=0")) {
                transparentTitle = false;
            } else if (url.contains("transparentTitle=2")) {
                transparentTitle = true;
                iv_back_transparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toolBarTitleTransparent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else if (url.contains("transparentTitle=4")) {
                transparentTitle = false;
                ivBack.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toolBarTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
            updateToolbarVisibility();
            setupToolbarStyle(getActivity());
        }

        // againEvalution shows or hides the evaluate link; without it, the link keeps its state.
        if (url.contains("againEvalution=1")) {
            rightTitle.setVisibility(View.VISIBLE);
        } else if (url.contains("againEvalution=2")) {
            rightTitle.setVisibility(View.GONE);
        }
        // These flags change how back behaves in onClick and onFragmentKeyDown.
        if (!url.contains("PublicationEvaluation") && !url.contains("EvaluationCenter")) {
            isEvaluationPage = false;
        } else {
            isEvaluationPage = true;
        }

        if (url.contains("EvaluationList")) {
            isEvaluationList = true;
        } else {
            isEvaluationList = false;
        }

        // Only an explicit 1 or 0 changes back button visibility.
        if (url.contains("hideLeftBackBtn=1")) {
            hideLeftBackBtn = true;
            presenter.setTextViewsVisible(ivBack, iv_back_transparent, true);
        } else if (url.contains("hideLeftBackBtn=0")) {
            hideLeftBackBtn = false;
            presenter.setTextViewsVisible(ivBack, iv_back_transparent, false);
        }
        // hideRightBtn=1 hides every right-side control on the visible bar. hideRightBtn=0 shows
        // the page-defined button area on the solid bar and keeps it hidden on the transparent
        // bar. Without the parameter, the standard action area comes back and the custom area is
        // hidden.
        if (url.contains("hideRightBtn=1")) {
            commonAction.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            if (toolbar.getVisibility() == View.VISIBLE) {
                frameLayout.setVisibility(View.GONE);
            } else if (transparentToolbar.getVisibility() == View.VISIBLE) {
                transFrameLayout.setVisibility(View.GONE);
            }
        } else if (url.contains("hideRightBtn=0")) {
            commonAction.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            if (toolbar.getVisibility() == View.VISIBLE) {
                frameLayout.setVisibility(View.VISIBLE);
            } else if (transparentToolbar.getVisibility() == View.VISIBLE) {
                transFrameLayout.setVisibility(View.GONE);
            }
        } else if (toolbar.getVisibility() == View.VISIBLE) {
            commonAction.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else if (transparentToolbar.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.VISIBLE);
            transFrameLayout.setVisibility(View.GONE);
        }

    }


    // 是否是评价页
    public boolean isPublicationEvaluation() {
        return isEvaluationPage;
    }

    /**
     * Walks backwards so that removing a child does not shift the indices still to be visited; all
     * stacked error views are removed together.
     */
    public final void removeErrorView() {
        for (int i = allWebView.getChildCount() - 1; i >= 0; i--) {
            View childAt = allWebView.getChildAt(i);
            if (childAt.getId() == R.id.webview_error) {
                allWebView.removeView(childAt);
            }
        }
    }


    /**
     * Adds a full-size error layout, with the message when one is given, whose click goes to
     * onClick. Each error adds another layout, and removeErrorView clears them all.
     */
    @Override
    public void onWebError(int pError, String pErrorMsg, String pFailingUrl) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_error, null);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        TextView textView = linearLayout.findViewById(R.id.error_tv);
        if (!TextUtils.isEmpty(pErrorMsg)) {
            textView.setText(pErrorMsg);
        }

        linearLayout.setOnClickListener(this);
        allWebView.addView(linearLayout);
    }


    /**
     * Scroll callbacks from PullWebView: pull-down is allowed only at the top, and only when
     * refreshEnabled is set.
     */
    @Override
    public void onTop() {
        pullToRefreshLayout.setPullDownEnable(refreshEnabled);
    }

    @Override
    public void onSChanged() {
        pullToRefreshLayout.setPullDownEnable(false);
    }

    @Override
    public void onEnd() {
        pullToRefreshLayout.setPullDownEnable(false);
    }

    /**
     * Detaches the WebView from its parent before destroying it, and stops loading and disables
     * JavaScript first. destroy has its own try because it can throw. The method also closes the
     * BLE GATT and destroys the shared location client, and swallows any error.
     */
    @Override
    public void onDestroy() {

        try {
            super.onDestroy();
            if (null != mWebView) {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();

                try {
                    mWebView.destroy();
                } catch (Throwable ex) {

                }
                mWebView = null;
            }
            if (webActionDialog != null) {
                webActionDialog.getWebActionAdapter().setOnItemChildClickListener(null);
                webActionDialog.dismiss();
            }
            if (bleManager != null) {
                bleManager.closeBluetoothGatt();
            }
            if (locationClient != null) {
                locationClient.onDestroy();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unregisters the receiver registered in initData and detaches and closes the customer service
     * dialog before the views go away.
     */
    @Override
    public void onDestroyView() {
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        if (customServiceDialog != null) {
            customServiceDialog.setCallPhoneListener(null);
            customServiceDialog.dismiss();
        }
        super.onDestroyView();
    }


    /**
     * Registers for EventBus on every resume, so the subscribers here run only while the page is
     * in front. On the toolbox tab it also starts the usage timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBarStyle();
        EventBus.getDefault().register(this);
        if (BaseApplication.currentIndex.equals("APP_PAGE_TOOL")) {
            openTime = System.currentTimeMillis();
        }
        Log.w(logTag, "onResume" + BaseApplication.currentIndex);
    }

    /**
     * Reports toolbox time before unregistering; onResume registers again, so every register has a
     * matching unregister.
     */
    @Override
    public void onStop() {
        super.onStop();
        reportToolUsage();
        EventBus.getDefault().unregister(this);
    }

    // 当前在工具箱页面时记录打开时间，否则上报工具箱使用时长
    public static void updateToolUsage(String tab) {
        // On the toolbox tab the timer restarts; on any other tab, the time since openTime is
        // reported.
        if (BaseApplication.currentIndex.equals("APP_PAGE_TOOL")) {
            openTime = System.currentTimeMillis();
        } else {
            reportToolUsage();
        }
    }

    /**
     * Sends openTime and the current time to nativeToH5ToolboxLifeCycle in the handler's WebView.
     * openTime is zeroed before posting, so a second call before the next start sends nothing.
     */
    public static void reportToolUsage() {
        if (openTime != 0L) {
            try {
                final JSONObject time = new JSONObject();
                time.put("openTime", openTime);
                time.put("endTime", System.currentTimeMillis());
                openTime = 0L;
                webViewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webViewHandler.getmWebView() != null) {
                            webViewHandler.getmWebView().
                                    loadUrl("javascript:nativeToH5ToolboxLifeCycle ('" + escapeJsString(time.toString()) + "')");
                        }

                    }
                });

            } catch (JSONException e) {
            }
        }
    }

    /**
     * A share request from the page takes a screenshot and opens the share dialog.
     */
    @Override
    public void onWxShare() {
        shareWebScreenshot();
    }

    /**
     * Without camera permission, shows an explanation dialog and requests the permission;
     * handleCameraPermission closes that dialog. With permission, it starts the system video
     * capture under request code 103, using size as the duration limit in seconds. From API 24,
     * the output goes to files/video.mp4 through a FileProvider URI with read and write grants.
     */
    @RequiresApi(api = 24)
    public void openVideoCapture(int size, String callback, String options) {
        String path = getHostContext().getFilesDir().getAbsolutePath() + File.separator + "video.mp4";
        if (!PermissionUtil.hasPermission(getAppCompatActivity(), "android.permission.CAMERA")) {
            // 未开启摄像头权限，展示提示信息
            String[] permissions = new String[]{"android.permission.CAMERA"};
            quanxianDialog = new QuanxianDialog(getActivity());
            quanxianDialog.setContentViewWithTitle("示例应用申请获取相机相册权限", "用于扫一扫 识别二维码.更换头像.缺陷排查工单处理.物联扫码接入.视频监控.意见反馈等场景。");
            quanxianDialog.show();
            requestPermissions(permissions);
        } else {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 指定启动系统相机录像的action
                intent.setAction("android.media.action.VIDEO_CAPTURE");
                intent.putExtra("output",
                        FileProvider.getUriForFile(getAppCompatActivity(), "com.example.app.updatefileprovider", new File(path)));
                // 指定视频拍摄长度
                intent.putExtra("android.intent.extra.durationLimit", size);
                getAppCompatActivity().startActivityForResult(intent, 103);
            } else {
                intent.setAction("android.media.action.VIDEO_CAPTURE");
                intent.putExtra("android.intent.extra.durationLimit", size);
                getAppCompatActivity().startActivityForResult(intent, 103);
            }
        }
    }

    /**
     * Returns the same value as getLocationAddress.
     */
    public String getLocationAddressOrNull() {
        return locationAddress;
    }

    @Override
    public void onSelectCall(String phone, CallCustomServiceDialog callCustomServiceDialog) {
        try {
            // Drops the first two characters as a label: for example, T:12345 dials 12345. The
            // dial screen opens without placing the call, and the dialog closes only when a number
            // remains.
            String tel = "";
            if (!TextUtils.isEmpty(phone) && phone != null)
                tel = phone.substring(2, phone.length()).trim();
            if (!TextUtils.isEmpty(tel)) {
                Uri phoneUrl = Uri.parse("tel:" + tel);
                Intent intent = new Intent("android.intent.action.DIAL", phoneUrl);
                getActivity().startActivity(intent);
                // 隐藏弹窗
                callCustomServiceDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shares the bitmap captured by shareWebScreenshot, then closes the dialog.
     */
    @Override
    public void onShare() {
        shareUtils.shareImage(shareBitmap);
        wxShareDialog.dismiss();
    }

    /**
     * Shows the save-report element again after shareWebScreenshot hid it for the capture.
     */
    @Override
    public void onDissmiss() {

        mWebView.loadUrl("javascript:showSaveReport()");
    }

    /**
     * The click listener goes on after show, and clicks reach onItemChildClick; onDestroy clears
     * it.
     */
    public final void showWebActions(List<WebAction> webActions) {
        webActionDialog = new WebActionDialog(getActivity(), webActions);
        webActionDialog.show();
        webActionDialog.getWebActionAdapter().setOnItemChildClickListener(this);
    }

    /**
     * Loads the URL sent with the homePage_h5_Qr event as it is.
     */
    @Subscriber(tag = "homePage_h5_Qr")
    public void qrReload(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * In page-controlled mode, the back key asks the page and is consumed. Otherwise history back
     * consumes it; at the start of history the activity finishes and false is returned.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (backMode == 1)) {
            goBackInH5();
            return true;
        } else {
            if (mWebView.canGoBack() && !isEvaluationList) {
                mWebView.goBack();
                return true;
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return false;
            }
        }
    }

    /**
     * An entry with a URL opens it in a new web page through the presenter, and an entry coded
     * WxShare shares a screenshot; the menu closes either way.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<WebAction> data = adapter.getData();
        WebAction action = data.get(position);
        if (!StringUtils.isEmpty(action.getUrl())) {
            presenter.openWebView(WebUrlBuilder.buildWebUrl(action.getUrl()), this);
        }
        if (!StringUtils.isEmpty(action.getCode()) && action.getCode().equals("WxShare")) {
            shareWebScreenshot();
        }
        webActionDialog.dismiss();
    }


    /**
     * Pull-to-refresh reloads the page and ends the refresh animation at once rather than waiting
     * for the load to finish.
     */
    public class PullListener implements PullToRefreshLayout.OnPullListener {
        public PullListener() {
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mWebView.reload();
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    }

    /**
     * TRUE uses the two-argument dialog constructor and FALSE the one-argument one, which the
     * popup menu uses.
     */
    public final void showCustomService(Boolean nativeCall) {
        if (nativeCall) {
            customServiceDialog = new CallCustomServiceDialog(getActivity(), nativeCall.booleanValue());
        } else {
            customServiceDialog = new CallCustomServiceDialog(getActivity());
        }
        customServiceDialog.setCallPhoneListener(this);
        customServiceDialog.show();
    }

    /**
     * Re-applies toolbar visibility from the current flags.
     */
    public void onChangeLocation(String url) {
        updateToolbarVisibility();
    }

    /**
     * 截取屏幕上的View，生成图片并弹出分享框
     */
    public final void shareWebScreenshot() {
        // Hides the save-report element before the capture so it is left out of the image;
        // onDissmiss shows it again.
        mWebView.loadUrl("javascript:hideSaveReport()");
        shareBitmap = presenter.captureWebPage(mWebView, this);

        wxShareDialog = new WxShareDialog(getActivity(), shareBitmap);
        wxShareDialog.setOnShareWXListener(this);
        wxShareDialog.show();
    }

    // 高德定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // On each update, a success stores the position and address, converted to the requested
        // system, and a failure raises the counter. A report JSON is built and sent through
        // AdvertManager. When coordType is set, the client stops at the first success or the tenth
        // failure and the page receives the same JSON.
        Log.w(logTag, amapLocation.getErrorCode() + amapLocation.getErrorInfo().trim());
        int re_code = 0;
        if (amapLocation != null) {
            // Error code 0 means success; a latitude or longitude of 0 skips conversion.
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功
                locationErrorCount = 0;
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                locationAddress = amapLocation.getAddress();
                amapLocation.getAddress();
                if (!TextUtils.isEmpty(coordType)) {
                    if (TextUtils.equals("BD-09", coordType)) {
                        if (latitude != 0 && longitude != 0) {
                            double[] transformPoint = CoordinateUtils.transform(latitude, longitude);
                            if (transformPoint != null) {
                                latitude = transformPoint[0];
                                longitude = transformPoint[1];
                            }
                        }
                    } else if (TextUtils.equals("WGS-84", coordType)) {
                        if (latitude != 0 && longitude != 0) {
                            double[] transformPoint = CoordinateUtils.toWgs84(latitude, longitude);
                            if (transformPoint != null) {
                                latitude = transformPoint[0];
                                longitude = transformPoint[1];
                            }
                        }
                    }
                }
                // re_code is 200 on success, 500 on the tenth failure, and 0 for earlier failures.
                re_code = 200;
            } else {
                if (locationErrorCount < 10)
                    locationErrorCount++;
                if (locationErrorCount == 10) {
                    re_code = 500;
                }
            }
        }
        // latreg and longreg hold the possibly converted values and amapLocation* the raw fix;
        // after a failure, latreg and longreg still hold the last success.
        final JSONObject json = new JSONObject();
        try {
            json.put("Open_id", AppConfig.getChannel());
            json.put("gaodeSDk", locationClient.getVersion());
            json.put("latreg", latitude);
            json.put("longreg", longitude);
            json.put("amapLocationLatitude", amapLocation.getLatitude());
            json.put("amapLocationLongitude", amapLocation.getLongitude());
            json.put("code", re_code);
            json.put("amaCode", amapLocation.getErrorCode());
            json.put("ErrorInfo", amapLocation.getErrorInfo());
            json.put("addressDescription", locationAddress);
            base.stats.sdk.manager.AdvertManager.getInstance().report(getActivity(), "onLocationChanged", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 定位成功或失败次数达到上限时结束定位并回调H5
        if (!TextUtils.isEmpty(coordType) &&
                (locationErrorCount == 0 || locationErrorCount == 10)) {
            // A counter of 0 here means the latest update succeeded, since any failure leaves it
            // at 1 or more.
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Both locationCallbackEnabled and a live activity are needed to call the page.
            if (locationCallbackEnabled && getAppCompatActivity() != null) {
                getAppCompatActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:" + "NativeGetLocationCallbaclk" + "('" + json.toString() + "')");
                    }
                });
            }
        }

    }

    /**
     * Stops later fixes from calling the page, without stopping the location client.
     */
    public void disableLocationCallback() {
        locationCallbackEnabled = false;
    }

    /**
     * An inner class so it can reach this fragment. Each connectivity broadcast is mapped to a
     * code and passed on.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        @RequiresApi(api = 23)
        public void onReceive(Context context, Intent intent) {
            int networkType = getNetworkType();
            onNetworkChanged(networkType);
        }
    }


    /**
     * Forwards only when the page has turned listening on through setNetworkListening.
     */
    public void onNetworkChanged(int networkTypes) {
        if (networkListening) {
            mWebView.loadUrl("javascript:getNetworkStatus('" + networkTypes + "')");
        }
    }

    /**
     * true stores the tag mark; false stores the content to write together with the current time
     * in milliseconds.
     */
    public void saveNfcData(String content, boolean type) {
        if (type) {
            SpUtils.putString("nfc_mark", content);
        } else {
            SpUtils.putString("nfc_write_content", content);
            SpUtils.putString("nfc_write_time", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Read results are escaped for the single-quoted literal, with a null result arriving as null;
     * write results send only the numeric code.
     */
    public void callNfcResult(boolean isRead, String result, int code) {
        if (isRead) {
            // The JSON's own double quotes need no escape inside the single-quoted literal.
            mWebView.loadUrl("javascript:nativeNFCRead('" + escapeJsLiteral(String.valueOf(result)) + "')");
        } else {
            mWebView.loadUrl("javascript:nativeNFCWrite('" + code + "')");
        }
    }

    /**
     * On the main home page, shows the company name; a name over 10 characters shows its first 9
     * plus ..., so an 11-character name shows 9 characters plus ... The location arrow appears
     * only with is_white, and other pages hide it.
     */
    public final void updateLocationText() {
        if (TextUtils.equals(uniqueKey, "APP_PAGE_INDEX")) {
            if (SpUtils.getBoolean("is_white")) {
                ivLocation.setVisibility(View.VISIBLE);
            }
            tvLocation.setText(SpUtils.getString("company_name"));
            if (SpUtils.getString("company_name").length() > 10) {
                String substring = SpUtils.getString("company_name").substring(0, 9);
                tvLocation.setText(substring.toString() + "...");
            }
            tvLocation.setOnClickListener(this);
        } else {
            ivLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized on the fragment. A popup that exists but is not showing is shown again with its
     * existing listeners; the first call builds it with two items, customer service and online
     * consulting.
     */
    public final synchronized void showPopupMenu(View v) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v, 80, 0, 0);
            return;
        }
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_popup_layout, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(inflate, -2, -2);
        }
        inflate.findViewById(R.id.menu_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomService(Boolean.FALSE);
                popupWindow.dismiss();
            }
        });
        inflate.findViewById(R.id.menu_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online consulting opens only when its URL is configured. The URL gets the open
                // id and a URL-encoded JSON of customer, company and session values, with the name
                // and company id passed through CompanyIdCodec.encode.
                if (!TextUtils.isEmpty(SpUtils.getString("onlineonsulting_url"))) {
                    Bundle bundle = new Bundle();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("customerId", SpUtils.getString("uac_open_id"));
                        params.put("customerName", CompanyIdCodec.encode(SpUtils.getString("realName")));
                        params.put("customerChannel", "android_app");
                        params.put("mobile", SpUtils.getString("safeMobile"));
                        params.put("userId", SpUtils.getString("uac_open_id"));
                        params.put("entId", CompanyIdCodec.encode(SpUtils.getString("company_id")));
                        params.put("ticket", SpUtils.getString("token"));
                        params.put("inner", SpUtils.getBoolean("inner"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bundle.putString("loadUrl", SpUtils.getString("onlineonsulting_url") + SpUtils.getString("uac_open_id") + "&addHyExtraDataJson=" + Uri.encode(params.toString()));
                    Postcard build = RouterHelper.getRouter().build("/webview/activity");
                    build.with(bundle);
                    build.navigation();
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, 80, 0, 0);
    }

    /**
     * Resets the scan list, device details and all GATT references before a new scan, and creates
     * the lists when they are still null, so the scan callback can add to scanResults.
     */
    public final void clearBleState() {
        if (scanResults == null) {
            scanResults = new ArrayList<>();
        } else {
            scanResults.clear();
        }
        if (!TextUtils.isEmpty(bleDeviceName)) {
            bleDeviceName = null;
        }
        if (!TextUtils.isEmpty(bleDeviceAddress)) {
            bleDeviceAddress = null;
        }
        if (bluetoothGatt != null) {
            bluetoothGatt = null;
        }
        if (gattService != null) {
            gattService = null;
        }
        if (writeCharacteristic != null) {
            writeCharacteristic = null;
        }
        if (readCharacteristic != null) {
            readCharacteristic = null;
        }
        if (bleDeviceAddresses == null) {
            bleDeviceAddresses = new ArrayList<>();
        } else {
            bleDeviceAddresses.clear();
        }
        // connectedAddress falls back to the saved address, so the device saved earlier is still
        // reported as bonded.
        if (!TextUtils.isEmpty(savedBluetoothAddress)) {
            connectedAddress = savedBluetoothAddress;
        }
    }
}
