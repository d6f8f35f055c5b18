/*
 * Holds the filter and paging values of a query for video files, as a Serializable bean that @Keep
 * protects from the shrinker. All nine fields are public, and each has a getter and setter that
 * read or write it directly without checks. toString prints all nine fields.
 */
package com.selvovel.glxsslivesdk.im.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LLQueryVideoFileModel implements Serializable {
    //在collection下的位置
    public int size;
    public int index;
    /**
     * As in the other query models, nothing checks that startTime is at or before stopTime.
     */
    public long startTime;
    public long stopTime;
    public String fileName;
    //文件类型，1：视频文件，2：录屏原始视频文件，3：录屏
    public int type = -1;
    //文件状态，0:初始状态, 1：双人对话，2：群聊视频文件,
    public int status = -1;
    public String userName;
    public String sessionId;

    public int getIndex() {
        return index;
    }

    public String getFileName() {
        return fileName;
    }

    public int getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Prints fileName under the label "filename".
     */
    @Override public String toString() {
        return "LLQueryVideoFileModel{" +
            "size=" + size +
            ", index=" + index +
            ", startTime=" + startTime +
            ", stopTime=" + stopTime +
            ", filename='" + fileName + '\'' +
            ", type=" + type +
            ", status=" + status +
            ", userName='" + userName + '\'' +
            ", sessionId='" + sessionId + '\'' +
            '}';
    }
}
