/*
 * Shows a flat RecyclerView list of DayItem rows, where each item's isTitle flag picks either a
 * header layout or a content layout. getItemViewType turns that flag into view type 1 or 0.
 * onCreateViewHolder inflates the matching layout, and DayViewHolder looks up only the views that
 * layout has. onBindViewHolder fills those views and, for content rows only, sends a tap to the
 * registered OnDayClickListener with the row's position. updateData swaps the list and redraws
 * every row.
 */
package com.torrelix.common.lib_calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.model.DayItem;

import java.util.List;

/**
 * 时間adapter
 */

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by every callback; the constructor sets it and updateData replaces it only
     * when given a non-null list.
     */
    private List<DayItem> days;

    public DayAdapter(Context context, List<DayItem> days) {
        this.days = days;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A header item yields type 1, which makes onCreateViewHolder inflate the title layout and
        // build a holder with only bigText.
        if (days.get(position).isTitle) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DayItem item = days.get(position);
        DayViewHolder viewHolder = (DayViewHolder) holder;
        // Title rows touch only bigText because their holder was built with type 1, so smallText
        // and selectImage were never looked up and stay null.
        if (item.isTitle) {
            viewHolder.bigText.setText(item.title);
        } else {
            viewHolder.bigText.setText(item.title);
            viewHolder.smallText.setText(item.subtitle);
            // Both branches set the colours and icon visibility explicitly, so a recycled holder
            // does not keep the previous row's selection look.
            if (item.selected){
                viewHolder.bigText.setTextColor(Color.parseColor("#0780ED"));
                viewHolder.smallText.setTextColor(Color.parseColor("#0780ED"));
                viewHolder.selectImage.setVisibility(View.VISIBLE);
            }else {
                viewHolder.bigText.setTextColor(Color.parseColor("#666666"));
                viewHolder.smallText.setTextColor(Color.parseColor("#666666"));
                viewHolder.selectImage.setVisibility(View.INVISIBLE);
            }
            ((DayViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, so the callback receives the
                    // index this row had when it was last bound.
                    listener.onDayClick(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.time_item_title : R.layout.time_item_content, parent, false), viewType);
    }


    public void updateData(List<DayItem> days) {
        if (days != null) {
            this.days = days;
        }
        // Runs even when days is null, which redraws the current list unchanged.
        this.notifyDataSetChanged();
    }


    /**
     * 日期ViewHolder
     */
    class DayViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView bigText;
        public TextView smallText;
        public View selectImage;

        public DayViewHolder(View root, int viewType) {
            super(root);
            this.root = root;
            bigText = (TextView) root.findViewById(R.id.content_big);
            // Only content rows (type 0) have the small text and selection views; for type 1 these
            // fields remain null.
            if (viewType==0){
                smallText = (TextView) root.findViewById(R.id.content_small);
                selectImage = root.findViewById(R.id.select_img);
            }

        }
    }

    //监听
    private OnDayClickListener listener;

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置点击接口
     */
    public interface OnDayClickListener {
        /**
         * 点击日期项事件
         */
        void onDayClick(int groupPosition);

    }

}
