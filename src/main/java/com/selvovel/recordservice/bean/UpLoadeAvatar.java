/*
 * Field holder for an avatar upload request; strings default to empty except appId and fileType,
 * which start null, scope defaults to "3" and server to 0.
 */
package com.selvovel.recordservice.bean;

public class UpLoadeAvatar {

    /**
     * base64Data :
     * groupId :
     * createUser :
     * scope : 3
     */

    public String base64Data = "";

    public String groupId = "";

    public String createUser = "";

    public String scope = "3";

    public String appId ;

    public String fileType ;

    public int server = 0;

    /**
     * Labels itself UpdateAvatar and prints only the first four fields, not appId, fileType or
     * server.
     */
    @Override
    public String toString() {
        return "UpdateAvatar{" +
                "base64Data='" + base64Data + '\'' +
                ", groupId='" + groupId + '\'' +
                ", createUser='" + createUser + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
