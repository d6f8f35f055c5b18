/*
 * Supplies ListView rows for a template's steps, showing each TaskStepsInfo as a parent title
 * (type -1), a child title (type -2) or a step block with title and remark. addDate replaces the
 * whole list and refreshes the view. getView reuses inflated rows through a ViewHolder stored as
 * the view's tag.
 */
package com.selvovel.recordservice_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovel.recordservice.http.bean.TaskTemplateInfo.TaskStepsInfo;
import com.selvovel.recordservice_app.R;

import java.util.ArrayList;
import java.util.List;

public class StepsAdapter extends BaseAdapter {

    public Context mContext;

    public List<TaskStepsInfo> mTaskStepsInfos = new ArrayList<>();

    public StepsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears before copying, so passing the list returned by getTaskList would leave the adapter
     * empty.
     */
    public void addDate(List<TaskStepsInfo> taskStepsInfos) {
        mTaskStepsInfos.clear();
        mTaskStepsInfos.addAll(taskStepsInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskStepsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mTaskStepsInfos.get(position);
    }

    /**
     * Returns the backing list itself; changes made through it reach the ListView only after
     * notifyDataSetChanged is called.
     */
    public List<TaskStepsInfo> getTaskList() {
        return mTaskStepsInfos;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated and its views are looked up once; later reuses read them back from
        // the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.record_item_step, null);
            viewHolder.stepTitle = view.findViewById(R.id.mark_title);
            viewHolder.stepContent = view.findViewById(R.id.tv_step_content);
            viewHolder.parentTitle = view.findViewById(R.id.tv_parent_title);
            viewHolder.childTitle = view.findViewById(R.id.tv_child_title);
            viewHolder.stepLayout = view.findViewById(R.id.step_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        TaskStepsInfo taskStepInfo = mTaskStepsInfos.get(position);
        if (taskStepInfo != null) {
            // Each branch sets the visibility of all three sections, because a reused row may
            // still show another type's section.
            if(taskStepInfo.type == -1){
                viewHolder.parentTitle.setVisibility(View.VISIBLE);
                viewHolder.childTitle.setVisibility(View.GONE);
                viewHolder.stepLayout.setVisibility(View.GONE);
                viewHolder.parentTitle.setText(taskStepInfo.stepNo + taskStepInfo.stepName);
            }else if(taskStepInfo.type == -2){
                viewHolder.parentTitle.setVisibility(View.GONE);
                viewHolder.childTitle.setVisibility(View.VISIBLE);
                viewHolder.stepLayout.setVisibility(View.GONE);
                viewHolder.childTitle.setText(taskStepInfo.stepNo + taskStepInfo.stepName);
            }else {
                viewHolder.parentTitle.setVisibility(View.GONE);
                viewHolder.childTitle.setVisibility(View.GONE);
                viewHolder.stepLayout.setVisibility(View.VISIBLE);
                viewHolder.stepTitle.setText(taskStepInfo.stepNo + taskStepInfo.stepName);
                viewHolder.stepContent.setText(taskStepInfo.remark);
            }
        }
        return view;
    }

    /**
     * Holds the looked-up views for one row; the private constructor limits creation to this
     * file's code.
     */
    public final static class ViewHolder {

        public TextView stepTitle;
        public TextView stepContent;
        public TextView parentTitle;
        public TextView childTitle;
        public LinearLayout stepLayout;

        private ViewHolder() {}
    }
}
