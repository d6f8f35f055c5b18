/*
 * Holds one session message: routing ids, a type code, text or file details, an optional extra
 * id-name pair and an authorization flag. MessageType groups the type codes as constants, and
 * ExtraBean is the nested id-name holder. The message's toString embeds the extra's toString, so
 * both print as one line.
 */
package com.selvovel.glxsslivesdk.im.model;

public class LLSessionMessage {

    /**
     * An annotation type used here only to hold constants. Its int members are implicitly public
     * static final, so code reads them as MessageType.TEXT and so on.
     */
    public @interface MessageType {
        int COMMOND = 0;
        int TEXT = 1;
        int FILE = 2;
        int IMAGE = 3;
        int ONLINE_OFFLIE = -1;
    }

    public String command;
    public String sessionId;
    public String senderId;
    public String senderName;
    public String targetId;
    public int targetType;
    /**
     * A plain int. MessageType lists the codes 0 to 3 and -1, but no check ties this field to
     * them.
     */
    public int type;
    /**
     * May be null, and toString then prints extra=null.
     */
    public ExtraBean extra;
    public String content;
    public String name;
    /**
     * Kept as a String, unlike LLVideoFile, where size is a long.
     */
    public String size;
    public String fileUrl; // 文件下载 URL
    public String fileName;
    public String avatar;
    /**
     * 0 - 正常、1 - 没有权限
     */
    public int authFlag = 0;

    /**
     * A static nested class, so it can be created without an enclosing LLSessionMessage.
     */
    public static class ExtraBean {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "ExtraBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LLSessionMessage{" +
                "command='" + command + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetType=" + targetType +
                ", type=" + type +
                ", extra=" + extra +
                ", content='" + content + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileName='" + fileName + '\'' +
                ", authFlag=" + authFlag +
                '}';
    }
}
