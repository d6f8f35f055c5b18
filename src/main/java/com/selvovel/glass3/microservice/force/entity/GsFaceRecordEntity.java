/*
 * Pairs one face record with its list of candidate matches and parcels them together, record first
 * and list second. The Parcel constructor reads them back in that order, reusing GsFaceRecord's
 * own parcel format and GsFaceLike.CREATOR for the list.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GsFaceRecordEntity implements Parcelable {
    public GsFaceRecord record;

    public List<GsFaceLike> faceLike;

    public List<GsFaceLike> getFaceLike() {
        return faceLike;
    }

    public GsFaceRecord getRecord() {
        return record;
    }

    public void setFaceLike(List<GsFaceLike> faceLike) {
        this.faceLike = faceLike;
    }

    public void setRecord(GsFaceRecord record) {
        this.record = record;
    }

    @Override
    public String toString() {
        return "GSFaceRecordEntity{" +
                "record=" + record +
                ", faceLike=" + faceLike +
                '}';
    }

    public GsFaceRecordEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores the record with its class name, while writeTypedList writes only each
     * element's fields, so the reader must supply GsFaceLike.CREATOR itself. A null list is
     * written as a -1 length and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.record, flags);
        dest.writeTypedList(this.faceLike);
    }

    public GsFaceRecordEntity(Parcel in) {
        this.record = in.readParcelable(GsFaceRecord.class.getClassLoader());
        this.faceLike = in.createTypedArrayList(GsFaceLike.CREATOR);
    }

    public static final Parcelable.Creator<GsFaceRecordEntity> CREATOR = new Parcelable.Creator<GsFaceRecordEntity>() {
        @Override
        public GsFaceRecordEntity createFromParcel(Parcel source) {
            return new GsFaceRecordEntity(source);
        }

        @Override
        public GsFaceRecordEntity[] newArray(int size) {
            return new GsFaceRecordEntity[size];
        }
    };
}
