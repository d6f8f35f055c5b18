package com.selvovel.glxsslivesdk;

import androidx.annotation.NonNull;

import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.onGroupTreeCallBack;
import com.selvovel.glxsslivesdk.im.interfaces.onMspUserListCallBack;
import com.selvovel.glxsslivesdk.im.model.LLCallInfo;
import com.selvovel.glxsslivesdk.im.push.bean.PushInfo;
import com.selvovel.glxsslivesdk.interfaces.ILLSessionTime;
import com.selvovel.glxsslivesdk.interfaces.LLImEventHandler;

/**
 * Login user module
 */
public abstract class LLImClient {
    /**
     * Call role of the local user. Each value string matches its constant's name, so getValue()
     * equals name() for both.
     */
    public enum Identity {
        /**
         * audience
         */
        AUDIENCE("AUDIENCE"),
        /**
         * Anchor
         */
        ANCHOR("ANCHOR");

        /**
         * Public and not final: enum constants are shared, so assigning this field changes it for
         * every user of that constant.
         */
        public String value;

        /**
         * Enum constructors are implicitly private, so only AUDIENCE and ANCHOR exist.
         */
        Identity(String value) {
            this.value = value;
        }

        /**
         * Returns the same field as direct access to value.
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * Register a callback
     *
     * @param eventHandler Event callback
     */
    public abstract void setEventHandler(LLImEventHandler eventHandler);

    /**
     * Initiate a call
     *
     * @param callInfo model
     * @return The result of the initiating call
     */
    public abstract int call(@NonNull LLCallInfo callInfo);

    /**
     * Cancel the call
     *
     * @return Result of hanging up the phone
     */
    public abstract int cancelCall();

    /**
     * Whether to be on the phone
     *
     * @return Whether to be on the phone
     */
    public abstract boolean isCalling();

    /**
     * to determine is login
     *
     * @return logged in
     */
    public abstract boolean isLogin();

    /**
     * Accept a call request
     *
     * @return The result of accepting the call request
     */
    public abstract int accept();

    /**
     * Refuse to make a call request
     *
     * @return The result of refusing to call the request
     */
    public abstract int refuse(int refuseType);


    /**
     * confirm call
     *
     * @return -1:confrim fail，0：confirm success
     */
    public abstract int confirm(@NonNull String sessionId);


    /**
     * Logout
     * <p>
     * -1:logout fail，0：logout success
     */
    public abstract int logout(@NonNull String sessionId);


    /**
     * addNotifactionUri
     */
    public abstract void addNotifactionUri(String url);

    /**
     * pushNotifaction
     */
    public abstract void pushNotifaction(PushInfo pushInfo, LLOnImCallBack llOnImCallBack);

    /**
     * getOnlineList
     */
    public abstract void getOnlineList(onMspUserListCallBack listCallBack);

    /**
     * getGroupTreeList
     */
    public abstract void getGroupTreeList(String orgId, onGroupTreeCallBack groupTreeCallBack);

    /**
     * The answer for session s arrives through the ILLSessionTime callback; the method returns
     * nothing.
     */
    public abstract void isSessionTimeOff(String s, ILLSessionTime invi_sessionOverSend);
}
