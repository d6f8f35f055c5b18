/*
 * Feeds a RecyclerView of task templates. addDataList replaces the contents with the given
 * templates behind a synthetic quick-start entry with id "0000" at index 0, while addItem and
 * addList append rows for paging. onBindViewHolder tells the two kinds apart by that id. It shows
 * only the quick layout for the entry, and the template layout with a formatted update time for
 * the rest. Row taps go to an optional OnItemClickListener along with the item and its bound
 * position.
 */
package com.selvovel.recordservice_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class WorkListAdapter extends RecyclerView.Adapter<WorkListAdapter.WorkVieWHolder> {
    public Context context;
    public OnItemClickListener listener;
    public List<TaskTemplateInfo> list = new ArrayList<>();

    public WorkListAdapter(Context context) {
        this.context = context;
    }

    public void addDataList(List<TaskTemplateInfo> dataList) {
        list.clear();
        // The quick-start entry is inserted into the caller's own list, so that list gains an item
        // and must be modifiable.
        TaskTemplateInfo info = new TaskTemplateInfo();
        info.name = context.getResources().getString(R.string.record_quick_start_record);
        // onBindViewHolder checks for this id to pick the quick layout; a real template with the
        // same id would be drawn the same way.
        info.id = "0000";
        info.remark = "quick_template";
        dataList.add(0,info);
        list.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addItem(TaskTemplateInfo taskTemplateInfo) {
        list.add(taskTemplateInfo);
        // Appends one item and notifies only its index, which is the last one.
        notifyItemInserted(list.size() - 1);
    }

    /**
     * 加载更多
     *
     * @param taskTemplateList
     */
    public void addList(List<TaskTemplateInfo> taskTemplateList) {
        // New items go after the current ones: with 5 rows and 3 new templates, this notifies a
        // range starting at 5 with a count of 3.
        int oldSize = list.size();
        list.addAll(taskTemplateList);
        notifyItemRangeInserted(oldSize, taskTemplateList.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull WorkVieWHolder holder, int position) {
        TaskTemplateInfo templateInfo = list.get(position);
        if (templateInfo != null) {
            holder.tvWorkName.setText(templateInfo.name);

            // The quick row blanks the time text and shows only the quick layout; other rows
            // restore the time view's visibility and fill it from Util.timeStamp2Date(updateTime).
            if("0000".equals(templateInfo.id)){
                holder.tvWorkTime.setText("");
                holder.mQuickName.setVisibility(View.VISIBLE);
                holder.mQuickName.setText(templateInfo.name);
                holder.mTemplateLayout.setVisibility(View.GONE);
                holder.mQuickLayout.setVisibility(View.VISIBLE);
            }else {
                holder.mTemplateLayout.setVisibility(View.VISIBLE);
                holder.mQuickName.setVisibility(View.GONE);
                holder.mQuickLayout.setVisibility(View.GONE);
                holder.tvWorkTime.setVisibility(View.VISIBLE);
                holder.tvWorkTime.setText(Util.timeStamp2Date(templateInfo.updateTime));
            }
            holder.imEnter.setImageResource(R.drawable.record_icon_more);
        }
        // The listener field is read at click time, so calling setListener after binding still
        // applies; the position passed is the one from this bind, and a null item is passed along
        // too.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, templateInfo, position);
                }
            }
        });
    }



    @NonNull
    @Override
    public WorkVieWHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorkVieWHolder(LayoutInflater.from(context).inflate(R.layout.record_item_work, parent, false));
    }

    /**
     * Looks up the row's views once per holder, so binding only sets their content.
     */
    public class WorkVieWHolder extends RecyclerView.ViewHolder {

        public TextView tvWorkName;
        public TextView tvWorkTime;
        public ImageView imEnter;
        public LinearLayout mQuickLayout;
        public LinearLayout mTemplateLayout;
        public TextView mQuickName;



        public WorkVieWHolder(@NonNull View itemView) {
            super(itemView);
            tvWorkName = itemView.findViewById(R.id.tv_work_name);
            mQuickName = itemView.findViewById(R.id.tv_quick);
            tvWorkTime = itemView.findViewById(R.id.tv_work_time);
            imEnter = itemView.findViewById(R.id.im_enter);
            mQuickLayout = itemView.findViewById(R.id.quick_layout);
            mTemplateLayout = itemView.findViewById(R.id.template_layout);
        }
    }






    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, TaskTemplateInfo taskTemplateInfo, int position);
    }
}
