/*
 * Serializable holder for one alarm's id, level, level name, message type, redirect URL, business
 * parameter, total and close flag, reached only through getters and setters that store values
 * unchecked.
 */
package com.torrelix.lib_common.ui.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the derived one and breaks
 * reading previously serialized instances.
 */
public class AlaemDao implements Serializable {
    private String alarmId;
    /**
     * The level number and alarmLevelName are set separately and nothing keeps them consistent.
     */
    private int alarmLevel;
    private String alarmLevelName;
    private String busParam;
    private String messageType;
    private String redirectUrl;
    private int total;
    /**
     * Kept as an int; its values get no meaning or check here and it starts at 0.
     */
    private int userCloseFlag;

    public String getAlarmId() {
        return alarmId;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public String getAlarmLevelName() {
        return alarmLevelName;
    }

    public String getBusParam() {
        return busParam;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getTotal() {
        return total;
    }

    public int getUserCloseFlag() {
        return userCloseFlag;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public void setBusParam(String busParam) {
        this.busParam = busParam;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUserCloseFlag(int userCloseFlag) {
        this.userCloseFlag = userCloseFlag;
    }
}
