/*
 * Bundles a configuration object with a list of face features and parcels them as one unit. @Keep
 * stops code shrinking from removing or renaming the class. The parcel order, list first and
 * systemConfData second, is the reverse of the field declaration order, and the Parcel constructor
 * reads in that same parcel order.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GsInitEntity implements Parcelable {


    public GsConfData systemConfData;
    public List<GsFaceFeature> list;

    public List<GsFaceFeature> getList() {
        return list;
    }

    public GsConfData getSystemConfData() {
        return systemConfData;
    }

    public void setList(List<GsFaceFeature> list) {
        this.list = list;
    }

    public void setSystemConfData(GsConfData systemConfData) {
        this.systemConfData = systemConfData;
    }

    public GsInitEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is written with writeTypedList and rebuilt with GsFaceFeature.CREATOR. The config
     * uses writeParcelable, so reading it needs GsConfData's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.systemConfData, flags);
    }

    public GsInitEntity(Parcel in) {
        this.list = in.createTypedArrayList(GsFaceFeature.CREATOR);
        this.systemConfData = in.readParcelable(GsConfData.class.getClassLoader());
    }

    public static final Parcelable.Creator<GsInitEntity> CREATOR = new Parcelable.Creator<GsInitEntity>() {
        @Override
        public GsInitEntity createFromParcel(Parcel source) {
            return new GsInitEntity(source);
        }

        @Override
        public GsInitEntity[] newArray(int size) {
            return new GsInitEntity[size];
        }
    };
}
