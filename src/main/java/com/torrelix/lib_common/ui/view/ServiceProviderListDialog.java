/*
 * A bottom dialog that shows a title and then one of two bodies: a vertical list backed by the
 * caller's RecyclerView adapter, or an empty state made of an image and a message. Which
 * constructor is used decides the body, because setLayoutView picks the branch from the stored
 * fields when the view is inflated. The cancel button only dismisses the dialog.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.lib_common.R;

/**
 * <pre>
 *     desc   : 服务商列表展示对话框
 * </pre>
 */
public class ServiceProviderListDialog extends CommonBottomDialog {

    private TextView titleTv;
    private MaxHeightRecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    private RelativeLayout noDataLayout;
    private ImageView noDataImg;
    private TextView noDataTv;
    String title;
    /**
     * -1 means no icon. The empty state is shown only when icon is not -1 and iconDes is not
     * empty.
     */
    int icon = -1;
    String iconDes;


    /**
     * List mode: icon stays -1, so setLayoutView takes the list branch.
     */
    public ServiceProviderListDialog(Context context, String title, RecyclerView.Adapter adapter) {
        super(context, true, true);
        this.title = title;
        this.adapter = adapter;
    }

    /**
     * Empty-state mode: adapter stays null. If iconDes is empty, setLayoutView falls back to the
     * list branch, and no adapter is attached there.
     */
    public ServiceProviderListDialog(Context context, String title, int icon, String iconDes) {
        super(context, true, true);
        this.title = title;
        this.icon = icon;
        this.iconDes = iconDes;
    }

    @Override
    public View setLayoutView() {
        View view = View.inflate(getContext(), R.layout.service_provider_list_dialog, null);
        titleTv = view.findViewById(R.id.tv_list_dialog_title);
        noDataLayout = view.findViewById(R.id.layout_list_dialog_nodata);
        noDataImg = view.findViewById(R.id.img_list_dialog_nodata);
        noDataTv = view.findViewById(R.id.tv_list_dialog_nodata);
        recyclerView = view.findViewById(R.id.recyclerview_list_dialog);
        // An empty or null title keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // The empty state needs both values. For example, icon=5 with iconDes="" still shows the
        // list branch.
        if (icon != -1 && !TextUtils.isEmpty(iconDes)) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImg.setBackgroundResource(icon);
            noDataTv.setText(iconDes);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // With no adapter, the recycler is made visible but gets neither a layout manager nor
            // an adapter.
            if (adapter != null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);
            }
        }
        view.findViewById(R.id.tv_list_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
