/*
 * Holds two rectangles, big and small, and parcels them in that order. The Parcel constructor
 * reads them back in the same order, so swapping either side would silently exchange the two
 * rectangles.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 截取矩形框信息，包含原始图，以及抠图
 */
public class GsRectCut implements Parcelable {
    // big 为原始图
    public Rect big;
    // small 为切小图
    public Rect small;

    public GsRectCut() {
    }

    @Override
    public String toString() {
        return "RectCut{" +
                "big=" + big +
                ", small=" + small +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Rect goes through writeParcelable, which writes its class name or a null marker. Either
     * field may therefore be null, and each is read back with Rect's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.big, flags);
        dest.writeParcelable(this.small, flags);
    }

    public GsRectCut(Parcel in) {
        this.big = in.readParcelable(Rect.class.getClassLoader());
        this.small = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<GsRectCut> CREATOR = new Parcelable.Creator<GsRectCut>() {
        @Override
        public GsRectCut createFromParcel(Parcel source) {
            return new GsRectCut(source);
        }

        @Override
        public GsRectCut[] newArray(int size) {
            return new GsRectCut[size];
        }
    };
}
