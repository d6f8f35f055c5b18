/*
 * Describes private storage access as host, port, upload path and login strings that start empty,
 * plus a nested DownloadInfo for fetching files.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

public class PrivateStorageInfo {
    public String host = "";
    public String port = "";
    public String uploadPath = "";
    public String username = "";
    public String password = "";
    /**
     * Starts null, unlike the string fields, and toString leaves it out.
     */
    public DownloadInfo download;

    @Override
    public String toString() {
        return "PrivateStorageInfo{" +
                "host='" + host + '\'' +
                ", port='" + port + '\'' +
                ", uploadPath='" + uploadPath + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
