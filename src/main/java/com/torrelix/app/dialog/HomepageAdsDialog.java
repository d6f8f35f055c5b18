/*
 * Displays the home-page pop-up ad carousel, in which each MyAdvertDaoV2 becomes one page of an
 * auto-looping banner. Tapping a page that has a non-empty link records a click analytics event.
 * The link then opens either in an external browser, for one fixed tracking link, or in the in-app
 * web view route. The pop_guanbi button records an overview event for the page last reported by
 * onPageScrolled, pairing openTime, taken at construction, with the close time. Nothing is built
 * unless the current activity is named "HomeActivity".
 */
package com.torrelix.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrelix.app.R;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.AdvertDao;
import com.torrelix.lib_common.ui.eneity.MyAdvertDaoV2;
import com.torrelix.lib_common.utils.ARouterUtils;
import com.torrelix.lib_common.utils.AuthUrlBuilder;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import analytics.sdk.track.core.AdvertManager;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageAdsDialog extends Dialog {

    /**
     * Formatted creation time, sent as Z_Open_time when the dialog is closed.
     */
    private String openTime;
    private Banner banner;
    /**
     * Index of the page last reported by onPageScrolled; it starts at 0 and selects which ad the
     * close event describes.
     */
    private int currentPage;

    public HomepageAdsDialog(@NonNull Activity activity, AdvertDao advertDao, List<MyAdvertDaoV2> advertDaos) {
        super(activity, R.style.MyDialog);

        if (isShowing()) {
            return;
        }

        // 保证只在首页弹窗广告位弹窗
        if (!BaseApplication.getCurrentActivityName().equals("HomeActivity")) {
            return;
        }

        // Captured before the banner starts, so the open-to-end span in the overview event covers
        // the whole display.
        openTime = formatNow();

        View contentView = View.inflate(activity, R.layout.dialog_shouye_pop, null);
        banner = contentView.findViewById(R.id.pop_bg);
        // The LifecycleOwner cast requires the hosting activity to implement that interface; any
        // other Activity throws ClassCastException here.
        banner
                .setAdapter(new AdBannerAdapter(activity, advertDaos))
                .addBannerLifecycleObserver((LifecycleOwner) activity)
                .setIntercept(false)
                .setBannerRound(26f)
                .setUserInputEnabled(true)
                //设置自动轮播
                .isAutoLoop(true)
                //设置指示器
                .setIndicator(new RectangleIndicator(activity))
                //设置指示器高度
                .setIndicatorHeight(20)
                //设置指示器宽度
                .setIndicatorWidth(22, 22)
                //设置指示器位置
                .setIndicatorGravity(1)
                //设置轮播的点击事件，
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {

                        Log.w("HomepageAdsDialog","位置"+position);
                        // position indexes advertDaos directly, the same list given to the
                        // adapter, so each page maps to its ad; taps on pages without a link leave
                        // the dialog open.
                        if (!TextUtils.isEmpty(advertDaos.get(position).getFileLink())) {
                            // 神策跟踪点击事件
                            AdvertManager.getInstance().trackEvent(getContext(), "Pop_up_windowsClick", buildClickEvent(advertDaos.get(position)));

                            // Any link containing the fixed tracking URL is replaced by that exact
                            // URL and sent to an external ACTION_VIEW handler instead of the
                            // in-app web view.
                            if (advertDaos.get(position).getFileLink().contains("https://at.umtrack.com/0rWHDC")) {
                                // 打开URL 跳转手机浏览器
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://at.umtrack.com/0rWHDC"));
                                activity.startActivity(intent);
                            } else {
                                Bundle bundle = new Bundle();
                                // Every other link is wrapped by AuthUrlBuilder and handed to the
                                // web view route with the toolbar and progress shown.
                                bundle.putString("loadUrl", AuthUrlBuilder.buildAuthUrl(advertDaos.get(position).getFileLink()));
                                bundle.putBoolean("isShowToolBar", true);
                                bundle.putBoolean("isShowProgress", true);
                                Postcard postcard = ARouterUtils.getInstance().build("/webview/activity");
                                postcard.with(bundle);
                                postcard.s();
                            }

                            // The loop stops before dismiss, so the carousel does not keep
                            // advancing once the dialog closes.
                            banner.stop();
                            dismiss();
                        }
                    }
                })
                //添加每页切换的监听
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // 记录位置
                        currentPage = position;
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                })
                .start();

        contentView.findViewById(R.id.pop_guanbi).setOnClickListener(v -> {

            // 神策跟踪总览事件
            banner.stop();
            // buildOverviewEvent returns null when JSON building fails, and that null is passed to
            // trackEvent unchanged.
            AdvertManager.getInstance().trackEvent(getContext(), "Pop_up_windowsOverview", buildOverviewEvent(advertDaos.get(currentPage)));

            dismiss();
        });

        setContentView(contentView);
        // Back presses and outside taps are disabled, so the dialog closes only through a linked
        // page tap or the close button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Builds the analytics payload sent on close from the ad's id, name and display type, the
     * stored system code, company id and open id, openTime, and two fresh timestamps for the end
     * and the event. A JSONException is logged and yields null.
     */
    private JSONObject buildOverviewEvent(MyAdvertDaoV2 myAdvertDao) {

        // Stored values are decoded through SafeBase64. The fallback order is realName, then
        // loginName when realName is empty or equals company_name, then mobile.
        String name = SafeBase64.decodeSafe(SpUtils.getString("realName"));
        // uac company_name loginName
        if (TextUtils.isEmpty(name) || TextUtils.equals(SpUtils.getString("company_name"), name)) {
            name = SafeBase64.decodeSafe(SpUtils.getString("loginName"));
        }

        if (TextUtils.isEmpty(name)) {
            // 这里存放的是电话号码
            name = SafeBase64.decodeSafe(SpUtils.getString("mobile"));
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_id", myAdvertDao.getId());
            jsonObject.put("ac_channel", "APP");
            jsonObject.put("ac_name", myAdvertDao.getActName());
            jsonObject.put("System_code", SpUtils.getString("system_code"));
            // getShowType() must be non-null because equals is called on it directly; "pic" is
            // reported as the Chinese label for picture, and any other value is sent unchanged.
            if (myAdvertDao.getShowType().equals("pic"))
                jsonObject.put("display_type", "图片");
            else
                jsonObject.put("display_type", myAdvertDao.getShowType());
            // The company id is stored encoded and is decoded here, while the open id is sent as
            // stored.
            jsonObject.put("C_id", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
            jsonObject.put("Open_id", SpUtils.getString("uac_open_id"));
            jsonObject.put("Z_Open_time", openTime);
            // The end and event times come from two separate formatNow calls and can differ by a
            // millisecond.
            jsonObject.put("Z_End_time", formatNow());
            jsonObject.put("event_time", formatNow());
            return jsonObject;
        } catch (JSONException e) {
            LogUtils.logError("CrashHandler", "神策数据填充失败");
        }
        return null;
    }

    /**
     * Formats the current time as year-month-day hour:minute:second.millisecond in the fixed
     * GMT+08 zone; a new formatter is made on each call because SimpleDateFormat instances are not
     * thread-safe.
     */
    private String formatNow() {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Carries the same fields as buildOverviewEvent, minus the open and end times; it returns null
     * after logging if JSON building fails.
     */
    private JSONObject buildClickEvent(MyAdvertDaoV2 myAdvertDao) {

        String name = SafeBase64.decodeSafe(SpUtils.getString("realName"));
        // uac company_name loginName
        if (TextUtils.isEmpty(name) || TextUtils.equals(SpUtils.getString("company_name"), name)) {
            name = SafeBase64.decodeSafe(SpUtils.getString("loginName"));
        }

        if (TextUtils.isEmpty(name)) {
            // 这里存放的是电话号码
            name = SafeBase64.decodeSafe(SpUtils.getString("mobile"));
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_id", myAdvertDao.getId());
            jsonObject.put("ac_channel", "APP");
            jsonObject.put("ac_name", myAdvertDao.getActName());
            jsonObject.put("System_code", SpUtils.getString("system_code"));
            if (myAdvertDao.getShowType().equals("pic"))
                jsonObject.put("display_type", "图片");
            else
                jsonObject.put("display_type", myAdvertDao.getShowType());
            jsonObject.put("C_id", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
            jsonObject.put("Open_id", SpUtils.getString("uac_open_id"));
            jsonObject.put("event_time", formatNow());
            return jsonObject;
        } catch (JSONException e) {
            LogUtils.logError("CrashHandler", "神策数据填充失败");
        }
        return null;
    }

}
