/*
 * Model parameters passed between processes as a Parcelable: the network type, public (COMMON) or
 * private, and the camera frame size the model expects. A new instance defaults to COMMON with a
 * 1920x1080 frame. AiPoolDelegate reads the type to choose the allowed business id range and the
 * kind of client to build.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于算法参数预设
 */
public class AiBaseParameter implements Parcelable {

    private static final String TAG = AiBaseParameter.class.getSimpleName();


    /**
     * COMMON is the public model type and the default for new instances; AiPoolDelegate treats
     * every other value as private.
     */
    public static final int COMMON = 1;

    public static final int PRIVATE_TYPE = 2;


    /**
     * 算法网络类型：公有或私有
     */
    @AiNetType
    public int aiNetParameterType = COMMON;

    /**
     * 设置图像的尺寸
     */
    public CameraFrameSize cameraFrameSize;

    public int getAiNetParameterType() {
        return this.aiNetParameterType;
    }

    public CameraFrameSize getCameraFrameSize() {
        return this.cameraFrameSize;
    }

    /**
     * @param aiNetParameterType 设置算法网络类型
     */
    public void setAiNetParameterType(@AiNetType int aiNetParameterType) {
        this.aiNetParameterType = aiNetParameterType;
    }

    /**
     * 设置数据源图像尺寸信息
     *
     * @param cameraFrameSize
     */
    public void setCameraFrameSize(CameraFrameSize cameraFrameSize) {
        this.cameraFrameSize = cameraFrameSize;
    }

    public AiBaseParameter() {
        // This default frame size is used unless setCameraFrameSize replaces it.
        this.cameraFrameSize = new CameraFrameSize(CameraFrameSize.MODE_1920X1080);
    }


    @Retention(RetentionPolicy.CLASS)
    @IntDef(flag = true,
            value = {
                    PRIVATE_TYPE,
                    COMMON
            })
    public @interface AiNetType {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type int is written first, then the frame size. The Parcel constructor reads them in
        // the same order, so the two must change together.
        dest.writeInt(this.aiNetParameterType);
        dest.writeParcelable(this.cameraFrameSize, flags);
    }

    public AiBaseParameter(Parcel in) {
        this.aiNetParameterType = in.readInt();
        // The read uses CameraFrameSize's class loader. A null frame size written by
        // writeParcelable reads back as null.
        this.cameraFrameSize = in.readParcelable(CameraFrameSize.class.getClassLoader());
    }


    public static final Creator<AiBaseParameter> CREATOR = new Creator<AiBaseParameter>() {
        @Override
        public AiBaseParameter createFromParcel(Parcel source) {
            return new AiBaseParameter(source);
        }

        @Override
        public AiBaseParameter[] newArray(int size) {
            return new AiBaseParameter[size];
        }
    };
}
