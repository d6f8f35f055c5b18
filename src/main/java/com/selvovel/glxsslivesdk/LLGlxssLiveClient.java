package com.selvovel.glxsslivesdk;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.selvovel.glxsslivesdk.impl.LiveClientImpl;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.LLSessionCallback;
import com.selvovel.glxsslivesdk.im.interfaces.LLSessionEndSessionCallback;
import com.selvovel.glxsslivesdk.im.interfaces.LLSessionMessageCallback;
import com.selvovel.glxsslivesdk.im.interfaces.LLVideoFileListCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.onUserListCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.ILLStringCallback;
import com.selvovel.glxsslivesdk.interfaces.LLConnectCallback;
import com.selvovel.glxsslivesdk.interfaces.LLCreateSessionCallback;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.log.LiveLog;
import com.selvovel.im.imservice.model.ImMessage;

import java.util.HashMap;

/**
 * 客户端登录用户模块
 */
public abstract class LLGlxssLiveClient {
    /**
     * Volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see a non-null reference to a partly built instance. The field is typed as the
     * implementation so onDestroy can call release().
     */
    public volatile static LiveClientImpl INSTANCE;
    /**
     * Not used by getInstance or onDestroy; both lock on the class object, as onDestroy is a
     * static synchronized method.
     */
    public static Object INSTANCE_LOCK = new Object();

    /**
     * Creates the implementation lazily on first call. After onDestroy, the next call builds a
     * fresh LiveClientImpl, and that new object has not been through any earlier init or connect.
     */
    public static LLGlxssLiveClient getInstance() {
        // Fast path: once the instance exists, callers skip the lock entirely.
        LiveClientImpl instance = INSTANCE;
        if (instance == null) {
            synchronized (LLGlxssLiveClient.class) {
                // Checked again under the lock so that two threads that both saw null create just
                // one instance.
                instance = INSTANCE;
                if (instance == null) {
                    instance = new LiveClientImpl();
                    INSTANCE = instance;
                }
            }
        }
        // The value returned is the one read or created above, not a fresh read of the field.
        return instance;
    }

    /**
     * Release resource
     */
    public static synchronized void onDestroy() {
        // Does nothing when no instance exists, so calling onDestroy twice is harmless.
        if (null != INSTANCE) {
            // Release runs before the reference is dropped, so the instance's resources are freed
            // while it is still reachable.
            INSTANCE.release();
            // Clearing the field lets the next getInstance create a new client.
            INSTANCE = null;
        }
    }

    /**
     * open Log Debug
     */
    public static void openDebug() {
        // Static and independent of INSTANCE, so it can be called before getInstance. Nothing in
        // this class switches debug logging back off.
        LiveLog.setDebug(true);
    }

    /**
     * Whether to save the log locally.
     */
    public static void saveLog() {
        // Static like openDebug; it can be called before getInstance and has no matching call here
        // to turn saving off.
        LiveLog.setLogSaveLocal(true);
    }


    /**
     * Application initialization
     *
     * @param context Context
     */
    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW})
    public abstract void init(@NonNull Context context, String logAddress, String videoAddress, @NonNull String outboundProxy) throws Exception;


    /**
     * Login to server.
     *
     * @param username The current login username
     * @throws Exception login exception.
     */
    public abstract void connect(String username, String password, LLConnectCallback callback) throws Exception;

    /**
     * Login to server.
     *
     * @param user   The current login liveServiceUser
     * @throws Exception login exception.
     */
    public abstract void connect(LiveServiceUser user, LLConnectCallback callback) throws Exception;


    /**
     * Get current LIveServiceUser
     *
     * @return
     */
    public abstract LiveServiceUser getConnectUser();

    /**
     * Determine if it is logged in.
     *
     * @return Whether is connected
     */
    public abstract boolean isConnected();

    /**
     * Get a list of all rooms that have already joined
     *
     * @return joined session
     */
    public abstract HashMap<String, LLSessionClient> getJoinedSessions();


    /**
     * Create a meeting room
     *
     * @param sessionInfo session model
     */
    public abstract void createSession(LLSessionInfo sessionInfo, LLCreateSessionCallback llCreateSessionCallback);


    /**
     * Ends the session with this sessionId. The outcome is reported through the callback, not a
     * return value.
     */
    public abstract void endSession(@NonNull final String sessionId, LLSessionEndSessionCallback llOnImCallBack);

    /**
     * Delete a meeting room
     *
     * @param sessionId The room sessionId
     */
    public abstract void deleteSession(@NonNull final String sessionId);

    /**
     * Delete a meeting room
     *
     * @param sessionId The room sessionId
     */
    public abstract void deleteSession(@NonNull final String sessionId, LLOnImCallBack llOnImCallBack);

    /**
     * Pass sessionId to join meeting room
     *
     * @param sessionInfo session info
     */
    public abstract void joinSession(@NonNull LLSessionInfo sessionInfo, LLSessionEventHandler callback);

    /**
     * Leave current room session
     */
    public abstract void leaveSession(@NonNull String sessionId);

    /**
     * Query the session list。
     *
     * @param model The LLQuerySessionModel model
     */
    public abstract void querySessionList(@NonNull LLQuerySessionModel model, LLSessionCallback llSessionCallback);


    /**
     * Queries messages using the criteria held in the model. Results are delivered through the
     * callback.
     */
    public abstract void querySessionMessageList(@NonNull LLQuerySessionMessageModel model, LLSessionMessageCallback llSessionMessageCallback);

    /**
     * Query session userList
     */
    public abstract void querySessionUserList(int page, int pageSize, String name, String orgId, onUserListCallBack llOnImCallBack);

    /**
     * Query video file list
     */
    public abstract void queryVideoFileList(@NonNull LLQueryVideoFileModel model, LLVideoFileListCallBack llVideoFileListCallBack);

    /**
     * Query session detail
     */
    public abstract void getSessionInfo(String sessionId, ILLStringCallback llStringCallback);

    /**
     * send im message
     *
     * @param imMessage      im message
     * @param stringCallback callback
     */
    public abstract void sendImMessage(ImMessage imMessage, ILLStringCallback stringCallback);


    /**
     * Get an interactive client instance
     *
     * @return Interactive client
     */
    public abstract LLImClient getImClient() throws NullPointerException;

    /**
     * Register a global event callback
     *
     * @param eventHandler Global event callback
     */
    public abstract void setEventHandler(LLGlxssEventHandler eventHandler);

    /**
     * Gets whether the device supports camera
     *
     * @return true camera, false it mean no
     */
    public abstract boolean isSupportPhoneCamera();
}
