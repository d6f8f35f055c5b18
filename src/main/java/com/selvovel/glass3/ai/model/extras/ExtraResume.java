/*
 * Command extra that carries one nullable resume flag and passes it through a Parcel via
 * writeValue and readValue, which tag the value's type so a null flag is kept.
 */
package com.selvovel.glass3.ai.model.extras;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * Task resume command data model
 *
 */
public class ExtraResume extends AbsAiCommandExtra {

    private Boolean taskResume;

    public ExtraResume() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.taskResume);
    }

    protected ExtraResume(Parcel in) {
        // The cast holds because writeToParcel writes only a Boolean or null in this slot; a null
        // flag comes back as null.
        this.taskResume = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtraResume> CREATOR = new Parcelable.Creator<ExtraResume>() {
        @Override
        public ExtraResume createFromParcel(Parcel source) {
            return new ExtraResume(source);
        }

        @Override
        public ExtraResume[] newArray(int size) {
            return new ExtraResume[size];
        }
    };
}
