package com.selvovel.glxsslivesdk.stream;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.selvovel.glxsslivesdk.model.SelvoVelImage;

@Keep
public class LiveParameters {
    @NonNull
    public int bitrate;
    /**
     * Defaults: 15 fps, video and audio on, both volumes 100, recording on, clarity preferred,
     * record type ALL, 1280x720.
     */
    public FRAME_FPS mFps = FRAME_FPS.FRAME_RATE_FPS_15;
    public boolean isEnableVideo = true;//是否开启视频
    public boolean isEnableAudio = true;//是否开启音频
    public int mPlayerAudioVoluem = 100;
    public int mRecordingSignalVolume = 100;//话筒采集音量
    public boolean isEnableRecording = true;//是否开启直播录制
    public boolean isMixVideoAndAudio = true;
    public String cdnAddress;

    public String privateRecordId;
    public DEGRADATION_PREFERENCE degradationPrefer = DEGRADATION_PREFERENCE.MAINTAIN_QUALITY;//清晰度优先
    public RecordType recordType = RecordType.ALL;//录制类型

    @NonNull
    public VideoResolution videoResolution = VideoResolution.VD_1280x720;//视频分辨率
    public SelvoVelImage waterImage;//水印


    /**
     * @param videoResolution 视频分辨率
     * @param fps             帧率
     * @param bitrate         比特率
     */
    public LiveParameters(VideoResolution videoResolution, FRAME_FPS fps, int bitrate) {
        this.videoResolution = videoResolution;
        this.mFps = fps;
        this.bitrate = bitrate;
    }

    /**
     * BaseStream captures at 1920x1080 only for a height of 1080; every other value captures at
     * 1280x720. The field is named widht.
     */
    public enum VideoResolution {
        VD_1920x1080(1920, 1080),//1920*1080 全高清
        VD_1280x720(1280, 720),//1280*720 高清
        VD_840x480(840, 480),//标清
        VD_640x360(640, 360),
        VD_320X240(320, 240);

        VideoResolution(int width, int height) {
            this.widht = width;
            this.height = height;
        }

        public int height, widht;

        public int getHeight() {
            return height;
        }

        public int getWidht() {
            return widht;
        }
    }

    public enum FRAME_FPS {
        FRAME_RATE_FPS_1(1),
        FRAME_RATE_FPS_7(7),
        FRAME_RATE_FPS_10(10),
        FRAME_RATE_FPS_15(15),
        FRAME_RATE_FPS_24(24),
        FRAME_RATE_FPS_30(30);

        public int value;

        FRAME_FPS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getValue exposes these as the ints 0, 1 and 2.
     */
    public enum DEGRADATION_PREFERENCE {
        MAINTAIN_QUALITY(0),//清晰度优先
        MAINTAIN_FRAMERATE(1),//流畅度优先
        MAINTAIN_BALANCED(2);//平衡


        public int value;

        DEGRADATION_PREFERENCE(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getValue exposes these as the ints 0 to 8.
     */
    @Keep
    public enum NET_QUALITY {
        QUALITY_UNKNOWN(0),//Quality unknown.
        QUALITY_EXCELLENT(1),//the best quality
        QUALITY_GOOD(2),//good quality but actual experience are a little bit worse than excellent.
        QUALITY_POOR(3),//average quality. User can feel the latency.
        QUALITY_BAD(4),//the quality is bad. user can not communicate freely.
        QUALITY_VBAD(5),//the quality is very bad. user can not communicate.
        QUALITY_DOWN(6),//the network is down, user cannot communicate at all.
        QUALITY_UNSUPPORTED(7),
        QUALITY_DETECTING(8);//the link is in connecting state.

        public int value;

        NET_QUALITY(int t) {
            this.value = t;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RecordType {
        VIDEO, AUDIO, ALL
    }

    public enum StreamType {
        PUBLIC_STREAM,
        PRIVATE_STREAM,
        PUBLIC_STREAM2,
        INTERNATIONAL_STREAM
    }

    public enum CameraType {
        PHONE_FRONT, PHONE_BACK, GLASS
    }

    /**
     * Logged by startStream; it lists only the fields named here.
     */
    @Override
    public String toString() {
        return "LiveParameters{" +
                "videoResolution=" + videoResolution +
                ", mFps=" + mFps +
                ", isEnableVideo=" + isEnableVideo +
                ", isEnableAudio=" + isEnableAudio +
                ", mPlayerAudioVoluem=" + mPlayerAudioVoluem +
                ", isEnableRecording=" + isEnableRecording +
                ", bitrate=" + bitrate +
                ", isMixVideoAndAudio=" + isMixVideoAndAudio +
                ", recordType=" + recordType +
                ", privateRecordId='" + privateRecordId + '\'' +
                '}';
    }
}
