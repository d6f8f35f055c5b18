/*
 * Response envelope that GsonResponseBodyConverter parses. A nonzero code marks a server-side
 * error carrying message, and data holds the payload otherwise.
 */
package com.selvovel.android.core.service.http.bean;

public class CommonResponseInfo<T> {

    public String version = "1.0";
    public int seqnum = 1;
    public String from = "";
    public String to = "";
    public String type = "glxss";
    public String number = "";
    public String message = "";
    /**
     * Defaults to 0, the value the converter treats as success, so a response without a code field
     * passes through.
     */
    public int code = 0;
    public T data;

    @Override
    public String toString() {
        return "CommonResponseInfo{" +
                "version='" + version + '\'' +
                ", seqnum=" + seqnum +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
