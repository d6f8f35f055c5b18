/*
 * Reads and writes task templates, their chapter lists and step rows through one DatabaseManager
 * built on the application context from AppInitialize. Templates are fetched by id and listed or
 * counted by groupId, and step rows are deleted by templateId. Every data method synchronizes on
 * the instance, so calls through getInstance run one at a time. Calls made on the manager returned
 * by getDatabaseManager skip that lock.
 */
package com.selvovel.recordservice.dao;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskTemplateDao {

    private static final String TAG = "TaskTemplateDao";
    private static TaskTemplateDao mTaskTemplateDao;

    private DatabaseManager mDatabaseManager;

    /**
     * Public, so new TaskTemplateDao() opens another DatabaseManager with its own lock, separate
     * from the getInstance object.
     */
    public TaskTemplateDao() {
        mDatabaseManager = new DatabaseManager(AppInitialize.getApplicationContext());
    }

    /**
     * Static synchronized, so concurrent first calls create only one shared instance.
     */
    public static synchronized TaskTemplateDao getInstance() {
        if (mTaskTemplateDao == null) {
            mTaskTemplateDao = new TaskTemplateDao();
        }
        return mTaskTemplateDao;
    }

    /**
     * Deletes every TaskStepsInfo row whose templateId column equals taskTemplateId; an id with no
     * rows deletes nothing.
     */
    public synchronized void deleteStepInfo(String taskTemplateId) {
        mDatabaseManager.delete(TaskTemplateInfo.TaskStepsInfo.class, "templateId", taskTemplateId);
    }

    public synchronized void deleteTemplateInfo(TaskTemplateInfo taskTemplateInfo) {
        if (taskTemplateInfo == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }

        mDatabaseManager.delete(taskTemplateInfo);
        LogUtil.i(TAG, "delete taskTemplateInfo = " + taskTemplateInfo.id);
    }

    public DatabaseManager getDatabaseManager() {
        return mDatabaseManager;
    }

    /**
     * The chapters stored under the template with this id, or an empty list when there is none.
     * The chapter rows have no step column, so step does not narrow them.
     */
    public synchronized List<TaskTemplateInfo.ParentChapterInfo> getTemplateById(String taskTemplateId, String step) {
        TaskTemplateInfo info = mDatabaseManager.getQueryByWhere(TaskTemplateInfo.class, "id", taskTemplateId);
        // Also gives an empty list when the template exists but its list field is null, so callers
        // never receive null.
        return info != null && info.list != null ? info.list : new ArrayList<TaskTemplateInfo.ParentChapterInfo>();
    }

    public synchronized List<TaskTemplateInfo> getTemplateInfo(String groupId) {
        return mDatabaseManager.getQueryByWhereList(TaskTemplateInfo.class, "groupId", groupId);
    }

    public synchronized TaskTemplateInfo getTemplateInfoById(String id) {
        if (mDatabaseManager == null) {
            return null;
        }
        return mDatabaseManager.getQueryByWhere(TaskTemplateInfo.class, "id", id);
    }

    /**
     * The argument is matched against groupId, not id: the result is true when one or more
     * templates have that groupId.
     */
    public synchronized boolean hasTemplateInfo(String id) {
        QueryBuilder queryBuilder = QueryBuilder.create(TaskTemplateInfo.class).where("groupId = ?", id);
        return mDatabaseManager.queryCount(queryBuilder) > 0;
    }

    /**
     * Hands the whole list to a single insert call, where -1 counts as failure and any other
     * result as success; null input returns false without touching the database.
     */
    public synchronized boolean saveStepInfo(List<TaskTemplateInfo.ParentChapterInfo> parentChapterInfos) {
        if (parentChapterInfos == null) {
            LogUtil.i(TAG, "info is null");
            return false;
        }

        return mDatabaseManager.insert(parentChapterInfos) == -1L ? false : true;
    }

    /**
     * insertAll returns nothing, so unlike the single-object overload this one cannot report
     * failure.
     */
    public synchronized void saveTemplateInfo(List<TaskTemplateInfo> taskTemplateInfos) {
        if (taskTemplateInfos == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }

        mDatabaseManager.insertAll(taskTemplateInfos);
    }

    public synchronized boolean saveTemplateInfo(TaskTemplateInfo taskTemplateInfo) {
        if (taskTemplateInfo == null) {
            LogUtil.i(TAG, "info is null");
            return false;
        }

        return mDatabaseManager.insert(taskTemplateInfo) == -1L ? false : true;
    }
}
