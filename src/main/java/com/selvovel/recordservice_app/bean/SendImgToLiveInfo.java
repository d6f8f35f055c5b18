/*
 * Plain carrier for a photo sent to the live side. Seven public string fields describe the
 * command, sender, time, work, step, Base64 image data and sender id. Each field has a getter and
 * setter that read or write it directly. Because the fields are public, callers may bypass the
 * accessors, and nothing here validates or converts any value.
 */
package com.selvovel.recordservice_app.bean;

/**
 * 发送给直播端的照片的bean类
 */
public class SendImgToLiveInfo {
    /**
     * 命令key值
     */
    public String    command;
    /**
     * 发送人的姓名
     */
    public String  sendName;
    /**
     * 上传时间
     */
    public String  uploadTime;
    /**
     * 作业名称
     */
    public String  WorkName;
    /**
     * 作业步骤名称
     */
    public String  stepname;
    /**
     * base64编码后的字符串
     */
    public String  base64Data;
    /**
     * 发送人id
     */
    public String  userid;

    public String getBase64Data() {
        return base64Data;
    }

    public String getCommand() {
        return command;
    }

    public String getSendName() {
        return sendName;
    }

    public String getStepname() {
        return stepname;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUserid() {
        return userid;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setStepname(String stepname) {
        this.stepname = stepname;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Writes the capitalised field WorkName; the parameter name differs only in case, so no this.
     * prefix is needed.
     */
    public void setWorkName(String workName) {
        WorkName = workName;
    }

    /**
     * Prints every field, including the full base64Data string, so the output grows with the image
     * size.
     */
    @Override
    public String toString() {
        return "SendImgToLiveInfo{" +
                "command='" + command + '\'' +
                ", sendName='" + sendName + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", WorkName='" + WorkName + '\'' +
                ", stepname='" + stepname + '\'' +
                ", base64Data='" + base64Data + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }
}
