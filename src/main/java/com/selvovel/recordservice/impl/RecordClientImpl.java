/*
 * Implements the record client. init stores the config and the application context, then builds
 * two HTTP workers: one on userUrl, and one on storageHost plus "/api/". Both send the appId,
 * token and userId headers. It then asks the storage host for the "record" storage config.
 * Template lists and work steps come from the network when connected and are cached through
 * TaskTemplateDao, with that cache serving offline calls. Record and upload tasks are created on
 * demand and receive the connectStatus listener at creation, so registerTaskStatus has to come
 * first. RecordTaskManager is built lazily from whichever path needs it first.
 */
package com.selvovel.recordservice.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.NetworkUtils;
import com.selvovel.android.library.common.utils.SharedPreferencesHelper;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.bean.RecordConfigInfo;
import com.selvovel.recordservice.bean.TemplateInfo;
import com.selvovel.recordservice.dao.TaskTemplateDao;
import com.selvovel.recordservice.http.IStorageHostRequest;
import com.selvovel.recordservice.http.RecordRequestWorker;
import com.selvovel.recordservice.http.ResponseList;
import com.selvovel.recordservice.http.StorageHostRequest;
import com.selvovel.recordservice.http.bean.StorageConfigBean;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice.interfaces.onConnectStatus;
import com.selvovel.recordservice.interfaces.onRecordTaskStatus;
import com.selvovel.recordservice.interfaces.onTemplateInfoCallBack;
import com.selvovel.recordservice.interfaces.onTemplateStepCallBack;

import java.util.ArrayList;
import java.util.List;

public class RecordClientImpl extends LLRecordClient {
    /**
     * Created once by startUpLoadTask and reused after that; destory closes it and drops it.
     */
    private UpLoadTask mUpload;
    private RecordTask mRecordTask;
    private RecordTaskManager mRecordTaskManager;
    private RecordConfigInfo mRecordConfig;
    private Context mContext;
    private RecordRequestWorker mUserUrlRequestWork;
    private StorageHostRequest mStorageHostRequest;
    /**
     * Passed to each task only when that task is built, so registering later does not reach tasks
     * that already exist.
     */
    private onConnectStatus connectStatus;
    /**
     * Stays null until the storage host answers; while it is null, startUpLoadTask requests it
     * again.
     */
    private StorageConfigBean mStorageConfig;

    /**
     * Returns early only when both workers already exist, so calling it again after destory
     * rebuilds them. It dereferences mRecordConfig, so the config must be set first.
     */
    private void initHttpConfig() {

        if (mUserUrlRequestWork != null && mStorageHostRequest != null) {
            LogUtil.e("the http config is init");
            return;
        }

        mUserUrlRequestWork = new RecordRequestWorker();
        mUserUrlRequestWork.setShowLog(false);
        mUserUrlRequestWork.init(mRecordConfig.userUrl);
        mUserUrlRequestWork.addHeaderAppId(mRecordConfig.appId);
        mUserUrlRequestWork.addHeaderToken(mRecordConfig.token);
        mUserUrlRequestWork.addHeaderUserId(mRecordConfig.userId);

        mStorageHostRequest = new StorageHostRequest();
        mStorageHostRequest.setShowLog(false);
        // The storage worker's base URL is storageHost with "/api/" appended, whereas userUrl
        // above is used as given.
        mStorageHostRequest.init(mRecordConfig.storageHost+"/api/");
        mStorageHostRequest.addHeaderAppId(mRecordConfig.appId);
        mStorageHostRequest.addHeaderToken(mRecordConfig.token);
        mStorageHostRequest.addHeaderUserId(mRecordConfig.userId);


        IStorageHostRequest iStorageHostRequest=mStorageHostRequest.createRequest(IStorageHostRequest.class);

        // The request is asynchronous, so mStorageConfig and the task manager may still be null
        // right after init returns.
        iStorageHostRequest.getStorageConfig("record").enqueue(mContext,new CommonRequestCall.HttpCallback<StorageConfigBean>(){
            public void onStart() {

            }

            @Override
            public void onSuccessful(StorageConfigBean bean) {
                mStorageConfig =bean;
                // the group's storage is set up: HistoryListFragment allows uploads (isStorageSize)
                new SharedPreferencesHelper(mContext, "0").put("12345", bean != null);
                // Guarded so that a manager already built by getTaskManager or startUpLoadTask is
                // kept.
                if (mRecordTaskManager == null)
                mRecordTaskManager=new RecordTaskManager(mContext,mRecordConfig);
            }

            // A failure leaves mStorageConfig null, which makes startUpLoadTask fetch the config
            // again later.
            public void onFail(int errorCode, String errorMsg) {
            }

            public void onFinish() {

            }
        });




    }

    /**
     * Clears both workers so the next getTaskList re-runs initHttpConfig. mRecordTask,
     * mRecordConfig and mStorageConfig are kept.
     */
    @Override
    public void destory() {
        if (mUpload != null) {
            mUpload.close();
        }
        mUpload=null;
        mRecordTaskManager =null;
        mUserUrlRequestWork = null;
        mStorageHostRequest = null;
    }

    @Override
    public RecordConfigInfo getConfigInfo() {
        return mRecordConfig;
    }

    @Override
    public RecordTask getRecordTask() {
        return mRecordTask;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void getTaskList(TemplateInfo info, onTemplateInfoCallBack callback) {
        // A null request is reported through the callback instead of thrown.
        if(null==info){
            callback.onError(-1,"info is null");
            return;
        }
        // Lazily rebuilds the workers, for example after destory; without a config it fails with
        // code -1 and an empty message.
        if (mStorageHostRequest == null || !mStorageHostRequest.isInit()) {
            if (mRecordConfig == null) {
                callback.onError(-1, "");
                return;
            }
            initHttpConfig();
        }
            if (!NetworkUtils.isConnected(mContext)) {
                // offline: serve the templates cached for this group
                int page= info.page;
                int size=info.size;
                // A null result from the DAO becomes an empty list, so the offline path never
                // hands null to the callback.
                List<TaskTemplateInfo> list = TaskTemplateDao.getInstance().getTemplateInfo(info.groupId);
                if (list != null) {
                    callback.onSuccess(list);
                } else {
                    callback.onSuccess(new ArrayList<>());
                }

            } else {
                IStorageHostRequest request = mStorageHostRequest.createRequest(IStorageHostRequest.class);

                // Arguments go in the order size, page, groupId, type, templateCode, matching the
                // interface's parameter order.
                request.workTemplate(info.size, info.page, info.groupId, info.type, info.templateCode)
                        .enqueue(mContext, new CommonRequestCall.HttpCallback<ResponseList<TaskTemplateInfo>>() {
                    public void onStart() {

                    }

                    @Override
                    public void onSuccessful(ResponseList<TaskTemplateInfo> bean) {
                        if (bean != null && bean.list != null) {
                            // Stamps the requested groupId on every template before saving, so the
                            // offline branch can find them later by info.groupId.
                            for (TaskTemplateInfo tt : bean.list) {
                                tt.groupId = info.groupId;
                            }
                            TaskTemplateDao.getInstance().saveTemplateInfo(bean.list);
                            callback.onSuccess(bean.list);
                        } else {
                            // An empty or null response yields an empty list and leaves the cache
                            // untouched.
                            callback.onSuccess(new ArrayList<TaskTemplateInfo>());
                        }

                    }

                    public void onFail(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }

                    public void onFinish() {

                    }
                });
            }
    }


    @Override
    public RecordTaskManager getTaskManager() {
        // Built from the current context and config, which are still null if init has not run.
        if(mRecordTaskManager==null)
            mRecordTaskManager=new RecordTaskManager(mContext,mRecordConfig);
        return mRecordTaskManager;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void getWorkSteps(String templateId, onTemplateStepCallBack callback) {

        // The offline check needs a context; with mContext null the call falls through to the
        // worker check below.
        if (mContext != null && !NetworkUtils.isConnected(mContext)) {
            TaskTemplateInfo info = TaskTemplateDao.getInstance().getTemplateInfoById(templateId);
            if (info != null && info.list != null) {
                callback.onSuccess(info.list);
            } else {
                callback.onSuccess(new ArrayList<TaskTemplateInfo.ParentChapterInfo>());
            }
            return;
        }


        // Steps are fetched through the userUrl worker, unlike template lists, which use the
        // storage host.
        if(mUserUrlRequestWork==null){
            callback.onError(-1,"未初始化SDK");
            return;
        }else {
            IStorageHostRequest request = mUserUrlRequestWork.createRequest(IStorageHostRequest.class);

            request.workSteps(templateId).enqueue(mContext, new CommonRequestCall.HttpCallback<TaskTemplateInfo>() {
                public void onStart() {
                }

                @Override
                public void onSuccessful(TaskTemplateInfo bean) {
                    LogUtil.i("impl", "接口返回" + bean);
                    ArrayList<TaskTemplateInfo.ParentChapterInfo> list = null;
                    if (bean != null && bean.list != null) {
                        list = bean.list;
                    } else {
                        list = new ArrayList<>();
                    }

                    // Clears the old cached steps, reloads the template, attaches the new chapter
                    // list and saves it. The cache is updated only if the template was cached
                    // earlier by getTaskList, but the callback gets the list either way.
                    TaskTemplateDao.getInstance().deleteStepInfo( templateId);
                    TaskTemplateInfo info = TaskTemplateDao.getInstance().getTemplateInfoById(templateId);
                    if (info != null) {
                        LogUtil.i("impl",info.toString());
                        info.list = list;
                        TaskTemplateDao.getInstance().saveTemplateInfo(info);
                        LogUtil.i("impl","==="+info.toString());
                    }
                    callback.onSuccess(list);
                }

                public void onFail(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }

                public void onFinish() {

                }
            });
        }
    }


    @Override
    public synchronized void init(Context context, RecordConfigInfo config) throws Exception {
        mRecordConfig = config;
        mContext = context.getApplicationContext();
        if (mRecordConfig == null || context == null) {
            throw new Exception("config is null");
        }
        initHttpConfig();
    }

    @Override
    public boolean isInit() {
        // Returns true only once startUpLoadTask has created the uploader, not right after init.
        return mUpload != null && mRecordConfig != null && mContext != null;
    }

    @Override
    public void registerTaskStatus(onConnectStatus callback) {
        connectStatus=callback;
    }

    @Override
    public RecordTask startRecordTask(onRecordTaskStatus callback) {
        // Builds the task on the userUrl worker, which is null until init has run.
        mRecordTask = new RecordTask(mContext, mRecordConfig, mUserUrlRequestWork, callback);
        mRecordTask.setConnectStatus(connectStatus);
        return mRecordTask;
    }

    @Override
    public UpLoadTask startUpLoadTask() {
        // Returns null instead of throwing when init has not supplied a context or the storage
        // worker.
        if(mUpload==null){
            if(mContext==null)return null;
            if(mStorageHostRequest==null)return null;
            mUpload=new UpLoadTask(mContext,mStorageHostRequest,connectStatus);
        }
        // The uploader is returned at once and gets the storage config later, when this request
        // succeeds.
        if(mStorageConfig==null) {
            IStorageHostRequest iStorageHostRequest = mStorageHostRequest.createRequest(IStorageHostRequest.class);

            iStorageHostRequest.getStorageConfig("record").enqueue(mContext, new CommonRequestCall.HttpCallback<StorageConfigBean>() {
                public void onStart() {

                }


                @Override
                public void onSuccessful(StorageConfigBean bean) {
                    if(mRecordTaskManager==null){
                        mRecordTaskManager=new RecordTaskManager(mContext,mRecordConfig);
                    }
                    mStorageConfig = bean;
                    // Writes the same preference flag as initHttpConfig: true when a config
                    // arrived, false for a null body.
                    new SharedPreferencesHelper(mContext, "0").put("12345", bean != null);
                    mUpload.setStorageConfig(mStorageConfig,mRecordTaskManager);
                }

                public void onFail(int errorCode, String errorMsg) {
                    // A failed config fetch is reported as a disconnect to the registered
                    // listener, if there is one.
                    if(connectStatus!=null)
                        connectStatus.onDisConnect();
                }

                public void onFinish() {

                }
            });
        }else{
            // With a config already cached, the uploader gets it right away together with the
            // current manager.
            mUpload.setStorageConfig(mStorageConfig,mRecordTaskManager);
        }

        return mUpload;
    }

    @Override
    public void stopRecordTask() {
        // Stops the task and drops the reference, so the next startRecordTask builds a fresh one.
        if (mRecordTask != null) {
            mRecordTask.stopTask();
            mRecordTask = null;
        }
    }

    @Override
    public void stopUpLoadTask() {
        // Stops the uploader but keeps the instance, so a later startUpLoadTask reuses it instead
        // of building a new one.
        if(mUpload!=null){
            mUpload.stopTask();
        }
    }
}
