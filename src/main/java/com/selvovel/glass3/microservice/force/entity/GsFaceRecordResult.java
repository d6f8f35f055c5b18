/*
 * Wraps a single face record entity as the data of a GsBaseEntity response. toString prints data
 * alongside the inherited code and msg fields.
 */
package com.selvovel.glass3.microservice.force.entity;

public class GsFaceRecordResult extends GsBaseEntity {

    public GsFaceRecordEntity data;

    public GsFaceRecordEntity getData() {
        return data;
    }

    public void setData(GsFaceRecordEntity data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GSFaceRecordResult{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
