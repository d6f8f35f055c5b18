/*
 * Abstract recording client that callers reach only through getInstance, which lazily builds one
 * RecordClientImpl and hands back that same object on every later call. The abstract methods
 * centre on an init call given a Context and a RecordConfigInfo, paired start and stop calls for a
 * record task and an upload task, and template lookups. Those lookups return nothing and deliver
 * their results through callback interfaces.
 */
package com.selvovel.recordservice;

import android.content.Context;

import androidx.annotation.Keep;

import com.selvovel.recordservice.bean.RecordConfigInfo;
import com.selvovel.recordservice.bean.TemplateInfo;
import com.selvovel.recordservice.impl.RecordClientImpl;
import com.selvovel.recordservice.impl.RecordTask;
import com.selvovel.recordservice.impl.RecordTaskManager;
import com.selvovel.recordservice.impl.UpLoadTask;
import com.selvovel.recordservice.interfaces.onConnectStatus;
import com.selvovel.recordservice.interfaces.onRecordTaskStatus;
import com.selvovel.recordservice.interfaces.onTemplateInfoCallBack;
import com.selvovel.recordservice.interfaces.onTemplateStepCallBack;

@Keep
public abstract class LLRecordClient {
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test under INSTANCE_LOCK stops two threads that both saw null from each building one.
     */
    public static LLRecordClient getInstance() {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new RecordClientImpl();
                    return INSTANCE;
                }
            }
        }
        return INSTANCE;
    }

    public abstract RecordConfigInfo getConfigInfo();

    public abstract boolean isInit();

    public abstract void init(Context context, RecordConfigInfo systemConfig) throws Exception;

    public abstract void destory();

    public abstract void registerTaskStatus(onConnectStatus onConnectStatus);

    public abstract RecordTaskManager getTaskManager();

    public abstract RecordTask getRecordTask();

    public abstract RecordTask startRecordTask(onRecordTaskStatus onRecordTaskStatus);

    public abstract void stopRecordTask();

    public abstract UpLoadTask startUpLoadTask();

    public abstract void stopUpLoadTask();

    public abstract void getTaskList(TemplateInfo templateInfo, onTemplateInfoCallBack onTemplateInfoCallBack);

    public abstract void getWorkSteps(String str, onTemplateStepCallBack onTemplateStepCallBack);

    /**
     * volatile so a thread reading it without the lock sees a fully built object.
     */
    private static volatile RecordClientImpl INSTANCE = null;
    private static Object INSTANCE_LOCK = new Object();
}
