/*
 * Pairs a list of LiveServiceUser records with onLineSize, an online count held as a string;
 * toString prints each user through its own toString.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

import java.util.List;

/**
 * 用户列表
 */
public class MspUserList {

    public List<LiveServiceUser> userList;
    public String onLineSize;

    @Override
    public String toString() {
        return "PuyangUserList{" +
                "onLineSize='" + onLineSize + '\'' +
                ", userList=" + userList +
                '}';
    }
}
