/*
 * Stores, queries and removes TaskRecordInfo rows through the DatabaseManager taken from
 * TaskTemplateDao, selecting rows by callUserID and a numeric status code. Most query and write
 * methods are synchronized on the instance, so they run one at a time even when called from the
 * worker thread and the caller's thread. A HandlerThread started in the constructor runs the
 * background task-list query and the file cleanup. Results from the background query are handed
 * back on the main looper through mMainHandler.
 */
package com.selvovel.recordservice.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.recordservice.bean.RecordConfigInfo;
import com.selvovel.recordservice.dao.DatabaseManager;
import com.selvovel.recordservice.dao.TaskTemplateDao;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.interfaces.onCashRecordTaskList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordTaskManager {
    private final static String TAG = RecordTaskManager.class.getName();
    private Context mContext;
    private DatabaseManager mDatabaseManager;
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    /**
     * Bound to the main looper when the field is set, so anything posted here runs on the UI
     * thread, whichever thread built the manager.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Values of the status column; queries pass them through String.valueOf, so NORMAL_STATUS
     * filters on status = "0" and UPLOADING_STATUS on status = "1".
     */
    public static final int NORMAL_STATUS = 0;
    public static final int UPLOADING_STATUS = 1;
    public static final int UPLOAD = 3;
    private RecordConfigInfo configInfo;

    public RecordTaskManager(Context context , RecordConfigInfo configInfo) {
        this.mContext = context;
        this.configInfo = configInfo;
        this.mDatabaseManager = TaskTemplateDao.getInstance().getDatabaseManager();
        if (mWorkHandler == null){
            // The thread must be started before getLooper(), which waits until the thread's looper
            // exists; the worker Handler then queues jobs onto that thread.
            mHandlerThread = new HandlerThread("task");
            mHandlerThread.start();
            mWorkHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * A null record is logged and ignored; otherwise the row is removed by the library's delete of
     * that entity.
     */
    public synchronized void deleteTask(TaskRecordInfo info){
        if (info == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }
        mDatabaseManager.delete(info);
    }

    /**
     * In the live-thread branch the query runs on the worker and the callback is posted to
     * mMainHandler. When the worker has died, a new one is started but the
     * query and callback run at once on the calling thread. The callback never receives null; a
     * null result becomes an empty list.
     */
    public void getCashTaskList(final onCashRecordTaskList callback){
        if (mHandlerThread.isAlive()){
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker and reads configInfo.userId only when the job runs;
                    // getTaskInfoDesc is synchronized, so this waits for any database call holding
                    // the lock.
                    final List<TaskRecordInfo> infoList = getTaskInfoDesc(configInfo.userId);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (infoList != null){
                                callback.onResponse(infoList);
                            }else {
                                callback.onResponse(new ArrayList<TaskRecordInfo>());
                            }
                        }
                    });
                }
            });
        }else {
            // The replacement thread and handler are used by later calls to this method and to
            // removeRecordTask.
            mHandlerThread = new HandlerThread("task");
            mHandlerThread.start();
            mWorkHandler = new Handler(mHandlerThread.getLooper());
            List<TaskRecordInfo> infoList = getTaskInfoDesc(configInfo.userId);
            if (infoList != null){
                callback.onResponse(infoList);
            }else {
                callback.onResponse(new ArrayList<TaskRecordInfo>());
            }
        }
    }

    /**
     * Both conditions must hold: rows for this user whose status equals NORMAL_STATUS.
     */
    public synchronized List<TaskRecordInfo> getNormalTaskInfo(String userId){
        QueryBuilder<TaskRecordInfo> infoQueryBuilder = QueryBuilder.create(TaskRecordInfo.class)
                .where("callUserID = ?",userId)
                .whereAnd("status = ?",String.valueOf(NORMAL_STATUS));
        return mDatabaseManager.getQueryAll(infoQueryBuilder);
    }

    /**
     * Uses the same filter as getNormalTaskInfo but asks the database for a count instead of
     * loading rows.
     */
    public synchronized long getNotUploadingCount(String userId){
        QueryBuilder<TaskRecordInfo> infoQueryBuilder = QueryBuilder.create(TaskRecordInfo.class)
                .where("callUserID = ?",userId)
                .whereAnd("status = ?",String.valueOf(NORMAL_STATUS));
        return mDatabaseManager.queryCount(infoQueryBuilder);
    }

    /**
     * Looks the row up by its _id column, with the id turned into a string for the where value.
     */
    public synchronized TaskRecordInfo getTaskInfo(int taskId) {
        return mDatabaseManager.getQueryByWhere(TaskRecordInfo.class,"_id",String.valueOf(taskId));
    }


    /**
     * Selects this user's rows with the _id column and the value 100 (passed as a string) handed
     * to getQueryDesc; getCashTaskList feeds its callback from this.
     */
    public synchronized List<TaskRecordInfo> getTaskInfoDesc(String userId){
        return mDatabaseManager.getQueryDesc(TaskRecordInfo.class,WhereBuilder.create(TaskRecordInfo.class).where("callUserID = ?",userId),
                String.valueOf(100),"_id");
    }

    /**
     * Same _id lookup as getTaskInfo but without the lock, and it returns null when no database
     * manager was obtained.
     */
    public TaskRecordInfo getTaskRecordInfoById(int taskRecordId) {
        if (mDatabaseManager == null) {
            return null;
        }
        return mDatabaseManager.getQueryByWhere(TaskRecordInfo.class, "_id", String.valueOf(taskRecordId));
    }

    public synchronized long getUploadingCount(String userId){
        QueryBuilder<TaskRecordInfo> infoQueryBuilder = QueryBuilder.create(TaskRecordInfo.class)
                .where("callUserID = ?",userId)
                .whereAnd("status = ?",String.valueOf(UPLOADING_STATUS));
        return mDatabaseManager.queryCount(infoQueryBuilder);
    }

    public synchronized List<TaskRecordInfo> getUploadingTaskInfo(String userId){
        QueryBuilder<TaskRecordInfo> infoQueryBuilder = QueryBuilder.create(TaskRecordInfo.class)
                .where("callUserID = ?",userId)
                .whereAnd("status = ?",String.valueOf(UPLOADING_STATUS));
        return mDatabaseManager.getQueryAll(infoQueryBuilder);
    }

    /**
     * Java locks are reentrant, so calling the synchronized getUploadingCount while holding the
     * same lock does not block.
     */
    public synchronized boolean hasUploadingTask(String userId){
        return  getUploadingCount(userId) > 0;
    }

    /**
     * Returns false only for a null record. The row is deleted at once through deleteTask; the
     * files are deleted later on the worker, and only if the worker thread is alive at this
     * moment.
     */
    public boolean removeRecordTask(final TaskRecordInfo taskRecordInfo) {

        if (taskRecordInfo == null) {
            LogUtil.e(TAG, "taskRecordInfo is null");
            return false;
        }
        deleteTask(taskRecordInfo);
        if (mHandlerThread.isAlive()){
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (taskRecordInfo.fileInfo != null){
                        // Each file path is built as File(directory, name): the video from
                        // videoPath plus url, the large image from bigImagePath plus bigImage.
                        FileUtil.deleteFile(new File(taskRecordInfo.fileInfo.videoPath,taskRecordInfo.fileInfo.url));
                        FileUtil.deleteFile(new File(taskRecordInfo.fileInfo.bigImagePath,taskRecordInfo.fileInfo.bigImage));
                    }
                    if (taskRecordInfo.processList != null){
                        // Every mark of every process has its own picture file, built from
                        // markPicPath plus url.
                        for (TaskRecordInfo.ProcessInfo processInfo : taskRecordInfo.processList){
                            if (processInfo.markList != null){
                                for (TaskRecordInfo.MarkInfo markInfo : processInfo.markList){
                                    FileUtil.deleteFile(new File(markInfo.markPicPath,markInfo.url));
                                }
                            }
                        }
                    }
                }
            });
        }

        return true;
    }

    public synchronized int saveTaskInfo(TaskRecordInfo info){
        if (info == null) {
            LogUtil.i(TAG, "info is null");
            return -1;
        }else {
            // The insert result is the new row id, or -1 when the insert failed.
            long id = mDatabaseManager.insert(info);
            if (id != -1){
                // The cast keeps only the low 32 bits; for example, id 42 is returned as 42.
                return (int)id;
            }else {
                return -1;
            }

        }
    }

    public synchronized void updateAll(List<TaskRecordInfo> infoList){
        mDatabaseManager.updateAll(infoList);
    }

    public synchronized void updateMarkInfo(TaskRecordInfo.MarkInfo markInfo){
        if (markInfo == null) {
            LogUtil.i(TAG, "info is null");
            return ;
        }else {
            // A mark is written as its own entity, separate from the task record that lists it.
            mDatabaseManager.update(markInfo);
        }
    }

    public synchronized int updateTaskInfo(TaskRecordInfo info){
        if (info == null) {
            LogUtil.i(TAG, "info is null");
            return -1;
        }else {
            // Returns whatever update reports for the record; -1 is returned only for a null
            // record.
            return  mDatabaseManager.update(info);
        }
    }

}
