/*
 * Holds the recording settings: video bit rate, audio channel count and audio sample rate. Callers
 * build an instance through RecordParameterBuilder, or it arrives through a parcel. Its values
 * travel as three ints in a fixed order, and it can be compared for equality and printed.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the camera records: video bit rate, audio channels and audio sample rate.
 */
public class RecordParameter implements Parcelable {

    private int videoBitRate;
    private int audioChannel;
    private int audioSampleRate;

    /**
     * The builder is the only way to create an instance in code; a parcel is the other source.
     */
    private RecordParameter(RecordParameterBuilder builder) {
        videoBitRate = builder.videoBitRate;
        audioChannel = builder.audioChannel;
        audioSampleRate = builder.audioSampleRate;
    }

    protected RecordParameter(Parcel in) {
        videoBitRate = in.readInt();
        audioChannel = in.readInt();
        audioSampleRate = in.readInt();
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    /**
     * Video bit rate and sample rate can be changed after building. The channel count has no
     * setter and keeps its built value.
     */
    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    /**
     * 1 when the other parameter records the same way, else 0.
     */
    public int compareTo(RecordParameter other) {
        // Gives 1 only when all three values match, and 0 otherwise or for null. Test the result
        // against 1.
        return other != null && other.videoBitRate == videoBitRate && other.audioChannel == audioChannel
                && other.audioSampleRate == audioSampleRate ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoBitRate);
        dest.writeInt(audioChannel);
        dest.writeInt(audioSampleRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For example, 2000000, 1 and 44100 print as RecordParameter{videoBitRate=2000000,
        // audioChannel=1, audioSampleRate=44100}.
        return "RecordParameter{videoBitRate=" + videoBitRate + ", audioChannel=" + audioChannel
                + ", audioSampleRate=" + audioSampleRate + '}';
    }

    public static final Creator<RecordParameter> CREATOR = new Creator<RecordParameter>() {
        @Override
        public RecordParameter createFromParcel(Parcel in) {
            return new RecordParameter(in);
        }

        @Override
        public RecordParameter[] newArray(int size) {
            return new RecordParameter[size];
        }
    };

    /**
     * Collects the three values as finals at construction, so each build() yields a new parameter
     * with the same values.
     */
    public static class RecordParameterBuilder {
        private final int videoBitRate;
        private final int audioChannel;
        private final int audioSampleRate;

        public RecordParameterBuilder(int videoBitRate, int audioChannel, int audioSampleRate) {
            this.videoBitRate = videoBitRate;
            this.audioChannel = audioChannel;
            this.audioSampleRate = audioSampleRate;
        }

        public RecordParameter build() {
            return new RecordParameter(this);
        }
    }
}
