package com.selvovel.glass3.sdk.unify.temperature.beans;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * @ClassName : RectInfo
 * @Description : 人脸结果全集
 */
public class RectInfo implements Serializable {
    /**人脸外接矩形**/
    public Rect faceArea;
    /**人脸关键点坐标**/
    public float[] landmarks;
}
