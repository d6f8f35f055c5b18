/*
 * Request envelope wrapping a payload in data, with header fields preset to fixed defaults that
 * callers may overwrite before sending.
 */
package com.selvovel.android.core.service.http.bean;

public class CommonRequestInfo<T> {

    public String version = "1.0";
    public int seqnum = 1;
    public String from = "";
    public String to = "";
    public String type = "glxss";
    public String number = "";
    public String uid = "";
    /**
     * Payload supplied through the constructor; toString prints it using its own toString.
     */
    public T data;

    public CommonRequestInfo(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommonRequestInfo{" +
                "version='" + version + '\'' +
                ", seqnum=" + seqnum +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", uid='" + uid + '\'' +
                ", data=" + data +
                '}';
    }
}
