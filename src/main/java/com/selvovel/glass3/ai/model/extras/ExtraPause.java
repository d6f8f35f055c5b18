/*
 * Command extra that carries one nullable pause flag and moves it through a Parcel with writeValue
 * and readValue, so null, true and false all come back unchanged.
 */
package com.selvovel.glass3.ai.model.extras;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * Task pause command data model
 *
 */
public class ExtraPause extends AbsAiCommandExtra {

    /**
     * Boxed rather than primitive so the flag can be absent; writeValue tags the value's type,
     * which lets null go through the Parcel.
     */
    private Boolean taskPause;

    public ExtraPause() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.taskPause);
    }

    /**
     * Reads with readValue to match writeToParcel; a null written there comes back as null.
     */
    protected ExtraPause(Parcel in) {
        this.taskPause = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtraPause> CREATOR = new Parcelable.Creator<ExtraPause>() {
        @Override
        public ExtraPause createFromParcel(Parcel source) {
            return new ExtraPause(source);
        }

        @Override
        public ExtraPause[] newArray(int size) {
            return new ExtraPause[size];
        }
    };
}
