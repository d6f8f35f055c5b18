/*
 * Serializable account record with public fields, one getter and one setter per field, and no
 * logic beyond a toString that prints every field as name=value pairs in declaration order. The
 * numeric fields hold status flags, limits and timestamps exactly as set; nothing here converts,
 * validates or relates them.
 */
package com.torrelix.lib_common.ui.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and stored serialized instances stop deserializing.
 */
public class ARGlassUserInfo implements Serializable {
    /**
     * The fields are public, so code can assign them directly and skip the setters; the setters
     * also store values unchecked.
     */
    public String adminInfo;
    public String appId;
    public String appSecret;
    public String avatar;
    /**
     * The int and long fields start at 0 until set, so a value of 0 cannot be told apart from one
     * never assigned.
     */
    public int bsAdmin;
    public int carStatus;
    /**
     * createTime and updateTime are longs while dueDate is a String; each keeps whatever form it
     * was set with, and no conversion between them exists here.
     */
    public long createTime;
    public String createUser;
    public String description;
    public String downloadUrl;
    public String dueDate;
    public int faceStatus;
    public String fullName;
    public String groupId;
    public String imClientId;
    public String imPassword;
    public String imUrl;
    public String imUserName;
    public int liveStatus;
    public int mapStatus;
    public int maxDisk;
    public int maxTime;
    public int recordStatus;
    public String rootGroupId;
    public int status;
    public String token;
    public int type;
    public long updateTime;
    public String updateUser;
    public String userId;
    public String userName;
    public String userUrl;
    public int validDay;

    /**
     * Getters return the stored references directly, so a caller sees the same String objects the
     * fields hold.
     */
    public String getAdminInfo() {
        return adminInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBsAdmin() {
        return bsAdmin;
    }

    public int getCarStatus() {
        return carStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDueDate() {
        return dueDate;
    }

    public int getFaceStatus() {
        return faceStatus;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getImClientId() {
        return imClientId;
    }

    public String getImPassword() {
        return imPassword;
    }

    public String getImUrl() {
        return imUrl;
    }

    public String getImUserName() {
        return imUserName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getMapStatus() {
        return mapStatus;
    }

    public int getMaxDisk() {
        return maxDisk;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public String getRootGroupId() {
        return rootGroupId;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public int getValidDay() {
        return validDay;
    }

    /**
     * Setters simply overwrite the field; null and empty strings are accepted as given.
     */
    public void setAdminInfo(String adminInfo) {
        this.adminInfo = adminInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBsAdmin(int bsAdmin) {
        this.bsAdmin = bsAdmin;
    }

    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setFaceStatus(int faceStatus) {
        this.faceStatus = faceStatus;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImClientId(String imClientId) {
        this.imClientId = imClientId;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public void setImUrl(String imUrl) {
        this.imUrl = imUrl;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setMapStatus(int mapStatus) {
        this.mapStatus = mapStatus;
    }

    public void setMaxDisk(int maxDisk) {
        this.maxDisk = maxDisk;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setRootGroupId(String rootGroupId) {
        this.rootGroupId = rootGroupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public void setValidDay(int validDay) {
        this.validDay = validDay;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not; a null String prints as
        // 'null', e.g. userName='null', since concatenation turns null into that text.
        return "{" +
                "adminInfo='" + adminInfo + '\'' +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bsAdmin=" + bsAdmin +
                ", carStatus=" + carStatus +
                ", createTime=" + createTime +
                ", createUser='" + createUser + '\'' +
                ", description='" + description + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", faceStatus=" + faceStatus +
                ", fullName='" + fullName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", imClientId='" + imClientId + '\'' +
                ", imPassword='" + imPassword + '\'' +
                ", imUrl='" + imUrl + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", liveStatus=" + liveStatus +
                ", mapStatus=" + mapStatus +
                ", maxDisk=" + maxDisk +
                ", maxTime=" + maxTime +
                ", recordStatus=" + recordStatus +
                ", rootGroupId='" + rootGroupId + '\'' +
                ", status=" + status +
                ", token='" + token + '\'' +
                ", type=" + type +
                ", updateTime=" + updateTime +
                ", updateUser='" + updateUser + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userUrl='" + userUrl + '\'' +
                ", validDay=" + validDay +
                '}';
    }
}
