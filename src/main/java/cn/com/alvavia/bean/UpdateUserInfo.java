/*
 * Request body for profile edits. id starts null, while avatar, fullName, description and mobile
 * default to empty strings, so any field left unset is empty rather than null.
 */
package cn.com.alvavia.bean;

/**
 * 修改用户的头像，描述，电话
 */
public class UpdateUserInfo {
    public String id;               //服务器ID
    public String avatar ="";       //头像
    public String fullName ="";     //用户全名
    public String description ="";  //描述
    public String mobile ="";       //手机号码

    @Override
    public String toString() {
        return "UpdateUserInfo{" +
                "id='" + id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", fullName='" + fullName + '\'' +
                ", description='" + description + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
