/*
 * Base fragment with RxLifecycle support that inflates a themed layout, binds it with ButterKnife
 * and can wrap it in a collapsing title bar. onCreateView inflates the layout once and then reuses
 * it while the weakly held view is still reachable, detaching it from its old parent first.
 * onActivityCreated runs initPresenter, initData and initViews in that order, then registers the
 * WeChat share helper, which onDestroyView unregisters. Clicks on the title bar go to hooks that
 * subclasses can override.
 */
package com.torrelix.lib_common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.R;
import app.common.util.AppExitHelper;
import com.torrelix.lib_common.utils.WxShareUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * @desc: Fragment基类
 */
public abstract class BaseFragment extends com.trello.rxlifecycle2.components.support.RxFragment {

    /**
     * Host activity, assigned in onCreate, onCreateView and onResume and cleared in onDestroy, so
     * the context and activity getters return null after onDestroy.
     */
    private RxAppCompatActivity activityRef = null;
    protected WeakReference<View> cachedView;
    /**
     * Strong reference to the inflated layout; while this field holds it, the weak reference in
     * cachedView is not cleared, which lets onCreateView reuse the view.
     */
    protected View rootView;
    private TextView leftButton;
    private TextView midTitle;
    private TextView middleTitle;
    private ImageView rightImage;
    private ImageView rightFilterImage;
    private CollapsingToolbarLayout collapsingToolbar;

    protected WxShareUtils shareUtils;

    private void bindTitleClicks() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        };
        midTitle.setOnClickListener(listener);
        middleTitle.setOnClickListener(listener);
    }

    private void bindRightImageClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightImageClick();
            }
        };
        rightImage.setOnClickListener(listener);
    }

    private void bindFilterClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterClick();
            }
        };
        rightFilterImage.setOnClickListener(listener);
    }

    /**
     * Wraps contentView in the title_bar_frag layout: it finds the bar's views, wires the click
     * hooks, nests the content in rl_base_container and turns on collapsing scroll. The returned
     * view becomes the fragment's root.
     */
    private View initTitleBar(View contentView) {
        View view = View.inflate(getActivity(), R.layout.title_bar_frag, null);
        RelativeLayout rlTitle = view.findViewById(R.id.rl_title);
        leftButton = view.findViewById(R.id.tv_left_btn);
        midTitle = view.findViewById(R.id.tv_mid_title);
        middleTitle = view.findViewById(R.id.tv_middle_title);
        rightImage = view.findViewById(R.id.iv_right_img);
        rightFilterImage = view.findViewById(R.id.iv_right_img_filter);
        Toolbar toolbar = view.findViewById(R.id.mToolBar);
        AppBarLayout appBar = view.findViewById(R.id.abl_titles);
        collapsingToolbar = view.findViewById(R.id.ctl_title);

        collapsingToolbar.setCollapsedTitleTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray_333333));

        LinearLayout llBaseContainer = view.findViewById(R.id.rl_base_container);

        bindLeftButton();
        bindTitleClicks();
        bindRightImageClick();
        bindFilterClick();

        llBaseContainer.addView(contentView);
        setScrollFlags(true);
        return view;
    }

    private void bindLeftButton() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /**
     * Needs initTitleBar to have run, because collapsingToolbar is assigned only there. With true,
     * the bar scrolls away with the content down to its collapsed height and snaps to fully open
     * or collapsed; with false, flags of 0 keep it fixed.
     */
    protected void setScrollFlags(boolean canScroll) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (canScroll) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            params.setScrollFlags(0);
        }
        collapsingToolbar.setLayoutParams(params);
    }

    /**
     * Layout resource inflated in onCreateView under the theme from getThemeResId.
     */
    protected abstract int getLayoutId();


    /**
     * 初始化 V
     */
    protected void initViews() {

    }

    /**
     * 初始化 数据
     */
    protected void initData() {

    }


    protected abstract int getThemeResId();


    /**
     * 初始化 P
     */
    protected void initPresenter() {
    }

    /**
     * 是否有titleBar
     */
    protected abstract boolean hasTitleBar();

    /**
     * Creates a new WxShareUtils for the current activity on each call and registers it; the
     * callbacks only log the outcome of the share.
     */
    public void shareWechat() {
        shareUtils = new WxShareUtils(getActivity());
        shareUtils.setShareCallback(new WxShareUtils.ShareCallback() {
            @Override
            public void onCancel() {
                LogUtils.log("WX>>>", "onCancel: ");
            }

            @Override
            public void onFail(String errMsg) {
                LogUtils.log("WX>>>", "onFail:" + errMsg);
            }

            @Override
            public void onSuccess() {
                LogUtils.log("WX>>>", "onSuccess: ");
            }
        });
        shareUtils.register();
    }

    protected void onBackClick() {
        activityRef.finish();
    }

    protected void onTitleClick() {
    }

    protected void onRightImageClick() {
    }

    protected void onFilterClick() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = (RxAppCompatActivity) getActivity();
    }

    /**
     * Runs after onCreateView, so the bound views exist; the presenter is set up first so that
     * initData and initViews can use it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        initData();
        initViews();

        shareWechat();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        activityRef = (RxAppCompatActivity) getActivity();
        // Inflating through a clone wrapped in a ContextThemeWrapper applies getThemeResId to this
        // layout whatever the activity's own theme is.
        LayoutInflater contextThemeWrapper = inflater.cloneInContext(new ContextThemeWrapper(activityRef, getThemeResId()));
        if (cachedView == null || cachedView.get() == null) {
            rootView = contextThemeWrapper.inflate(getLayoutId(), container, false);
            cachedView = new WeakReference<>(rootView);
            ButterKnife.bind(this, cachedView.get());
        } else {
            // A reused view may still be attached to the container from an earlier creation, and a
            // View can have only one parent, so it has to be removed before it is returned again.
            ViewGroup parent = (ViewGroup) cachedView.get().getParent();
            if (parent != null) {
                parent.removeView(cachedView.get());
            }
        }
        // Binds on both paths, so the fields are bound to rootView again when the cached view is
        // reused.
        ButterKnife.bind(this, rootView);
        AppExitHelper.register(this);
        // With a title bar, a new bar is inflated on each call and the content view is nested
        // inside it.
        return hasTitleBar() ? initTitleBar(rootView) : rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityRef = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppExitHelper.unregister(this);
        shareUtils.unregister();
    }

    public Context getAppContext() {
        return activityRef;
    }


    public AppCompatActivity getHostActivity() {
        return activityRef;
    }

    @Override
    public void onResume() {
        super.onResume();
        activityRef = (RxAppCompatActivity) getActivity();
    }


    /**
     * Starts targetClass from the host activity; when canBack is true the host is then finished,
     * so pressing back on the new page does not return to it.
     */
    public void startPage(Class<?> targetClass, boolean canBack) {
        activityRef.startActivity(new Intent(activityRef, targetClass));
        if (canBack) {
            activityRef.finish();
        }
    }

}
