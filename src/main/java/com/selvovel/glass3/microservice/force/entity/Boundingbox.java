/*
 * Parcelable carrier for one face's geometry as two float arrays and two int arrays, written to
 * and rebuilt from a Parcel in a fixed order.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Boundingbox implements Parcelable {

    public float[] points_x;
    public float[] points_y;
    public int[] face_tl;
    public int[] face_br;

    public Boundingbox(){

    }
    /**
     * Reads the arrays in the same order writeToParcel writes them; reordering either side
     * misaligns every field. An array written as null reads back as null.
     */
    public Boundingbox(Parcel in) {
        points_x = in.createFloatArray();
        points_y = in.createFloatArray();
        face_tl = in.createIntArray();
        face_br = in.createIntArray();
    }

    public static final Creator<Boundingbox> CREATOR = new Creator<Boundingbox>() {
        @Override
        public Boundingbox createFromParcel(Parcel in) {
            return new Boundingbox(in);
        }

        @Override
        public Boundingbox[] newArray(int size) {
            return new Boundingbox[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(points_x);
        dest.writeFloatArray(points_y);
        dest.writeIntArray(face_tl);
        dest.writeIntArray(face_br);
    }
}
