/*
 * Avatar upload request body: base64 data, group and creator, with scope defaulting to "3" and
 * server to 0. fileType and appId start null and are not printed by toString.
 */
package cn.com.alvavia.bean;

public class UpLoadeAvatar {
    public String base64Data = "";
    public String groupId = "";
    public String createUser = "";
    public String scope = "3";
    public String fileType;
    public int  server = 0;
    public String appId;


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
