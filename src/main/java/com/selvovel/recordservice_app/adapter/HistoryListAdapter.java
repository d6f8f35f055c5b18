/*
 * Shows recorded tasks in a RecyclerView with two display modes switched by showUpload. In upload
 * mode, each row shows an upload button, a progress ring or an uploaded marker, depending on its
 * status. In normal mode, the uploaded marker follows isUpload and the more button is always
 * shown. The bulk methods rewrite item status across the list, and some of them persist each
 * change through the task manager. These methods are synchronized on the adapter, so they do not
 * interleave with one another.
 */
package com.selvovel.recordservice_app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.android.library.ui.view.RingProgressBar;
import com.selvovel.android.library.ui.view.recyclerview.BaseRecyclerAdapter;
import com.selvovel.android.library.ui.view.recyclerview.RecyclerViewHolder;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.impl.RecordTaskManager;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.utils.Util;

import java.util.Collections;
import java.util.List;

public class HistoryListAdapter extends BaseRecyclerAdapter<TaskRecordInfo> {

    /**
     * Selects upload mode in bindData; setShowUpload and setCancelLoadAll change it.
     */
    public boolean showUpload;
    public Context mContext;

    public HistoryListAdapter(Context context, @Nullable List<TaskRecordInfo> datas) {
        super(context, datas);
        mContext = context;
    }

    @Override
    public void delete(int position) {
        super.delete(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.record_item_upload_manage;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, TaskRecordInfo item) {
        ImageView imageViewUpload = holder.getImageView(R.id.iv_uploaded);
        ImageView imageViewThumb = holder.getImageView(R.id.id_video_thumbnail);
        TextView videoName = holder.getTextView(R.id.id_video_name);
        TextView curTime = holder.getTextView(R.id.mvideo_time);
        ImageView moreView = holder.getImageView(R.id.id_more_view);
        ImageButton loadView = holder.getImageButton(R.id.id_upload_btn);
        RingProgressBar ringProgressBar = (RingProgressBar) holder.getView(R.id.progress_bar);

        // Rows whose item or fileInfo is null are left exactly as the recycled view was.
        if (item != null && item.fileInfo != null) {
            if (showUpload) {
                moreView.setVisibility(View.GONE);
                imageViewUpload.setVisibility(View.GONE);

                // In upload mode, NORMAL_STATUS shows the upload button and UPLOADING_STATUS shows
                // the ring with the item's progress.
                if (item.status == RecordTaskManager.NORMAL_STATUS) {
                    loadView.setVisibility(View.VISIBLE);
                    ringProgressBar.setVisibility(View.GONE);
                } else if (item.status == RecordTaskManager.UPLOADING_STATUS) {
                    loadView.setVisibility(View.GONE);
                    ringProgressBar.setVisibility(View.VISIBLE);
                    ringProgressBar.setProgress(item.uploadProgress);
                } else {
                    // Any other status counts as finished, so the uploaded marker and the more
                    // button come back.
                    imageViewUpload.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.VISIBLE);

                    loadView.setVisibility(View.GONE);
                    ringProgressBar.setVisibility(View.GONE);
                }
            } else {
                if (item.isUpload)
                    imageViewUpload.setVisibility(View.VISIBLE);
                else
                    imageViewUpload.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);

                loadView.setVisibility(View.GONE);
                ringProgressBar.setVisibility(View.GONE);
            }
            // The thumbnail is only set for fullVideoRecording == 0; any other value clears it.
            if (item.fullVideoRecording == 0)
                imageViewThumb.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.record_not_videofile));
            else
                imageViewThumb.setImageDrawable(null);
            // An empty name or create time clears the text on the row.
            if(StringUtil.isNotEmpty(item.fileInfo.name))
                videoName.setText(item.fileInfo.name);
            else
                videoName.setText("");
            if (StringUtil.isNotEmpty(item.fileInfo.createTime))
                curTime.setText(Util.timeStamp2Date(item.fileInfo.createTime));
            else
                curTime.setText("");
        }
    }

    @Override
    public void updateItem(int position, TaskRecordInfo item) {
        super.updateItem(position, item);
    }

    /**
     * 切换是否显示上传状态
     */
    public synchronized void setShowUpload(boolean isShowUpdate) {
        // The list is redrawn only when the mode really changes, which avoids a full rebind on
        // repeated calls.
        if (showUpload != isShowUpdate) {
            showUpload = isShowUpdate;
            notifyDataSetChanged();
        }
    }

    /**
     * Resets to NORMAL_STATUS every item whose status is not 3, then persists and redraws it. For
     * example, statuses [UPLOADING_STATUS, 3] become [NORMAL_STATUS, 3], and only row 0 is
     * notified.
     */
    public synchronized void refreshList() {
        for (int i = 0; i < getItemCount(); i++) {
            TaskRecordInfo item = getItem(i);
            if (item.status != 3) {
                item.status = RecordTaskManager.NORMAL_STATUS;
                LLRecordClient.getInstance().getTaskManager().updateTaskInfo(item);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 取消全部上传：将上传中的任务重置为未上传
     *
     * @param showUpload 是否显示上传状态
     */
    public synchronized void setCancelLoadAll(boolean showUpload) {
        // The mode is assigned without the change check used in setShowUpload. Only uploading
        // items are reset and persisted, and the whole list is redrawn at the end.
        this.showUpload = showUpload;
        for (int i = 0; i < getData().size(); i++) {
            TaskRecordInfo item = getData().get(i);
            if (item.status == RecordTaskManager.UPLOADING_STATUS) {
                item.status = RecordTaskManager.NORMAL_STATUS;
                LLRecordClient.getInstance().getTaskManager().updateTaskInfo(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every item whose status is not 3 as uploading and redraws it. Unlike the methods
     * above, it does not persist the change through the task manager.
     */
    public synchronized void setUpLoadAll() {
        for (int i = 0; i < getData().size(); i++) {
            TaskRecordInfo item = getData().get(i);
            if (item.status != 3) {
                item.status = RecordTaskManager.UPLOADING_STATUS;
                notifyItemChanged(i);
            }
        }
    }

    public synchronized void upDateItemById(TaskRecordInfo item) {
        for (int i = 0; i < getItemCount(); i++) {
            TaskRecordInfo data = getItem(i);
            // Only the first row whose _id matches is updated; the break stops the search there.
            if (data._id == item._id) {
                // replaceAll swaps in the new object wherever the list holds an element equal to
                // the old one, and then the row is rebound.
                Collections.replaceAll(getData(), data, item);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
