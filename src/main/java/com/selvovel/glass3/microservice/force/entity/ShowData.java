/*
 * Describes one item to display, either a face record (type 0) or a car plate (type 1), together
 * with a display duration, and is Serializable. Each constructor fixes the type to match the
 * object it receives.
 */
package com.selvovel.glass3.microservice.force.entity;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.io.Serializable;

public class ShowData implements Serializable {
    /**
     *  0：顯示 faceRecord
     *  1：顯示 carPlateInfo
     */
    @NonNull
    public int type;

    /**
     * Defaults to 2000. IntRange is a lint hint only, so the constructors that take showTime store
     * any value passed, including null.
     */
    @IntRange(from = 1000, to = 3000)
    public Long showTime = 2000L;
    public GsFaceRecord faceRecord;
    public CarPlateInfo carPlateInfo;

    public CarPlateInfo getCarPlateInfo() {
        return carPlateInfo;
    }

    public GsFaceRecord getFaceRecord() {
        return faceRecord;
    }

    public Long getShowTime() {
        return showTime;
    }

    public int getType() {
        return type;
    }

    public ShowData(CarPlateInfo carPlateInfo) {
        this.type = 1;
        this.carPlateInfo = carPlateInfo;
        this.showTime = 3000L;
    }

    public ShowData(@IntRange(from = 1000, to = 5000) Long showTime, CarPlateInfo carPlateInfo) {
        this.type = 1;
        this.carPlateInfo = carPlateInfo;
        this.showTime = showTime;
    }

    /**
     * Example: a record with isInLib 1 ends with showTime 3000, while one with isInLib 0 or null,
     * or a null record, keeps the default 2000.
     */
    public ShowData(GsFaceRecord faceRecord) {
        this.type = 0;
        this.faceRecord = faceRecord;

        // 在库人员显示时间加长
        if (faceRecord != null
                && faceRecord.isInLib != null
                && faceRecord.isInLib.intValue() == 1) {
            this.showTime = 3000L;
        }
    }

    public ShowData(@IntRange(from = 1000, to = 5000) Long showTime, GsFaceRecord faceRecord) {
        this.type = 0;
        this.faceRecord = faceRecord;
        this.showTime = showTime;
    }
}
