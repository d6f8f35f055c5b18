/*
 * Serializable holder for one saved login: a name, a password and a flag marking the account most
 * recently used to sign in, with plain accessors and a toString that prints all three fields.
 */
package app.login.account;

import java.io.Serializable;

public class Account implements Serializable {
    //名字
    public String name;
    //密码
    public String password;
    //是最近登录过的账户
    public boolean latestLoginAccount;

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The flag has a setter but no getter, so callers read latestLoginAccount directly.
     */
    public void setLatestLoginAccount(boolean latestLoginAccount) {
        this.latestLoginAccount = latestLoginAccount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "AccountDao{" +
                "name='" + name + '\'' +
                ", pwd='" + password + '\'' +
                ", isLatestLoginAccount=" + latestLoginAccount +
                '}';
    }
}
