/*
 * Holds the width and height of the camera frames a model expects. An instance is built either
 * from two ints directly or from one of five mode constants, and it crosses processes as a
 * Parcelable with width written before height. AiBaseParameter creates one in 1920x1080 mode by
 * default. The height field keeps the name heigth throughout, including in toString.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相机帧尺寸
 */
public class CameraFrameSize implements Parcelable {

    /**
     * The mode constants are selectors numbered 1 to 5, not pixel counts; the mode constructor
     * maps each one to its width and height.
     */
    public static final int MODE_1280X720 = 1;


    public static final int MODE_1920X1080 = 2;

    public static final int MODE_2304X1296 = 3;

    public static final int MODE_2560X1440 = 4;

    public static final int MODE_3840X2160 = 5;


    /**
     * 算法预设相机分辨率
     */
    public int width;
    public int heigth;


    /**
     * Nothing is checked here, so any pair, including zero or negative sizes, is stored as given.
     */
    public CameraFrameSize(int width, int heigth) {
        this.width = width;
        this.heigth = heigth;
    }

    @Override
    public String toString() {
        return "CameraFrameSize{" +
                "width=" + width +
                ", heigth=" + heigth +
                '}';
    }

    /**
     * Limits mode arguments to the five constants at lint time; the annotation is kept in class
     * files but not at runtime.
     */
    @IntDef(value = {
            MODE_1280X720,
            MODE_1920X1080,
            MODE_2304X1296,
            MODE_2560X1440,
            MODE_3840X2160
    })
    @Retention(RetentionPolicy.CLASS)
    public @interface CameraFrameSizeMode {
    }

    /**
     * Only modes 1 to 5 are accepted. For example, MODE_2304X1296 (3) gives width 2304 and height
     * 1296, while 0 or 6 throws IllegalArgumentException.
     */
    public CameraFrameSize(@CameraFrameSizeMode int mode) throws IllegalArgumentException {
        //支持的分辨率: 1280*720 ,1920*1080, 2304*1296、2560*1440、3840*2160
        switch (mode) {
            case CameraFrameSize.MODE_1280X720:
                this.width = 1280;
                this.heigth = 720;
                break;
            case CameraFrameSize.MODE_1920X1080:
                this.width = 1920;
                this.heigth = 1080;
                break;
            case CameraFrameSize.MODE_2304X1296:
                this.width = 2304;
                this.heigth = 1296;
                break;
            case CameraFrameSize.MODE_2560X1440:
                this.width = 2560;
                this.heigth = 1440;
                break;
            case CameraFrameSize.MODE_3840X2160:
                this.width = 3840;
                this.heigth = 2160;
                break;
            default:
                throw new IllegalArgumentException("Un-support camera size mode");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height, and the Parcel constructor reads them in this order.
        dest.writeInt(this.width);
        dest.writeInt(this.heigth);
    }

    public CameraFrameSize(Parcel in) {
        this.width = in.readInt();
        this.heigth = in.readInt();
    }

    /**
     * Lets Parcel.readParcelable rebuild instances, as AiBaseParameter's Parcel constructor does.
     */
    public static final Creator<CameraFrameSize> CREATOR = new Creator<CameraFrameSize>() {
        @Override
        public CameraFrameSize createFromParcel(Parcel source) {
            return new CameraFrameSize(source);
        }

        @Override
        public CameraFrameSize[] newArray(int size) {
            return new CameraFrameSize[size];
        }
    };
}
