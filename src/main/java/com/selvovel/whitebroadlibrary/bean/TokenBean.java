/*
 * Response body of the token call; getToken forwards only netlessToken to its callback.
 */
package com.selvovel.whitebroadlibrary.bean;

public class TokenBean {

    public String netlessToken; //白板权限token
}
