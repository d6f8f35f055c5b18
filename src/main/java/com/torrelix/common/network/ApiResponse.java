package com.torrelix.common.network;

/** The backend's answer envelope: code (200 = success) and message. */
public class ApiResponse {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "'}";
    }
}
