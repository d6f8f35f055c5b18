/*
 * Shows the device's images grouped into buckets and returns the user's choice to the caller
 * through setResult. The "type", "images" and "maxNum" extras pick the mode. With type 99, the
 * first tapped image finishes the screen with a single "path" extra. With any other type, maxNum
 * goes to the grid adapter and the confirm button returns the adapter's selectedImages as an
 * "images" string list. The selector text toggles a dropdown of buckets, and picking one swaps the
 * grid's images. bucketListVisible holds the dropdown state that all click handlers read and
 * write, and ImageManager is initialised during setup and destroyed in onDestroy.
 */
package com.torrelix.takephoto.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.ToastUtils2;
import app.core.common.util.DensityUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.view.WithBackgroundTextView;
import app.common.util.StatusBarUtils;
import com.torrelix.takephoto.R;
import com.torrelix.takephoto.manager.ImageManager;
import com.torrelix.takephoto.entity.ImageBucket;
import com.torrelix.takephoto.entity.ImageItem;
import com.torrelix.takephoto.ui.adapter.ImageBucketAdapter;
import com.torrelix.takephoto.ui.adapter.ImageGridAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AllSelectImgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 图片桶列表选择器
     */
    WithBackgroundTextView bucketSelectorText;
    /**
     * 确认选取按钮
     */
    TextView confirmText;
    /**
     * 图片桶
     */
    List<ImageBucket> imageBuckets;
    /**
     * 当前显示的图片列表
     */
    List<ImageItem> currentImages;
    /**
     * 图片桶列表展示控件
     */
    RecyclerView bucketRecycler;
    /**
     * 图片桶列表容器
     */
    LinearLayout bucketContainer;
    /**
     * 图片显示控件
     */
    GridView imageGrid;
    /**
     * 图片桶列表适配器
     */
    ImageBucketAdapter bucketAdapter;
    /**
     * 图片列表适配器
     */
    ImageGridAdapter imageGridAdapter;
    /**
     * Title bar container; it only receives status bar padding at the end of initAfterView.
     */
    RelativeLayout titleLayout;
    /**
     * 图片管理器
     */
    ImageManager imageManager;

    /**
     * Paths that start out selected, read from the "images" extra; replaced by an empty list if
     * absent, so the grid adapter never gets null.
     */
    ArrayList<String> selectedPaths;

    /**
     * Every open or close sets this flag first and then passes it to setBucketListVisible, so the
     * flag and the dropdown stay in step.
     */
    boolean bucketListVisible = false;

    /**
     * 99：单选，选中后直接返回图片路径
     */
    private int selectType = 99;

    /**
     * Stays 0 when the extra is missing; only handed to the grid adapter outside single-select
     * mode.
     */
    private int maxNum = 0;

    @Override
    public int getLayoutId() {
        return R.layout.n_ac_img_bucket;
    }

    @Override
    public void initAfterView() {
        setTitle("图片");
        imageManager = ImageManager.getInstance();
        // Initialised with the application context rather than the activity.
        imageManager.init(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // Without extras the defaults stay: single-select mode, null selectedPaths and maxNum 0.
        if (bundle != null) {
            selectType = bundle.getInt("type", 99);
            selectedPaths = bundle.getStringArrayList("images");
            maxNum = bundle.getInt("maxNum", 0);
        }

        // Order matters: buckets must be loaded before both lists are set up, and the views bound
        // in initView must already exist here.
        loadBuckets();
        setupBucketList();
        setupImageGrid();
        StatusBarUtils.setTitlePadding(this, titleLayout);
    }

    /**
     * 加载图片桶列表，图片桶里包含图片列表
     */
    private void loadBuckets() {
        // Both setup methods read this list by index, so it must be loaded before them.
        imageBuckets = imageManager.getImageBuckets(true);
    }

    @Override
    public void initView() {
        titleLayout = findViewById(R.id.img_select_title);
        bucketRecycler = findViewById(R.id.rv_all_image_bucket);
        imageGrid = findViewById(R.id.record_gv_all_image);
        bucketContainer = findViewById(R.id.ll_all_image_bucket);
        bucketSelectorText = findViewById(R.id.wtv_select_bucket);
        bucketSelectorText.setOnClickListener(this);
        confirmText = findViewById(R.id.iv_check_select);
        confirmText.setOnClickListener(this);
        findViewById(R.id.tv_close_img).setOnClickListener(this);
        findViewById(R.id.ll_other_image_bucket).setOnClickListener(this);
        // Sets the dropdown's fixed height.
        adjustBucketListHeight();
    }

    /**
     * Keeps the arrow in step with the container: an up arrow when open, a down arrow when closed.
     */
    private void setBucketListVisible(boolean visible) {
        if (visible) {
            bucketContainer.setVisibility(View.VISIBLE);
            setArrowDrawable(R.drawable.icon_black_up);
        } else {
            bucketContainer.setVisibility(View.GONE);
            setArrowDrawable(R.drawable.icon_black_down);
        }
    }

    private void setArrowDrawable(@DrawableRes int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws with the drawable's own bounds, so an 11dp square must be set
        // first or the arrow would not show at a usable size.
        drawable.setBounds(0, 0, DensityUtils.dp2px(this, 11.0F), DensityUtils.dp2px(this, 11.0F));
        bucketSelectorText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 动态修改图片桶列表的高度
     */
    private void adjustBucketListHeight() {
        ViewGroup.LayoutParams params = bucketRecycler.getLayoutParams();
        // The 380dp height is converted to pixels for the current screen density before it is
        // assigned.
        params.height = DensityUtils.dp2px(this, 380.0F);
        bucketRecycler.setLayoutParams(params);
    }

    /**
     * 设置图片桶选择列表
     */
    private void setupBucketList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bucketRecycler.setLayoutManager(linearLayoutManager);

        bucketAdapter = new ImageBucketAdapter(this);
        bucketAdapter.setNewData(imageBuckets);
        bucketRecycler.setAdapter(bucketAdapter);
        // The position indexes imageBuckets, the same list given to the adapter, so it maps
        // straight to the tapped bucket.
        bucketAdapter.setOnItemClickListener((adapter, view, position) -> {
            currentImages = imageBuckets.get(position).imageList;
            imageGridAdapter.setImages(currentImages);
            bucketSelectorText.setText(imageBuckets.get(position).bucketName);
            bucketListVisible = false;
            setBucketListVisible(bucketListVisible);
        });
    }

    /**
     * 设置图片列表
     */
    private void setupImageGrid() {
        // The first bucket is shown at start, which requires imageBuckets to hold at least one
        // bucket; get(0) on an empty list throws.
        currentImages = imageBuckets.get(0).imageList;
        bucketSelectorText.setText(imageBuckets.get(0).bucketName);
        if (selectedPaths == null)
            selectedPaths = new ArrayList<>();
        imageGridAdapter = new ImageGridAdapter(this, selectedPaths, currentImages);
        // A transparent selector suppresses the GridView's default press highlight.
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageGrid.setAdapter(imageGridAdapter);
        imageGridAdapter.setSelectType(selectType);
        // In single-select mode there is nothing to confirm, so the button is hidden and the first
        // chosen path ends the screen.
        if (selectType == 99) {
            confirmText.setVisibility(View.GONE);
            imageGridAdapter.setOnSingleImageSelectListener(path -> {
                Intent data = new Intent();
                data.putExtra("path", path);
                setResult(RESULT_OK, data);
                finish();
            });
        } else {
            imageGridAdapter.setMaxNum(maxNum);
            imageGridAdapter.setOnImageCountChangeListener(new ImageGridAdapter.OnImageCountChangeListener() {
                @Override
                public void onCountChanged(int count) {

                }
            });
        }
        // The method reference fits the OnItemClickListener signature; each grid tap refreshes the
        // bucket list adapter.
        imageGrid.setOnItemClickListener(this::notifyAdapterChanged);
        // Called once directly after setup; the arguments are unused, so nulls and zeros are fine
        // here.
        notifyAdapterChanged(null, null, 0, 0);
    }

    /**
     * Ignores all four parameters and only notifies the bucket adapter.
     */
    final void notifyAdapterChanged(AdapterView<?> adapterView, View view, int position, long id) {
        bucketAdapter.notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The close button first collapses an open dropdown. Only when it is closed does it
        // finish, with no setResult, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.tv_close_img) {
            if (bucketListVisible) {
                bucketListVisible = !bucketListVisible;
                setBucketListVisible(bucketListVisible);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.wtv_select_bucket) {
            // Both branches flip the flag, so each tap toggles the dropdown.
            if (bucketListVisible) {
                bucketListVisible = !bucketListVisible;
                setBucketListVisible(bucketListVisible);
            } else {
                bucketListVisible = !bucketListVisible;
                setBucketListVisible(bucketListVisible);
            }
        } else if (v.getId() == R.id.iv_check_select) {
            // With nothing selected it shows a toast and returns early. The click is tracked
            // before returning because the tracking call at the end is skipped.
            if (imageGridAdapter.selectedImages == null || imageGridAdapter.selectedImages.size() == 0) {
                ToastUtils2.showToast("您还没有选择图片！");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Copied into a new ArrayList because putStringArrayListExtra takes an ArrayList.
            ArrayList<String> list = new ArrayList<>(imageGridAdapter.selectedImages);
            Intent data = new Intent();
            data.putStringArrayListExtra("images", list);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.ll_other_image_bucket) {
            // This view only ever closes the dropdown, never opens it.
            bucketListVisible = false;
            setBucketListVisible(bucketListVisible);
        }
        // Tracks every click that reaches the end of the handler.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy>>go");
        if (bucketAdapter != null) {
            // Clears the listener and drops the adapter reference when the screen is destroyed.
            bucketAdapter.setOnItemChildClickListener(null);
            bucketAdapter = null;
        }
        if (imageBuckets != null) {
            imageBuckets = null;
        }
        if (imageManager != null) {
            // Pairs with the init call in initAfterView.
            imageManager.destroy();
            imageManager = null;
        }
    }
}
