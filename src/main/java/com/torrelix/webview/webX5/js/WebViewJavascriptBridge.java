/*
 * Receives calls from page JavaScript through @JavascriptInterface methods. Each action string
 * becomes a Message whose what is one of the constants below and whose obj is the info payload,
 * and that Message is sent to the Handler supplied at construction, which does the actual work. A
 * second bridge method returns a cached string from shared preferences directly to the caller. The
 * bridge keeps no state beyond the handler, web view and context references it was given.
 */
package com.torrelix.webview.webX5.js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SPUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * js桥接文件
 */

public class WebViewJavascriptBridge {

    /**
     * These are the what codes of the messages built by callHandler. Each matched action string
     * maps to one of them, and the Handler given to the constructor tells requests apart only by
     * this number, so every value must stay distinct from the others.
     */
    public static final int JAVASCRIPT_BRIDGE_HANDLER_JS_WX = 1001;
    public static final int JAVASCRIPT_BRIDGE_HANDLER_JS_NATIVE = 1002;
    public static final int JAVASCRIPT_BRIDGE_ADD_ACTION_TAG = 1003;
    public static final int JAVASCRIPT_BRIDGE_GUIDE_TAG = 1004;
    public static final int JAVASCRIPT_BRIDGE_SAVEREPORT_TAG = 1005;
    public static final int JAVASCRIPT_BRIDGE_RED_POINT = 1006;
    public static final int JAVASCRIPT_BRIDGE_WX_SHARE = 1007;
    public static final int JAVASCRIPT_BRIDGE_CLOSE = 1008;
    public static final int JAVASCRIPT_BRIDGE_TOKEN_INVALID_TAG = 401;
    public static final int JAVASCRIPT_BRIDGE_BOTTOM_TITLE_TAG = 103;
    public static final int JAVASCRIPT_SAVE_CACHE = 1009;
    public static final int JAVASCRIPT_HORIZONTAL_SCREEN = 1010;
    public static final int JAVASCRIPT_QR = 1011;
    public static final int JAVASCRIPT_OPEN_LOCATION = 1012;
    public static final int JAVASCRIPT_OPEN_PHOTO = 1013;
    public static final int JAVASCRIPT_OPEN_PHOTO_CAMERA = 1014;
    public static final int JAVASCRIPT_NETWORKSTATE = 1015;
    public static final int JAVASCRIPT_DOWNLOADFILE = 1016;
    public static final int JAVASCRIPT_INVITATION = 1017;
    public static final int JAVASCRIPT_OPENUNIAPP = 1018;
    public static final int JAVASCRIPT_START_POSITION = 1019;
    public static final int JAVASCRIPT_END_POSITION = 1020;
    public static final int JAVASCRIPT_OPEN_VIDEO_CAMERA = 1021;
    public static final int JAVASCRIPT_PRINTER = 1022;
    public static final int JAVASCRIPT_GET_ONCE_LOCATION = 1023;
    public static final int JAVASCRIPT_GET_BLUETOOTH_PERMISION = 1024;
    public static final int JAVASCRIPT_CONNECT_BLUETOOTHDEVICE = 1025;
    public static final int JAVASCRIPT_SEND_DATA_TO_BLUETOOTHDEVICE = 1026;
    public static final int JAVASCRIPT_DISCONNECT_BLUETOOTHDEVICE = 1027;
    public static final int JAVASCRIPT_DOWNLOAD_H5_DOCUMENT = 1028;
    public static final int JAVASCRIPT_NFC_WRITE = 1029;
    public static final int JAVASCRIPT_NFC_MARK = 1030;
    public static final int JAVASCRIPT_OPEN_MAP_APP = 1031;
    public static final int JAVASCRIPT_SHAREFILE_TOTHIRDAPP = 1032;

    //修改标题右侧按钮文字
    public static final int JAVASCRIPT_TOOL_BAR_RIGHT_TEXTVIEW = 1033;
    //修改标题右侧按钮icon
    public static final int JAVASCRIPT_TOOL_BAR_RIGHT_IMAGEVIEW = 1034;
    //隐藏右侧按钮
    public static final int JAVASCRIPT_HIDE_RIGHT_BUTTON = 1035;
    //关闭innerWebView
    public static final int JAVASCRIPT_CLOSE_NONAVIWEBPAGE = 1036;
    //push无导航的页面
    public static final int JAVASCRIPT_PUSH_NONSVIBSR = 1037;
    //拍照或者访问相册
    public static final int JAVASCRIPT_TAKEPHOTOORSELECTIMAGES = 1038;
    //改变首页的企业id
    public static final int JAVASCRIPT_HOMEPAGE_CHANGEENTID = 1039;

    //显示弹框关闭按钮
    public static final int JS_SHOW_ALERT_CLOSEBTN = 1041;
    /**
     * Declared after 1041 although its value is lower; only the number matters to the handler, so
     * the order of declarations here is free.
     */
    public static final int JS_UPDATE_OBSERVELIST_STATUS = 1040;

    //关闭弹出框
    public static final int JS_CLOSE_ALERVIEW = 1042;
    //定位权限状态
    public static final int JS_LOCATION_AUTH_STATUS = 1043;
    //横竖屏切换
    public static final int JS_TOGGLE_LANDSCAPE = 1044;
    //拍照带文字
    public static final int JS_TAKE_RICH_PHOTO = 1045;
    /**
     * Sent for js_take_rich_photo_only_camera, alongside 1045, which is sent for
     * js_take_rich_photo.
     */
    public static final int JS_TAKE_RICH_PHOTO_ONLY_CAMERA = 1046;

    //打开在线聊天页面
    public static final int JS_OPEN_ONLINE_CHAT_PAGE = 1047;

    //关闭当前页面，选择一个页面
    public static final int JS_CLOSE_CURRENT_PAGE_AND_SELECT_TARGET_PAGE = 1048;

    //复制文字到剪切板
    public static final int JS_COPY_TO_CLIPBOARD = 1049;

    /**
     * Sent for js_openphotolib_to_JSONObject, which, like js_openphotolib, replaces an empty
     * payload with "5".
     */
    public static final int JAVASCRIPT_OPEN_PHOTO_TO_JSONObject = 1050;

    //相机拍照
    public static final int JS_OPEN_RICH_CAMER_AND_CROP_PHOTO = 1051;

    //拉起迷你
    public static final int JS_OPEN_THE_MINI = 1052;
    //录音权限
    public static final int JAVASCRIPT_GET_CECORDING_PERMISION = 1053;
    //开始录音
    public static final int JAVASCRIPT_START_RECORING = 1054;
    //停止录音
    public static final int JAVASCRIPT_STOP_RECORING = 1055;
    //取消录音
    public static final int JAVASCRIPT_CANCEL_RECORING = 1056;

    /**
     * Receives every message built by callHandler and must be non-null before the page calls the
     * bridge.
     */
    private Handler handler;
    private Context context;
    private WebView mWebView;

    /**
     * Stores the given references as they are; the two-argument constructor below leaves context
     * null.
     */
    public WebViewJavascriptBridge(WebView mWebView, Handler handler,
                                   Context context) {
        this.handler = handler;
        this.mWebView = mWebView;
        this.context = context;


    }

    public WebViewJavascriptBridge(WebView mWebView, Handler handler) {
        this.handler = handler;
        this.mWebView = mWebView;
    }

    // js调用android的方法
    @JavascriptInterface
    public void callHandler(String action, String info) {
        // Maps the action name to a what code through a first-match if/else chain. Names are
        // compared case-sensitively, so "Js_bluetooth_sendData" must arrive with its capital J.
        // The info string passes through unchanged except for the few actions that substitute a
        // default when it is empty.
        LogUtils.log("callHandler", "action = " + action + " ; content = " + info);
        // Message.obtain may hand back a pooled message, which comes with what cleared to 0. An
        // action that matches nothing below is still sent, with what 0.
        Message msg = Message.obtain();
        // The empty action and the two named actions share this branch. msg.what becomes 1001 only
        // when info is non-empty and lacks the substring "liangliang". For example, action
        // "main_device_list" with info "" leaves what at 0.
        if ("".equals(action) || "main_device_list".equals(action) || "js_objectAction".equals(action)) {
            if (!TextUtils.isEmpty(info)) {
                if (!info.contains("liangliang")) {
                    msg.what = JAVASCRIPT_BRIDGE_HANDLER_JS_WX;
                }
            }
        } else if ("token_invalid".equals(action)) {
            // Token invalid and bottom title use 401 and 103 instead of the 10xx range the other
            // actions use.
            msg.what = WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_TOKEN_INVALID_TAG;
        } else if ("bottom_title".equals(action)) {
            msg.what = WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_BOTTOM_TITLE_TAG;
        } else if ("js_native".equals(action)) {
            msg.what = JAVASCRIPT_BRIDGE_HANDLER_JS_NATIVE;
        } else if ("js_action".equals(action)) {
            msg.what = JAVASCRIPT_BRIDGE_ADD_ACTION_TAG;
        } else if ("js_guide".equals(action)) {
            msg.what = JAVASCRIPT_BRIDGE_GUIDE_TAG;
        } else if ("js_saveReport".equals(action)) {
            msg.what = JAVASCRIPT_BRIDGE_SAVEREPORT_TAG;
        } else if ("js_redPointStatus".equals(action)) {
            msg.what = JAVASCRIPT_BRIDGE_RED_POINT;
        } else if ("".equals(action)) {
            msg.what = JAVASCRIPT_BRIDGE_WX_SHARE;
        } else if ("js_close".equals(action)) {
            msg.what = JAVASCRIPT_BRIDGE_CLOSE;
        } else if ("js_cache".equals(action)) {
            msg.what = JAVASCRIPT_SAVE_CACHE;
        } else if ("js_horizontal_screen".equals(action)) {
            // js_horizontal_screen sends 1010, while js_toggle_landscape sends a separate code,
            // 1044, so the handler sees them as two different requests.
            msg.what = JAVASCRIPT_HORIZONTAL_SCREEN;
        } else if ("js_sweep_code".equals(action)) {
            msg.what = JAVASCRIPT_QR;
        } else if ("js_open_location".equals(action)) {
            msg.what = JAVASCRIPT_OPEN_LOCATION;
        } else if ("js_openphotolib".equals(action)) {
            msg.what = JAVASCRIPT_OPEN_PHOTO;
            // A null or empty payload for the photo-library request is replaced by "5" before
            // posting, so the handler always gets a non-empty string for this action.
            if (TextUtils.isEmpty(info)) {
                info = "5";
            }
        } else if ("js_openphotolib_to_JSONObject".equals(action)) {
            msg.what = JAVASCRIPT_OPEN_PHOTO_TO_JSONObject;
            if (TextUtils.isEmpty(info)) {
                info = "5";
            }
        }else if ("js_open_photo_camera".equals(action)) {
            msg.what = JAVASCRIPT_OPEN_PHOTO_CAMERA;
        } else if ("js_networkStatus".equals(action)) {
            msg.what = JAVASCRIPT_NETWORKSTATE;
        } else if ("js_file_url".equals(action)) {
            msg.what = JAVASCRIPT_DOWNLOADFILE;
            // A null or empty payload becomes "file_download", so the handler receives a non-empty
            // string for js_file_url.
            if (TextUtils.isEmpty(info)) {
                info = "file_download";
            }
        } else if ("js_open_target_page".equals(action)) {
            msg.what = JAVASCRIPT_INVITATION;
            // A null or empty payload becomes "HomeActivity", so the handler gets a target name
            // even when the page sends none.
            if (TextUtils.isEmpty(info)) {
                info = "HomeActivity";
            }
        } else if ("".equals(action)) {
            msg.what = JAVASCRIPT_OPENUNIAPP;
        } else if ("js_start_app_positioning".equals(action)) {
            msg.what = JAVASCRIPT_START_POSITION;
        } else if ("js_end_app_positioning".equals(action)) {
            msg.what = JAVASCRIPT_END_POSITION;
        } else if ("js_open_video_camera".equals(action)) {
            msg.what = JAVASCRIPT_OPEN_VIDEO_CAMERA;
        } else if ("js_open_qrcode_printer".equals(action)) {
            msg.what = JAVASCRIPT_PRINTER;
        } else if ("js_get_once_location".equals(action)) {
            msg.what = JAVASCRIPT_GET_ONCE_LOCATION;
        } else if ("js_open_bluetooth".equals(action)) {
            // js_open_bluetooth maps to the permission code 1024, while connecting, sending data
            // and disconnecting map to 1025, 1026 and 1027.
            msg.what = JAVASCRIPT_GET_BLUETOOTH_PERMISION;
        } else if ("js_connect_bluetooth".equals(action)) {
            msg.what = JAVASCRIPT_CONNECT_BLUETOOTHDEVICE;
        } else if ("Js_bluetooth_sendData".equals(action)) {
            msg.what = JAVASCRIPT_SEND_DATA_TO_BLUETOOTHDEVICE;
        } else if ("js_disconnect_bluetooth".equals(action)) {
            msg.what = JAVASCRIPT_DISCONNECT_BLUETOOTHDEVICE;
        } else if ("js_download_h5_document".equals(action)) {
            msg.what = JAVASCRIPT_DOWNLOAD_H5_DOCUMENT;
        } else if ("js_nfc_write".equals(action)) {
            msg.what = JAVASCRIPT_NFC_WRITE;
        } else if ("js_nfc_mark".equals(action)) {
            msg.what = JAVASCRIPT_NFC_MARK;
        } else if ("js_open_map_app".equals(action)) {
            msg.what = JAVASCRIPT_OPEN_MAP_APP;
        } else if ("js_ShareFileTo3rd".equals(action)) {
            msg.what = JAVASCRIPT_SHAREFILE_TOTHIRDAPP;
        } else if ("js_NavRightTitleBtnAction".equals(action)) {
            msg.what = JAVASCRIPT_TOOL_BAR_RIGHT_TEXTVIEW;
        } else if ("js_NavRightIconBtnAction".equals(action)) {
            msg.what = JAVASCRIPT_TOOL_BAR_RIGHT_IMAGEVIEW;
        } else if ("js_hideRightButton".equals(action)) {
            msg.what = JAVASCRIPT_HIDE_RIGHT_BUTTON;
        } else if ("js_close_noNaviWebPage".equals(action)) {
            msg.what = JAVASCRIPT_CLOSE_NONAVIWEBPAGE;
        } else if ("js_push_noNavibar".equals(action)) {
            msg.what = JAVASCRIPT_PUSH_NONSVIBSR;
        } else if ("js_takePhotoOrSelectImages".equals(action)) {
            msg.what = JAVASCRIPT_TAKEPHOTOORSELECTIMAGES;
            if (TextUtils.isEmpty(info)) {
                // Same default as the photo-library actions: a null or empty payload becomes "5".
                info = "5";
            }
        } else if ("".equals(action)) {
            msg.what = JAVASCRIPT_HOMEPAGE_CHANGEENTID;
        } else if ("js_show_alert_closeBtn".equals(action)) {
            msg.what = JS_SHOW_ALERT_CLOSEBTN;
        } else if ("js_update_observeList_status".equals(action)) {
            msg.what = JS_UPDATE_OBSERVELIST_STATUS;
        } else if ("js_LocationAuthStatus".equals(action)){
            msg.what = JS_LOCATION_AUTH_STATUS;
        } else if ("js_toggle_landscape".equals(action)){
            msg.what = JS_TOGGLE_LANDSCAPE;
        } else if ("js_take_rich_photo".equals(action)){
            msg.what = JS_TAKE_RICH_PHOTO;
        } else if ("js_take_rich_photo_only_camera".equals(action)){
            msg.what = JS_TAKE_RICH_PHOTO_ONLY_CAMERA;
        } else if ("js_open_online_chat_page".equals(action)){
            msg.what = JS_OPEN_ONLINE_CHAT_PAGE;
        } else if("js_close_current_page_and_select_target_page".equals(action)){
            msg.what = JS_CLOSE_CURRENT_PAGE_AND_SELECT_TARGET_PAGE;
        } else if("js_copy_To_Clipboard".equals(action)){
            msg.what = JS_COPY_TO_CLIPBOARD;
        } else if ("js_open_rich_camera_and_crop_photo".equals(action)){
            msg.what = JS_OPEN_RICH_CAMER_AND_CROP_PHOTO;
        } else if ("js_open_pull_up_the_mini".equals(action)){
            msg.what = JS_OPEN_THE_MINI;
        } else if ("js_open_recording".equals(action)){
            // js_open_recording maps to the recording-permission code 1053, while start, stop and
            // cancel map to 1054, 1055 and 1056.
            msg.what = JAVASCRIPT_GET_CECORDING_PERMISION;
        } else if ("js_start_recording".equals(action)){
            msg.what = JAVASCRIPT_START_RECORING;
        } else if ("js_stop_recording".equals(action)){
            msg.what = JAVASCRIPT_STOP_RECORING;
        } else if ("js_cancel_recording".equals(action)){
            msg.what = JAVASCRIPT_CANCEL_RECORING;
        }


        // Assigned after the whole chain so that any default substituted above is what the handler
        // sees. For actions without a default, info may still be null here.
        msg.obj = info;
        // Posting moves the work onto the Handler's looper thread instead of the thread that
        // delivered the JavaScript call. The call returns to JavaScript before that work runs, so
        // nothing is reported back through this method's return.
        handler.sendMessage(msg);
    }

    // 读取缓存
    @JavascriptInterface
    public String getCache() {
        // Runs on the calling thread without going through the Handler, so page JavaScript
        // receives the stored value as the call's return value. The result is whatever SPUtils
        // returns for the "json_cache" key.
        return SPUtils.getString("json_cache");
    }

}
