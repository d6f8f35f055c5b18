/*
 * Holds a width, a height and a rate as primitive ints and parcels them in that order. The Parcel
 * constructor must read the three ints in the same order. Because they are primitives there is no
 * null handling, and both constructors set all three.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来描述Camera支持的分辨率以及帧率
 */
public class MySize implements Parcelable {

    public int width;

    public int height;

    // 帧率
    public int rate;

    public MySize(int width, int height, int rate) {
        this.width = width;
        this.height = height;
        this.rate = rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rate);
    }

    /**
     * Swapping the first two reads here would turn, for example, 1280 by 720 at 30 into 720 by
     * 1280 at 30.
     */
    public MySize(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.rate = in.readInt();
    }

    public static final Parcelable.Creator<MySize> CREATOR = new Parcelable.Creator<MySize>() {
        @Override
        public MySize createFromParcel(Parcel source) {
            return new MySize(source);
        }

        @Override
        public MySize[] newArray(int size) {
            return new MySize[size];
        }
    };
}
