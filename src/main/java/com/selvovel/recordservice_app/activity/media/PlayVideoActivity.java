/*
 * Shows one recorded task: it looks the task up by the id in the launching intent, sizes the video
 * view to 16:9, fills the header text and lists the marks gathered from every process, and plays
 * the video only when fullVideoRecording is 1. The "more" popup offers upload, rename and delete.
 * Each confirmed action sets mCurrentResultCode and leaves through onBackPressed, which returns
 * that code and the task id to the caller. Editing a mark also sets the edit code but keeps the
 * screen open. The playback position is saved in onPause and restored in onResume.
 */
package com.selvovel.recordservice_app.activity.media;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvovel.android.library.common.utils.DateUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.android.library.ui.util.LLDisplayHelper;
import com.selvovel.android.library.ui.util.LLStatusBarHelper;
import com.selvovel.android.library.ui.view.navigationbar.NavigationBar;
import com.selvovel.android.library.ui.view.recyclerview.CustomRecyclerView;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.adapter.RecordActivityMarkAdapter;
import com.selvovel.recordservice_app.model.DialogPromptModel;
import com.selvovel.recordservice_app.utils.DialogUtils;
import com.selvovel.recordservice_app.view.SimpleVideoView;

import java.util.ArrayList;

public class PlayVideoActivity extends BaseActivity implements NavigationBar.OnNavBarClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = PlayVideoActivity.class.getSimpleName();

    /**
     * Key in the result bundle that repeats mCurrentResultCode, so the caller can read the outcome
     * from the extras as well as from the result code.
     */
    public static final String KEY_TASK_TYPE = "key_type";
    /**
     * Read as an int task id in initUI and written back as the task's _id in the result bundle, so
     * both directions share one key.
     */
    public static final String KEY_TASK_ID = "key_task_info";
    /**
     * Boolean extra; when true, the upload and rename menu entries are dimmed and get no click
     * listeners, while delete stays active.
     */
    public static final String KEY_TASK_ISUPLOAD = "key_task_isupload";

    /**
     * These negative codes are passed to setResult and also stored under KEY_TASK_TYPE; they
     * differ from the starting value of mCurrentResultCode.
     */
    public static final int RESULT_CODE_DELETE = -10; // task has been deleted
    public static final int RESULT_CODE_EDIT = -11; // task has been edited, like rename
    public static final int RESULT_CODE_UPLOAD = -12; // task should be uploaded

    public CustomRecyclerView mListView;
    public RecordActivityMarkAdapter mMarkInfoAdapter;
    public TextView mTagCount;
    public TextView mVideoCreateEndTime;
    public TextView mVideoName;
    public TextView mVideoDuration;
    public SimpleVideoView mVideo;
    public TaskRecordInfo mTaskRecordInfo;
    public Dialog mRenameDialog, mTipDialog;
    public ImageView mBackImage, mMoreImage;
    public static final int DIALOG_TYPE_DEL = 100;
    public static final int DIALOG_TYPE_UPLOAD = 101;
    /**
     * Starts at -1, which equals Activity.RESULT_OK, so a plain back press with no action reports
     * OK; each later action overwrites it, and the last one wins.
     */
    public int mCurrentResultCode = -1;

    /**
     * Filled in onPause from the player and used in onResume only when greater than zero, so a
     * position of 0 does not trigger a seek.
     */
    public int videoPosition = 0;

    @Override
    public void attachBaseContext(Context base) {
        // Audio service lookups go through the application context
        ContextWrapper contextWrapper = new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if (AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };

        // The wrapper must be handed to super so that every later getSystemService call on this
        // activity goes through the override above; other service names fall through to the base
        // lookup.
        super.attachBaseContext(contextWrapper);
    }

    /**
     * Only onEditClick acts. Picture marks open the text-edit dialog, and QR-code marks open their
     * content only when it matches a web URL. Marks of any other type, and the other three
     * callbacks, do nothing.
     */
    public RecordActivityMarkAdapter.MarkClickListener mMarkClickListener = new RecordActivityMarkAdapter.MarkClickListener() {
        @Override
        public void onEditClick(int position, String con) {
            if ("picture".equals(mMarkInfoAdapter.getItem(position).getType())) {
                setEditMarkConDialog(position, con);
            } else if ("qrcode".equals(mMarkInfoAdapter.getItem(position).getType())) {
                // 二维码标注可以点击
                if (mMarkInfoAdapter.getItem(position).getQrContent() != null
                        && Patterns.WEB_URL.matcher(mMarkInfoAdapter.getItem(position).getQrContent()).matches()) {
                    // startActivity throws when no installed app handles the VIEW intent; the
                    // catch turns that into a toast instead of a crash.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(mMarkInfoAdapter.getItem(position).getQrContent()));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showShort(mContext, R.string.record_open_uri_error);
                    }
                }
            }
        }

        @Override
        public void onAddContentClick(int position) {
        }

        @Override
        public void onCheckImage(int position, String path, boolean isStartLoad) {
        }

        @Override
        public void ontakePicConfirm(int position) {
        }
    };

    /**
     * 编辑标注内容的dialog
     **/
    private void setEditMarkConDialog(final int position, String con) {
        // Confirming changes the adapter's MarkInfo in place, refreshes the list, persists it
        // through updateMarkInfo and sets the edit code. Unlike rename, it stays on this screen,
        // so the code is only returned on a later back press.
        final Dialog editMarkConDialog = new Dialog(this);
        View taskView = LayoutInflater.from(this).inflate(R.layout.record_edit_mark_dialog, null);
        final EditText editCon = taskView.findViewById(R.id.create_project_content);
        editCon.setText(con);
        taskView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMarkConDialog.dismiss();
            }
        });
        taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskRecordInfo.MarkInfo markInfo = mMarkInfoAdapter.getItem(position);
                // The text is trimmed, and an empty result is accepted and saved as an empty
                // description.
                markInfo.description = editCon.getText().toString().trim();
                mMarkInfoAdapter.notifyDataSetChanged();
                LLRecordClient.getInstance().getTaskManager().updateMarkInfo(markInfo);
                mCurrentResultCode = RESULT_CODE_EDIT;
                editMarkConDialog.dismiss();
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editMarkConDialog.setContentView(taskView, layoutParams);
        editMarkConDialog.show();
    }

    /**
     * The height is the screen width divided by 16/9. For example, a width of 1080 gives 1080 /
     * 1.777… = 607.5, which truncates to 607. The cast requires the view's parent to supply
     * RelativeLayout.LayoutParams.
     */
    private void setVideoView() {
        Float sd = Float.valueOf(16) / Float.valueOf(9);
        int height = (int) ((Float.valueOf(LLDisplayHelper.getScreenWidth(mContext)) / sd));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideo.getLayoutParams();
        layoutParams.width = LLDisplayHelper.getScreenWidth(mContext);
        layoutParams.height = height;
        mVideo.setLayoutParams(layoutParams);
    }

    private void showPopupWindow(View view) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.record_more_pop, null);
        // The last argument makes the popup focusable; each menu action dismisses it after
        // starting its own dialog or call.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        TextView menu_uoload = popupView.findViewById(R.id.menu_uoload);
        TextView menu_rename = popupView.findViewById(R.id.menu_rename);
        TextView menu_del = popupView.findViewById(R.id.menu_del);
        // For an already uploaded task, upload and rename are drawn at 30% opacity with grey
        // backgrounds, and no click listeners are attached, so tapping them does nothing.
        if (getIntent().getBooleanExtra(KEY_TASK_ISUPLOAD, false)) {
            menu_uoload.setAlpha(0.3f);
            menu_rename.setAlpha(0.3f);
            // This cast assumes the rename entry's background drawable is a GradientDrawable; a
            // null background is skipped.
            GradientDrawable shape = (GradientDrawable) menu_rename.getBackground();
            if (shape != null) {
                shape.setColor(ContextCompat.getColor(this, R.color.record_service_dddddd));
            }
            menu_uoload.setBackgroundColor(getResources().getColor(R.color.record_service_dddddd));
        } else {
            menu_uoload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipDialog(DIALOG_TYPE_UPLOAD);
                    popupWindow.dismiss();
                }
            });
            menu_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameVideo();
                    popupWindow.dismiss();
                }
            });
        }

        menu_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(DIALOG_TYPE_DEL);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * 删除/上传确认弹窗
     **/
    private void showTipDialog(final int show) {
        // The dialog is kept in a field so the button listeners below can dismiss it. Each call
        // replaces the field with a new dialog.
        mTipDialog = new Dialog(this);
        View taskView = LayoutInflater.from(this).inflate(R.layout.record_stop_dialog, null);
        ((TextView) taskView.findViewById(R.id.title)).setText(R.string.record_prompt);
        TextView tv_con = taskView.findViewById(R.id.tv_con);
        if (show == DIALOG_TYPE_DEL) {
            tv_con.setText(getString(R.string.record_delete_or_not));
        } else if (show == DIALOG_TYPE_UPLOAD) {
            tv_con.setText(getString(R.string.record_upload_tip));
        }
        taskView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipDialog.dismiss();
            }
        });
        taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes the task through the task manager before leaving. Upload only
                // reports RESULT_CODE_UPLOAD and performs no upload here. Both exit through
                // onBackPressed so the result intent is built.
                if (show == DIALOG_TYPE_DEL) {
                    LLRecordClient.getInstance().getTaskManager().removeRecordTask(mTaskRecordInfo);
                    mCurrentResultCode = RESULT_CODE_DELETE;
                    onBackPressed();
                } else if (show == DIALOG_TYPE_UPLOAD) {
                    mCurrentResultCode = RESULT_CODE_UPLOAD;
                    onBackPressed();
                }
                // Runs after onBackPressed has already started finishing the activity, so the
                // dialog is dismissed rather than left attached to a closing window.
                mTipDialog.dismiss();
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog is three quarters of the screen width; a 1080-pixel width gives 810.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dm.widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTipDialog.setContentView(taskView, layoutParams);
        mTipDialog.show();
    }

    @Override
    public void initializeData() {
    }

    @Override
    public void initializeComposition() {
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.record_activity_play_video);
        LLStatusBarHelper.setStatusBarLightMode(this);
        mVideo = findViewById(R.id.video_view);
        mListView = findViewById(R.id.mvideo_tag_list);
        mTagCount = findViewById(R.id.mtagcount);
        mVideoCreateEndTime = findViewById(R.id.mvideotimelong);
        mVideoName = findViewById(R.id.mvideoname);
        mVideoDuration = findViewById(R.id.mresiduetime);

        mBackImage = findViewById(R.id.iv_back);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the result intent and task id are set on this
                // path.
                onBackPressed();
            }
        });

        mMoreImage = findViewById(R.id.iv_more);
        mMoreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(mMoreImage);
            }
        });

        // A missing extra yields -1. If no task is found, the activity shows a toast, finishes and
        // returns before setVideoView and initData, so those methods can rely on mTaskRecordInfo
        // being set.
        int taskId = getIntent().getIntExtra(KEY_TASK_ID, -1);
        mTaskRecordInfo = LLRecordClient.getInstance().getTaskManager().getTaskRecordInfoById(taskId);
        if (mTaskRecordInfo == null) {
            ToastUtils.showShort(mContext, R.string.record_task_info_not_exist);
            finish();
            return;
        }

        setVideoView();
        initData();
    }

    public void initData() {
        if (mTaskRecordInfo != null) {
            mTagCount.setText(getString(R.string.record_label) + " (" + mTaskRecordInfo.fileInfo.markNumber + ")");
            mVideoCreateEndTime.setText(getString(R.string.record_to, DateUtil.formatDateStr(mTaskRecordInfo.fileInfo.createTime), DateUtil.formatDateStr(mTaskRecordInfo.fileInfo.updateTime)));
            mVideoDuration.setText(mTaskRecordInfo.fileInfo.duringTime);
            mVideoName.setText(mTaskRecordInfo.fileInfo.name);

            // Marks from every process are appended in process order into one flat list. A null
            // process list or a null markList is skipped, so an empty list is valid input.
            ArrayList<TaskRecordInfo.MarkInfo> markInfos = new ArrayList<>();
            ArrayList<TaskRecordInfo.ProcessInfo> processList = mTaskRecordInfo.processList;
            if (processList != null && mTaskRecordInfo != null && processList != null) {
                for (int i = 0; i < processList.size(); i++) {
                    ArrayList<TaskRecordInfo.MarkInfo> markList = processList.get(i).markList;
                    if (markList != null){
                        markInfos.addAll(markList);
                    }
                }
            }

            // addAll copies references, so the adapter holds the task's own MarkInfo objects; that
            // is why an edit made through the adapter can be persisted directly.
            mMarkInfoAdapter = new RecordActivityMarkAdapter(PlayVideoActivity.this, markInfos, false, mMarkClickListener);
            mListView.setLayoutManager(new LinearLayoutManager(mContext));
            mListView.setAdapter(mMarkInfoAdapter);
            mListView.setRefreshEnabled(false);
            mListView.setLoadMoreEnabled(false);

            // Both paths join a directory and a file name with "/"; the image path is handed to
            // the player alongside the video.
            String videoPath = mTaskRecordInfo.fileInfo.videoPath + "/" + mTaskRecordInfo.fileInfo.url;
            String imagePath = mTaskRecordInfo.fileInfo.bigImagePath + "/" + mTaskRecordInfo.fileInfo.bigImage;
            // Any value other than 1 hides the player with GONE, but onPause, onResume and
            // onDestroy still call into it.
            if (mTaskRecordInfo != null && mTaskRecordInfo.fullVideoRecording == 1) {
                mVideo.setVideoUri(videoPath, imagePath);
            } else {
                mVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every exit that should report a result goes through here. The task id is added only when a
     * task was loaded, while the result code is always both set and copied into the bundle.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (mTaskRecordInfo != null) {
            bundle.putInt(KEY_TASK_ID, mTaskRecordInfo._id);
        }
        bundle.putInt(KEY_TASK_TYPE, mCurrentResultCode);
        intent.putExtras(bundle);
        setResult(mCurrentResultCode, intent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideo.suspend();
    }

    @Override
    public void onNavItemClick(NavigationBar.NavigationBarItem navigationBarItem) {
        // This calls finish directly and skips onBackPressed, so no result intent or task id is
        // built on this path.
        if (navigationBarItem == NavigationBar.NavigationBarItem.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaskRecordInfo.MarkInfo markInfo = mMarkInfoAdapter.getItem(position);
        // Marks earlier than 3000 seek exactly to their time; later marks seek 1500 earlier to
        // show some lead-in. For example, 10000 seeks to 8500, and 2000 seeks to 2000.
        int currentVideoTime = (int) markInfo.getMarkTime();
        if (currentVideoTime < 3000) {
            mVideo.setVideoProgress((int) markInfo.getMarkTime());
        } else {
            mVideo.setVideoProgress((int) markInfo.getMarkTime() - 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before suspend so it can be restored in onResume.
        videoPosition = mVideo.getVideoProgress();
        mVideo.suspend();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复到暂停前的播放位置
        if (videoPosition > 0) {
            mVideo.setVideoProgress(videoPosition);
        }
    }

    /**
     * The dialog is prefilled with the current name. Submitting the same name changes nothing. A
     * new name is saved through updateTaskInfo, shown in the header, and the screen is left with
     * RESULT_CODE_EDIT.
     */
    public void renameVideo() {
        DialogPromptModel model = new DialogPromptModel();
        model.title = getResources().getString(R.string.record_project_name);
        model.content = mTaskRecordInfo.fileInfo.name;
        model.cancel = getString(R.string.record_close);
        model.ok = getString(R.string.record_sure);

        mRenameDialog = DialogUtils.createDatabaseDialog(mContext, true, model, new DialogUtils.MyOnclick() {
            @Override
            public void myOnclick(Dialog dialog, String content) {
                if (!mTaskRecordInfo.fileInfo.name.equals(content)) {
                    mTaskRecordInfo.fileInfo.name = content;
                    LLRecordClient.getInstance().getTaskManager().updateTaskInfo(mTaskRecordInfo);
                    mVideoName.setText(content);
                    // 重命名，回调上一个页面更新
                    mCurrentResultCode = RESULT_CODE_EDIT;
                    onBackPressed();
                }
            }
        });
        mRenameDialog.show();
    }

}
