/*
 * Serializable holder for one saved login: user name, password, and a flag marking whether this
 * was the account used in the latest login.
 */
package com.torrelix.login.bean;

import java.io.Serializable;

/**
 * Description:     登录账号
 */
public class LoginAccount implements Serializable {
    // 用户名
    String userName;
    // 密码
    String password;
    // 是否是上次登录的账号
    boolean latestLoginAccount;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Fields are printed under the short keys name, pwd and isLatestLoginAccount rather than
        // under the field names.
        return "AccountDao{" +
                "name='" + userName + '\'' +
                ", pwd='" + password + '\'' +
                ", isLatestLoginAccount=" + latestLoginAccount +
                '}';
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLatestLoginAccount(boolean latestLoginAccount) {
        this.latestLoginAccount = latestLoginAccount;
    }
}
