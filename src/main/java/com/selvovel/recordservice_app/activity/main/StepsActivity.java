/*
 * Loads a template's steps into a flat list and starts its recording. initializeData reads the
 * name and id from the launch intent and shows a progress dialog while LLRecordClient fetches the
 * chapters. On success it flattens them with rows into mStepsAdapter, which initializeComposition
 * creates; on failure the dialog closes and the message is toasted. startRecord copies the launch
 * extras into a RecordActivity intent, marked as template work that did not come from a scan.
 */
package com.selvovel.recordservice_app.activity.main;

import android.content.Intent;
import android.widget.ListView;

import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo.TaskStepsInfo;
import com.selvovel.recordservice.interfaces.onTemplateStepCallBack;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.activity.media.RecordActivity;
import com.selvovel.recordservice_app.adapter.StepsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A work template's steps (WorkListFragment opens it with the template's id, name, code and
 * whole-video flag): chapters, sub-chapters and steps in one list; the start button records the
 * work (RecordActivity) once the glasses are connected.
 */
public class StepsActivity extends BaseActivity {
    public StepsAdapter mStepsAdapter;

    @Override
    public void initializeData() {
        setTitle(getIntent().getStringExtra("template_name"));
        showProgressDialog(getString(R.string.loading));
        LLRecordClient.getInstance().getWorkSteps(getIntent().getStringExtra("id"), new onTemplateStepCallBack() {
            @Override
            public void onSuccess(List<TaskTemplateInfo.ParentChapterInfo> chapterList) {
                closeDialog();
                // The flattened rows are handed to the adapter only on success. On error the list
                // keeps whatever it held.
                mStepsAdapter.addDate(rows(chapterList));
            }

            @Override
            public void onError(int type, String msg) {
                closeDialog();
                ToastUtils.showShort(StepsActivity.this, msg);
            }
        });
    }

    @Override
    public void initializeComposition() {
        setContentView(R.layout.record_activity_steps);
        mStepsAdapter = new StepsAdapter(this);
        ((ListView) findViewById(R.id.list_steps)).setAdapter(mStepsAdapter);
        findViewById(R.id.steps_start_tv).setOnClickListener(v -> startRecord());
    }

    /** The rows StepsAdapter shows: a chapter row (type -1), a sub-chapter row (type -2), then steps. */
    public static List<TaskStepsInfo> rows(List<TaskTemplateInfo.ParentChapterInfo> chapters) {
        List<TaskStepsInfo> rows = new ArrayList<>();
        for (TaskTemplateInfo.ParentChapterInfo chapter : chapters) {
            rows.add(title(-1, chapter.chapterNo, chapter.name));
            if (chapter.stepList != null) {
                rows.addAll(chapter.stepList);
            }
            if (chapter.childChapterList != null) {
                for (TaskTemplateInfo.ChildChapterList child : chapter.childChapterList) {
                    rows.add(title(-2, child.chapterNo, child.name));
                    if (child.stepList != null) {
                        rows.addAll(child.stepList);
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Header rows reuse TaskStepsInfo: type marks the row kind, and stepNo and stepName carry the
     * chapter's number and name.
     */
    public static TaskStepsInfo title(int type, String number, String name) {
        TaskStepsInfo row = new TaskStepsInfo();
        row.type = type;
        row.stepNo = number;
        row.stepName = name;
        return row;
    }

    public void startRecord() {
        // Without connected glasses nothing starts. The user gets a long toast and stays on this
        // screen.
        if (!isGlassConnected()) {
            ToastUtils.showLong(this, getString(R.string.record_please_conn_glxss));
            return;
        }
        Intent intent = getIntent();
        Intent record = new Intent(this, RecordActivity.class);
        record.putExtra("is_scan", false);
        record.putExtra("work_type", "TEMPLATE_WORK");
        record.putExtra("templateId", intent.getStringExtra("id"));
        record.putExtra("video_name", intent.getStringExtra("template_name"));
        record.putExtra("template_code", intent.getStringExtra("template_code"));
        // Missing from the launch intent, this flag is passed on as 0.
        record.putExtra("template_isrecord", intent.getIntExtra("template_isrecord", 0));
        startActivity(record);
    }
}
