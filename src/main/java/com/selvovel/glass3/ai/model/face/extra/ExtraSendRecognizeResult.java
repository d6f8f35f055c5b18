/*
 * Sends a recognition status as an AI command extra. The status is a plain int, written by
 * writeToParcel and restored by the Parcel constructor through CREATOR.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.anno.RecognizedStatus;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * <p>This extra command data is used to send the recognition status of the current session</p>
 */
public class ExtraSendRecognizeResult extends AbsAiCommandExtra {
    /**
     * The RecognizedStatus annotation limits values only at lint time; on the wire this is an
     * ordinary int.
     */
    @RecognizedStatus
    private int isRecognized;

    /**
     * Stores the status as given, without checking it against the allowed values.
     */
    public ExtraSendRecognizeResult(@RecognizedStatus int isRecognized) {
        this.isRecognized = isRecognized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isRecognized);
    }

    public static final Parcelable.Creator<ExtraSendRecognizeResult> CREATOR = new Parcelable.Creator<ExtraSendRecognizeResult>() {
        @Override
        public ExtraSendRecognizeResult createFromParcel(Parcel source) {
            return new ExtraSendRecognizeResult(source);
        }

        @Override
        public ExtraSendRecognizeResult[] newArray(int size) {
            return new ExtraSendRecognizeResult[size];
        }
    };

    /**
     * Reads the single int written by writeToParcel.
     */
    protected ExtraSendRecognizeResult(Parcel in) {
        this.isRecognized = in.readInt();
    }
}
