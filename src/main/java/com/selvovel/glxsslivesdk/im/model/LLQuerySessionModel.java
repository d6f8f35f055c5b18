/*
 * Describes a query over sessions, as a Serializable bean that @Keep protects from the shrinker.
 * It holds paging values, a time range, the creator, group and user to filter on, and an end flag.
 * Getters and setters read and write the public fields directly. The start-time accessors exist in
 * two spellings, and both reach the same field.
 */
package com.selvovel.glxsslivesdk.im.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LLQuerySessionModel implements Serializable {
    //在collection下的位置
    public int size;
    public int index;
    public long startTime;
    public long stopTime;

    public String createUser;
    public String description;
    public String sessionName;
    public String groupid;
    public String userid;
    public String userFullName;
    /**
     * Starts at 0, which equals ONLINE_SESSION, so a query whose flag is never set carries the
     * online value.
     */
    public int endflag = 0;

    /**
     * -1
     * 历史文件会话
     * 0
     * 在线会话
     * 1
     * 结束会话
     */
    public static final int ONLINE_SESSION = 0;
    public static final int HISTORY_SESSION = -1;

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEndflag() {
        return endflag;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Reads the same field as getStartTime, so both return the same value.
     */
    public long getStarttime() {
        return startTime;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getDescription() {
        return description;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public int getSize() {
        return size;
    }

    public String getSessionName() {
        return sessionName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public void setEndflag(int endflag) {
        this.endflag = endflag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Writes the same startTime field as setStartTime, so the later call of the two wins.
     */
    public void setStarttime(long startTime) {
        this.startTime = startTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Leaves out description and userFullName, so two models that differ only in those fields
     * print the same.
     */
    @Override public String toString() {
        return "LLQuerySessionModel{" +
            "size=" + size +
            ", index=" + index +
            ", startTime=" + startTime +
            ", stopTime=" + stopTime +
            ", createUser='" + createUser + '\'' +
            ", sessionName='" + sessionName + '\'' +
            ", groupid='" + groupid + '\'' +
            ", userid='" + userid + '\'' +
            ", endflag=" + endflag +
            '}';
    }
}
