/*
 * Holds face-detection settings and moves them through a Parcel: a mode from FaceDtrType, a frame
 * format from Format, plus definition, pitch, yaw, detect delay, minimum width, a keep-frame flag
 * and a face score. writeToParcel and the Parcel constructor must stay in lockstep, with nine
 * values in one fixed order, ints and floats written raw and the boolean as a byte. The range and
 * IntDef annotations are checked only by lint, and no constructor or setter validates its input.
 */
package com.selvovel.glass3.ai.model.face;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Face detection parameters
 *
 */
public class FaceDetectConfigPara implements Parcelable {
    /**
     * Values allowed by FaceDtrType; only lint ties faceDtrType to this set, so an out-of-range
     * int is still stored and parcelled unchanged.
     */
    public static final int FACE_MULTIPLE_DETECT = 0;
    public static final int FACE_MULTIPLE_DETECT_RECOGNITION = 1;
    public static final int FACE_DETECT_TRACK = 2;
    public static final int FACE_DETECT_TRACK_RECOGNITION = 3;
    public static final int FACE_CAL_FEATURE = 4;
    /*Initial face score*/
    private static final float DEFAULT_FACE_SCORE = 0.88f;

    /** 1280 * 720 YUV420P format. */
    public static final int FORMAT_1280x720_YUV420P = 1;
    /** 1920 * 1080 YUV420P format. */
    public static final int FORMAT_1920x1080_YUV420P = 2;

    /*Face tracking type*/
    @FaceDtrType
    private int faceDtrType;
    /**
     * Defaults to FORMAT_1280x720_YUV420P, but every constructor overwrites it with its format
     * argument or the parcelled value.
     */
    @Format
    private int format = FORMAT_1280x720_YUV420P;
    private int definition;
    private float pitch;
    private float yaw;
    /*Get face frame interval*/
    private int detectDelay;
    /*Detect the minimum face to be tracked*/
    private int minDetectWidth;
    /*Whether to return the original face*/
    private boolean keepSourceFrame;
    /*face score*/
    private float faceScore = DEFAULT_FACE_SCORE;

    /**
     * Leaves pitch at 0 and faceScore at its 0.88 default; use the eight-argument form or
     * generateObj to set pitch.
     */
    public FaceDetectConfigPara(int faceDtrType, int format, int definition, float yaw, int detectDelay, int minDetectWidth,
                                boolean keepSourceFrame) {
        this.faceDtrType = faceDtrType;
        this.format = format;
        this.definition = definition;
        this.yaw = yaw;
        this.detectDelay = detectDelay;
        this.minDetectWidth = minDetectWidth;
        this.keepSourceFrame = keepSourceFrame;
    }

    public FaceDetectConfigPara(int faceDtrType, int format, int definition, float yaw, int detectDelay,
                                int minDetectWidth, boolean keepSourceFrame, float pitch) {
        this.faceDtrType = faceDtrType;
        this.format = format;
        this.definition = definition;
        this.yaw = yaw;
        this.detectDelay = detectDelay;
        this.minDetectWidth = minDetectWidth;
        this.keepSourceFrame = keepSourceFrame;
        this.pitch = pitch;
    }

    /**
     * Gives the same result as the eight-argument constructor: it builds with the seven-argument
     * one, so pitch starts at 0, then assigns pitch directly, and faceScore stays at 0.88.
     */
    public static FaceDetectConfigPara generateObj(int faceDtrType, int format,
                                                   int definition, float yaw, int detectDelay,
                                                   int minDetectWidth, boolean keepSourceFrame, float pitch) {
        FaceDetectConfigPara obj = new FaceDetectConfigPara(faceDtrType, format, definition, yaw, detectDelay,
                minDetectWidth, keepSourceFrame);
        obj.pitch = pitch;
        return obj;
    }

    public int getDefinition() {
        return definition;
    }

    public int getDetectDelay() {
        return detectDelay;
    }

    public int getFaceDtrType() {
        return faceDtrType;
    }

    public float getFaceScore() {
        return faceScore;
    }

    public int getFormat() {
        return format;
    }

    public int getMinDetectWidth() {
        return minDetectWidth;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public boolean isKeepSourceFrame() {
        return keepSourceFrame;
    }

    /**
     * IntRange 0 to 255 is a lint hint only; a value such as 300 is stored and parcelled as is.
     */
    public void setDefinition(@IntRange(from = 0, to = 255) int definition) {
        this.definition = definition;
    }

    public void setDetectDelay(int detectDelay) {
        this.detectDelay = detectDelay;
    }

    public void setFaceDtrType(@FaceDtrType int faceDtrType) {
        this.faceDtrType = faceDtrType;
    }

    public void setFaceScore(float faceScore) {
        this.faceScore = faceScore;
    }

    public void setFormat(@Format int format) {
        this.format = format;
    }

    public void setKeepSourceFrame(boolean keepSourceFrame) {
        this.keepSourceFrame = keepSourceFrame;
    }

    public void setMinDetectWidth(int minDetectWidth) {
        this.minDetectWidth = minDetectWidth;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /**
     * FloatRange 0 to 180 is lint-only, and the constructors assign yaw without this check, so
     * negative or larger angles pass through.
     */
    public void setYaw(@FloatRange(from = 0, to = 180) float yaw) {
        this.yaw = yaw;
    }

    @Override
    public String toString() {
        return "FaceDetectConfigPara{" +
                "faceDtrType=" + faceDtrType +
                ", format=" + format +
                ", definition=" + definition +
                ", pitch=" + pitch + ", yaw=" + yaw +
                ", detectDelay=" + detectDelay +
                ", minDetectWidth=" + minDetectWidth +
                ", keepSourceFrame=" + keepSourceFrame +
                ", faceScore=" + faceScore +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: faceDtrType, format, definition, pitch, yaw, detectDelay,
     * minDetectWidth, keepSourceFrame, faceScore. Adding or moving a field means changing the
     * Parcel constructor the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.faceDtrType);
        dest.writeInt(this.format);
        dest.writeInt(this.definition);
        dest.writeFloat(this.pitch);
        dest.writeFloat(this.yaw);
        dest.writeInt(this.detectDelay);
        dest.writeInt(this.minDetectWidth);
        dest.writeByte(this.keepSourceFrame ? (byte) 1 : (byte) 0);
        // faceScore is sent even though no constructor takes it, so a value set with setFaceScore
        // reaches the receiver instead of the 0.88 default.
        dest.writeFloat(this.faceScore);
    }

    protected FaceDetectConfigPara(Parcel in) {
        this.faceDtrType = in.readInt();
        this.format = in.readInt();
        this.definition = in.readInt();
        this.pitch = in.readFloat();
        this.yaw = in.readFloat();
        this.detectDelay = in.readInt();
        this.minDetectWidth = in.readInt();
        // Any nonzero byte reads as true, mirroring the 1 or 0 written by writeToParcel.
        this.keepSourceFrame = in.readByte() != 0;
        this.faceScore = in.readFloat();
    }

    public static final Creator<FaceDetectConfigPara> CREATOR = new Creator<FaceDetectConfigPara>() {
        @Override
        public FaceDetectConfigPara createFromParcel(Parcel source) {
            return new FaceDetectConfigPara(source);
        }

        @Override
        public FaceDetectConfigPara[] newArray(int size) {
            return new FaceDetectConfigPara[size];
        }
    };

    /**
     * CLASS retention keeps this for compile-time lint checks only; it is not visible by
     * reflection at runtime.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @IntDef(value = {FACE_MULTIPLE_DETECT, FACE_MULTIPLE_DETECT_RECOGNITION, FACE_DETECT_TRACK,
            FACE_DETECT_TRACK_RECOGNITION, FACE_CAL_FEATURE})
    public @interface FaceDtrType {
    }

    /**
     * Restricts format to the two YUV420P constants; like FaceDtrType it is checked only by lint.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @IntDef(value = {FORMAT_1280x720_YUV420P, FORMAT_1920x1080_YUV420P})
    public @interface Format {
    }
}
