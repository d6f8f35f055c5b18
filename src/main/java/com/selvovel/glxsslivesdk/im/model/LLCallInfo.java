/*
 * Holds the details of one call between a caller and a callee, as a Serializable record that @Keep
 * protects from the shrinker. The two-id constructor fills only fromUid, toUid and liveIdentity.
 * The ten-argument constructor sets every field except fromUserName and refuseReason. getClone
 * builds its copy through that ten-argument constructor, and toString prints the same ten fields.
 */
package com.selvovel.glxsslivesdk.im.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

@Keep
public class LLCallInfo implements Serializable {
    /**
     * Values for liveIdentity; nothing in this class checks that a given identity is one of these
     * two.
     */
    public static final int ANCHOR = 1;
    public static final int OBSERVER = 2;

    public String appId;
    public String groupId;
    public String fromUid; // caller id
    public String fromUserName;
    public String fromFullName;
    public String fromDescription;
    public String toUid; //callee id
    public String sessionId;

    /**
     * Starts at 2 in every instance built by the two-id constructor; the ten-argument constructor
     * replaces it.
     */
    public int deviceType = 2;

    /**
     * 1: anchor
     * 2: observer
     */
    public int liveIdentity = ANCHOR;

    public String userExtend;

    /**
     * 拒绝原因
     * 1：用户拒绝
     */
    public int refuseReason = 1;

    /**
     * Leaves appId, groupId, sessionId and the name and description fields null, deviceType at 2
     * and refuseReason at 1 until a caller sets them.
     */
    public LLCallInfo(@NonNull String fromUid, @NonNull String toUid, int liveIdentity) {
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.liveIdentity = liveIdentity;
    }

    /**
     * Builds a new object with the same ten values. fromUserName is not passed, so it is null in
     * the copy, and the copy's refuseReason is 1 whatever the source held. String fields refer to
     * the same immutable String objects as the source.
     */
    public LLCallInfo getClone() {
        return new LLCallInfo(appId, groupId, fromUid, fromFullName, fromDescription,
                toUid, sessionId, deviceType, liveIdentity, userExtend);
    }

    @Override
    public String toString() {
        return "LLCallInfo{" +
                "appId='" + appId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", fromUid='" + fromUid + '\'' +
                ", fromFullName='" + fromFullName + '\'' +
                ", fromDescription='" + fromDescription + '\'' +
                ", toUid='" + toUid + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", deviceType=" + deviceType +
                ", liveIdentity=" + liveIdentity +
                ", userExtend='" + userExtend + '\'' +
                '}';
    }

    public LLCallInfo(String appId, String groupId, String fromUid, String fromFullName, String fromDescription,
                       String toUid, String sessionId, int deviceType, int liveIdentity, String userExtend) {
        this.appId = appId;
        this.groupId = groupId;
        this.fromUid = fromUid;
        this.fromFullName = fromFullName;
        this.fromDescription = fromDescription;
        this.toUid = toUid;
        this.sessionId = sessionId;
        this.deviceType = deviceType;
        this.liveIdentity = liveIdentity;
        this.userExtend = userExtend;
    }
}
