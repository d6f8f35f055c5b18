/*
 * Carries one measurement frame: a few scalar settings plus five lists read in parallel, where
 * entry i of each list describes the same person. removeInvalidTemperature removes every index
 * whose flag is 0 or that is marked beyond the border. When temporalFlag is not VALID, it empties
 * all the lists instead. clone and deepClone build a new object carrying the timestamp, result,
 * ambient temperature, scale and rotation, with empty lists. toString prints the skin temperature
 * arrays joined by dashes.
 */
package com.selvovel.glass3.sdk.unify.temperature.beans;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * @ClassName : TemperatureInfo
 * @Description : 测温仪算法返回数据全集
 */
public class TemperatureInfo implements Serializable, Cloneable {

    /**
     * removeInvalidTemperature compares with the literal 1 and reset assigns the literal 0, rather
     * than using these constants.
     */
    public final static int VALID = 1;
    public final static int INVALID = 0;

    /**服务异常时捕捉的异常子码**/
    public Integer exceptionCode;
    /**临时标记；不为VALID时清空所有记录**/
    public int temporalFlag = VALID;
    /**当前每个人员数据的可用标记，0为不可用**/
    public ArrayList<Integer> skinThermoFlag = new ArrayList<>();
    /**是否跳出边界**/
    public ArrayList<Boolean> beyondBorder = new ArrayList<>();
    /**环境温度**/
    public Float ambientTemp;
    /**放大倍率**/
    public int scale = 1;
    /**实时旋转角度**/
    public int rotation;
    /**当前对应人脸区域的子矩阵集合**/
    public ArrayList<Rect> subRectList = new ArrayList<>();
    /**当前人员区域温度值的集合**/
    public ArrayList<Float> temperatures = new ArrayList<>();
    /**当前所拥有的所有人脸的温度点集合**/
    public ArrayList<Float[]> skinTemperatures = new ArrayList<>();
    /**返回的时间戳**/
    public long timestamp;
    /**测温仪结果对象**/
    public AbsThermomoterResult result;

    public TemperatureInfo() {
    }

    public TemperatureInfo(
            AbsThermomoterResult result,
            Float ambientTemp,
            int scale, int rotation) {
        // The timestamp is wall-clock time at construction, and the lists stay empty until the
        // caller fills them.
        this.timestamp = System.currentTimeMillis();
        this.result = result;
        this.ambientTemp = ambientTemp;
        this.scale = scale;
        this.rotation = rotation;
    }

    public void addSubRect(Rect rect) {
        this.subRectList.add(rect);
    }

    @Override
    @NonNull
    protected TemperatureInfo clone() {
        TemperatureInfo temperatureInfo = new TemperatureInfo();
        // The new object gets fresh empty lists, a null exceptionCode and temporalFlag VALID from
        // the field defaults.
        temperatureInfo.inflate(timestamp, result, ambientTemp, scale, rotation);
        return temperatureInfo;
    }

    /**
     * 复制时间戳、结果、环境温度、放大倍率和旋转角度，不复制列表数据
     */
    public TemperatureInfo deepClone() {
        // The result object is shared by reference with the source and is not copied.
        return clone();
    }

    public void inflate(long timestamp, AbsThermomoterResult result, Float ambientTemp, int scale, int rotation) {
        this.timestamp = timestamp;
        this.result = result;
        this.ambientTemp = ambientTemp;
        this.scale = scale;
        this.rotation = rotation;
    }

    public void removeInvalidTemperature() {
        // Any value other than 1 discards the whole frame, and reset also sets temporalFlag to 0.
        if (temporalFlag != 1) {
            reset();
            return;
        }
        int size = skinThermoFlag.size();
        // The index range comes from skinThermoFlag alone, so the other lists are assumed to be at
        // least as long.
        if (size == 0) {
            return;
        }
        // The loop walks backwards so that removing index i does not shift the indices still to be
        // checked: flags [1,0,0] remove index 2, then index 1, and leave index 0.
        for (int i = size - 1; i >= 0; i--) {
            // A null flag or a list shorter than skinThermoFlag throws here. The exception is
            // swallowed and the loop moves to the next lower index, and any removals already made
            // for that index remain.
            try {
                if (skinThermoFlag.get(i) == 0 || beyondBorder.get(i)) {
                    skinThermoFlag.remove(i);
                    temperatures.remove(i);
                    skinTemperatures.remove(i);
                    beyondBorder.remove(i);
                    subRectList.remove(i);
                }
            } catch (Exception ignore) {
            }
        }
    }

    public void reset() {
        // Marks the frame invalid, so a later removeInvalidTemperature call clears the lists
        // again.
        temporalFlag = 0;
        skinThermoFlag.clear();
        beyondBorder.clear();
        subRectList.clear();
        temperatures.clear();
        skinTemperatures.clear();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        int size = skinTemperatures.size();
        if (size > 0) {
            for (Float[] temperature : skinTemperatures) {
                // Arrays with fewer than two values are left out of the printed text.
                if (temperature.length >= 2) {
                    stringBuffer.append(Arrays.toString(temperature));
                    stringBuffer.append("-");
                }
            }
            // Drops the trailing dash, and the length check leaves an empty buffer untouched.
            if (stringBuffer.length() > 1) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        }
        String fromJni = "TemperatureInfo{" +
                "exceptionCode=" + exceptionCode +
                ",temporalFlag=" + temporalFlag +
                ", skinThermoFlag=" + skinThermoFlag +
                ", beyondBorder=" + beyondBorder +
                ", ambientTemp=" + ambientTemp +
                ", scale=" + scale +
                ", rotation=" + rotation +
                ", subRectList=" + subRectList +
                ", temperatures=" + temperatures +
                ", skinTemperatures=" + stringBuffer.toString() +
                '}';
        return fromJni;
    }


}
