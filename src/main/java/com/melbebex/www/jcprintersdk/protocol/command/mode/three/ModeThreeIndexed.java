/*
 * Handler factory keyed by an int type: each method passes the stored type to the forMode lookup
 * of TaskManager, TaskChannelFactory or TaskServiceFactory and returns what it gives.
 */
package com.melbebex.www.jcprintersdk.protocol.command.mode.three;

import com.melbebex.www.jcprintersdk.codec.encode.task.TaskChannelFactory;
import com.melbebex.www.jcprintersdk.codec.encode.task.TaskManager;
import com.melbebex.www.jcprintersdk.codec.encode.task.TaskServiceFactory;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.protocol.command.mode.ModeIndexedBase;

/**
 *
 * 按打印机型号选择实现
 *
 */

public class ModeThreeIndexed extends ModeIndexedBase {

    /**
     * Assigned only in the constructor, so every handler this instance creates is looked up with
     * the same type.
     */
    private int type;

    public ModeThreeIndexed(int type) {
        this.type = type;
    }


    @Override
    public PrintRenderer createStatusHandler() {
        return TaskManager.forMode(this.type);
    }

    @Override
    public PrintSession createDataHandler() {
        return TaskChannelFactory.forMode(this.type);
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return TaskServiceFactory.forMode(this.type);
    }
}
