/*
 * Wraps a single fileUrl string, null until set.
 */
package cn.com.alvavia.bean;

public class UploadAvatarResponseInfo {
    public String fileUrl ;

    @Override
    public String toString() {
        return "UploadAvatarResponseInfo{" +
                "fileUrl='" + fileUrl + '\'' +
                '}';
    }
}
