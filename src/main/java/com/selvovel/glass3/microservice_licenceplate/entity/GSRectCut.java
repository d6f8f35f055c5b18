/*
 * Parcelable pair of rectangles named big and small. writeToParcel and the Parcel constructor must
 * keep the same order, big then small, because the Parcel holds no field names.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class GSRectCut implements Parcelable {
    public Rect big;
    public Rect small;

    public GSRectCut() {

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either rectangle may be null; writeParcelable records a null marker, and readParcelable
        // returns null for it.
        dest.writeParcelable(this.big, flags);
        dest.writeParcelable(this.small, flags);
    }

    protected GSRectCut(Parcel in) {
        this.big = in.readParcelable(Rect.class.getClassLoader());
        this.small = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<GSRectCut> CREATOR = new Creator<GSRectCut>() {
        @Override
        public GSRectCut createFromParcel(Parcel source) {
            return new GSRectCut(source);
        }

        @Override
        public GSRectCut[] newArray(int size) {
            return new GSRectCut[size];
        }
    };
}
