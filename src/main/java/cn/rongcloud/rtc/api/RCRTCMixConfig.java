/*
 * Holds a mixed-stream request: the layout mode, the host user and stream, the encoded output
 * settings with optional CDN push addresses, and per-stream placement rectangles. The same object
 * tree is marked for Gson, where @SerializedName gives the JSON keys host_user_id, output, input
 * and nested video, audio, normal, tiny and exparams, and it is Parcelable at every level so it
 * can be written to and rebuilt from a Parcel. Each writeToParcel is paired with a Parcel
 * constructor that must read the same fields in the same order, and each type exposes a CREATOR
 * for readParcelable or createTypedArrayList. Layout and render modes are stored as raw int codes
 * and mapped back to enums with fallbacks.
 */
package cn.rongcloud.rtc.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;

import cn.rongcloud.rtc.internal.media.RCRTCStreamImpl;
import cn.rongcloud.rtc.base.RCRTCStream;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 混流配置
 *
 */
public class RCRTCMixConfig implements Parcelable {

    /**
     * Written first to the parcel and read back first; no setter exists, so it stays 1 unless the
     * public field is assigned or restored from a parcel.
     */
    public int version = 1;

    // 设置的模式
    public Integer mode;

    // 设置的hostUserId
    @SerializedName("host_user_id")
    public String hostUserId;

    // 设置的host_stream_id；
    public String host_stream_id;

    // 设置的mediaConfig；
    @SerializedName("output")
    public MediaConfig mediaConfig;

    // 设置的customLayouts；
    @SerializedName("input")
    public CustomLayoutList customLayouts;

    /**
     * The default layout is SUSPENSION, so mode holds 2 and getLayoutMode() returns SUSPENSION
     * until setLayoutMode changes it; the host ids, mediaConfig and customLayouts start null.
     */
    public RCRTCMixConfig() {
        this.mode = MixLayoutMode.SUSPENSION.getValue();
    }

    /**
     * Field order must mirror writeToParcel: version, mode, hostUserId, mediaConfig,
     * customLayouts, host_stream_id. A new field has to go at the same position in both places, or every later
     * read picks up the wrong bytes.
     */
    public RCRTCMixConfig(Parcel in) {
        version = in.readInt();
        // readInt returns a primitive that is boxed into the Integer field, so a config restored
        // from a parcel never has a null mode.
        mode = in.readInt();
        hostUserId = in.readString();
        // Nested objects are read with their own class loader; a null written by writeParcelable
        // comes back as null, so a config with no output or input block survives the round trip.
        mediaConfig = in.readParcelable(MediaConfig.class.getClassLoader());
        customLayouts = in.readParcelable(CustomLayoutList.class.getClassLoader());
        host_stream_id = in.readString();
    }

    /**
     * Builds a config that only pushes to the given CDN addresses: this() first sets the default
     * SUSPENSION mode, then a fresh MediaConfig is created whose video and audio settings stay
     * null and whose cdn field holds the caller's list itself, so later changes to that list show
     * up here.
     */
    public RCRTCMixConfig(List<MediaConfig.CDNPushUrl> cdns) {
        this();
        mediaConfig = new MediaConfig();
        mediaConfig.setCdn(cdns);
    }

    /**
     * Android looks up this public static CREATOR field when rebuilding the object, for example
     * from readParcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<RCRTCMixConfig> CREATOR = new Creator<RCRTCMixConfig>() {
        @Override
        public RCRTCMixConfig createFromParcel(Parcel in) {
            return new RCRTCMixConfig(in);
        }

        @Override
        public RCRTCMixConfig[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as the Parcelable contract
            // expects.
            return new RCRTCMixConfig[size];
        }
    };


    /**
     * 混流编码输出
     */
    public static class MediaConfig implements Parcelable {

        @SerializedName("video")
        public VideoConfig videoConfig;

        @SerializedName("audio")
        public AudioConfig audioConfig=null;

        /**
         * Kept by reference: setCdn and the CDN-only constructor store the caller's list without
         * copying it.
         */
        public List<CDNPushUrl> cdn = null;

        public MediaConfig() {

        }

        public AudioConfig getAudioConfig() {
            return audioConfig;
        }

        public VideoConfig getVideoConfig() {
            return videoConfig;
        }

        public void setAudioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
        }

        public void setCdn(List<CDNPushUrl> cdn) {
            this.cdn = cdn;
        }

        public void setVideoConfig(VideoConfig videoConfig) {
            this.videoConfig = videoConfig;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // MediaConfig(Parcel) reads in this same order: video first, then audio, then cdn.
            dest.writeParcelable(videoConfig, flags);
            dest.writeParcelable(audioConfig, flags);
            // writeTypedList records a null list as -1 and createTypedArrayList turns that back
            // into null, so a config without CDN addresses keeps cdn null rather than gaining an
            // empty list.
            dest.writeTypedList(cdn);
        }

        public MediaConfig(Parcel in) {
            videoConfig = in.readParcelable(VideoConfig.class.getClassLoader());
            audioConfig = in.readParcelable(AudioConfig.class.getClassLoader());
            // Each element is rebuilt through CDNPushUrl.CREATOR into a new ArrayList, not the
            // list object that was written.
            cdn = in.createTypedArrayList(CDNPushUrl.CREATOR);
        }

        /**
         * Found by readParcelable in RCRTCMixConfig(Parcel) through the class loader passed there.
         */
        public static final Creator<MediaConfig> CREATOR = new Creator<MediaConfig>() {
            @Override
            public MediaConfig createFromParcel(Parcel in) {
                return new MediaConfig(in);
            }

            @Override
            public MediaConfig[] newArray(int size) {
                return new MediaConfig[size];
            }
        };

        /**
         * 混音输出
         */
        public static class AudioConfig implements Parcelable {
            /**
             * The only value carried by the audio output; it is written and read as one int, and a
             * config built with the no-argument constructor holds 0.
             */
            public int bitrate;

            public AudioConfig() {

            }

            public int getBitrate() {

                return bitrate;
            }

            public void setBitrate(int bitrate) {

                this.bitrate = bitrate;
            }

            public AudioConfig(int bitrate) {
                this.bitrate = bitrate;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(bitrate);
            }

            public AudioConfig(Parcel in) {
                bitrate = in.readInt();
            }

            public static final Creator<AudioConfig> CREATOR = new Creator<AudioConfig>() {
                @Override
                public AudioConfig createFromParcel(Parcel in) {
                    return new AudioConfig(in);
                }

                @Override
                public AudioConfig[] newArray(int size) {
                    return new AudioConfig[size];
                }
            };
        }

        /**
         * 混流视频输出
         */
        public static class VideoConfig implements Parcelable {
            /**
             * The Video layout.
             */
            @SerializedName("normal")
            public VideoLayout videoLayout;

            /**
             * The Tiny video layout.
             */
            @SerializedName("tiny")
            public VideoLayout tinyVideoLayout;

            /**
             * Extra video parameters go under exparams in JSON, beside normal for the main output
             * layout and tiny for the small-stream layout.
             */
            @SerializedName("exparams")
            public VideoExtend extend;

            public static class VideoExtend implements Parcelable {
                // 画面渲染模式
                public int renderMode = VideoRenderMode.WHOLE.value;

                /**
                 * Stores the enum's integer code, 1 for CROP or 2 for WHOLE, because the field is
                 * serialized as a plain int; a null argument throws when .value is read.
                 */
                public VideoExtend(VideoRenderMode mode) {
                    renderMode = mode.value;
                }

                public VideoRenderMode getRenderMode() {
                    // Maps the stored code back to an enum; any code other than 1 or 2, such as 0
                    // from a hand-built parcel, yields WHOLE instead of failing.
                    return VideoRenderMode.valueOf(renderMode);
                }

                public void setRenderMode(VideoRenderMode renderMode) {
                    this.renderMode = renderMode.value;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(renderMode);
                }

                /**
                 * Takes the int as written with no range check; getRenderMode() is where unknown
                 * codes are normalized.
                 */
                public VideoExtend(Parcel in) {
                    renderMode = in.readInt();
                }

                public static final Creator<VideoExtend> CREATOR = new Creator<VideoExtend>() {
                    @Override
                    public VideoExtend createFromParcel(Parcel in) {
                        return new VideoExtend(in);
                    }

                    @Override
                    public VideoExtend[] newArray(int size) {
                        return new VideoExtend[size];
                    }
                };
            }

            /**
             * Leaves all three parts null; each null is written as a null marker and restored as
             * null.
             */
            public VideoConfig() {

            }

            public VideoExtend getExtend() {
                return extend;
            }

            /**
             * Gets tiny video layout.
             *
             * @return the tiny video layout
             */
            public VideoLayout getTinyVideoLayout() {
                return tinyVideoLayout;
            }

            /**
             * Gets video layout.
             *
             * @return the video layout
             */
            public VideoLayout getVideoLayout() {
                return videoLayout;
            }

            /**
             * Sets extend.
             * <p>
             * 设置扩展参数
             *
             * @param extend the extend
             */
            public void setExtend(VideoExtend extend) {
                this.extend = extend;
            }

            /**
             * Sets tiny video layout.
             * <p>
             * 设置小流混流输出
             *
             * @param tinyVideoLayout the tiny video layout
             */
            public void setTinyVideoLayout(VideoLayout tinyVideoLayout) {
                this.tinyVideoLayout = tinyVideoLayout;
            }

            /**
             * Sets video layout.
             * <p>
             * 设置大流混流输出
             *
             * @param videoLayout the video layout
             */
            public void setVideoLayout(VideoLayout videoLayout) {
                this.videoLayout = videoLayout;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // VideoConfig(Parcel) reads in this same order: normal layout, tiny layout, then
                // extend; since both layouts are VideoLayout, swapping their order on one side
                // would silently exchange them.
                dest.writeParcelable(videoLayout, flags);
                dest.writeParcelable(tinyVideoLayout, flags);
                dest.writeParcelable(extend, flags);
            }

            public VideoConfig(Parcel in) {
                videoLayout = in.readParcelable(VideoLayout.class.getClassLoader());
                tinyVideoLayout = in.readParcelable(VideoLayout.class.getClassLoader());
                extend = in.readParcelable(VideoExtend.class.getClassLoader());
            }

            public static final Creator<VideoConfig> CREATOR = new Creator<VideoConfig>() {
                @Override
                public VideoConfig createFromParcel(Parcel in) {
                    return new VideoConfig(in);
                }

                @Override
                public VideoConfig[] newArray(int size) {
                    return new VideoConfig[size];
                }
            };


            /**
             * The type Video layout.
             */
            public static class VideoLayout implements Parcelable {
                /**
                 * All four start at 0 and travel as four consecutive ints in the parcel.
                 */
                public int width;
                public int height;
                public int fps;
                public int bitrate;

                public VideoLayout() {

                }

                public int getBitrate() {
                    return bitrate;
                }

                public int getFps() {
                    return fps;
                }

                public int getHeight() {
                    return height;
                }


                public int getWidth() {
                    return width;
                }

                public void setBitrate(int bitrate) {
                    this.bitrate = bitrate;
                }

                public void setFps(int fps) {
                    this.fps = fps;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Order width, height, fps, bitrate must match VideoLayout(Parcel); all four
                    // are ints, so a mismatch would not fail but put values in the wrong fields,
                    // e.g. a width of 640 read back as height.
                    dest.writeInt(width);
                    dest.writeInt(height);
                    dest.writeInt(fps);
                    dest.writeInt(bitrate);
                }

                public VideoLayout(Parcel in) {
                    width = in.readInt();
                    height = in.readInt();
                    fps = in.readInt();
                    bitrate = in.readInt();
                }

                public static final Creator<VideoLayout> CREATOR = new Creator<VideoLayout>() {
                    @Override
                    public VideoLayout createFromParcel(Parcel in) {
                        return new VideoLayout(in);
                    }

                    @Override
                    public VideoLayout[] newArray(int size) {
                        return new VideoLayout[size];
                    }
                };
            }
        }

        /**
         * The type Cdn push url.
         */
        public static class CDNPushUrl implements Parcelable {

            /**
             * Serialized under its field name pushurl; there is no setter, so it is set through
             * the String constructor or by direct assignment.
             */
            public String pushurl;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(pushurl);
            }

            public CDNPushUrl(Parcel in) {
                pushurl = in.readString();
            }

            /**
             * Used by createTypedArrayList in MediaConfig(Parcel) to rebuild each push address.
             */
            public static final Creator<CDNPushUrl> CREATOR = new Creator<CDNPushUrl>() {
                @Override
                public CDNPushUrl createFromParcel(Parcel in) {
                    return new CDNPushUrl(in);
                }

                @Override
                public CDNPushUrl[] newArray(int size) {
                    return new CDNPushUrl[size];
                }
            };

            public CDNPushUrl(String url) {
                pushurl = url;
            }
        }
    }

    /**
     * 自定义布局列表
     */
    public static class CustomLayoutList implements Parcelable {
        /**
         * Wraps the caller's list by reference; RCRTCMixConfig.setCustomLayouts builds a new
         * wrapper on each call.
         */
        public CustomLayoutList(List<CustomLayout> customLayout) {
            this.customLayouts = customLayout;
        }

        public CustomLayoutList() {

        }

        /**
         * Keyed video in JSON, so the config's input block reads as input.video holding the layout
         * array.
         */
        @SerializedName("video")
        public List<CustomLayout> customLayouts;

        public List<CustomLayout> getCustomLayouts() {

            return customLayouts;
        }

        public void setCustomLayouts(List<CustomLayout> customs) {

            customLayouts = customs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null list is written as -1 and read back as null by createTypedArrayList, so a
            // wrapper holding null stays distinct from one holding an empty list.
            dest.writeTypedList(customLayouts);
        }

        public CustomLayoutList(Parcel in) {
            // Elements are rebuilt with CustomLayout.CREATOR into a new ArrayList.
            customLayouts = in.createTypedArrayList(CustomLayout.CREATOR);
        }

        public static final Creator<CustomLayoutList> CREATOR = new Creator<CustomLayoutList>() {
            @Override
            public CustomLayoutList createFromParcel(Parcel in) {
                return new CustomLayoutList(in);
            }

            @Override
            public CustomLayoutList[] newArray(int size) {
                return new CustomLayoutList[size];
            }
        };

        /**
         * The type Custom Layout.
         */
        public static class CustomLayout implements Parcelable {
            @SerializedName("user_id")
            public String userId;
            /**
             * The type Custom Layout x.
             */
            public int x;
            /**
             * The type Custom Layout y.
             */
            public int y;
            /**
             * The type Custom Layout width.
             */
            public int width;
            /**
             * The type Custom Layout height.
             */
            public int height;

            /**
             * The type Stream id.
             */
            public String stream_id;

            /**
             * All ints start at 0 and both ids null until setVideoStream and the setters fill them
             * in.
             */
            public CustomLayout() {

            }

            /**
             * Gets height.
             *
             * @return the height
             */
            public int getHeight() {

                return height;
            }

            /**
             * Gets stream id.
             *
             * @return the stream id
             */
            public String getStreamId() {

                return stream_id;
            }

            /**
             * Gets user id.
             *
             * @return the user id
             */
            public String getUserId() {

                return userId;
            }


            /**
             * Gets width.
             *
             * @return the width
             */
            public int getWidth() {

                return width;
            }

            /**
             * Gets x.
             *
             * @return the x
             */
            public int getX() {

                return x;
            }

            /**
             * Gets y.
             *
             * @return the y
             */
            public int getY() {

                return y;
            }

            /**
             * Sets height.
             *
             * @param height the height
             */
            public void setHeight(int height) {

                this.height = height;
            }

            /**
             * Copies the stream's owner and id instead of keeping the stream; the cast means the
             * argument must be an RCRTCStreamImpl or a ClassCastException is thrown, and a null
             * argument fails with NullPointerException at getUserId().
             */
            public void setVideoStream(RCRTCStream videoStream) {

                userId = ((RCRTCStreamImpl)videoStream).getUserId();
                stream_id = videoStream.getStreamId();
            }

            /**
             * Sets width.
             *
             * @param width the width
             */
            public void setWidth(int width) {

                this.width = width;
            }

            /**
             * Sets x.
             *
             * @param x the x
             */
            public void setX(int x) {

                this.x = x;
            }

            /**
             * Sets y.
             *
             * @param y the y
             */
            public void setY(int y) {

                this.y = y;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // CustomLayout(Parcel) reads these six values in the same order: userId, x, y,
                // width, height, stream_id.
                dest.writeString(userId);
                dest.writeInt(x);
                dest.writeInt(y);
                dest.writeInt(width);
                dest.writeInt(height);
                dest.writeString(stream_id);
            }

            public CustomLayout(Parcel in) {
                userId = in.readString();
                x = in.readInt();
                y = in.readInt();
                width = in.readInt();
                height = in.readInt();
                stream_id = in.readString();
            }

            /**
             * Used by createTypedArrayList in CustomLayoutList(Parcel) to rebuild each layout
             * entry.
             */
            public static final Creator<CustomLayout> CREATOR = new Creator<CustomLayout>() {
                @Override
                public CustomLayout createFromParcel(Parcel in) {
                    return new CustomLayout(in);
                }

                @Override
                public CustomLayout[] newArray(int size) {
                    return new CustomLayout[size];
                }
            };

        }

    }

    /**
     * Gets custom layouts.
     *
     * @return the custom layouts
     */
    public List<CustomLayoutList.CustomLayout> getCustomLayouts() {

        // Returns null when no input block was set, otherwise the wrapped list, which may itself
        // be null, for example after setCustomLayouts(null); callers must check both.
        if (customLayouts == null) return null;
        return customLayouts.getCustomLayouts();
    }

    /**
     * Gets host stream id.
     *
     * @return the host stream id
     */

    public String getHostStreamId() {
        return host_stream_id;
    }

    /**
     * Gets host user id.
     *
     * @return the host user id
     */
    public String getHostUserId() {

        return hostUserId;
    }

    public MixLayoutMode getLayoutMode() {

        // mode is unboxed, then mapped through MixLayoutMode.valueOf, so an unknown code such as 7
        // from a parcel reads as SUSPENSION.
        return MixLayoutMode.valueOf(mode);
    }

    /**
     * Gets media config.
     *
     * @return the media config
     */
    public MediaConfig getMediaConfig() {

        return this.mediaConfig;
    }


    public int getVersion() {
        return this.version;
    }


    /**
     * Sets custom layouts.
     *
     * @param videoStreams the custom layouts
     */
    public void setCustomLayouts(List<CustomLayoutList.CustomLayout> videoStreams) {

        // Replaces any earlier input block with a new wrapper around the given list; the list is
        // kept by reference, and passing null leaves a wrapper holding null rather than clearing
        // customLayouts.
        this.customLayouts = new CustomLayoutList(videoStreams);
    }


    /**
     * Sets host video stream.
     *
     * @param videoStream the video stream
     */
    public void setHostVideoStream(RCRTCStream videoStream) {

        // Same rule as CustomLayout.setVideoStream: only an RCRTCStreamImpl is accepted, and the
        // host user and stream id are copied from it rather than the stream being kept.
        hostUserId = ((RCRTCStreamImpl)videoStream).getUserId();
        host_stream_id = videoStream.getStreamId();
    }


    /**
     * Sets layout mode.
     *
     * @param mode the layout mode
     */
    public void setLayoutMode(MixLayoutMode mode) {

        // Stores the enum's int code, 1 to 3, which is what gets serialized and parceled; a null
        // argument throws NullPointerException.
        this.mode = mode.getValue();
    }


    /**
     * Sets media config.
     *
     * @param mediaConfig the media config
     */
    public void setMediaConfig(MediaConfig mediaConfig) {

        this.mediaConfig = mediaConfig;
    }


    @Override
    public int describeContents() {

        // 0 means the parcel carries no file descriptors; every nested type here returns the same.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt(mode) unboxes the Integer, so mode must be non-null at this point; every
        // constructor sets it, so it is null only if the public field is assigned null directly.
        dest.writeInt(version);
        dest.writeInt(mode);
        dest.writeString(hostUserId);
        dest.writeParcelable(mediaConfig, flags);
        dest.writeParcelable(customLayouts, flags);
        dest.writeString(host_stream_id);
    }

    /**
     * The enum Video render mode.
     */
    public enum VideoRenderMode {
        /**
         * Crop video render mode.
         * <p>
         * 按照图像进行裁剪,裁剪之后展示
         */
        CROP(1),
        /**
         * Whole video render mode.
         * <p>
         * 完整展示图像
         */
        WHOLE(2);


        /**
         * The Value.
         */
        public int value;

        /**
         * Instantiates a new Video render mode.
         *
         * @param value the value
         */
        VideoRenderMode(int value) {
            // value is the code stored in VideoExtend.renderMode and sent as an int in JSON and
            // parcels.
            this.value = value;
        }

        /**
         * Gets value.
         *
         * @return the value
         */
        public int getValue() {

            return value;
        }

        /**
         * Value of render mode.
         *
         * @param value the value
         * @return the render mode
         */
        public static VideoRenderMode valueOf(@IntRange(from = 1, to = 2) int value) {

            // Linear scan over the two constants; the @IntRange bound is only a lint hint, so any
            // int can arrive here at runtime. This static method overloads the implicit
            // valueOf(String) with a lookup by code.
            for (VideoRenderMode item : VideoRenderMode.values()) {
                if (value == item.value) {
                    return item;
                }
            }
            // Unmatched codes fall back to WHOLE, e.g. valueOf(0) returns WHOLE, matching the
            // field default in VideoExtend.
            return VideoRenderMode.WHOLE;
        }
    }


    /**
     * 混流布局类型
     */
    public enum MixLayoutMode {
        /**
         * Custom mix mode.
         * 自定义模式
         * 完全通过 CustomLayout 来设置位置
         */
        CUSTOM(1),
        /**
         * Suspension mix mode.
         * 悬浮模式
         */
        SUSPENSION(2),
        /**
         * Adaptive mix mode.
         * 自适应布局
         */
        ADAPTIVE(3);


        /**
         * The Value.
         */
        public int value;

        /**
         * Instantiates a new Mix layout mode.
         *
         * @param value the value
         */
        MixLayoutMode(int value) {
            // The code held in RCRTCMixConfig.mode and sent under the mode key in JSON.
            this.value = value;
        }

        /**
         * Gets value.
         *
         * @return the value
         */
        public int getValue() {

            return value;
        }

        /**
         * Value of mix mode.
         *
         * @param value the value
         * @return the mix mode
         */
        public static MixLayoutMode valueOf(@IntRange(from = 1, to = 3) int value) {

            // Lookup by code overloading the implicit valueOf(String); only codes 1, 2 and 3 match
            // a constant.
            for (MixLayoutMode item : MixLayoutMode.values()) {
                if (value == item.value) {
                    return item;
                }
            }
            // Unmatched codes fall back to SUSPENSION, the same layout the default constructor
            // selects, so valueOf(0) returns SUSPENSION.
            return MixLayoutMode.SUSPENSION;
        }
    }


}
