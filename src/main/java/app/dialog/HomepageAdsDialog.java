/*
 * Builds a home-screen popup that shows adverts in an auto-looping banner and reports analytics
 * events. The constructor records an open time and then wires two paths. Tapping a page that has a
 * link reports a click event, opens the link, stops the banner and dismisses. The close button
 * stops the banner, reports an overview event for the page at currentIndex, and dismisses. The
 * shared fields connect these paths: currentIndex is written by the page-scroll callback and read
 * by the close handler, while openTime is written here and read by buildOverviewJson.
 */
package app.dialog;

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
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.AdvertDao;
import com.torrelix.lib_common.ui.eneity.MyAdvertDaoV2;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import base.stats.sdk.manager.AdvertManager;
import app.common.util.RouterHelper;
import app.common.util.WebUrlBuilder;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HomepageAdsDialog extends Dialog {
    /**
     * Kept as a field so both click handlers can stop auto-looping before dismissing.
     */
    public Banner banner;
    /**
     * Set once in the constructor and sent as the popup's open time. It stays null if the
     * constructor returns early.
     */
    public String openTime;

    /**
     * Defaults to 0 until the first scroll callback arrives.
     */
    public int currentIndex;
    public HomepageAdsDialog(@NonNull Activity activity, AdvertDao act, List<MyAdvertDaoV2> adverts) {
        super(activity, R.style.MyDialog);

        if (isShowing()) {
            return;
        }
        // Content is built only when the current activity is the home screen. Otherwise the
        // constructor returns with no content view or window settings applied.
        if (!BaseApplication.getCurrentActivityName().equals("HomeActivity")) {
            // 不是在首页不显示弹框
            return;
        }
        // Taken before the view is built, so the reported open-to-close span starts at
        // construction.
        openTime = getCurrentTime();
        View v = View.inflate(activity, R.layout.dialog_shouye_pop, null);

        banner = v.findViewById(R.id.pop_bg);
        // The activity is cast to LifecycleOwner so the banner can pause and resume with it. An
        // activity that does not implement LifecycleOwner throws ClassCastException here.
        banner.setAdapter(new BannerImageAdapter(activity,adverts ))
                .addBannerLifecycleObserver((LifecycleOwner) activity)
                .setIntercept(false)//拦截
                .setBannerRound(26f)//圆角
                .setUserInputEnabled(true)//点击
                .isAutoLoop(true)
                .setIndicator(new RectangleIndicator(activity))
                .setIndicatorHeight(20)
                .setIndicatorWidth(22, 22)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {

                        Log.w("HomepageAdsDialog", "位置"+position);
                        // The tapped position indexes straight into the same list the adapter
                        // received. A page with an empty link ignores the tap: nothing is reported
                        // and the dialog stays open.
                        if (!TextUtils.isEmpty(adverts.get(position).getFileLink())) {
                            AdvertManager.getInstance().report(getContext(), "Pop_up_windowsClick", buildClickJson(adverts.get(position)));
                            // A link containing this fixed address opens that address, not the
                            // full stored link, through an external ACTION_VIEW handler. Every
                            // other link goes to the in-app web view.
                            if (adverts.get(position).getFileLink().contains("https://at.umtrack.com/0rWHDC")) {
                                Uri uri = Uri.parse("https://at.umtrack.com/0rWHDC");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else {

                                Bundle bundle = new Bundle();
                                // The stored link is run through WebUrlBuilder and sent to the web
                                // view route with the toolbar and progress bar turned on.
                                bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(adverts.get(position).getFileLink()));
                                bundle.putBoolean("isShowToolBar", true);
                                bundle.putBoolean("isShowProgress", true);
                                Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
                                postcard.with(bundle);
                                postcard.navigation();
                            }

                            // Stopping first halts auto-looping, so the banner does not keep
                            // scrolling once the dialog goes away.
                            banner.stop();

                            dismiss();
                        }

                    }
                }).addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              // While scrolling, position is the page at the leading edge, so mid-swipe it can
              // differ from the selected page.
              currentIndex = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }) .start();

        v.findViewById(R.id.pop_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.stop();
                // The overview event describes the advert at currentIndex, which is the last
                // scrolled-to page.
                AdvertManager.getInstance().report(getContext(), "Pop_up_windowsOverview", buildOverviewJson(adverts.get(currentIndex)));
                dismiss();
            }
        });
        setContentView(v);
        // With cancel disabled, the close button or a tap on a linked page are the user's ways
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    public final String getCurrentTime() {
        // A new formatter is made on each call. The fixed GMT+08 zone gives the same wall-clock
        // string on any device, with millisecond precision.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date=new Date(System.currentTimeMillis());//获取当前时间
        return df.format(date);
    }

    public final JSONObject buildClickJson(MyAdvertDaoV2 activityModel) {

        String realName = SpUtils.get("realName");
        realName = SafeBase64.encodeSafe(realName);
        if (TextUtils.isEmpty(realName) || TextUtils.equals(SpUtils.get("company_name"), realName)) {

            realName = SafeBase64.encodeSafe(SpUtils.get("loginName"));
        }
        if (TextUtils.isEmpty(realName)) {

            realName = SafeBase64.encodeSafe(SpUtils.get("mobile"));
        }
        // JSONObject.put throws only on a null key or a non-finite number. In that case this logs
        // and returns null, and report then receives null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_id", activityModel.getId());
            jsonObject.put("ac_channel", "APP");
            jsonObject.put("ac_name", activityModel.getActName());
            jsonObject.put("System_code", SpUtils.get("system_code"));

            // getShowType must be non-null or equals throws. The value "pic" is replaced by a
            // fixed label, and any other type is sent as is.
            if (activityModel.getShowType().equals("pic")) {
                jsonObject.put("display_type", "图片");
            } else {
                jsonObject.put("display_type", activityModel.getShowType());
            }

            // The company id is Base64-encoded through SafeBase64, while the open id is sent raw.
            jsonObject.put("C_id", SafeBase64.encodeSafe(SpUtils.get("company_id")));
            jsonObject.put("Open_id", SpUtils.get("uac_open_id"));
            jsonObject.put("event_time", getCurrentTime());
            return jsonObject;
        } catch (JSONException e) {
            LogUtils.logDebug("CrashHandler", "神策数据填充失败");
            return null;
        }
    }

    /**
     * Builds the same fields as buildClickJson, plus the popup's open time and an end time. The
     * end time and event time come from two separate clock reads, so they can differ by a
     * millisecond.
     */
    public final JSONObject buildOverviewJson(MyAdvertDaoV2 activityModel) {

        String realName = SpUtils.get("realName");
        realName = SafeBase64.encodeSafe(realName);
        if (TextUtils.isEmpty(realName) || TextUtils.equals(SpUtils.get("company_name"), realName)) {

            realName = SafeBase64.encodeSafe(SpUtils.get("loginName"));
        }
        if (TextUtils.isEmpty(realName)) {

            realName = SafeBase64.encodeSafe(SpUtils.get("mobile"));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_id", activityModel.getId());
            jsonObject.put("ac_channel", "APP");
            jsonObject.put("ac_name", activityModel.getActName());
            jsonObject.put("System_code", SpUtils.get("system_code"));

            if (activityModel.getShowType().equals("pic")) {
                jsonObject.put("display_type", "图片");
            } else {
                jsonObject.put("display_type", activityModel.getShowType());
            }

            jsonObject.put("C_id", SafeBase64.encodeSafe(SpUtils.get("company_id")));
            jsonObject.put("Open_id", SpUtils.get("uac_open_id"));
            jsonObject.put("Z_Open_time", openTime);
            jsonObject.put("Z_End_time", getCurrentTime());
            jsonObject.put("event_time", getCurrentTime());
            return jsonObject;
        } catch (JSONException e) {
            LogUtils.logDebug("CrashHandler", "神策数据填充失败");
            return null;
        }
    }


}
