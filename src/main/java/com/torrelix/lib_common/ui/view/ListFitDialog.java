/*
 * Dialog built on BaseFitDialog that lists a BaseQuickAdapter's items in a vertical RecyclerView
 * and closes when a spacer view is tapped. The constructor builds the content at once and passes
 * it to setLayout. The adapter must therefore already hold its data, because the list height is
 * chosen from the item count only at that moment.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrelix.lib_common.R;

import lib.common.ui.utils.DensityUtils;

public class ListFitDialog extends BaseFitDialog {

    private View view;

    private Context context;

    private BaseQuickAdapter adapter;

    /**
     * Above this many items the list gets a fixed height of 330dp. For example, 7 items give a
     * 330dp list that scrolls, while 6 items keep the layout's own height.
     */
    private static final int MAX_LINE = 6;

    public ListFitDialog(Context context, BaseQuickAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        setLayout(initEasyDialogContentView(context));
    }

    private View initEasyDialogContentView(Context context) {
        View view = View.inflate(context, R.layout.dialog_fit_list, null);
        if (adapter.getData().size() > MAX_LINE) {
            ViewGroup.LayoutParams params = view.findViewById(R.id.rv_query_dialog).getLayoutParams();
            params.height = DensityUtils.dp2px(context, 330.0F);
            view.findViewById(R.id.rv_query_dialog).setLayoutParams(params);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_query_dialog);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The field is pointed at the tap-to-dismiss spacer before outSideClicked attaches its
        // listener, so these two lines must stay in this order.
        this.view = view.findViewById(R.id.v_gone);
        outSideClicked();
        return view;
    }

    private void outSideClicked() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListFitDialog.this.dismiss();
            }
        });
    }

}
