/*
 * Records 16-bit PCM from the microphone. createMicrophone must run before start: it sets the rate
 * and channels, sizes the buffer, builds the AudioRecord and can attach echo cancelling and noise
 * suppression to its session. start runs a reader thread that pushes each chunk it reads to the
 * listener. stop ends the loop, waits briefly for the thread, then releases the effects and the
 * recorder, so createMicrophone is needed again before the next start.
 */
package com.selvovel.glxss.common.push.encoder.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/**
 * Captures 16-bit PCM from the microphone on its own thread and hands each buffer to its listener
 * as (buffer, offset, size).
 */
public class MicrophoneManager {
    private final GetMicrophoneData getMicrophoneData;
    private AudioRecord audioRecord;
    private int sampleRate = 44100;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    private int bufferSize;
    private volatile boolean running;
    private Thread thread;
    private AcousticEchoCanceler acousticEchoCanceler;
    private NoiseSuppressor noiseSuppressorEffect;

    public MicrophoneManager(GetMicrophoneData getMicrophoneData) {
        this.getMicrophoneData = getMicrophoneData;
    }

    @SuppressLint("MissingPermission")
    public void createMicrophone(int sampleRate, boolean isStereo, boolean echoCanceler, boolean noiseSuppressor) {
        this.sampleRate = sampleRate;
        channel = isStereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // Takes the platform minimum but at least 2048 bytes: a minimum of 1280 gives 2048, and
        // 3584 stays 3584.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT), 2048);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (echoCanceler && AcousticEchoCanceler.isAvailable()) {
            // The effect binds to the recorder's audio session; create can return null, hence the
            // check below.
            acousticEchoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
            if (acousticEchoCanceler != null) {
                acousticEchoCanceler.setEnabled(true);
            }
        }
        if (noiseSuppressor && NoiseSuppressor.isAvailable()) {
            noiseSuppressorEffect = NoiseSuppressor.create(audioRecord.getAudioSessionId());
            if (noiseSuppressorEffect != null) {
                noiseSuppressorEffect.setEnabled(true);
            }
        }
    }

    /** The sample encoding (AudioFormat.ENCODING_PCM_16BIT). */
    public int getAudioFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    public int getMaxInputSize() {
        return bufferSize;
    }

    public synchronized void start() {
        // Ignores a second start and a start before createMicrophone.
        if (running || audioRecord == null) {
            return;
        }
        running = true;
        audioRecord.startRecording();
        thread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            while (running) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    // The same buffer is refilled on the next read, so the listener must use or
                    // copy the bytes before it returns.
                    getMicrophoneData.inputPCMData(buffer, 0, read);
                }
            }
        }, "microphone");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            try {
                // Waits at most 500 ms for the loop to see running cleared before the recorder is
                // stopped and released.
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (acousticEchoCanceler != null) {
            acousticEchoCanceler.release();
            acousticEchoCanceler = null;
        }
        if (noiseSuppressorEffect != null) {
            noiseSuppressorEffect.release();
            noiseSuppressorEffect = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
