/*
 * Serializable holder for several alarms at once, keeping their ids together in one String
 * alongside a business parameter, redirect URL and total.
 */
package com.torrelix.lib_common.ui.eneity;

import java.io.Serializable;

public class AlaemListDao implements Serializable {
    /**
     * Stored exactly as set; nothing here splits the string into single ids or checks it against
     * total.
     */
    private String alarmIdS;
    private String busParam;
    private String redirectUrl;
    private int total;

    public String getAlarmIdS() {
        return alarmIdS;
    }

    public String getBusParam() {
        return busParam;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getTotal() {
        return total;
    }

    public void setAlarmIdS(String alarmIdS) {
        this.alarmIdS = alarmIdS;
    }

    public void setBusParam(String busParam) {
        this.busParam = busParam;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
