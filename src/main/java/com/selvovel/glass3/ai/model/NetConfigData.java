/*
 * Holds network settings for AI processing: frame source, who does preprocessing, shave count,
 * cache and scratch memory sizes, whether camera frames are kept, a threshold and an fps value.
 * The public constructors and setters check each ranged value and throw IllegalArgumentException
 * on bad input, and in that case the field keeps its old value. createNetConfigData builds the
 * default instance. Instances travel as a Parcelable, so writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AI处理服务(Service)运行的网络处理的配置参数.
 */

public class NetConfigData implements Parcelable {

    /**
     * 数据预处理的方式
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LaffePreProcessMode {
    }

    /**
     * 数据来源
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LaffeDataSource {
    }

    /**
     * Frame source values accepted by setLaffeFrameSrc; isFrameSrcValid rejects any other int.
     */
    public static final int HOST = 0x01;
    public static final int CAMERA = 0x02;
    /**
     * 做预处理
     * Laffe框架直接处理.
     */
    public static final int NEED_LAFFE_FRAMWORK_PROCESS = 0x01;
    /**
     * 不做预处理.
     * Laffe框架不处理,由用户自己处理.
     */
    public static final int NEED_USER_PROCESS = 0x02;

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads the fields in the
     * order writeToParcel wrote them.
     */
    public static final Creator<NetConfigData> CREATOR = new Creator<NetConfigData>() {
        @Override
        public NetConfigData createFromParcel(Parcel source) {
            return new NetConfigData(source);
        }

        @Override
        public NetConfigData[] newArray(int size) {
            return new NetConfigData[size];
        }
    };


    /**
     * 数据源
     *
     * @see #setLaffeFrameSrc(int)
     */
    private
    @LaffeDataSource
    int frameSrc;
    /**
     * 数据预处理的方式.<br>
     * 是laffe框架做处理还是用户自己处理.
     *
     * @see #setLaffePreprocess(int)
     */
    private
    @LaffePreProcessMode
    int preprocess;
    /**
     * shave的核心数量.
     * 注意必须是1或者双数,不可以为0
     *
     * @see #setShaveCount(int)
     */
    private int shave_count;
    /**
     * Cache cache_memory_size.
     *
     * @see #setCacheMemorySize(int)
     */
    private int cacheMemorySize = 16;
    /**
     * Scratch cache_memory_size.
     * {@link #setScratchMemorySize}
     */
    private int scratchMemorySize = 200;
    /**
     * 是否保留相机帧
     *
     * @see #setKeepCameraFrame(boolean)
     */
    private boolean keepCameraFrame = false;
    /**
     * pos_threshold
     */
    private float threshold = 0.1f;

    /**
     * fps
     */
    private int fps = 0;

    /**
     * Leaves every field at its declared default: frameSrc, preprocess and shave_count are 0,
     * cache is 16, scratch is 200, threshold is 0.1 and fps is 0.
     */
    private NetConfigData() {
    }

    /**
     * Create a default configuration instance.
     * It will create by {@link #CAMERA} & {@link #NEED_LAFFE_FRAMWORK_PROCESS}.
     *
     * @return the default configuration instance.
     */
    public static NetConfigData createNetConfigData() {
        // Gives a CAMERA source, framework preprocessing and one shave. The three-argument
        // constructor then sets cache to 16 and scratch to 100, while keepCameraFrame stays false,
        // threshold stays 0.1 and fps stays 0.
        return new NetConfigData(CAMERA, NEED_LAFFE_FRAMWORK_PROCESS, 1);
    }

    public int getCacheMemorySize() {
        return cacheMemorySize;
    }

    public int getLaffeFrameSrc() {
        return frameSrc;
    }

    public int getLaffePreprocess() {
        return preprocess;
    }

    public int getScratchMemorySize() {
        return scratchMemorySize;
    }

    public int getShaveCount() {
        return shave_count;
    }

    public float getThreshold() {
        return threshold;
    }

    public boolean isKeepCameraFrame() {
        return keepCameraFrame;
    }

    public void setCacheMemorySize(@IntRange(from = 1, to = 25) int cacheMemorySize) {
        // Accepts 1 to 25 inclusive. For example, 0 or 26 throws and the stored size stays as it
        // was.
        if (cacheMemorySize < 1 || cacheMemorySize > 25) {
            throw new IllegalArgumentException("The cacheMemorySize must be 1-25.");
        }
        this.cacheMemorySize = cacheMemorySize;
    }

    /**
     * fps is stored with no range check and is carried through the Parcel and toString.
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setKeepCameraFrame(boolean keepCameraFrame) {
        this.keepCameraFrame = keepCameraFrame;
    }

    public void setLaffeFrameSrc(@LaffeDataSource int frameSrc) {
        // Only HOST or CAMERA pass; any other value throws before the field is touched.
        if (!isFrameSrcValid(frameSrc))
            throw new IllegalArgumentException("The frameSrc  must refer to LaffeDataSource.");
        this.frameSrc = frameSrc;
    }

    public void setLaffePreprocess(@LaffePreProcessMode int preprocess) {
        // Only the two preprocessing constants are accepted.
        if (preprocess != NEED_LAFFE_FRAMWORK_PROCESS && preprocess != NEED_USER_PROCESS) {
            throw new IllegalArgumentException(
                    "The preprocess  must refer to LaffePreProcessMode.");
        }
        this.preprocess = preprocess;
    }

    public void setScratchMemorySize(@IntRange(from = 1, to = 298) int scratchMemorySize) {
        // The accepted range is 1 to 298 inclusive, the same bounds as the IntRange hint on the
        // parameter.
        if (scratchMemorySize < 1 || scratchMemorySize > 298) {
            throw new IllegalArgumentException("The scratchMemorySize must be 1-100.");
        }
        this.scratchMemorySize = scratchMemorySize;
    }

    /**
     * Zero throws first. Then any value other than 1 with a nonzero remainder mod 2 throws, so 1,
     * 2 and 4 pass while 3 and 5 throw.
     */
    public void setShaveCount(int shave_count) {
        if (shave_count == 0) {
            throw new IllegalArgumentException("The shave's count of movidius can not be zero.");
        }
        if (shave_count != 1 && shave_count % 2 != 0) {
            throw new IllegalArgumentException(
                    "The shave's count of movidius must be one or even number.");
        }
        this.shave_count = shave_count;
    }

    public void setThreshold(float threshold) {
        // The negated range test also rejects NaN, which fails both comparisons; 0 and 1
        // themselves are allowed.
        if (!(threshold >= 0 && threshold <= 1)) {
            throw new IllegalArgumentException("threshold must be 0-1");
        }
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        // Lists all eight fields, fps included, for logging.
        return "NetConfigData{" +
                "frameSrc=" + frameSrc +
                ", preprocess=" + preprocess +
                ", shave_count=" + shave_count +
                ", cacheMemorySize=" + cacheMemorySize +
                ", scratchMemorySize=" + scratchMemorySize +
                ", keepCameraFrame=" + keepCameraFrame +
                ", threshold=" + threshold +
                ", fps=" + fps +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes frameSrc, preprocess, shave_count, cacheMemorySize, scratchMemorySize,
        // keepCameraFrame, threshold and fps in that order. The Parcel constructor reads them in
        // exactly this order, so adding or moving a field needs the same change in both places.
        dest.writeInt(this.frameSrc);
        dest.writeInt(this.preprocess);
        dest.writeInt(this.shave_count);
        dest.writeInt(this.cacheMemorySize);
        dest.writeInt(this.scratchMemorySize);
        // The flag travels as a byte, 1 for true and 0 for false, and is read back as true for any
        // nonzero byte.
        dest.writeByte(this.keepCameraFrame ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.threshold);
        dest.writeInt(this.fps);
    }

    /**
     * Runs the validating setters, so an invalid source, mode or shave count throws. The memory
     * sizes are fixed at cache 16 and scratch 100, which overrides the field default of 200.
     */
    public NetConfigData(
            @LaffeDataSource int frameSrc,
            @LaffePreProcessMode int preprocess,
            int shaveCount) {
        setLaffeFrameSrc(frameSrc);
        setLaffePreprocess(preprocess);
        setShaveCount(shaveCount);
        setCacheMemorySize(16);
        setScratchMemorySize(100);
    }

    /**
     * Source, mode, shave count and both memory sizes go through the validating setters.
     * keepCameraFrame and threshold are assigned directly, and fps keeps its default of 0.
     */
    public NetConfigData(int frameSrc, int preprocess, int shaveCount,
                         int cacheMemorySize, int scratchMemorySize,
                         boolean isKeepFrame, float threshold) {
        setLaffeFrameSrc(frameSrc);
        setLaffePreprocess(preprocess);
        setShaveCount(shaveCount);
        setCacheMemorySize(cacheMemorySize);
        setScratchMemorySize(scratchMemorySize);
        this.keepCameraFrame = isKeepFrame;
        this.threshold = threshold;
    }

    /**
     * Assigns fields straight from the Parcel without calling the setters, so each value is taken
     * exactly as writeToParcel wrote it.
     */
    protected NetConfigData(Parcel in) {
        this.frameSrc = in.readInt();
        this.preprocess = in.readInt();
        this.shave_count = in.readInt();
        this.cacheMemorySize = in.readInt();
        this.scratchMemorySize = in.readInt();
        this.keepCameraFrame = in.readByte() != 0;
        this.threshold = in.readFloat();
        this.fps = in.readInt();
    }

    /**
     * Called by setLaffeFrameSrc; it returns true only for HOST and CAMERA.
     */
    private boolean isFrameSrcValid(int frameSrc) {
        switch (frameSrc) {
            case HOST:
            case CAMERA:
                return true;
            default:
                return false;
        }
    }
}
