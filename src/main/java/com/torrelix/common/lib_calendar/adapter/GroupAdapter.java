/*
 * Shows a RecyclerView of MonthSection groups, each with a title and a nested ListView of its
 * cells. The last position gets view type 1 and the footer layout. Both layouts are wrapped by the
 * same GroupViewHolder, so each must provide item_title and lv_content. On every bind, the
 * section's DayCell entries are copied into MonthCell objects for a new MonthItemAdapter. Taps on
 * the title or on a nested row go to the OnGroupClickListener with the group index, plus the row
 * index for child taps.
 */
package com.torrelix.common.lib_calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.model.DayCell;
import com.torrelix.common.lib_calendar.model.MonthCell;
import com.torrelix.common.lib_calendar.model.MonthSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表adapter：每组标题下显示一个月份列表
 */

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section list; the constructor sets it and updateData replaces it only with a non-null list.
     */
    private List<MonthSection> items;
    /**
     * Passed to each nested MonthItemAdapter created in onBindViewHolder, which inflates its rows
     * with it.
     */
    private Context context;

    public GroupAdapter(Context context, List<MonthSection> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        //最后一项使用底部布局
        if (position == items.size() - 1) {
            // Example: with three sections, position 2 returns 1 and gets the footer layout, while
            // positions 0 and 1 return 0.
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MonthSection item = items.get(position);
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        if (item != null) {
            String title = item.title;
            if (title != null) {
                groupViewHolder.titleView.setText(title);
                groupViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGroupClick(position);
                    }
                });
            }
            List<DayCell> cells = item.cells;
            // A null or empty cell list hides the nested list with GONE, so it takes no space
            // instead of showing an empty ListView.
            if (cells != null && cells.size() > 0) {
                groupViewHolder.listView.setVisibility(View.VISIBLE);
                //将cells转化为MonthCell列表
                List<MonthCell> contentBeen = new ArrayList<>();
                for (DayCell cell : item.cells) {
                    contentBeen.add(new MonthCell(cell.title, cell.subtitle, cell.selected));
                }

                // A fresh adapter on each bind means the nested list shows the cells of whichever
                // section is now bound to this recycled holder.
                final MonthItemAdapter adapter = new MonthItemAdapter(context, contentBeen);
                groupViewHolder.listView.setAdapter(adapter);
                adapter.setOnMonthClickListener(new MonthItemAdapter.OnMonthClickListener() {
                    @Override
                    public void onMonthClick(View v, int pos, Boolean isSelected) {
                        // position is the outer group index captured at bind and pos the tapped
                        // row inside it; for example, tapping the third month of the second group
                        // reports (1, 2).
                        listener.onChildClick(position, pos);
                    }
                });
            } else {
                groupViewHolder.listView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.item_my_tools_recycleview : R.layout.item_my_tools_foot_recycleview, parent, false));
    }


    public void updateData(List<MonthSection> items) {
        if (items != null) {
            this.items = items;
        }
        // Notifies even when items is null, so the existing list is redrawn unchanged.
        this.notifyDataSetChanged();
    }


    /**
     * 分组ViewHolder
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * 标题区域
         */
        public TextView titleView;
        /**
         * 内容区域
         */
        private ListView listView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            listView = (ListView) itemView.findViewById(R.id.lv_content);
        }
    }

    //监听
    private OnGroupClickListener listener;

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置联动点击接口
     */
    public interface OnGroupClickListener {
        /**
         * 点击分组标题事件
         */
        void onGroupClick(int groupPosition);

        /**
         * 点击分组内子项事件
         */
        void onChildClick(int groupPosition, int childPosition);
    }

}
