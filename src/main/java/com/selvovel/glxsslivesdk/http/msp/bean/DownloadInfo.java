/*
 * Describes a download location as an endpoint, a path and a TLS flag; both strings start empty,
 * not null.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

public class DownloadInfo {
    public String endpoint = "";
    public String path = "";

    public boolean useTLS;

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "endpoint='" + endpoint + '\'' +
                ", path='" + path + '\'' +
                ", useTLS=" + useTLS +
                '}';
    }
}
