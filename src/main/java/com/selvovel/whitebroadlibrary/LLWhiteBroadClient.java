/*
 * Defines the whiteboard client contract and hands out one shared implementation. getInstance
 * lazily builds a WhiteBroadClientImpl under double-checked locking. Callers then use the abstract
 * operations to fetch a token, join and leave a room, and start and stop a freeze screen, each
 * reporting through a callback.
 */
package com.selvovel.whitebroadlibrary;

import android.content.Context;

import com.selvovel.whitebroadlibrary.bean.JoinRoomParameter;
import com.selvovel.whitebroadlibrary.callback.onFreezeScreenCallback;
import com.selvovel.whitebroadlibrary.callback.onGetTokenCallback;
import com.selvovel.whitebroadlibrary.callback.onJoinRoomCallBack;
import com.selvovel.whitebroadlibrary.callback.onStopFreezeScreenCallback;
import com.selvovel.whitebroadlibrary.impl.WhiteBroadClientImpl;

public abstract class LLWhiteBroadClient {

    private static Object INSTANCE_LOCK = new Object();
    /**
     * This is volatile so that a thread skipping the lock sees a fully built instance once another
     * thread has published it.
     */
    private static volatile WhiteBroadClientImpl INSTANCE;

    public static LLWhiteBroadClient getInstance() {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock; without it two instances
                // could exist.
                if (INSTANCE == null) {
                    INSTANCE = new WhiteBroadClientImpl();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 获取白板token
     * @param callback
     */
    public abstract void getToken(onGetTokenCallback callback);

    /**
     * 白板入房间
     * @param context
     * @param mJoinRoomParameter
     * @param callback
     */
    public abstract void joinRoom(Context context, JoinRoomParameter mJoinRoomParameter, onJoinRoomCallBack callback);

    /**
     * 退房
     */
    public abstract void removeRoom();

    /**
     * 开启冻屏
     * @param sessionId         会话UUID
     * @param sponsor           发起人用户标识
     * @param callback
     */
    public abstract void startFreezeScreen(String sessionId, String sponsor, onFreezeScreenCallback callback);

    /**
     * 取消冻屏
     * @param sessionId         会话UUID
     * @param sponsor           发起人用户标识
     * @param uuid
     * @param callback
     */
    public abstract void stopFreezeScreen(String sessionId, String sponsor, String uuid, onStopFreezeScreenCallback callback);
}
