/*
 * Plain data carrier for one instant message: session, sender and target identity, numeric target
 * and message types, an optional file name and URL, text content, a description, an avatar and an
 * auth flag. It has no persistence annotations, and its only behaviour is a readable toString.
 */
package com.selvovel.im.imservice.model;

import androidx.annotation.Keep;

@Keep
public class ImMessage {

    public String sessionId;
    public String senderId;
    public String senderName;
    public String targetId;
    public int targetType;
    public int type;
    public String fileName;
    public String fileUrl;
    public String content;
    public String description;
    public String avatar;
    public int authFlag;

    /**
     * The string lists every field except avatar, so avatar never appears in logged output.
     */
    @Override
    public String toString() {
        return "ImMessage{" +
                "sessionId='" + sessionId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetType=" + targetType +
                ", type=" + type +
                ", fileName='" + fileName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", content='" + content + '\'' +
                ", description='" + description + '\'' +
                ", authFlag=" + authFlag +
                '}';
    }
}
