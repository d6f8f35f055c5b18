/*
 * Common base for the app's activities. onCreate picks a theme from the stored skin_type, inflates
 * the subclass layout from getLayoutId and, if hasTitleBar is true, wraps it in a shared
 * collapsing title bar. It then registers the activity with AppExitHelper and calls empty init
 * hooks in a fixed order for subclasses to fill. onResume and onStop start and stop a screenshot
 * listener that, when a feedback URL is stored, offers a dialog leading to a feedback web page.
 * Analytics, push start-up, view binding and sticky EventBus registration run only while the
 * splashAgreeDialog preference is true.
 */
package com.torrelix.lib_common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.view.CheckMessageAlertDialog;
import com.torrelix.lib_common.ui.view.ScreenShotDialogFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import app.lifecycle.ToggleListener;
import app.common.util.AppExitHelper;
import app.common.util.RouterHelper;
import app.core.base.util.StatusBarUtils;
import app.common.util.WebUrlBuilder;
import com.torrelix.lib_common.utils.screenshot.ScreenShotListenManager;
import app.core.common.titlebar.TitleBarHelper;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public abstract class BaseActivity extends RxAppCompatActivity implements ToggleListener {
    /**
     * 自定义标题栏 两个返回键
     */
    public TextView leftButton, leftCancelButton;
    // 标题
    public TextView midTitle, middleTitle;
    // 右侧图片
    public ImageView rightImage, rightImageFilter;
    /**
     * This holds the theme index read once in onCreate. 0 maps to AppTheme, 2 to AppzlTheme and 3
     * to NightTheme; 1 and any other value map to AppblTheme.
     */
    public int skinType;
    /**
     * It is set to this in onCreate after setContentView and again in every onResume.
     * showScreenShotDialog, startActivityWithBundle and getCurrentActivity rely on onCreate having
     * set it.
     */
    public BaseActivity appCompatActivity = null;
    public TitleBarHelper titleBarHelper;
    public CheckMessageAlertDialog alertDialog;
    // 截图反馈
    public Boolean flag = false;
    /**
     * This is the last screenshot dialog created. onPause dismisses it and sets it back to null.
     */
    public ScreenShotDialogFragment screenShotDialog;
    public ScreenShotListenManager feedbackManager;

    /**
     * These are set only by wrapWithTitleBar and stay null for activities without the title bar,
     * which is why setToolbarScroll checks for null.
     */
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;

    private void onScreenShotRequest(String screenShotPath) {
        showScreenShotDialog(screenShotPath);
    }

    public static TextView getMidTitleView(BaseActivity base) {
        return base.midTitle;
    }

    public static TextView getMiddleTitleView(BaseActivity base) {
        return base.middleTitle;
    }

    public static TitleBarHelper getTitleBarHelper(BaseActivity base) {
        return base.titleBarHelper;
    }

    /**
     * This reads the preference afresh each call, while skinType keeps the value from onCreate.
     * Both default to 0 when nothing is stored.
     */
    public int getSkinType() {
        return SpUtils.getInt("skin_type", 0);
    }

    private void onLeftButtonClick(View view) {
        // 这里是自定义的 toolbar 返回键
        BaseActivity.this.finish();
    }

    private void onLeftCancelClick(View view) {
        BaseActivity.this.finish();
    }

    /**
     * The right image's click goes to onRightImageFilterClick, whereas the filter image's click
     * goes to onRightImageFilterAction.
     */
    private void onRightImageClick(View view) {
        onRightImageFilterClick();
    }

    //region 截屏反馈
    private void openFeedback() {
        // Opens the /webview/activity route with the stored feedback_url, passed through
        // WebUrlBuilder, and with its toolbar and progress shown. It then dismisses the screenshot
        // dialog that led here.
        Bundle feedbackBundle = new Bundle();
        feedbackBundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(SpUtils.getString("feedback_url")));
        feedbackBundle.putBoolean("isShowToolBar", true);
        feedbackBundle.putBoolean("isShowProgress", true);
        Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
        postcard.with(feedbackBundle);
        postcard.navigation();
        if (screenShotDialog != null) {
            screenShotDialog.dismissAllowingStateLoss();
        }
    }
    //endregion

    //region 点击事件
    public final void initLeftButton() {
        // 左返回
        leftButton.setOnClickListener(this::onLeftButtonClick);
    }

    public final void initLeftCancelButton() {
        leftCancelButton.setOnClickListener(this::onLeftCancelClick);
    }

    /**
     * With scroll true, the collapsing bar scrolls away with the content, stays until fully
     * collapsed and snaps open or shut. With false it stays pinned. Setting the params back is
     * what makes the AppBarLayout apply the new flags.
     */
    public void setToolbarScroll(boolean scroll) {
        // toolbar 设置滚动
        if (collapsingToolbar != null) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            if (scroll) {
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            } else {
                layoutParams.setScrollFlags(0);
            }
            collapsingToolbar.setLayoutParams(layoutParams);
        }
    }

    public final void initMidTitleClick() {
        // One listener is shared by both title views, so a tap on either forwards to
        // onMidTitleClick.
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMidTitleClick();
            }
        };
        midTitle.setOnClickListener(mListener);
        middleTitle.setOnClickListener(mListener);
    }

    public void onMidTitleClick() {
    }

    public final void initRightImageClick() {
        // 右侧图片
        View.OnClickListener rightImageListener = this::onRightImageClick;
        rightImage.setOnClickListener(rightImageListener);
    }

    public final void initRightImageFilterClick() {
        View.OnClickListener filterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightImageFilterAction();
            }
        };
        rightImageFilter.setOnClickListener(filterListener);
    }

    public void onRightImageFilterClick() {
    }

    public void onRightImageFilterAction() {
    }
    //endregion

    @LayoutRes
    public abstract int getLayoutId();

    public void initPresenter() {
    }

    public void initView() {
    }

    public void initEvents() {
    }

    public void loadExtras() {
    }

    /**
     * Runs on every onResume, before appCompatActivity is reassigned and before feedback starts.
     */
    public void refreshOnResume() {
    }

    public void initAfterView() {
    }

    public void initToolbar() {
    }

    /**
     * Sets midTitle at once and adds an offset listener. The listener copies the text into
     * middleTitle once the bar has scrolled up by at least half of midTitle's height, and clears
     * it otherwise. For example, with midTitle 100px tall, offsets 0 to -49 clear the text and -50
     * or lower show it. verticalOffset is 0 when expanded and grows negative as the bar collapses.
     * Each call adds another listener.
     */
    public void setTitle2(String title2) {
        // 标题栏折叠过半时在中间显示标题
        if (midTitle != null) {
            midTitle.setText(title2);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (verticalOffset <= -getMidTitleView(BaseActivity.this).getHeight() / 2) {
                        getMiddleTitleView(BaseActivity.this).setText(title2);
                        if (getTitleBarHelper(BaseActivity.this) != null) {
                            getTitleBarHelper(BaseActivity.this).setCollapsed(true);
                        }
                    } else {
                        getMiddleTitleView(BaseActivity.this).setText("");
                        if (getTitleBarHelper(BaseActivity.this) != null) {
                            getTitleBarHelper(BaseActivity.this).setCollapsed(false);
                        }
                    }

                }
            });
        }
    }

    public void afterViewInit() {
    }


    public void setStatusBarTransparent() {
        // From Lollipop on, the layout extends under a transparent status bar whose background the
        // window draws. On KitKat only the translucent-status flag is set. Below KitKat nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏背景颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //截屏
    public final void showScreenShotDialog(String screenShotPath) {
        if (!AppExitHelper.isActivityAlive(BaseActivity.this)) {
            return;
        }
        screenShotDialog = new ScreenShotDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", screenShotPath);
        screenShotDialog.setArguments(bundle);
        screenShotDialog.setOnScreenShotListener(this::openFeedback);
        try {
            // The screenshot path doubles as the fragment tag. show() throws IllegalStateException
            // once state has been saved, and in that case the dialog is simply not shown.
            screenShotDialog.show(appCompatActivity.getSupportFragmentManager(), screenShotPath);
        } catch (IllegalStateException ignored) {
            // 忽略显示失败
        }
    }

    public final void startFeedback() {
        // The listener starts at most once per resume-to-stop cycle, and only when a feedback URL
        // is stored. It is created with getCurrentActivity, which is this activity by the time
        // onResume calls it.
        if (!flag && StringUtils.isNotEmpty(SpUtils.getString("feedback_url"))) {
            // 开始截屏反馈
            feedbackManager = ScreenShotListenManager.create(getApplicationContext(), getCurrentActivity());
            // register screen shot listener
            feedbackManager.setListener(this::onScreenShotRequest);
            // start screen shot detector
            feedbackManager.startListening();
            flag = true;
        }
    }

    /**
     * This is called from onStop, so screenshots are detected only between onResume and onStop.
     */
    public final void stopFeedback() {
        if (flag) {
            feedbackManager.stopListening();
            flag = false;
        }
    }

    public BaseActivity getCurrentActivity() {
        return this.appCompatActivity;
    }

    public final void dismissAlertDialog() {
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }

    /**
     * The new activity is started from appCompatActivity. When finished is true, this activity is
     * closed right after the start request.
     */
    public void startActivityWithBundle(@NonNull Class<?> targetClazz, @NonNull Bundle bundle,
                                        @NonNull boolean finished) {
        Intent intent = new Intent(appCompatActivity, targetClazz);
        intent.putExtras(bundle);
        appCompatActivity.startActivity(intent);
        if (finished) {
            appCompatActivity.finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTransparent();
        skinType = SpUtils.getInt("skin_type", 0);
        int currentThemeId;
        // Any stored value outside 0, 2 and 3 falls through to the same theme as 1.
        switch (skinType) {
            case 0:
                currentThemeId = R.style.AppTheme;
                break;
            case 2:
                currentThemeId = R.style.AppzlTheme;
                break;
            case 3:
                currentThemeId = R.style.NightTheme;
                break;
            case 1:
            default:
                currentThemeId = R.style.AppblTheme;
                break;
        }
        // Every activity gets the chosen theme except one whose simple class name is
        // splashActivity, compared ignoring case. setTheme must come before the inflation below so
        // the layout picks up the theme.
        if (!this.getClass().getSimpleName().equalsIgnoreCase("splashActivity")) {
            setTheme(currentThemeId);
        }
        // The view is inflated without a parent. wrapWithTitleBar later adds it to the title bar's
        // container.
        View contentView = View.inflate(this, getLayoutId(), null);
        if (hasTitleBar()) {
            setContentView(wrapWithTitleBar(contentView));
        } else {
            setContentView(contentView);
        }
        AppExitHelper.addActivity(this);

        appCompatActivity = this;

        // If the preference is false, push start-up, ButterKnife binding and sticky event
        // registration are all skipped, so ButterKnife-bound fields stay unset. Binding runs after
        // setContentView so the views it looks up already exist.
        if (SpUtils.getBoolean("splashAgreeDialog")) {
            //友盟的 在程序启动后加上下面一句。
            PushAgent.getInstance(this).onAppStart();
            ButterKnife.bind(this);
            EventBus.getDefault().registerSticky(this);
        }

        applyTheme();

        // 按顺序调用各初始化方法
        initView();
        initToolbar();
        initPresenter();
        initEvents();
        initAfterView();
        loadExtras();
        afterViewInit();
    }

    @Override
    public void onDestroy() {
        // An exception from any step is swallowed, and the steps after the throwing one are
        // skipped.
        try {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().getStickyEvents().clear();
            AppExitHelper.removeActivity(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (SpUtils.getBoolean("splashAgreeDialog")) {
            MobclickAgent.onPause(this);
        }

        // dismissAllowingStateLoss avoids the exception a plain dismiss can throw after state is
        // saved. Clearing the field lets the next screenshot build a fresh dialog.
        if (screenShotDialog != null && screenShotDialog.getShowsDialog()) {
            screenShotDialog.dismissAllowingStateLoss();
            screenShotDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SpUtils.getBoolean("splashAgreeDialog")) {
            MobclickAgent.onResume(this);
        }

        refreshOnResume();
        this.appCompatActivity = this;

        // startFeedback runs after appCompatActivity is reassigned, since it hands
        // getCurrentActivity to the listener.
        BaseApplication.setRunBackground(this);
        // 反馈
        startFeedback();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopFeedback();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Only skin type 3, which is NightTheme in onCreate, gets dark status-bar mode; every other
     * value gets light mode.
     */
    public void applyTheme() {
        if (skinType == 3) {
            StatusBarUtils.setDarkMode(this);
        } else {
            StatusBarUtils.setLightMode(this);
        }
    }

    /**
     * Empty handler for events tagged point_message. It can only receive them if the EventBus
     * registration in onCreate ran.
     */
    @Subscriber(tag = "point_message")
    private void showSm(String str) {
    }

    /**
     * Override this to return true so that onCreate wraps the layout in title_bar_frag. The
     * title-bar fields and the init*Click methods that use them depend on this, since otherwise
     * the views are never looked up.
     */
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * Looks up the title-bar views, wires their click handlers, puts the content into
     * rl_base_container and turns on toolbar scrolling. It must run before any code that reads
     * these fields.
     */
    public final View wrapWithTitleBar(@NonNull View contentView) {

        View titleBar = View.inflate(this, R.layout.title_bar_frag, null);
        RelativeLayout headerBar = titleBar.findViewById(R.id.rl_title);
        // 绑定标题栏
        leftButton = titleBar.findViewById(R.id.tv_left_btn);
        leftCancelButton = titleBar.findViewById(R.id.tv_left_cancel);
        midTitle = titleBar.findViewById(R.id.tv_mid_title);
        middleTitle = titleBar.findViewById(R.id.tv_middle_title);
        rightImage = titleBar.findViewById(R.id.iv_right_img);
        rightImageFilter = titleBar.findViewById(R.id.iv_right_img_filter);
        Toolbar toolbar = titleBar.findViewById(R.id.mToolBar);
        appBarLayout = titleBar.findViewById(R.id.abl_titles);
        collapsingToolbar = titleBar.findViewById(R.id.ctl_title);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.gray_333333));
        LinearLayout content = titleBar.findViewById(R.id.rl_base_container);
        initLeftButton();
        initLeftCancelButton();
        initMidTitleClick();
        initRightImageClick();
        initRightImageFilterClick();
        content.addView(contentView);
        setToolbarScroll(true);
        return titleBar;
    }

    /**
     * The toggle acts only when the stored go_type is 0. Then an opening toggle closes a showing
     * alert dialog, while a closing toggle does nothing.
     */
    @Override
    public void onToggle(boolean isOpen) {
        // 仅在 go_type 为 0 时处理
        if (SpUtils.getIntValue("go_type") != 0) {
            return;
        }
        if (isOpen) {
            dismissAlertDialog();
        }
    }

}
