/*
 * Shares one microphone capture among any number of listeners and the speech helper.
 * startAudioRecord registers a listener and opens the microphone when none is running;
 * stopAudioRecord removes a listener and closes the microphone once none remain. Each captured
 * frame is copied for every listener and also written to the speech helper. pauseAudio stops the
 * microphone so that addOtherAudioData can feed outside audio to the same consumers until
 * restartAudio opens the microphone again.
 */
package com.selvovel.android.library.common.glass;

import android.media.AudioFormat;

import androidx.annotation.NonNull;

import com.selvovel.android.library.common.glass.speech.GlassSpeechHelper;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glxss.common.push.encoder.audio.GetMicrophoneData;
import com.selvovel.glxss.common.push.encoder.audio.MicrophoneManager;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GlassAudioManager {
    public final static String TAG = GlassAudioManager.class.getSimpleName();
    public MicrophoneManager mMicrophone;

    /**
     * A copy-on-write set lets listeners be added or removed while the capture callback is
     * iterating; every iterator walks a snapshot, so it never throws
     * ConcurrentModificationException.
     */
    public Set<onGlassAudioStatus> audioStatusSet = new CopyOnWriteArraySet<>();
    public int mSampleRate = 16000;
    public int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int channel = 1;

    public static GlassAudioManager manager = new GlassAudioManager();

    public static GlassAudioManager getInstance() {
        if (manager == null) {
            manager = new GlassAudioManager();
        }
        return manager;
    }

    public boolean isRecord = false;

    public synchronized boolean isRecord() {
        return isRecord;
    }

    public boolean isPauseAudio = false;

    public boolean isPauseAudio() {
        return isPauseAudio;
    }

    public interface onGlassAudioStatus {
        void onAudioOpened(int sampleRate, boolean stereo, int audioFormat);

        void onAudioData(byte[] data, int offset, int length);
    }

    /**
     * The stopped microphone object is kept, so mMicrophone stays non-null but reports not
     * running, which sends the next start through the full path.
     */
    public void pauseAudio() {
        isPauseAudio = true;
        isRecord = false;
        if (mMicrophone != null && mMicrophone.isRunning()) {
            isRecord = false;
            mMicrophone.stop();
        }
    }

    public void restartAudio() {
        isPauseAudio = false;
        if (audioStatusSet.size() > 0) {
            micStart();
        }

    }

    /**
     * Outside audio is accepted only while paused, so it never mixes with microphone frames, and
     * any buffer whose rate differs from the one listeners were told is dropped; the format and
     * channel arguments are not compared.
     */
    public void addOtherAudioData(byte[] data, int length, int audioFormat, int channel, int sampleRate) {
        if (!isPauseAudio) {
            return;
        }
        if (sampleRate != this.mSampleRate) {
            return;
        }
        for (onGlassAudioStatus status : audioStatusSet) {
            // Each listener gets its own copy of the whole buffer, so changes one listener makes
            // do not reach the others or the speech helper.
            byte[] newdata = new byte[data.length];
            System.arraycopy(data, 0, newdata, 0, data.length);
            status.onAudioData(newdata, 0, length);
        }
        GlassSpeechHelper.getInstance().writeAudio(data, 0, length);
    }

    private void micStart() {
        if (isPauseAudio) {
            return;
        }
        mMicrophone = new MicrophoneManager(getMicrophoneData);
        // mAudioFormat is read back from the created microphone, so the audioFormat passed to
        // startAudioRecord never decides it.
        mMicrophone.createMicrophone(mSampleRate, channel == 2 ? true : false, false, false);
        mAudioFormat = mMicrophone.getAudioFormat();
        mMicrophone.start();
        isRecord = true;
        LogUtil.i(TAG, "audio is started mSampleRate:" + mSampleRate + "channel:" + channel + "audioFormat:" + mAudioFormat);
    }

    public synchronized boolean startAudioRecord(@NonNull int sampleRate, int audioFormat, @NonNull boolean stereo, @NonNull onGlassAudioStatus listener) {
        // While capture runs, the requested rate and stereo flag are ignored, and the listener is
        // told the format already in use.
        if (null != mMicrophone && mMicrophone.isRunning()) {
            for (onGlassAudioStatus status : audioStatusSet) {
                if (status == listener) {
                    audioStatusSet.remove(status);
                }
            }
            audioStatusSet.add(listener);
            listener.onAudioOpened(mSampleRate, channel == 2 ? true : false, mAudioFormat);
            LogUtil.e(TAG, "audio is already started! mSampleRate:" + mSampleRate + "channel:" + channel + "audioFormat:" + mAudioFormat);
            return true;
        }
        // 循环Set，把这个Listener移出set，再加入set
        for (onGlassAudioStatus status : audioStatusSet) {
            if (status == listener) {
                audioStatusSet.remove(status);
            }
        }
        mSampleRate = sampleRate;
        if (!stereo) {
            channel = 1;
        } else {
            channel = 2;
        }
        audioStatusSet.add(listener);
        micStart();
        return true;

    }

    public synchronized boolean stopAudioRecord(@NonNull onGlassAudioStatus listener) {
        Iterator<onGlassAudioStatus> it = audioStatusSet.iterator();
        // The iterator was taken before this removal, and its snapshot still holds the listener,
        // so the loop may remove it again with no effect.
        audioStatusSet.remove(listener);
        // null entries are removed as well
        while (it.hasNext()) {
            onGlassAudioStatus status = it.next();
            if (status == null) {
                audioStatusSet.remove(status);
                continue;
            }
            if (status == listener) {
                audioStatusSet.remove(status);
            }

        }
        // The microphone closes only when the last listener has gone; while any listener remains,
        // it keeps running.
        if (audioStatusSet.isEmpty()) {
            if (mMicrophone != null) {
                mMicrophone.stop();
                mMicrophone = null;

                isRecord = false;
                LogUtil.i(TAG, "audio is stop");
            }
        }

        return true;
    }

    public GetMicrophoneData getMicrophoneData = new GetMicrophoneData() {
        @Override
        public void inputPCMData(byte[] frame, int offset, int size) {
            Iterator<onGlassAudioStatus> it = audioStatusSet.iterator();
            while (it.hasNext()) {
                onGlassAudioStatus status = it.next();
                byte[] newdata = new byte[frame.length];
                System.arraycopy(frame, 0, newdata, 0, frame.length);
                status.onAudioData(newdata, offset, size);

            }
            // The speech helper gets size minus offset as its length, while listeners receive
            // offset and size unchanged; for offset 0 and size 640, both see 640 bytes.
            GlassSpeechHelper.getInstance().writeAudio(frame, offset, size - offset);
        }
    };

    public int getAudioFormat() {
        return mAudioFormat;
    }

    /**
     * Returns 0 when no microphone exists, that is, before the first start or after the last stop.
     */
    public int getMaxInputSize() {
        if (null == mMicrophone) {
            return 0;
        }

        return mMicrophone.getMaxInputSize();
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannel() {
        return channel;
    }


}
