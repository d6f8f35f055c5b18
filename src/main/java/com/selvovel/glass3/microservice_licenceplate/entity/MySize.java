/*
 * Parcelable holding width, height and rate integers. CameraHelper stores one as the current size
 * and passes all three values to CameraSession.openCamera.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MySize implements Parcelable {
    public int width;
    public int height;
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
        // Reads in the constructor below must follow this width, height, rate order, since ints in
        // a Parcel are positional.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rate);
    }

    protected MySize(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.rate = in.readInt();
    }

    public static final Creator<MySize> CREATOR = new Creator<MySize>() {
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
