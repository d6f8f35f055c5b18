/*
 * Shows the template list that starts recording work and sends each tap to the right screen.
 * onDataLoad puts a local quick-start row first, then requests page 1 of templates; swipe refresh
 * and load-more call loadData, which keeps mPageIndex and the load-more switch in step with what
 * the server returns. A tap brings a running RecordActivity to the front, or downloads the voice
 * files first if they are missing, or starts quick recording, or opens StepsActivity for a
 * template. The download reports progress to mProgressDialog through voiceFileCallback and offers
 * a retry dialog when it fails.
 */
package com.selvovel.recordservice_app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvovel.android.library.common.utils.DateUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.base.BaseFragment;
import com.selvovel.android.library.ui.view.recyclerview.CustomRecyclerView;
import com.selvovel.android.library.ui.view.recyclerview.swip.OnLoadMoreListener;
import com.selvovel.android.library.ui.view.recyclerview.swip.OnRefreshListener;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.bean.TemplateInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice.interfaces.onTemplateInfoCallBack;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.activity.main.StepsActivity;
import com.selvovel.recordservice_app.activity.media.RecordActivity;
import com.selvovel.recordservice_app.adapter.WorkListAdapter;
import com.selvovel.recordservice_app.utils.Util;
import com.selvovel.recordservice_app.utils.VoiceUtils;
import com.selvovel.recordservice_app.view.VoiceErrorDialog;
import com.selvovel.recordservice_app.view.VoiceLoadingDialog;

import java.util.List;

public class WorkListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, WorkListAdapter.OnItemClickListener {

    /**
     * Number of templates asked for per page; a page that returns this many or more enables
     * load-more.
     */
    public static final int PAGE_SIZE = 25;

    public CustomRecyclerView mTemplateList;
    public WorkListAdapter mWorkAdapter;
    /**
     * Page last requested; it is 1-based and is stepped back when a later page fails or returns
     * nothing, so the next load-more asks for the same page again.
     */
    public int mPageIndex = 1;
    public static final String QUICK_TEM_ID = "0000";
    public static final String QUICK_REMARK = "quick_template";
    public VoiceLoadingDialog mProgressDialog;

    /**
     * Local row that is never fetched from the server; its name, id and remark are filled in
     * onDataLoad before it is added as adapter position 0.
     */
    public TaskTemplateInfo quickTemplate = new TaskTemplateInfo();
    public String  groupId = "";
    @Override
    public int getLayoutId() {
        return R.layout.record_activity_work_list;
    }

    @Override
    public void onViewLoad() {
        mTemplateList = mView.findViewById(R.id.list_template);


    }

    @Override
    public void onDataLoad(Bundle bundle) {
        // Every template request in loadData sends this group id, so it must be set before
        // loadData(1) below runs.
        groupId = SelvoVelImClient.getInstance().getUserInfo().rootGroupId;
        quickTemplate.name = getResources().getString(R.string.record_quick_start_record);
        quickTemplate.id = QUICK_TEM_ID;
        quickTemplate.remark = QUICK_REMARK;
        mTemplateList.setLayoutManager(new LinearLayoutManager(getContext()));
        mWorkAdapter = new WorkListAdapter(getContext());
        mWorkAdapter.addItem(quickTemplate);
        mWorkAdapter.setListener(this);
        mTemplateList.setAdapter(mWorkAdapter);
        mTemplateList.setOnRefreshListener(this);
        mTemplateList.setOnLoadMoreListener(this);
        mTemplateList.setRefreshEnabled(true);
        // This loading dialog is the one closeDialog hides when either loadData callback finishes.
        showProgressDialog(getString(R.string.loading));

        loadData(1);

    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }
    @Override
    public void onItemClick(View view, TaskTemplateInfo data, int position) {
        if (isFastDoubleClick(view)) return;
        // When a RecordActivity is already in the background list, the user is returned to it and
        // no new recording or template screen is started.
        List<String> activities = SelvoVelImClient.getInstance().getBackgroundActivity();
        String imName = RecordActivity.class.getName();
        for (int i = 0; i < activities.size(); i++) {
            if(activities.get(i).equals(imName)) {
                try {
                    Intent intent = new Intent(getContext(), RecordActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e("intent", e);
                }
                return;
            }
        }
        //第一次打开APP,需要下载音频文件
        if(!VoiceUtils.getInstance().voiceFileIsDown(getContext())) {
            showProgressDialog();
            VoiceUtils.getInstance().downLoadVoiceFile(getContext(),voiceFileCallback );
            return;
        }
        // Second debounce, applied only once the voice files are present.
        if(Util.isFastDoubleClick()) {
            return;
        }
        // Quick start is chosen only when the row is at position 0 and its name matches the
        // quick-start string, so a server template can't trigger it by its position alone.
        if(position == 0 && getResources().getString(R.string.record_quick_start_record).equals(data.name)) {
            //快速启动录制
            if(isGlassConnected()) {
                // Recording is refused when the value from Util.getInternalToatalSpaceMB is below
                // 20.
                long space = Util.getInternalToatalSpaceMB(getContext());
                if(space < 20) {
                    ToastUtils.showLong(getContext(), getString(R.string.record_out_of_memory));
                    return;
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A request is made only when neither fine nor coarse location is granted;
                    // having either one is enough to go on. The method then returns without
                    // starting the recorder.
                    if (getContext().checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(permissions, 100);
                        return;
                    }
                    Intent recordIntent = new Intent(getContext(), RecordActivity.class);
                    recordIntent.putExtra("is_scan", false);
                    recordIntent.putExtra("work_type", "QUICK_WORK");
                    //以当前时间作为视频名称
                    String videoName = DateUtil.formatSystemDate();
                    recordIntent.putExtra("video_name", videoName);
                    startActivity(recordIntent);
                }
            }else {
                ToastUtils.showLong(getContext(), getString(R.string.record_please_conn_glxss));
            }
        }else {
            // Every row other than quick start opens StepsActivity with that template's id, name,
            // code and full-recording flag.
            Intent stepsIntent = new Intent(getContext(), StepsActivity.class);
            stepsIntent.putExtra("id", data.id);
            stepsIntent.putExtra("template_name", data.name);
            stepsIntent.putExtra("template_code", data.templateCode);
            stepsIntent.putExtra("template_code", data.templateCode);
            stepsIntent.putExtra("template_isrecord", data.fullVideoRecording);
            startActivity(stepsIntent);
        }

    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        loadData(mPageIndex);
    }

    @Override
    public void onLoadMore() {
        // Moves ahead before the request; loadData's callbacks step it back on an error or an
        // empty page.
        mPageIndex += 1;
        loadData(mPageIndex);

    }


    /**
     * pageIndex is the page this request asked for, and the callbacks test it instead of
     * mPageIndex. Page 1 ends the refresh spinner and later pages end the load-more spinner, and
     * either outcome closes the loading dialog.
     */
    private void loadData(int pageIndex) {
        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.size = PAGE_SIZE;
        templateInfo.page = pageIndex;
        templateInfo.groupId = groupId;
        templateInfo.type = "glxss";
        LLRecordClient.getInstance().getTaskList(templateInfo, new onTemplateInfoCallBack() {
            @Override
            public void onSuccess(List<TaskTemplateInfo> taskTemplateInfos) {
                if (pageIndex == 1) {
                    mWorkAdapter.addDataList(taskTemplateInfos);
                    mTemplateList.setRefreshing(false);
                    // A full first page suggests more may exist: 25 results enable load-more,
                    // while 10 disable it.
                    if(taskTemplateInfos.size() >= PAGE_SIZE) {
                        mTemplateList.setLoadMoreEnabled(true);
                    }else {
                        mTemplateList.setLoadMoreEnabled(false);
                    }
                } else {
                    mWorkAdapter.addList(taskTemplateInfos);
                    // An empty page undoes the increment from onLoadMore, so mPageIndex again
                    // names the last page that held data.
                    if(taskTemplateInfos.size() == 0 ) --mPageIndex;
                    mTemplateList.setLoadingMore(false);
                    // More pages are allowed while the adapter holds at least pageIndex * 25
                    // templates besides the quick-start row. For example, page 2 needs 50 or more.
                    if(mWorkAdapter.getItemCount() - 1 >= pageIndex * PAGE_SIZE) {
                        mTemplateList.setLoadMoreEnabled(true);
                    }else {
                        mTemplateList.setLoadMoreEnabled(false);
                    }

                }
                closeDialog();
            }

            @Override
            public void onError(int code, String msg) {
                if (pageIndex == 1) {
                    mTemplateList.setRefreshing(false);
                } else {
                    mTemplateList.setLoadingMore(false);
                    // Undoing the increment lets the next load-more try the failed page again.
                    --mPageIndex;
                }
                closeDialog();
            }
        });

    }


    /**
     * A dialog that is already showing is reused, so repeated taps during a download don't stack
     * dialogs. The dialog can't be cancelled, so it stays up until a download callback dismisses
     * it.
     */
    private void showProgressDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new VoiceLoadingDialog(getContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
    /**
     * Shared by the first-tap download and the retry in showVoiceErrorDialog, so both report to
     * whatever mProgressDialog is current.
     */
    public VoiceUtils.onVoiceFileCallback voiceFileCallback = new VoiceUtils.onVoiceFileCallback() {
        @Override
        @SuppressLint("StringFormatMatches")
        public void onProgress(int progress) {
            mProgressDialog.setProgress(progress);
        }

        @Override
        public void onSuccess() {
            dismissProgressDialog();
        }

        @Override
        public void onFailed() {
            Toast.makeText(getContext(),getResources().getText(R.string.record_download_fail),Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            // The retry dialog appears only when the background activity list is empty; otherwise
            // only the toast is shown.
            if(SelvoVelImClient.getInstance().getBackgroundActivity().size() == 0) {
                showVoiceErrorDialog();
            }
        }
    };

    private void showVoiceErrorDialog() {
        VoiceErrorDialog dialog = new VoiceErrorDialog(getContext());
        dialog.addStartBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button checks again first, because the files may have arrived in the
                // meantime; either way the dialog is cancelled.
                if(VoiceUtils.getInstance().voiceFileIsDown(getContext())) {
                    ToastUtils.showShort(getContext(),R.string.record_voice_resoures_finish);
                }else {
                    showProgressDialog();
                    VoiceUtils.getInstance().downLoadVoiceFile(getContext(),voiceFileCallback);
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }
    /**
     * Safe to call when no download dialog was ever created, as happens in onDestroy.
     */
    private void dismissProgressDialog() {
        if(mProgressDialog != null) {
            if (mProgressDialog.isShowing())mProgressDialog.dismiss();
        }
    }
}
