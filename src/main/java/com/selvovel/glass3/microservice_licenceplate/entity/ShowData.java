/*
 * Display item wrapping either a face record (type 0) or a plate record (type 1), together with a
 * display time. Each constructor sets the type and fills only one record field, so the other
 * getter returns null.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.selvovel.glass3.microservice_licenceplate.constant.CarPlateConstant;

import java.io.Serializable;

public class ShowData implements Serializable {
    // 0: 人脸记录, 1: 车牌记录
    @NonNull
    private int type ;
    private GSFaceRecord faceRecord;
    private CarPlateInfo carPlateInfo;
    @IntRange(from = 1000,to = 5000)
    public Long showTime;

    /**
     * IntRange is only a lint hint; the constructors that take an explicit time do not check the
     * value.
     */
    public ShowData(@IntRange(from = 1000,to = 5000) Long showTime,GSFaceRecord faceRecord) {
        this.type = 0;
        this.faceRecord = faceRecord;
        this.showTime = showTime;
    }

    public ShowData(GSFaceRecord faceRecord) {
        this.type = 0;
        this.faceRecord = faceRecord;
        // Face records default to 2000 and are raised to 5000 only when isInLib equals COMMON_ON
        // (1). A null record or a null isInLib keeps 2000.
        this.showTime = 2000L;
        if(faceRecord != null){
            Number isInLib = faceRecord.isInLib;
            if(isInLib != null){
                if(isInLib.intValue() == CarPlateConstant.COMMON_ON){
                    this.showTime = 5000L;
                }
            }
        }
    }

    public ShowData(CarPlateInfo carPlateInfo) {
        this.type = 1;
        this.carPlateInfo = carPlateInfo;
        // Plate records built without an explicit time get 5000.
        this.showTime = 5000L;
    }

    public ShowData(@IntRange(from = 1000,to = 5000) Long showTime, CarPlateInfo carPlateInfo) {
        this.type = 1;
        this.carPlateInfo = carPlateInfo;
        this.showTime = showTime;
    }

    public Long getShowTime() {
        return showTime;
    }

    public int getType() {
        return type;
    }

    public CarPlateInfo getCarPlateInfo() {
        return carPlateInfo;
    }

    public GSFaceRecord getFaceRecord() {
        return faceRecord;
    }


}
