/*
 * Bundles detection, drawing and recognition settings plus a coordinate flag into an
 * AiBaseParameter subclass tagged with type 2. It parcels the base class's data first, then the
 * three nested Parcelables, with the flag between the paint and recognition settings. The Parcel
 * constructor reads them back in exactly that order after super(in).
 */
package com.selvovel.glass3.ai.model.face;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AiBaseParameter;

/**
 * Face model parameters
 *
 */
@SuppressLint("ParcelCreator")
public class FaceParameter extends AiBaseParameter {
    /**
     * May be null: writeParcelable and readParcelable both carry a null nested object through the
     * Parcel, and the same holds for paintPara and recognizeConfigPara.
     */
    private FaceDetectConfigPara detectConfigPara;
    /*Face display parameters*/
    private PaintPara paintPara;
    /*Whether to carry coordinates*/
    private boolean isSendTrackCoordinate;
    /*Face recognition parameters*/
    private RecognizeConfigPara recognizeConfigPara;

    public FaceParameter(FaceDetectConfigPara detectConfigPara, PaintPara paintPara, boolean
            isSendTrackCoordinate, RecognizeConfigPara recognizeConfigPara) {
        super();
        // Type 2 is set only in this constructor; the Parcel constructor does not make this call.
        setAiNetParameterType(2);
        this.detectConfigPara = detectConfigPara;
        this.paintPara = paintPara;
        this.isSendTrackCoordinate = isSendTrackCoordinate;
        this.recognizeConfigPara = recognizeConfigPara;
    }


    public FaceDetectConfigPara getDetectConfigPara() {
        return detectConfigPara;
    }

    public PaintPara getPaintPara() {
        return paintPara;
    }

    public RecognizeConfigPara getRecognizeConfigPara() {
        return recognizeConfigPara;
    }

    public boolean isSendTrackCoordinate() {
        return isSendTrackCoordinate;
    }

    public void setDetectConfigPara(FaceDetectConfigPara detectConfigPara) {
        this.detectConfigPara = detectConfigPara;
    }

    public void setPaintPara(PaintPara paintPara) {
        this.paintPara = paintPara;
    }

    public void setRecognizeConfigPara(RecognizeConfigPara recognizeConfigPara) {
        this.recognizeConfigPara = recognizeConfigPara;
    }

    public void setSendTrackCoordinate(boolean sendTrackCoordinate) {
        isSendTrackCoordinate = sendTrackCoordinate;
    }

    @Override
    public String toString() {
        return "FaceParameter{" +
                "detectConfigPara=" + detectConfigPara +
                ", paintPara=" + paintPara +
                ", isSendTrackCoordinate=" + isSendTrackCoordinate +
                ", recognizeConfigPara=" + recognizeConfigPara +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields go first, so the Parcel constructor must call super(in) before reading
        // anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.detectConfigPara, flags);
        dest.writeParcelable(this.paintPara, flags);
        dest.writeByte(this.isSendTrackCoordinate ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.recognizeConfigPara, flags);
    }

    protected FaceParameter(Parcel in) {
        super(in);
        // Each nested read passes its own class's loader so that class's CREATOR can be found when
        // unparcelling.
        this.detectConfigPara = in.readParcelable(FaceDetectConfigPara.class.getClassLoader());
        this.paintPara = in.readParcelable(PaintPara.class.getClassLoader());
        // A nonzero byte means true, matching the 1 or 0 written by writeToParcel.
        this.isSendTrackCoordinate = in.readByte() != 0;
        this.recognizeConfigPara = in.readParcelable(RecognizeConfigPara.class.getClassLoader());
    }

    /**
     * Rebuilds through the protected Parcel constructor; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Parcelable.Creator<FaceParameter> CREATOR = new Parcelable.Creator<FaceParameter>() {
        @Override
        public FaceParameter createFromParcel(Parcel source) {
            return new FaceParameter(source);
        }

        @Override
        public FaceParameter[] newArray(int size) {
            return new FaceParameter[size];
        }
    };
}
