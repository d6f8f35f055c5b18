/*
 * Bottom dialog that shows a titled vertical list or, when given an icon resource and a
 * description instead, an empty-state panel with that picture and text. The two constructors pick
 * the mode by which fields they fill. setLayoutView reads those public fields at the moment it
 * builds the view, so changes made after that build are not shown.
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

public class ListDialog extends CommonBottomDialog {

    public RecyclerView.Adapter adapter;

    public String title;
    /**
     * -1 means no icon; with it, or with an empty iconDes, setLayoutView shows the list rather
     * than the empty-state panel.
     */
    public int icon = -1;
    public String iconDes;

    private ImageView noDataImg;

    private RelativeLayout noDataLayout;

    private TextView noDataTv;

    private TextView titleTv;

    private MaxHeightRecyclerView recyclerView;

    public ListDialog(Context context, String title, RecyclerView.Adapter adapter) {
        super(context, true, true);
        this.title = title;
        this.adapter = adapter;
    }

    public ListDialog(Context context, String title, int icon, String iconDes) {
        super(context, true, true);
        this.title = title;
        this.icon = icon;
        this.iconDes = iconDes;
    }

    @Override
    public View setLayoutView() {

        View view = View.inflate(getContext(), R.layout.list_dialog, null);
        titleTv = view.findViewById(R.id.tv_list_dialog_title);
        noDataLayout = view.findViewById(R.id.layout_list_dialog_nodata);
        noDataImg = view.findViewById(R.id.img_list_dialog_nodata);
        noDataTv = view.findViewById(R.id.tv_list_dialog_nodata);
        recyclerView = view.findViewById(R.id.recyclerview_list_dialog);

        // A null or empty title leaves whatever text the layout already gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        // The empty-state panel needs both an icon and a description; e.g. the adapter constructor
        // leaves icon at -1, so this branch shows the list.
        if (icon == -1 || TextUtils.isEmpty(iconDes)) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // With no adapter the list is made visible but stays empty, and no layout manager is
            // attached.
            if (adapter != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // The icon is applied as the image view's background, not as its source drawable.
            noDataImg.setBackgroundResource(icon);
            noDataTv.setText(iconDes);
        }

        // The close text only dismisses the dialog; nothing is reported to the caller.
        view.findViewById(R.id.tv_list_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListDialog.this.dismiss();
            }
        });
        return view;
    }


}
