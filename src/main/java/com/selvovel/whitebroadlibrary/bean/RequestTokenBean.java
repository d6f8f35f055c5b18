/*
 * Request body for the token call. getToken always sends prefix "NETLESSROOM_", lifespan 0 and
 * role "1".
 */
package com.selvovel.whitebroadlibrary.bean;

public class RequestTokenBean {
    public String prefix; //房间名称key
    public int lifespan; //token 有效时间
    public String role; //token 角色

    @Override
    public String toString() {
        // The printed label is getTokenRequestBean rather than the class name, so search logs for
        // that label.
        return "getTokenRequestBean{" +
                "prefix='" + prefix + '\'' +
                ", lifespan=" + lifespan +
                ", role='" + role + '\'' +
                '}';
    }
}
