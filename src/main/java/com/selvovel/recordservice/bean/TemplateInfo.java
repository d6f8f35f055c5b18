/*
 * Parameters handed to LLRecordClient.getTaskList: page and size default to 0, and the groupId,
 * type and templateCode filters default to null.
 */
package com.selvovel.recordservice.bean;

public class TemplateInfo {

    public int page;
    public int size;
    public String groupId;
    public String type;
    public String templateCode;

    @Override
    public String toString() {
        return "TemplateInfo{" +
                "page=" + page +
                ", size=" + size +
                ", groupId='" + groupId + '\'' +
                ", type='" + type + '\'' +
                ", templateCode='" + templateCode + '\'' +
                '}';
    }
}
