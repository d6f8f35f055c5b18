/*
 * Holds one stored video file record as plain public fields: its session, creator, URL, file name,
 * size, status and timestamps. No constructor is declared, so the default one leaves every String
 * null and every number 0. toString prints all fourteen fields.
 */
package com.selvovel.glxsslivesdk.im.model;

public class LLVideoFile {

    public long createtime;
    public int deleteflag;
    public String description;
    public String sessionid;
    public int type;
    public String createuser;
    public String url;
    public String filename;
    /**
     * A long, so values beyond the int range fit, unlike the String size in LLSessionMessage.
     */
    public long size;
    public String id;
    public long updatetime;
    public String username;
    public int status;
    public String updateuser;

    @Override
    public String toString() {
        return "LLVideoFile{" +
                "createtime=" + createtime +
                ", deleteflag=" + deleteflag +
                ", description='" + description + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", type=" + type +
                ", createuser='" + createuser + '\'' +
                ", url='" + url + '\'' +
                ", filename='" + filename + '\'' +
                ", size=" + size +
                ", id='" + id + '\'' +
                ", updatetime=" + updatetime +
                ", username='" + username + '\'' +
                ", status=" + status +
                ", updateuser='" + updateuser + '\'' +
                '}';
    }
}
