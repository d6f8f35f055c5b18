/*
 * Account request body with preset values: empty strings, nametype "free" and type "android".
 * verifyKey starts null, and toString omits verifyKey and fullName.
 */
package cn.com.alvavia.bean;

import androidx.annotation.Keep;

@Keep
public class AccountInfo {
    public String name = "";
    public String nametype = "free";
    public String password = "";
    public String type = "android";
    public String verifyCode = "";
    public String verifyKey ;
    public String fullName = "";


    @Override
    public String toString() {
        return "AccountInfo{" +
                "name='" + name + '\'' +
                ", nametype='" + nametype + '\'' +
                ", password='" + password + '\'' +
                ", type='" + type + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                '}';
    }
}
