/*
 * Supplies the rows of a nested ListView from a list of MonthCell entries, each row showing a
 * title, a subtitle, a selection icon and a divider. getView reuses a recycled row when it is
 * given one. It finds a row's views only once, keeps them in a MonthViewHolder stored as the row's
 * tag, then sets every view from the cell at that position. A tap on a row calls the
 * OnMonthClickListener with the tapped view, the position and the cell's current selected flag.
 */
package com.torrelix.common.lib_calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.model.MonthCell;

import java.util.List;

/**
 * 月列表的adapter
 */

public class MonthItemAdapter extends BaseAdapter {
    private List<MonthCell> items = null;
    /**
     * 当前上下文
     */
    private Context context;

    public MonthItemAdapter(Context context, List<MonthCell> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Row count is the list size; getItem and getItemId index the same list, and the id is
        // simply the position.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MonthViewHolder viewHolder = null;
        //判断是否缓存
        if (convertView == null) {
            // Inflated with attachToRoot false so the row gets the parent's layout params while
            // the ListView itself adds the returned view.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.month_item, parent, false);
            viewHolder = new MonthViewHolder();
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rv_item);
            viewHolder.monthText = (TextView) convertView
                    .findViewById(R.id.tv_month);
            viewHolder.weekText = (TextView) convertView
                    .findViewById(R.id.tv_week);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.tv_select);
            viewHolder.divider = convertView.findViewById(R.id.v_divider);
            //缓存ViewHolder中
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MonthViewHolder) convertView.getTag();
        }
        final MonthCell cell = items.get(position);
        // A null or whitespace-only title clears the text instead of leaving the previous cell's
        // value on a recycled row; the subtitle below follows the same rule.
        if (cell.getTitle() != null && !"".equals(cell.getTitle().trim()))
            viewHolder.monthText.setText(cell.getTitle());
        else
            viewHolder.monthText.setText("");
        if (cell.getSubtitle() != null && !"".equals(cell.getSubtitle().trim()))
            viewHolder.weekText.setText(cell.getSubtitle());
        else
            viewHolder.weekText.setText("");
        // setSelected on monthText sets the view's selected state so any state-based styling
        // follows the cell, and GONE removes the icon from the layout for unselected rows.
        if (cell.isSelected()) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.monthText.setSelected(true);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.monthText.setSelected(false);
        }
        // The divider is hidden only under the last row; for example, with four cells position 3
        // has none and positions 0 to 2 show it.
        if (position==items.size()-1){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cell is fixed per bind, so isSelected() is read at tap time from the same object
                // that was bound to this row.
                listener.onMonthClick(v,position,cell.isSelected());
            }
        });

        return convertView;
    }

    //监听
    private OnMonthClickListener listener;

    public void setOnMonthClickListener( OnMonthClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置点击接口
     */
    public interface OnMonthClickListener {
        /**
         * 点击月份项事件
         */
        void onMonthClick(View v,int pos, Boolean isSelected);
    }

    class MonthViewHolder {
        public RelativeLayout rowLayout;
        public TextView monthText;
        public TextView weekText;
        public ImageView selectIcon;

        public View divider;
    }

}
