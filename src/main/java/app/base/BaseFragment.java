/*
 * Base fragment that ties a fragment to its hosting RxAppCompatActivity and builds its view from a
 * subclass layout, inflated under a subclass theme and optionally wrapped in a shared collapsing
 * title bar. The host activity is read into the activity field in onCreate, onCreateView and
 * onResume, and onDestroy clears it; startPage, finishPage and the back button all act on that
 * field. onCreateView keeps the inflated view through a weak reference and reuses it while it is
 * still alive. After the activity is created, initData, initViews, initListeners and initShare run
 * in that order, and subclasses fill in those hooks and the title-bar click hooks.
 */
package app.base;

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
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.torrelix.lib_common.R;
import com.torrelix.lib_common.utils.WxShareUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.common.util.AppExitHelper;
import com.torrelix.common.utils.LogUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.ref.WeakReference;

/**
 * fragment基类
 */
public abstract class BaseFragment extends RxFragment {

    /**
     * Title bar widgets are only assigned by initTitleBar, so they stay null when useTitleBar
     * returns false; the bind*Click methods are only called from initTitleBar, after these
     * lookups.
     */
    public TextView backBtn;
    public TextView midTitle;
    public TextView middleTitle;
    public ImageView rightImg;
    public ImageView rightImgFilter;
    public CollapsingToolbarLayout collapsingToolbar;
    /** 宿主activity */
    public RxAppCompatActivity activity = null;
    /**
     * Created in initShare during onActivityCreated and unregistered in onDestroyView.
     */
    public WxShareUtils shareUtils;


    /**
     * Both accessors return the cached field, which is null before onCreate and after onDestroy.
     */
    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }

    public Context getHostContext() {
        return activity;
    }

    /**
     * Starts cls from the host activity; when flag is true the host is finished right after, so
     * the new page replaces it in the back stack.
     */
    public void startPage(Class<?> cls, boolean flag) {
        activity.startActivity(new Intent(activity, cls));
        if (flag) {
            activity.finish();
        }
    }

    /**
     * Builds the share helper on the current activity, attaches a callback that only logs cancel,
     * fail and success, then registers it; runs once per onActivityCreated.
     */
    public void initShare() {
        shareUtils = new WxShareUtils(getActivity());
        shareUtils.setShareCallback(new WxShareUtils.ShareCallback() {
            @Override
            public void onCancel() {
                LogUtils.d("WX>>>", "onCancel: ");
            }

            @Override
            public void onFail(String s) {
                LogUtils.d("WX>>>", "onFail:" + s);
            }

            @Override
            public void onSuccess() {
                LogUtils.d("WX>>>", "onSuccess: ");
            }
        });
        shareUtils.register();
    }

    public final void bindBackClick() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
    }

    /**
     * Finishes the whole host activity, not only this fragment; subclasses can override it to
     * change what the back button does.
     */
    public void finishPage() {
        activity.finish();
    }

    /**
     * true sets snap, exit-until-collapsed and scroll, so the title collapses as content scrolls;
     * false sets the flags to 0, which pins the bar. The params are set back so the layout applies
     * the change.
     */
    public void setScrollEnabled(boolean mode) {
        AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (mode) {
            mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            mParams.setScrollFlags(0);
        }
        collapsingToolbar.setLayoutParams(mParams);
    }

    /**
     * Both title views share one listener, so a tap on either one calls onMidTitleClick.
     */
    public final void bindTitleClicks() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMidTitleClick();
            }
        };
        midTitle.setOnClickListener(listener);
        middleTitle.setOnClickListener(listener);
    }

    public final void bindRightImgClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightImgClick();
            }
        };
        rightImg.setOnClickListener(listener);
    }

    public final void bindRightFilterClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightFilterClick();
            }
        };
        rightImgFilter.setOnClickListener(listener);
    }

    /**
     * Empty hooks for the title bar clicks; subclasses override the ones they need.
     */
    public void onRightImgClick() {

    }

    public void onMidTitleClick() {

    }

    public void onRightFilterClick() {

    }

    /**
     * The init hooks run here so the host activity has been created first; initShare runs last,
     * after the subclass setup.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
        initListeners();
        initShare();

    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    public void initViews() {

    }

    public void initListeners() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The host is cached early so that initData and other hooks can use the activity field.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RxAppCompatActivity) getActivity();
    }

    /**
     * Held weakly; onCreateView inflates again only when this is null or its view has been
     * collected, and otherwise reuses that view.
     */
    public WeakReference<View> rootView;
    public View contentView;


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Read the host again here, because the field may be null at this point.
        activity = (RxAppCompatActivity) getActivity();
        int theme = getThemeRes();
        //初始化theme
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(activity, theme);
        // Cloning the inflater on a theme wrapper applies getThemeRes to this fragment's layout
        // without changing the activity's own theme.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        // On the first pass, or once the view is collected, getLayoutId is inflated fresh and its
        // views are bound. Otherwise the old view is reused, and it must first leave its former
        // parent because a view can have only one parent.
        if (rootView == null || rootView.get() == null) {
            contentView = localInflater.inflate(getLayoutId(), container, false);
            rootView = new WeakReference<>(contentView);
            ButterKnife.bind(this, rootView.get());
        } else {
            //复用已有视图前先从父布局中移除
            ViewGroup parent = (ViewGroup) rootView.get().getParent();
            if (parent != null) {
                parent.removeView(rootView.get());
            }
        }
        ButterKnife.bind(this, contentView);

        // Registered here and unregistered in onDestroyView, so the pair follows the lifetime of
        // the view.
        AppExitHelper.register(this);
        // With a title bar, the content is nested inside the title layout and that outer layout
        // becomes the fragment's view.
        return useTitleBar() ? initTitleBar(contentView) : contentView;
    }

    public abstract int getLayoutId();

    /**
     * Clearing the field drops the activity reference once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    public abstract int getThemeRes();

    public abstract boolean useTitleBar();

    /**
     * Undoes the registrations made in onCreateView and onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppExitHelper.unregister(this);
        shareUtils.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the cached host each time the fragment resumes.
        activity = (RxAppCompatActivity) getActivity();
    }


    /**
     * Inflates the shared title layout, looks up its widgets, binds all four clicks, puts v into
     * the container and enables collapsing scroll by default; it returns the title layout, not v.
     */
    public final View initTitleBar(View v) {
        View rootView = View.inflate(getActivity(), R.layout.title_bar_frag, null);
        RelativeLayout titleLayout = rootView.findViewById(R.id.rl_title);
        backBtn = rootView.findViewById(R.id.tv_left_btn);
        midTitle = rootView.findViewById(R.id.tv_mid_title);
        middleTitle = rootView.findViewById(R.id.tv_middle_title);
        rightImg = rootView.findViewById(R.id.iv_right_img);
        rightImgFilter = rootView.findViewById(R.id.iv_right_img_filter);
        Toolbar mToolBar = rootView.findViewById(R.id.mToolBar);
        AppBarLayout mAppBarLayout = rootView.findViewById(R.id.abl_titles);
        collapsingToolbar = rootView.findViewById(R.id.ctl_title);
        // The collapsed title text uses a fixed gray color.
        collapsingToolbar.setCollapsedTitleTextColor(
                ContextCompat.getColor(getContext(), R.color.gray_333333));
        LinearLayout mLayoutContainer = rootView.findViewById(R.id.rl_base_container);
        //绑定监听
        bindBackClick();
        bindTitleClicks();
        bindRightImgClick();
        bindRightFilterClick();
        mLayoutContainer.addView(v);
        setScrollEnabled(true);


        return rootView;
    }


}
