/*
 * Describes one configured application entry on top of BaseResponse: its name, description, icon
 * URL, target URL, unique key, id, a delete marker and an equipShow value. Fields are public with
 * plain getters and setters that store values unchecked.
 */
package com.torrelix.lib_common.ui.eneity;

import app.net.BaseResponse;

public class ConfigUrlListEntity extends BaseResponse {

    public String applicationName;
    public String description;
    public String equipShow;
    public String iconUrl;
    public int id;
    /**
     * An int rather than a boolean, so any number can be stored; nothing here reads or interprets
     * it.
     */
    public int isDelete;
    /**
     * Nothing here enforces uniqueness; two entries may carry the same key.
     */
    public String uniqueKey;
    public String url;

    public String getApplicationName() {
        return applicationName;
    }

    public String getDescription() {
        return description;
    }

    public String getEquipShow() {
        return equipShow;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getUrl() {
        return url;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEquipShow(String equipShow) {
        this.equipShow = equipShow;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
