/*
 * Singleton that plays alert sounds through a SoundPool and can also vibrate. setAudioInit must be
 * called before any play method, because it loads the six sounds and supplies the Context that
 * vibratorRecycle uses. Each play method goes through playMakeCallSounds, which does nothing
 * unless voice is enabled. Pause, resume and warning also vibrate when shock is enabled. destroy
 * releases the pool and clears the singleton, so a later getInstance builds a fresh pool that
 * needs setAudioInit again.
 */
package com.selvovel.glass3.microservice_licenceplate.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.selvovel.glass3.microservice_licenceplate.R;

public class CarAudioHelper {
    private static final String TAG = CarAudioHelper.class.getName();
    private Context mContext;

    /**
     * Sound IDs returned by SoundPool.load; they stay 0 until setAudioInit runs.
     */
    private int mRecognitionSoundId;
    private int mNormalSoundId;
    private int mCautionSoundId;
    private int mNotLibrarySoundId;
    private int mRecognitionPauseId;
    private int mRecognitionResumeId;
    /**
     * showVoice and showShock start off, so nothing plays or vibrates until the setters enable
     * them. showResults is only stored and returned here.
     */
    private boolean showResults = true;
    private boolean showVoice = false;
    private boolean showShock = false;
    private AudioManager mAudioManager;

    private static volatile CarAudioHelper mInstance;

    private SoundPool mSoundPool;

    private CarAudioHelper() {
        // API 21 and later use SoundPool.Builder with media attributes, and older versions use the
        // constructor on the music stream. Both branches allow eight simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            mSoundPool = new SoundPool.Builder().setMaxStreams(8)
                    .setAudioAttributes(attr)
                    .build();
        } else {
            mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }
    }


    public static CarAudioHelper getInstance() {
        if (mInstance == null) {
            synchronized (CarAudioHelper.class) {
                if (mInstance == null) {
                    mInstance = new CarAudioHelper();
                }
            }
        }
        return mInstance;
    }

    public void destroy() {
        // The singleton is cleared first, so getInstance called after this point creates a new
        // helper; release then frees the pool together with its loaded sounds.
        mInstance = null;
        if (mSoundPool != null) {
            mSoundPool.unload(mRecognitionSoundId);
            mSoundPool.unload(mCautionSoundId);
            mSoundPool.unload(mNormalSoundId);
            mSoundPool.unload(mNotLibrarySoundId);
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    public boolean getShowGlassResults() {
        return showResults;
    }

    protected void playMakeCallSounds(int soundId) {
        if (showVoice) {
            // Volume is the music stream's current level divided by its maximum; for example, 3 of
            // 15 gives 0.2. Without an AudioManager, 0.7 is used.
            float actualVolume = 0.7f;
            if (mAudioManager != null) {
                float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                actualVolume = currentVolume / maxVolume;
            }

            // Any value below 0.1 is raised to 0.2; for example, a muted stream at 0 still plays
            // at 0.2.
            actualVolume = actualVolume < 0.1f ? 0.2f : actualVolume;
            //播放
            try {
                // Plays with priority 1, no loop and normal rate. Exceptions, such as the
                // NullPointerException from a pool nulled by destroy, are printed and swallowed.
                mSoundPool.play(soundId, actualVolume, actualVolume, 1, 0, 1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void playNormal() {
        playMakeCallSounds(mNormalSoundId);
    }

    public void playNotinLibrary() {
        playMakeCallSounds(mNotLibrarySoundId);
    }

    public void playRecognitionPause() {
        // 暂停识别
        playMakeCallSounds(mRecognitionPauseId);
        vibratorRecycle();
    }

    public void playRecognitionResume() {
        // 继续识别
        playMakeCallSounds(mRecognitionResumeId);
        vibratorRecycle();
    }

    public void playRecognize() {
        playMakeCallSounds(mRecognitionSoundId);
    }

    public void playWarning() {
        playMakeCallSounds(mCautionSoundId);
        vibratorRecycle();
    }

    public void setAudioInit(Context context) {
        this.mContext = context;
        // SoundPool.load is asynchronous, so playing a sound immediately after this call can be
        // silent until loading finishes.
        mRecognitionSoundId = mSoundPool.load(mContext, R.raw.recognition_old, 1);
        mNormalSoundId = mSoundPool.load(mContext, R.raw.normal_old, 1);
        mCautionSoundId = mSoundPool.load(mContext, R.raw.caution_old, 1);
        mNotLibrarySoundId = mSoundPool.load(mContext, R.raw.notindatabase_old, 1);
        mRecognitionPauseId = mSoundPool.load(mContext, R.raw.recognize_pause, 1);
        mRecognitionResumeId = mSoundPool.load(mContext, R.raw.recognize_onresume, 1);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setShowGlassResults(boolean showGlassResults) {
        this.showResults = showGlassResults;
    }

    public void setShowGlassShock(boolean showGlassShock) {
        this.showShock = showGlassShock;
    }

    public void setShowGlassVoice(boolean showGlassVoice) {
        this.showVoice = showGlassVoice;
    }

    /**
     * Requires setAudioInit to have set mContext, which is used here to fetch the Vibrator
     * service.
     */
    public void vibratorRecycle() {
        if (showShock) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // The pattern waits 10 ms, vibrates 200 ms, pauses 200 ms and vibrates 200 ms;
                // repeat index -1 plays it once. Any running vibration is cancelled first.
                long[] pattern = {10, 200, 200, 200};
                vibrator.cancel();
                vibrator.vibrate(pattern, -1);
            }
        }
    }
}
