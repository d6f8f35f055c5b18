/*
 * Adds a typed data field holding a face record list to the shared GsBaseEntity response fields.
 */
package com.selvovel.glass3.microservice.force.entity;

public class GsFaceRecordListResult extends GsBaseEntity {

    public GsFaceRecordListEntity data;

    public GsFaceRecordListEntity getData() {
        return data;
    }

    public void setData(GsFaceRecordListEntity data) {
        this.data = data;
    }
}
