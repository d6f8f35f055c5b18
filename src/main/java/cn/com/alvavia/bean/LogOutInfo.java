/*
 * Holds four strings (token, id, mspToken, mspUid), all null until set, plus a toString that
 * prints them.
 */
package cn.com.alvavia.bean;

import androidx.annotation.Keep;

@Keep
public class LogOutInfo {
    public String token;
    public String id;
    public String mspToken;
    public String mspUid;

    @Override
    public String toString() {
        return "LogOutInfo{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                ", id='" + mspToken + '\'' +
                ", id='" + mspUid + '\'' +
                '}';
    }
}
