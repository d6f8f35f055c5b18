/*
 * Carries a list of face records together with two integer counts, total and pageTotal, and moves
 * them across components as a Parcelable. Fields go into the parcel in the order total, pageTotal,
 * faceList. They come out in the same order through the Parcel constructor, which CREATOR calls.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GsFaceRecordListEntity implements Parcelable {

    public Integer total;

    public Integer pageTotal;

    public List<GsFaceRecord> faceList;

    public List<GsFaceRecord> getFaceList() {
        return faceList;
    }

    public Integer getPageTotal() {
        return pageTotal;
    }

    public Integer getTotal() {
        return total;
    }

    public void setFaceList(List<GsFaceRecord> faceList) {
        this.faceList = faceList;
    }

    public void setPageTotal(Integer pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "GSFaceRecordListEntity{" +
                "total=" + total +
                ", pageTotal=" + pageTotal +
                ", faceList=" + faceList +
                '}';
    }

    public GsFaceRecordListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The counts are boxed, so writeSerializable keeps a missing count as null instead of forcing
     * 0. The list is written with writeTypedList, whose entries carry no class name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.total);
        dest.writeSerializable(this.pageTotal);
        dest.writeTypedList(this.faceList);
    }

    /**
     * createTypedArrayList rebuilds each record with GsFaceRecord.CREATOR and returns null when a
     * null list was written.
     */
    public GsFaceRecordListEntity(Parcel in) {
        this.total = (Integer) in.readSerializable();
        this.pageTotal = (Integer) in.readSerializable();
        this.faceList = in.createTypedArrayList(GsFaceRecord.CREATOR);
    }

    public static final Parcelable.Creator<GsFaceRecordListEntity> CREATOR = new Parcelable.Creator<GsFaceRecordListEntity>() {
        @Override
        public GsFaceRecordListEntity createFromParcel(Parcel source) {
            return new GsFaceRecordListEntity(source);
        }

        @Override
        public GsFaceRecordListEntity[] newArray(int size) {
            return new GsFaceRecordListEntity[size];
        }
    };
}
