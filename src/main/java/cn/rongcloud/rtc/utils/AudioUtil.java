/*
 * Static helpers for PCM audio: mixing two clips by averaging samples, scaling volume with
 * clamping for 8-bit or 16-bit samples, and building and starting an AudioTrack from a MediaFormat
 * or from explicit parameters. It also reads a media file's duration and maps a 0-100 volume to a
 * linear gain. The 16-bit helpers read samples in the platform's native byte order and write
 * results in place into the buffer or array they are given.
 */
package cn.rongcloud.rtc.utils;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioUtil {

    public final static String KEY_PCM_ENCODING = "pcm-encoding";
    public static float dBPerStep = 0.25f;
    /**
     * Computed once when the class loads, so a later change to dBPerStep does not change it; with
     * 0.25 it is -0.0125.
     */
    public static float dBConvert = -dBPerStep / 20f;

    /**
     * 将两段音频数据取平均值进行mix, 结果写入mixAudioData
     *
     * @param pcmData 需要进行mix的pcm音频数据
     * @param mixAudioData 包含音频数据
     *                   {@link ByteBuffer}
     */
    public static void mixAsByte(byte[] pcmData, ByteBuffer mixAudioData) {
        byte ret;
        // Loops over mixAudioData's capacity, so pcmData must be at least that long; the sum is
        // formed as int, so 100 and 120 average to 110 without overflowing a byte.
        for (int i = 0 ; i < mixAudioData.capacity(); i++) {
            ret = (byte) ((mixAudioData.get(i) + pcmData[i]) / 2);
            mixAudioData.put(i, ret);
        }
    }

    public static void mixAsShort(byte[] pcmData, ByteBuffer mixAudioData) {
        // Position and limit are reset because asShortBuffer covers only the bytes from the
        // current position to the limit.
        mixAudioData.position(0);
        mixAudioData.limit(mixAudioData.capacity());

        ShortBuffer mixBuffer = ByteBuffer.wrap(pcmData).order(ByteOrder.nativeOrder()).asShortBuffer();
        ShortBuffer pcmBuffer = mixAudioData.order(ByteOrder.nativeOrder()).asShortBuffer();
        short ret;
        // Runs over the short count of pcmData and writes the averages into mixAudioData, so
        // mixAudioData must hold at least as many bytes as pcmData; 1000 and 3000 average to 2000.
        for (int i = 0 ; i < mixBuffer.capacity(); i++) {
            ret = (short) ((mixBuffer.get(i) + pcmBuffer.get(i)) / 2);
            pcmBuffer.put(i, ret);
        }
    }

    /**
     * 调整音量, 结果限制在取值范围内。
     *
     * @param pcmData 包含音频数据
     * @param scale 音量缩放系数
     */
    public static void adjustVolumeAsByte(byte[] pcmData, float scale) {
        ByteBuffer bb = ByteBuffer.wrap(pcmData);
        for (int i = 0 ; i < bb.capacity(); i++) {
            // The float product is clamped to the byte range before the cast, so 100 scaled by 2
            // gives 127 rather than a wrapped negative value.
            byte ret = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, bb.get(i) * scale));
            bb.put(i, ret);
        }
    }

    /**
     * 调整音量, 结果限制在取值范围内。
     * @param streamData 包含音频数据
     *                  {@link ByteBuffer}
     * @param scale     音量缩放系数
     */
    public static void adjustVolumeAsByte(ByteBuffer streamData, float scale) {
        for (int i = 0 ; i < streamData.capacity(); i++) {
            byte ret = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, streamData.get(i) * scale));
            streamData.put(i, ret);
        }
    }

    /**
     * 调整音量, 结果限制在取值范围内。
     *
     * @param pcmData 包含音频数据
     * @param scale 音量缩放系数
     */
    public static void adjustVolumeAsShort(byte[] pcmData, float scale) {
        ShortBuffer sb = ByteBuffer.wrap(pcmData).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0 ; i < sb.capacity(); i++) {
            // Clamps to the short range: 20000 scaled by 2 gives 32767.
            short ret = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sb.get(i) * scale));
            sb.put(i, ret);
        }
    }

    /**
     * 调整音量, 结果限制在取值范围内。
     * @param streamData 包含音频数据
     *                  {@link ByteBuffer}
     * @param scale     音量缩放系数
     */
    public static void adjustVolumeAsShort(ByteBuffer streamData, float scale) {
        // Same reset as in mixAsShort, so the short view starts at byte 0 and spans the whole
        // buffer.
        streamData.position(0);
        streamData.limit(streamData.capacity());

        ShortBuffer sb = streamData.order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0 ; i < sb.capacity(); i++) {
            short ret = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sb.get(i) * scale));
            sb.put(i, ret);
        }
    }

    public static AudioTrack createAudioTrack(MediaFormat mediaFormat, int streamType) {
        // Returns null unless the format has both a sample rate and a channel count; the encoding
        // falls back to 16-bit PCM when the format has no pcm-encoding entry.
        if (mediaFormat == null || !mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                || !mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            return null;
        }
        int sampleBits = AudioFormat.ENCODING_PCM_16BIT;
        if (mediaFormat.containsKey(KEY_PCM_ENCODING)) {
            sampleBits = mediaFormat.getInteger(KEY_PCM_ENCODING);
        }
        return createAudioTrack(mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT), sampleBits,
                streamType);
    }

    public static AudioTrack createAudioTrack(int sampleRate, int channelCount, int sampleBits,
            int streamType) {
        // Any channel count other than 1 is treated as stereo.
        int channelConfiguration =
                channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfiguration, sampleBits);

        AudioTrack audioTrack = new AudioTrack(streamType, sampleRate, channelConfiguration,
                sampleBits, minSize, AudioTrack.MODE_STREAM);
        // The track is already playing on return, so in stream mode the caller only needs to write
        // data to it.
        audioTrack.play();
        return audioTrack;
    }

    /**
     * 获取音频资源的播放时长, 单位(ms)
     * @return 如音频不存在, 返回-1, 否则返回音频时长
     */
    public static int durationOfMediaFile(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Only IOException is turned into -1; the finally block releases the player on every path.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            int len = mediaPlayer.getDuration();
            return len;
        } catch (IOException e) {
            return -1;
        } finally {
            mediaPlayer.release();
        }
    }

    public static float linearToLog(int volume) {
        float mVolume = 0.0f;

        // Volume 0 maps to silence rather than to the smallest gain of the curve.
        if (volume == 0) return mVolume;

        // Each step below 100 is 0.25 dB of attenuation: volume 100 gives 1.0, and volume 20 gives
        // 80 steps, which is 20 dB and a gain of 0.1.
        int dB = (100 - volume);
        mVolume = (float) Math.pow(10d, (dBConvert * (float) dB));

        return mVolume;
    }
}
