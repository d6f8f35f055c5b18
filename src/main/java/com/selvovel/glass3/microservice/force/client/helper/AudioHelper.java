/*
 * Plays short recognition cues through a SoundPool and can add a vibration, each gated by an
 * on/off flag for voice and for shock. The constructor builds the pool. setAudioInit must then
 * load the six sounds and store the Context and AudioManager, because the play methods use those
 * ids and vibration reads the stored Context. destroy unloads the recognition, caution, normal and
 * not-in-library sounds, releases the pool and clears the shared instance, so the next getInstance
 * builds a fresh one.
 */
package com.selvovel.glass3.microservice.force.client.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.selvovel.glxss3.microservice.force.R;

public class AudioHelper {

    public static final String TAG = AudioHelper.class.getName();

    public static volatile AudioHelper mInstance;
    public Context mContext;
    public SoundPool mSoundPool;

    public int mRecognitionSoundId;
    public int mCautionSoundId;
    public int mNormalSoundId;
    public int mNotLibrarySoundId;

    public int mRecognitionPauseId;
    public int mRecognitionResumeId;

    /**
     * Results default to shown, while voice and vibration default to off, so playback and shaking
     * stay silent until enabled through the setters.
     */
    public boolean showResults = true;
    public boolean showVoice = false;
    public boolean showShock = false;
    /**
     * Fraction of the maximum music volume below which playback is raised to a fixed 0.2.
     */
    public float limit_voice = 0.1f;

    public AudioManager mAudioManager;

    public static AudioHelper getInstance() {
        if (mInstance == null) {
            synchronized (AudioHelper.class) {
                if (mInstance == null) {
                    mInstance = new AudioHelper();
                }
            }
        }
        return mInstance;
    }

    public AudioHelper() {
        // SoundPool.Builder and AudioAttributes exist from API 21 (LOLLIPOP); older devices use
        // the legacy constructor with the same eight-stream limit on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(8)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void destroy() {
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

    public void setAudioInit(Context context) {
        mContext = context;
        // SoundPool.load is asynchronous: the returned id is kept at once, but a sound can only be
        // heard after its loading completes.
        mRecognitionSoundId = mSoundPool.load(mContext, R.raw.recognition_old, 1);
        mNormalSoundId = mSoundPool.load(mContext, R.raw.normal_old, 1);
        mCautionSoundId = mSoundPool.load(mContext, R.raw.caution_old, 1);
        mNotLibrarySoundId = mSoundPool.load(mContext, R.raw.notindatabase_old, 1);

        mRecognitionPauseId = mSoundPool.load(mContext, R.raw.recognize_pause, 1);
        mRecognitionResumeId = mSoundPool.load(mContext, R.raw.recognize_onresume, 1);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playRecognize() {
        playMakeCallSounds(mRecognitionSoundId);
    }

    /**
     * Warning, pause and resume pair their sound with a vibration; the other cues are sound only.
     */
    public void playWarning() {
        playMakeCallSounds(mCautionSoundId);
        vibratorRecycle();
    }

    public void playNormal() {
        playMakeCallSounds(mNormalSoundId);
    }

    public void playNotinLibrary() {
        playMakeCallSounds(mNotLibrarySoundId);
    }

    public void playMakeCallSounds(int resourceID) {
        if (showVoice) {
            // Falls back to 0.7 when no AudioManager has been stored by setAudioInit.
            float volumnRatio = 0.7f;
            if (null != mAudioManager)
                volumnRatio = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (volumnRatio < limit_voice) {
                volumnRatio = 0.2f;
            }
            try {
                mSoundPool.play(resourceID, volumnRatio, volumnRatio,
                        1, // priority
                        0, // loop
                        1f);// rate
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void vibratorRecycle() {
        if (showShock) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);//获得系统震动服务
            if (vibrator != null && vibrator.hasVibrator()) {
                // Android reads the pattern as alternating off and on times in milliseconds,
                // starting with a delay: wait 10, buzz 200, pause 200, buzz 200.
                long[] patter = {10, 200, 200, 200};
                // Cancelling first stops any pattern still running, so back-to-back cues restart
                // cleanly.
                vibrator.cancel();
                vibrator.vibrate(patter, -1);//不重复上面的震动模式
            }
        }
    }

    /**
     * This flag is only stored and exposed here; none of the playback methods read it.
     */
    public boolean getShowGlassResults() {
        return showResults;
    }

    public void setShowGlassResults(boolean showResults) {
        this.showResults = showResults;
    }

    public void setShowGlassVoice(boolean showVoice) {
        this.showVoice = showVoice;
    }

    public void setShowGlassShock(boolean showShock) {
        this.showShock = showShock;
    }

    public void playRecognitionPause() {
        playMakeCallSounds(this.mRecognitionPauseId);
        vibratorRecycle();
    }

    public void playRecognitionResume() {
        playMakeCallSounds(this.mRecognitionResumeId);
        vibratorRecycle();
    }

}
