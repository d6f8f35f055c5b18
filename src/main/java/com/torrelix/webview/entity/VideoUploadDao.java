/*
 * Carries one uploaded file's metadata: an id, file name, a type id with its display value, a URL,
 * a size and an array of Base64 strings. Fields are public, so the getters and setters are one way
 * to reach them and bypass nothing.
 */
package com.torrelix.webview.entity;

public class VideoUploadDao {

    public int id;
    public String fileName;

    /**
     * An array, so it holds several Base64 strings; nothing assigns it by default, so it stays
     * null until set.
     */
    public String[] base64Url;
    public int fileTypeDictId;
    public String fileTypeDictValue;
    public String url;
    public int fileSize;


    public String[] getBase64Url() {
        return base64Url;
    }

    public void setBase64Url(String[] base64Url) {
        this.base64Url = base64Url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileTypeDictId() {
        return fileTypeDictId;
    }

    public void setFileTypeDictId(int fileTypeDictId) {
        this.fileTypeDictId = fileTypeDictId;
    }

    public String getFileTypeDictValue() {
        return fileTypeDictValue;
    }

    public void setFileTypeDictValue(String fileTypeDictValue) {
        this.fileTypeDictValue = fileTypeDictValue;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
