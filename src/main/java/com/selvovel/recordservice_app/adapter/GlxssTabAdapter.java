/*
 * Binds GlxssTabBean items to record_glxsstab_item rows, putting each bean's icon resource into
 * the icon view and its name into the text view; holding the data and recycling views are left to
 * BaseRecyclerAdapter.
 */
package com.selvovel.recordservice_app.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selvovel.android.library.ui.view.recyclerview.BaseRecyclerAdapter;
import com.selvovel.android.library.ui.view.recyclerview.RecyclerViewHolder;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.bean.GlxssTabBean;

import java.util.List;

public class GlxssTabAdapter extends BaseRecyclerAdapter<GlxssTabBean> {

    public GlxssTabAdapter(Context context, @Nullable List<GlxssTabBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int itemType) {
        return R.layout.record_glxsstab_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, GlxssTabBean itemData) {
        holder.getImageView(R.id.icon).setImageResource(itemData.icon);
        holder.getTextView(R.id.text).setText(itemData.name);
    }
}
