/*
 * Request body pairing a server id with old and new password strings, all null until set.
 */
package cn.com.alvavia.bean;

/**
 * 更换账号密码
 */
public class UpdatePassword {
    public String id;               //服务器ID
    public String oldpassword ;     //旧密码
    public String newpassword ;     //新密码

    @Override
    public String toString() {
        return "UpdatePassword{" +
                "id='" + id + '\'' +
                ", oldpassword='" + oldpassword + '\'' +
                ", newpassword='" + newpassword + '\'' +
                '}';
    }
}
