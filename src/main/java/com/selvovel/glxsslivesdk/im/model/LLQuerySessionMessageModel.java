/*
 * Holds the filter and paging values of a query for session messages, as a Serializable bean that
 * @Keep protects from the shrinker. Each field is public and has a getter and setter that read or
 * write it directly with no checks. toString prints every field.
 */
package com.selvovel.glxsslivesdk.im.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LLQuerySessionMessageModel implements Serializable {
    //在collection下的位置
    public int size;
    /**
     * No setter bounds index or size, so negative or zero values are kept as given.
     */
    public int index;
    /**
     * Both times are plain longs; the class fixes no unit and does not check that startTime is at
     * or before stopTime.
     */
    public long startTime;
    public long stopTime;
    public String sessionId;
    public String senderId;
    public String senderName;
    public String targetId;
    /**
     * Stored as a String, whereas LLSessionMessage keeps targetType as an int.
     */
    public String targetType;
    //消息类型，-1：所有消息类型, 0：命令，1：文本消息，2：文件传输，3：图片传输
    public int type = -1;

    public int getIndex() {
        return index;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSessionId() {
        return sessionId;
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

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public int getType() {
        return type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * Stores any int without checking it against the listed codes.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override public String toString() {
        return "LLQuerySessionMessageModel{" +
            "size=" + size +
            ", index=" + index +
            ", startTime=" + startTime +
            ", stopTime=" + stopTime +
            ", sessionId='" + sessionId + '\'' +
            ", senderId='" + senderId + '\'' +
            ", senderName='" + senderName + '\'' +
            ", targetId='" + targetId + '\'' +
            ", targetType='" + targetType + '\'' +
            ", type=" + type +
            '}';
    }
}
