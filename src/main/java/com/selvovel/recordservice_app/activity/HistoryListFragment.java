/*
 * Shows the recorded tasks held by the task manager and drives their upload through UploadService.
 * onCreate starts and binds the service; once it connects, the fragment registers
 * mUploadStatusListener on the binder, restores any upload already running and loads the cached
 * task list into the adapter. The two buttons and item clicks move mCurrentActiveMode between
 * Normal, UploadSelect and UploadAll, and the listener's callbacks report progress, errors and new
 * records that move it back. upLoadItemPosition and mRequestPlayVideoIndex hold adapter positions,
 * so that results from the service or from PlayVideoActivity are written back to the right row.
 */
package com.selvovel.recordservice_app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.NetworkUtils;
import com.selvovel.android.library.common.utils.SharedPreferencesHelper;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.base.BaseFragment;
import com.selvovel.android.library.ui.view.LoadingDialog;
import com.selvovel.android.library.ui.view.recyclerview.BaseRecyclerAdapter;
import com.selvovel.android.library.ui.view.recyclerview.CustomRecyclerView;
import com.selvovel.android.library.ui.view.recyclerview.swip.OnRefreshListener;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.bean.LLErrorCode;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.impl.RecordTaskManager;
import com.selvovel.recordservice.interfaces.onCashRecordTaskList;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.activity.media.PlayVideoActivity;
import com.selvovel.recordservice_app.adapter.HistoryListAdapter;
import com.selvovel.recordservice_app.service.UploadService;
import com.selvovel.recordservice_app.utils.DialogUtils;

import java.util.List;

/**
 * Acts as its own list refresh, click and long-click listener; onViewLoad turns off refresh and
 * load-more, and onRefresh does nothing.
 */
public class HistoryListFragment extends BaseFragment implements OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {

    public static final String TAG = HistoryListFragment.class.getSimpleName();

    /**
     * Passed to startActivityForResult in onItemClick and matched in onActivityResult to pick out
     * results from the player screen.
     */
    public static final int REQUEST_CODE_PLAY_VIDEO = 10;

    public CustomRecyclerView mListView;
    public RelativeLayout mUploadLayout;
    public HistoryListAdapter mAdapter;
    public UploadService.UploadBinder mUploadBinder;
    public TextView mUpLoad, mUpLoadAll;

    /**
     * Adapter position of the row started by a single upload, or -1 when there is none;
     * refreshTask uses it to put that row back to ready, and progress 100 or an upload error
     * clears it.
     */
    public int upLoadItemPosition = -1;

    /**
     * Normal hides the upload controls; UploadSelect shows them and lets a click on a ready row
     * start its upload; UploadAll is set while the service uploads the whole list, and
     * uploadAllTask returns early in this mode.
     */
    public enum ActiveMode {
        Normal, //普通模式
        UploadAll, //全部上传模式
        UploadSelect, //单个上传模式
    }

    public ActiveMode mCurrentActiveMode = ActiveMode.Normal;
    /**
     * Runs timeOutStop on the main looper, so the stop dialog closes after 15 seconds even when no
     * UPLOAD_STOPPED error arrives.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public boolean isEditName = false;
    /**
     * Position of the row opened in the player, so onActivityResult can delete or update that same
     * row; reset to -1 once a delete or rename is applied.
     */
    public int mRequestPlayVideoIndex = -1;
    public Dialog mStorageDialog;
    public LoadingDialog mStopDialog;
    /**
     * Read once in onCreate from shared preferences, defaulting to false; while false, upload all,
     * a click on a ready row and an upload result from the player all show the no-storage dialog
     * instead of uploading.
     */
    public boolean isStorageSize;

    @Override
    public int getLayoutId() {
        return R.layout.record_activity_upload_manage;
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onViewLoad() {
        mListView = mView.findViewById(R.id.custom_listview);
        mListView.setGlideScrollStop();
        // The adapter starts with no data; updateList fills it after the service connects.
        mAdapter = new HistoryListAdapter(getContext(), null);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mAdapter);
        // The whole list is set at once by updateList and grows through onNewTaskRecord, so
        // neither pull-to-refresh nor paging is used.
        mListView.setRefreshEnabled(false);
        mListView.setLoadMoreEnabled(false);
        mListView.setOnRefreshListener(this);
        // The upload button toggles select mode through uploadSingleTask; the upload-all button
        // hands every row to the service through uploadAllTask.
        mUpLoad = mView.findViewById(R.id.tv_upload);
        mUpLoadAll = mView.findViewById(R.id.tv_uploadall);
        mUploadLayout=mView.findViewById(R.id.upload_layout);
        mUpLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadSingleTask(view);
            }
        });
        mUpLoadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadAllTask(view);
            }
        });
    }

    @Override
    public void onDataLoad(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is both started and bound, so it keeps running after onDetach unbinds; the
        // binder arrives in mServiceConnection.
        getActivity().startService(new Intent(getContext(), UploadService.class));
        getActivity().bindService(new Intent(getContext(), UploadService.class), this.mServiceConnection, Context.BIND_ABOVE_CLIENT);
        // This dialog stays up until closeDialog runs in onServiceConnected, onServiceDisconnected
        // or the response in updateList.
        showProgressDialog(getString(R.string.loading));
        isStorageSize = (boolean) new SharedPreferencesHelper(getActivity(), "0").getSharedPreference("12345", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stop dialog cannot be cancelled by the user, so it is closed here to keep it from
        // outliving the fragment.
        if (mStopDialog != null && mStopDialog.isShowing()) {
            mStopDialog.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The binding made in onCreate is always released. If the binder was received, the
        // callback is cleared first so the service stops reporting to this fragment.
        if (mServiceConnection != null) {
            if (mUploadBinder != null) {
                mUploadBinder.registerCallBack(null);
            }
            getActivity().unbindService(mServiceConnection);
        }
    }

    /**
     * Receives the service's callbacks once onServiceConnected registers it, and updates rows by
     * record id through the adapter.
     */
    public UploadService.UploadStatusListener mUploadStatusListener = new UploadService.UploadStatusListener() {

        // Stores the percentage on the record and redraws its row; at 100 the record is marked
        // finished and uploaded.
        @Override
        public void onProgress(TaskRecordInfo info, int progress) {
            if (info == null) {
                return;
            }
            info.uploadProgress = progress;
            if (progress == 100) {
                // 3: upload finished
                info.status = 3;
                info.isUpload = true;
            }
            mAdapter.upDateItemById(info);
            if (progress == 100) {
                upLoadItemPosition = -1;
            }
            // The upload controls are hidden only when this upload has ended, the service reports
            // nothing still uploading and every row is finished. Example: two rows, one already
            // status 3, the other reaching 100, makes isHaveUpdateTask return false, so the bar
            // hides and the mode returns to Normal.
            if (progress == 100 && !mUploadBinder.isUploading()&&!isHaveUpdateTask()) {
                mUploadLayout.setVisibility(View.GONE);
                mCurrentActiveMode = ActiveMode.Normal;
                mUpLoad.setText(getResources().getString(R.string.record_menu_upload));
                mUpLoadAll.setVisibility(View.GONE);
                mAdapter.setShowUpload(false);
            }
        }

        // refreshTask stops the service task, puts the single-upload row back to ready and returns
        // to Normal before the retry message is shown.
        @Override
        public void onError(int status, String msg) {
            refreshTask();
            ToastUtils.showShort(getContext(),R.string.record_upload_error_tryagin);

        }

        // Closes the connecting dialog shown by uploadAllTask or onItemClick. When the storage
        // service is unavailable during an upload, a network dialog is shown and any upload mode
        // falls back to Normal; the service task itself is not stopped here.
        @Override
        public void onStorageServiceStatus(boolean isAvailable) {
            closeDialog();
            if (!isAvailable) {
                // Returns when the fragment has no context, since the dialog below needs one.
                if (getContext() == null) {
                    return;
                }
                if (mUploadBinder.isUploading()) {
                    new AlertDialog.Builder(getContext()).setMessage(R.string.record_network_check_please).setNegativeButton(R.string.record_close, null).show();
                    if (mCurrentActiveMode == ActiveMode.UploadAll || mCurrentActiveMode == ActiveMode.UploadSelect) {
                        upLoadItemPosition = -1;
                        mAdapter.setShowUpload(false);
                        mCurrentActiveMode = ActiveMode.Normal;
                        mUpLoad.setText(getResources().getString(R.string.record_menu_upload));
                        LogUtil.i(TAG, "upLoad4");
                        mUpLoadAll.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onUpLoadError(TaskRecordInfo info, int error) {
            if (info != null) {
                // 0: ready to upload
                info.status = RecordTaskManager.NORMAL_STATUS;
                mAdapter.upDateItemById(info);
            }
            // In select mode any upload error frees the single-upload row.
            if (mCurrentActiveMode == ActiveMode.UploadSelect) {
                upLoadItemPosition = -1;
            }
            // With ERROR_NOT_TASK during upload all, the fragment falls back to select mode when
            // unfinished rows remain, or hides the controls otherwise, then returns so the later
            // branches do not show a second message. Any other error leaves upload all for select
            // mode, marks the adapter's upload-all as cancelled and goes on to the error branches
            // below.
            if (mCurrentActiveMode == ActiveMode.UploadAll) {
                // 100: all uploads finished
                if (error == UploadService.ERROR_NOT_TASK) {
                    if(isHaveUpdateTask()) {
                        mCurrentActiveMode = ActiveMode.UploadSelect;
                        mUploadLayout.setVisibility(View.VISIBLE);
                        mAdapter.setShowUpload(true);
                        mUpLoadAll.setVisibility(View.VISIBLE);
                        mUpLoad.setText(getResources().getString(R.string.record_menu_upload));
                    }else{
                        mCurrentActiveMode = ActiveMode.Normal;
                        mUpLoadAll.setVisibility(View.GONE);
                        mAdapter.setShowUpload(false);
                        mUploadLayout.setVisibility(View.GONE);
                    }
                    ToastUtils.showShort(getContext(),R.string.record_upload_finish);
                    return;
                } else {
                    mCurrentActiveMode = ActiveMode.UploadSelect;
                    mAdapter.setCancelLoadAll(true);
                    mUpLoadAll.setVisibility(View.VISIBLE);
                }
            }
            // File-size and network errors both stop the service task, which also shows the stop
            // dialog; ERROR_NOT_TASK only reports completion; UPLOAD_STOPPED answers stopTask by
            // closing that dialog and cancelling its 15-second timeout; any other code shows a
            // retry message and, outside Normal, cancels the adapter's upload-all marking.
            if (error == LLErrorCode.ERROR_UPLOAD_FILESIZE) {
                stopTask();
                showNoStorage();
            } else if (error == LLErrorCode.ERROR_UPLOAD_NETWORK_DISSCONNECt) {
                stopTask();
                ToastUtils.showLong(getContext(), getResources().getString(R.string.record_upload_error_msg1));
            } else if (error == UploadService.ERROR_NOT_TASK) {
                ToastUtils.showShort(getContext(),R.string.record_upload_finish);
            } else if (error == LLErrorCode.UPLOAD_STOPPED) {
                if(mStopDialog != null&&mStopDialog.isShowing()){
                    mStopDialog.cancel();
                }
                mMainHandler.removeCallbacks(timeOutStop);
            } else {
                ToastUtils.showShort(getContext(),R.string.record_upload_error_tryagin);
                if(mCurrentActiveMode != ActiveMode.Normal){
                    mAdapter.setCancelLoadAll(true);
                }
            }
        }

        // The newest record goes to position 0, and the upload bar is shown again if it was
        // hidden; in Normal mode the button text is reset to upload.
        @Override
        public void onNewTaskRecord(TaskRecordInfo info) {
            // Skips the update when the adapter is not yet built or the fragment is detached.
            if (mAdapter == null||isDetached()) {
                return;
            }
            mAdapter.add(0, info);
            if (mUploadLayout.getVisibility() == View.GONE) {
                mUploadLayout.setVisibility(View.VISIBLE);
                if (mCurrentActiveMode == ActiveMode.Normal) {
                    mUpLoad.setText(getResources().getString(R.string.record_menu_upload));
                    LogUtil.i(TAG, "upLoad3");
                }
            }
        }
    };
    /**
     * Posted for 15 seconds by showStopProgressDialog and removed when UPLOAD_STOPPED arrives;
     * closes the stop dialog if it is still open.
     */
    public Runnable timeOutStop = new Runnable() {
        @Override
        public void run() {
            if(mStopDialog != null&&mStopDialog.isShowing()){
                mStopDialog.cancel();
            }
        }
    };
    /**
     * Stops the service task and returns the screen to Normal. In upload all, the adapter's cancel
     * flag is cleared; otherwise the single-upload row is reset unless it has finished. Example:
     * upLoadItemPosition 2 at status 1 becomes NORMAL_STATUS and is redrawn, while a row at status
     * 3 is left unchanged.
     */
    private void refreshTask() {
        stopTask();
        if(mCurrentActiveMode == ActiveMode.UploadAll){
            mAdapter.setCancelLoadAll(false);
        }else {
            if (upLoadItemPosition != -1) {
                TaskRecordInfo info = mAdapter.getItem(upLoadItemPosition);
                if (info != null && info.status != 3) {
                    info.status = RecordTaskManager.NORMAL_STATUS;
                    mAdapter.updateItem(upLoadItemPosition,info);
                }
            }
        }
        upLoadItemPosition = -1;
        mAdapter.setShowUpload(false);
        mCurrentActiveMode = ActiveMode.Normal;
        mUpLoad.setText(getResources().getString(R.string.record_menu_upload));
        mUpLoadAll.setVisibility(View.GONE);
    }
    /**
     * Supplies the binder used by every upload action; mUploadBinder stays null until the first
     * connection and is cleared again on disconnect.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            closeDialog();
            mUploadBinder = ((UploadService.UploadBinder) iBinder);
            // From here service callbacks reach mUploadStatusListener; onDetach clears the
            // registration before unbinding.
            mUploadBinder.registerCallBack(mUploadStatusListener);
            // If the bound service is already uploading, the upload UI is restored. The mode is
            // UploadAll when the service's uploads were started by upload all.
            if (mUploadBinder.isUploading()) {
                mAdapter.setShowUpload(true);
                mUpLoadAll.setVisibility(View.VISIBLE);
                mUpLoad.setText(getResources().getString(R.string.record_cancle_upload));
                mCurrentActiveMode = ActiveMode.UploadSelect;
                if (mUploadBinder.isUploadAll()) {
                    mCurrentActiveMode = ActiveMode.UploadAll;
                    mAdapter.setUpLoadAll();
                    mUpLoadAll.setVisibility(View.GONE);
                }
            }
            // Loads the list after the mode is restored, so updateList can mark rows for the
            // active mode.
            updateList();

        }

        // With mUploadBinder null, the next upload-all or row click starts and binds the service
        // again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mUploadBinder = null;
            closeDialog();
            ToastUtils.showLong(context,R.string.record_open_upload_server_error);
        }
    };

    private void updateList() {
        // Asks the task manager for its cached records and applies them in the callback.
        LLRecordClient.getInstance().getTaskManager().getCashTaskList(new onCashRecordTaskList() {
            @Override
            public void onResponse(List<TaskRecordInfo> taskRecordInfos) {
               closeDialog();
                // Data is replaced only when the cache holds more records than the adapter.
                // Example: 3 rows and 5 cached records replace the list; 3 cached records keep the
                // current rows, including any added by onNewTaskRecord.
                if (mAdapter.getItemCount() < taskRecordInfos.size()) {
                    mAdapter.setData(taskRecordInfos);
                }
                if (mCurrentActiveMode == ActiveMode.UploadAll) {
                    mAdapter.setUpLoadAll();
                } else if (mCurrentActiveMode == ActiveMode.UploadSelect) {
                    // In select mode, the service's current task is applied by id, so its row
                    // shows the upload in progress.
                    if (mUploadBinder.getUpdateTask() != null) {
                        mAdapter.upDateItemById(mUploadBinder.getUpdateTask());
                    }
                }
                    // The upload bar is shown only while at least one row is not finished.
                    if(!isHaveUpdateTask()){
                        mUploadLayout.setVisibility(View.GONE);
                    }else{
                        mUploadLayout.setVisibility(View.VISIBLE);
                    }

            }
        });
    }

    /**
     * 是否有满足上传的任务
     */
    private boolean isHaveUpdateTask(){
        // Scans rows in order and returns true at the first status other than 3; an empty list
        // returns false.
        for(int i =0;i < mAdapter.getData().size();i ++){
            TaskRecordInfo info = mAdapter.getItem(i);
            if(info.status != 3){
                return true;
            }
        }
        return false;
    }
    /**
     * 上传所有的
     */
    private void uploadAllTask(View view) {
        // Checks run in order: storage flag, double-click (only when a view is given), already in
        // upload all, then the binder's state.
        if (!isStorageSize) {
            showNoStorage();
            return;
        }
        if(view != null) {
            //防止重复点击
            if (isFastDoubleClick(view)) {
                return;
            }
        }
        if (mCurrentActiveMode == ActiveMode.UploadAll) {
            return;
        }
        if (mUploadBinder != null) {
            // With a connected binder, the mode switches and the adapter's whole data is handed to
            // the service; otherwise only a connection is requested and the dialog is shown, and
            // no upload starts in that branch.
            if (mUploadBinder.isConnected()) {
                mCurrentActiveMode = ActiveMode.UploadAll;
                mUpLoadAll.setVisibility(View.GONE);
                mAdapter.setUpLoadAll();
                mUploadBinder.uploadAllTaskInfo(mAdapter.getData());
            } else {
                showProgressDialog(getString(R.string.record_connect_store_server));
                mUploadBinder.connectUpLoadService();

            }
        } else {
            // No binder yet, so the service is started and bound again; onServiceConnected then
            // restores the state and reloads the list.
            showProgressDialog(getString(R.string.record_connect_store_server));
            getActivity().startService(new Intent(getContext(), UploadService.class));
            getActivity().bindService(new Intent(getContext(), UploadService.class), mServiceConnection, Context.BIND_ABOVE_CLIENT);
        }
    }

    private void uploadSingleTask(View view) {
        // Needs a network connection; without one a dialog is shown and the mode stays unchanged.
        if(isFastDoubleClick(view)){
            return;
        }
        if (!NetworkUtils.isConnected(getContext())) {
            new AlertDialog.Builder(getContext()).setMessage(R.string.record_network_check_please).setNegativeButton(R.string.record_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).show();

            return;
        }
        // Works as a toggle: outside Normal, refreshTask stops the upload and returns to Normal;
        // in Normal, the list enters select mode and the button becomes cancel.
        if (mCurrentActiveMode != ActiveMode.Normal) {
            refreshTask();

        }else {
            mAdapter.refreshList();
            mCurrentActiveMode = ActiveMode.UploadSelect;
            mAdapter.setShowUpload(true);
            mUpLoadAll.setVisibility(View.VISIBLE);
            mUpLoad.setText(getResources().getString(R.string.record_cancle_upload));
        }
        closeDialog();
    }

    /**
     * 停止任务
     */
    private void stopTask() {
        // The stop dialog is shown before the service is asked to stop; it closes on
        // UPLOAD_STOPPED, after the 15-second timeout or in onDestroy.
        showStopProgressDialog();
        if (mUploadBinder != null) {
            mUploadBinder.stopTask();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // In an upload mode, a ready row is uploaded instead of opened, and an uploading row only
        // shows a message; finished rows and any row in Normal mode open the player.
        if (isFastDoubleClick(view)) {
            return;
        }
        TaskRecordInfo info = mAdapter.getItem(position);
            Log.i("info",String.valueOf(info));
        if (info == null) {
            return;
        }
        if (mCurrentActiveMode != ActiveMode.Normal) {
            // 0: ready, 1: uploading
            if (info.status == RecordTaskManager.NORMAL_STATUS) {
                // The upload starts only with a connected binder and the storage flag set;
                // otherwise a connection is requested and the user has to click again once it is
                // up.
                if (mUploadBinder != null&& mUploadBinder.isConnected()) {
                    //直接点击任务
                    if (!isStorageSize) {
                        showNoStorage();
                        return;
                    }
                    // The row is marked uploading and redrawn before the service call, so it shows
                    // the new state at once.
                    info.status = RecordTaskManager.UPLOADING_STATUS;
                    upLoadItemPosition = position;
                    mAdapter.updateItem(position, info);
                    mUploadBinder.uploadTaskInfo(position, info);
                } else {
                    if (mUploadBinder != null) {
                        mUploadBinder.connectUpLoadService();
                    } else {
                        getActivity().startService(new Intent(getContext(), UploadService.class));
                        getActivity().bindService(new Intent(getContext(), UploadService.class), mServiceConnection, Context.BIND_ABOVE_CLIENT);
                    }
                    showProgressDialog(getString(R.string.record_connect_store_server));

                }
                return;
            } else if (info.status == RecordTaskManager.UPLOADING_STATUS) {
                ToastUtils.showShort(getContext(), R.string.record_task_uploading);
                return;
            }
        }
        // The position is kept so onActivityResult changes the same row; the player gets the
        // record's id and upload flag.
        mRequestPlayVideoIndex = position;
        Intent intent = new Intent(getContext(), PlayVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_task_info", info._id);
        bundle.putBoolean("key_task_isupload", info.isUpload);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PLAY_VIDEO);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // A row that is not finished cannot be deleted while an upload mode is active; a finished
        // row, or any row in Normal mode, gets a delete confirmation.
        final TaskRecordInfo info = mAdapter.getItem(position);
        if (info == null) {
            return;
        }
        if (info.status != 3) {
            if (mCurrentActiveMode != ActiveMode.Normal) {
                ToastUtils.showShort(getContext(),R.string.record_task_uploading);
                return;
            }
        }
        // On confirmation, the task manager removes the record, and the row is dropped from the
        // adapter only when that succeeds.
        DialogUtils.createNormalDialog(getContext(), info.fileInfo.name, getString(R.string.record_delete_or_not), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = LLRecordClient.getInstance().getTaskManager().removeRecordTask(info);
                if (result) {
                    // Deletes the row that currently holds the record, and only if the task
                    // manager removed the record.
                    int index = mAdapter.getData().indexOf(info);
                    if (index != -1) {
                        mAdapter.delete(index);
                    }
                }else{
                    ToastUtils.showShort(getContext(),R.string.record_remove_task_error);
                }
            }
        });
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The record is reloaded by id from the task manager. When no data comes back, type stays
        // 0 and none of the branches below apply.
        if (requestCode == REQUEST_CODE_PLAY_VIDEO) {
            TaskRecordInfo info = null;
            int type = 0;
            if (data != null) {
                info = LLRecordClient.getInstance().getTaskManager().getTaskRecordInfoById(data.getIntExtra("key_task_info", -1));
                type = data.getIntExtra("key_type", 0);
            }
            // RESULT_OK leaves the list unchanged; only the other result codes carry a change for
            // the row.
            if (resultCode == Activity.RESULT_OK) {
                return;
            }
            // -10: deleted, -11: renamed, -12: upload requested
            if (type == PlayVideoActivity.RESULT_CODE_DELETE) {
                if (mRequestPlayVideoIndex != -1) {
                    mAdapter.delete(mRequestPlayVideoIndex);
                    mRequestPlayVideoIndex = -1;
                }
            } else if (type == PlayVideoActivity.RESULT_CODE_EDIT) {
                // Replaces the row with the reloaded record so the new name appears.
                if (mRequestPlayVideoIndex != -1 && info != null) {
                    isEditName = true;
                    mAdapter.updateItem(mRequestPlayVideoIndex, info);
                    mRequestPlayVideoIndex = -1;
                }
            } else if (type == PlayVideoActivity.RESULT_CODE_UPLOAD) {
                // Needs the storage flag, then enters select mode and asks the service to upload
                // the record at the row it was opened from.
                if (!isStorageSize) {
                    showNoStorage();
                    return;
                }
                if (mRequestPlayVideoIndex != -1 && info != null) {
                    mAdapter.updateItem(mRequestPlayVideoIndex, info);
                    mCurrentActiveMode = ActiveMode.UploadSelect;
                    mAdapter.setShowUpload(true);
                    mUpLoadAll.setVisibility(View.VISIBLE);
                    mUpLoad.setText(getResources().getString(R.string.record_cancle_upload));
                    if (mUploadBinder != null) {
                        mUploadBinder.uploadTaskInfo(mRequestPlayVideoIndex, info);
                    }

                }

            }

        }

    }

    /**
     * Only one storage dialog is shown at a time; its message includes the root group name from
     * the IM client's user info.
     */
    private void showNoStorage() {
        if (mStorageDialog != null && mStorageDialog.isShowing()) {
            return;
        }
        String message = String.format(getString(R.string.record_not_storage_upload),
                SelvoVelImClient.getInstance().getUserInfo().rootGroupName);
        mStorageDialog = DialogUtils.liveTimeDialog(getContext(), message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the view with id tv_true closes the dialog.
                if (view.getId() == R.id.tv_true) {
                    mStorageDialog.dismiss();
                }
            }
        });
        mStorageDialog.show();

    }
    /**
     * Returns if the dialog is already open, so a second stop does not stack dialogs or post a
     * second timeout.
     */
    private void showStopProgressDialog(){
        if(mStopDialog != null&&mStopDialog.isShowing()){
            return;
        }
        mStopDialog = new LoadingDialog(getContext(),getContext().getResources().getString(R.string.record_stop_task));
        mStopDialog.setCancelable(false);
        mStopDialog.show();
        // Closes the dialog through timeOutStop after 15000 ms when the service has not answered
        // the stop.
        mMainHandler.postDelayed(timeOutStop,15000);
    }
}
