/*
 * Holds an appCode and a period whose unit is named by the separate timeUnit string; nothing
 * converts them, so period must always be read together with timeUnit.
 */
package com.torrelix.lib_common.ui.eneity;

public class GisPropertiesDao {
    public String appCode;
    public int period;
    public String timeUnit;

    public String getAppCode() {
        return appCode;
    }

    public int getPeriod() {
        return period;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }
}
