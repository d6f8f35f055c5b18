package com.selvovel.glass3.ai.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AiBaseParameter;

/**
 * Parcelable parameter set. Its parcel layout is the superclass fields followed by the six fields
 * written in writeToParcel.
 */
public class LaffeParameter extends AiBaseParameter {

    /**
     * Indicate whether the data is from host.
     */
    private boolean dataFromHost = false;

    private int serviceID;

    /**
     * Whether the source frame should be kept.
     */
    private boolean keepSourceFrame = false;
    /**
     * Number of frames to wait when data is not detected
     */
    private int detectDelay = 30;

    /**
     * Defaults to 0.1 unless changed through setThreshold; neither constructor sets it.
     */
    private float threshold = 0.1f;

    private int version;


    /**
     * This constructor does not set aiNetParameterType; the four-argument constructor does.
     */
    public LaffeParameter(final int serviceID, final int detectDelay, final int version) {
        this.serviceID = serviceID;
        this.version = version;
        this.detectDelay = detectDelay;
    }

    /**
     * Get the number of frames when data is not detected
     */
    public int getDetectDelay() {
        return detectDelay;
    }

    public int getServiceID() {
        return this.serviceID;
    }

    public float getThreshold() {
        return threshold;
    }

    /**
     * get Laffe version
     */
    public int getVersion() {
        return version;
    }

    /**
     * Indicate whether the data is from host.
     */
    public boolean isDataFromHost() {
        return dataFromHost;
    }

    /**
     * Whether the source frame should be kept.
     */
    public boolean isKeepSourceFrame() {
        return keepSourceFrame;
    }

    /**
     * Set whether the data is from host.
     */
    public void setDataFromHost(final boolean dataFromHost) {
        this.dataFromHost = dataFromHost;
    }

    /**
     * Set the number of frames when data is not detected
     *
     * @param detectDelay
     */
    public void setDetectDelay(final int detectDelay) {
        // No bound is checked; zero or negative values are stored as given.
        this.detectDelay = detectDelay;
    }

    /**
     * Set whether the source frame should be kept.
     *
     * @param keepSourceFrame
     */
    public void setKeepSourceFrame(final boolean keepSourceFrame) {
        this.keepSourceFrame = keepSourceFrame;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    public void setThreshold(final float threshold) {
        this.threshold = threshold;
    }

    /**
     * set Laffe version
     * @param version
     */
    public void setVersion(final int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "LaffeParameter{" +
                "dataFromHost=" + dataFromHost +
                ", serviceID=" + serviceID +
                ", keepSourceFrame=" + keepSourceFrame +
                ", detectDelay=" + detectDelay +
                ", threshold=" + threshold +
                ", version=" + version +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields must come first, because the Parcel constructor calls super(in) before
        // it reads these fields.
        super.writeToParcel(dest, flags);
        // Booleans take one byte each, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.dataFromHost ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serviceID);
        dest.writeByte(this.keepSourceFrame ? (byte) 1 : (byte) 0);
        dest.writeInt(this.detectDelay);
        dest.writeFloat(this.threshold);
        dest.writeInt(this.version);
    }

    public static final Parcelable.Creator<LaffeParameter> CREATOR = new Parcelable.Creator<LaffeParameter>() {
        @Override
        public LaffeParameter createFromParcel(Parcel source) {
            return new LaffeParameter(source);
        }

        @Override
        public LaffeParameter[] newArray(int size) {
            return new LaffeParameter[size];
        }
    };

    /**
     * Same as the three-argument constructor plus the network parameter type. dataFromHost,
     * keepSourceFrame and threshold keep their field defaults.
     */
    public LaffeParameter(int aiNetParameterType, int serviceID, int detectDelay, int version) {
        setAiNetParameterType(aiNetParameterType);
        this.serviceID = serviceID;
        this.version = version;
        this.detectDelay = detectDelay;
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass, dataFromHost, serviceID,
     * keepSourceFrame, detectDelay, threshold, version.
     */
    protected LaffeParameter(Parcel in) {
        super(in);
        this.dataFromHost = in.readByte() != 0;
        this.serviceID = in.readInt();
        this.keepSourceFrame = in.readByte() != 0;
        this.detectDelay = in.readInt();
        this.threshold = in.readFloat();
        this.version = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
