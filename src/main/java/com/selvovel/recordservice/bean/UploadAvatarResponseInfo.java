/*
 * Holds the fileUrl returned for an avatar upload; it stays null until assigned.
 */
package com.selvovel.recordservice.bean;

public class UploadAvatarResponseInfo {

    public String fileUrl;

    @Override
    public String toString() {
        return "UploadAvatarResponseInfo{" +
                "fileUrl='" + fileUrl + '\'' +
                '}';
    }
}
