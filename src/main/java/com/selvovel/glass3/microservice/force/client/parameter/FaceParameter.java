/*
 * Carries face detection, comparison, model-file and temperature settings as public fields, and
 * instances are created only through the nested Builder because the constructor is private. A
 * caller chains Builder setters, each returning the same Builder, then calls bulid(), which copies
 * the Builder's current values into a new instance. Any value never set keeps its Builder default.
 * The range and IntDef annotations on the setters are lint checks only, so out-of-range values are
 * stored unchanged. The nested annotation types define the integer constants used for compare
 * mode, face mode, status and frame format.
 */
package com.selvovel.glass3.microservice.force.client.parameter;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FaceParameter implements Serializable {
    /**
     * Default detection delay the Builder starts with; DETECT_DELAY_ZERO is the zero-delay value a
     * caller can pass to detectDelay instead.
     */
    public static final int DETECT_DELAY_DEFAULT = 150;
    public static final int DETECT_DELAY_ZERO = 0;
    //人脸参数
    public int mDetectDelay;
    public int mMinDetectWidth;
    public int mFaceDefinition;
    public float mFaceYaw;
    public int mFaceMode;
    public float mSimilary;
    public int mCompareMode;
    public boolean isMultiFaceMode;

    //地址和长度
    public String faceDtrUrl;//fdr 文件
    public String faceDtrInfraredUrl;//fdr 文件 红外
    public String faceModelUrl;//model 文件
    public boolean ifNeedUpdate;
    public Number faceDtrLength;
    public Number faceDtrInfraredLength;
    public Number faceModelLength;
    //测温参数
    public Number temperatureThreshold;//温度阈值
    public Number temperatureType;//测温结果展现形式

    /**
     * Copies the Builder's values field by field, so reassigning Builder fields after bulid() does
     * not change this instance.
     */
    private FaceParameter(Builder builder) {
        mDetectDelay = builder.mDetectDelay;
        mMinDetectWidth = builder.mMinDetectWidth;
        mFaceDefinition = builder.mFaceDefinition;
        mFaceYaw = builder.mFaceYaw;
        mFaceMode = builder.mFaceMode;
        mSimilary = builder.mSimilary;
        mCompareMode = builder.mCompareMode;
        isMultiFaceMode = builder.isMultiFaceMode;
        faceDtrUrl = builder.faceDtrUrl;
        faceDtrInfraredUrl = builder.faceDtrInfraredUrl;
        faceModelUrl = builder.faceModelUrl;
        ifNeedUpdate = builder.ifNeedUpdate;
        faceDtrLength = builder.faceDtrLength;
        faceDtrInfraredLength = builder.faceDtrInfraredLength;
        faceModelLength = builder.faceModelLength;
        temperatureThreshold = builder.temperatureThreshold;
        temperatureType = builder.temperatureType;
    }

    /**
     * The Builder's fields are public, so they can be assigned directly as well as through the
     * chained setters, and bulid() reads them the same way either way.
     */
    public static class Builder {
        /**
         * Defaults apply when the matching setter is never called: 150 delay, 80 minimum width, 35
         * definition, 35 yaw, 80 similarity, 1280x720 format and ONLINEMFACE (3) mode.
         */
        public int mDetectDelay = DETECT_DELAY_DEFAULT;
        public int mMinDetectWidth = 80;
        public int mFaceDefinition = 35;
        public float mFaceYaw = 35.f;
        public float mSimilary = 80.f;
        public int mFaceFormat = FaceFormat.FORMAT_1280x720;
        public int mFaceMode = CompareMode.ONLINEMFACE;
        /**
         * These two fields have no initializer, so they start at 0 and false.
         */
        public int mCompareMode;
        public boolean isMultiFaceMode;
        public String faceDtrUrl;              //fdr 文件
        public String faceDtrInfraredUrl;      //fdr 文件 红外
        public String faceModelUrl;            //model 文件
        public boolean ifNeedUpdate;
        /**
         * The length and temperature fields are Number references that stay null unless set, so
         * readers must check for null before unboxing them.
         */
        public Number faceDtrLength;                   //fdr 文件大小
        public Number faceDtrInfraredLength;           //fdr 文件大小 红外
        public Number faceModelLength;                 //model 文件大小

        public Number temperatureThreshold;            //温度阈值
        public Number temperatureType;                 //测温结果展现形式

        public Builder() {

        }

        /**
         * The 0 to 1000 range is only a lint hint; for example, detectDelay(1500) still stores
         * 1500.
         */
        public Builder detectDelay(@IntRange(from = 0, to = 1000) int detectDelay) {
            this.mDetectDelay = detectDelay;
            return this;
        }

        public Builder minDetectWidth(@IntRange(from = 0, to = 500) int minDetectWidth) {
            this.mMinDetectWidth = minDetectWidth;
            return this;
        }

        public Builder faceDefinition(@IntRange(from = 0, to = 255) int faceDefinition) {
            this.mFaceDefinition = faceDefinition;
            return this;
        }

        public Builder faceYaw(@FloatRange(from = 0, to = 180) float faceYaw) {
            this.mFaceYaw = faceYaw;
            return this;
        }

        /**
         * Accepts the FaceMode values, which are the CompareMode constants 1, 2 and 3; the default
         * is ONLINEMFACE, which is 3.
         */
        public Builder faceMode(@FaceMode int faceMode) {
            this.mFaceMode = faceMode;
            return this;
        }

        /**
         * Similarity is on a 0 to 100 scale, consistent with the default of 80.
         */
        public Builder similary(@FloatRange(from = 0, to = 100) float similary) {
            this.mSimilary = similary;
            return this;
        }

        public Builder faceFormat(@FaceFormat int faceFormat) {
            this.mFaceFormat = faceFormat;
            return this;
        }

        /**
         * No IntDef is attached here, so any int is stored as given; the Builder default is 0.
         */
        public Builder compareMode(int compareMode) {
            this.mCompareMode = compareMode;
            return this;
        }

        public Builder multiFaceMode(boolean multiFaceMode) {
            isMultiFaceMode = multiFaceMode;
            return this;
        }

        public Builder faceDtrUrl(String faceDtrUrl) {
            this.faceDtrUrl = faceDtrUrl;
            return this;
        }

        public Builder faceDtrInfraredUrl(String faceDtrInfraredUrl) {
            this.faceDtrInfraredUrl = faceDtrInfraredUrl;
            return this;
        }

        public Builder faceModelUrl(String faceModelUrl) {
            this.faceModelUrl = faceModelUrl;
            return this;
        }

        public Builder ifNeedUpdate(boolean ifNeedUpdate) {
            this.ifNeedUpdate = ifNeedUpdate;
            return this;
        }

        public Builder faceDtrLength(Number faceDtrLength) {
            this.faceDtrLength = faceDtrLength;
            return this;
        }

        public Builder faceDtrInfraredLength(Number faceDtrInfraredLength) {
            this.faceDtrInfraredLength = faceDtrInfraredLength;
            return this;
        }

        public Builder faceModelLength(Number faceModelLength) {
            this.faceModelLength = faceModelLength;
            return this;

        }

        public Builder temperatureThreshold(Number temperatureThreshold) {
            this.temperatureThreshold = temperatureThreshold;
            return this;
        }

        public Builder temperatureType(Number temperatureType) {
            this.temperatureType = temperatureType;
            return this;
        }

        /**
         * Each call builds a new instance from the Builder's current values, so one Builder can
         * produce several parameter sets that differ.
         */
        public FaceParameter bulid() {
            return new FaceParameter(this);
        }

    }

    /**
     * SOURCE retention drops these annotations after compilation, so at runtime the modes are
     * plain ints: OFFLINESFACE is 1, ONLINESFACE is 2 and ONLINEMFACE is 3.
     */
    @IntDef({CompareMode.ONLINESFACE, CompareMode.OFFLINESFACE, CompareMode.ONLINEMFACE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CompareMode {
        int ONLINESFACE = 2;
        int OFFLINESFACE = 1;
        int ONLINEMFACE = 3;
    }

    /**
     * Declares no constants of its own and lists the CompareMode values, so face mode and compare
     * mode share one value set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CompareMode.ONLINESFACE, CompareMode.OFFLINESFACE, CompareMode.ONLINEMFACE})
    public @interface FaceMode {
    }

    /**
     * Two status constants, NORMAL as 0 and WARNING as 1, for values annotated with Status.
     */
    @IntDef({Status.NORMAL, Status.WARNING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int NORMAL = 0;
        int WARNING = 1;
    }

    /**
     * Frame format constants accepted by faceFormat; FORMAT_1280x720, which is 1, is the Builder
     * default.
     */
    @IntDef({FaceFormat.FORMAT_1280x720, FaceFormat.FORMAT_1920x1080})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FaceFormat {
        int FORMAT_1280x720 = 1;
        int FORMAT_1920x1080 = 2;
    }
}
