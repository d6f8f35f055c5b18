/*
 * Wraps the iFlytek speech SDK's wake-up, recognition and synthesis engines behind one shared
 * instance. init must run first, because every engine method reads the context and base directory
 * it stores, and it loads the native libraries and creates the SDK utility. startWakeup,
 * startRecognize and startSpeech then create and configure engines on demand. Wake-up and
 * recognition callbacks are fanned out to registered listener sets, and removing the last listener
 * tears that engine down. Both engines take audio from the caller through writeAudio rather than a
 * microphone, and destroy releases every engine.
 */
package com.selvovel.android.library.common.glass.speech;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.WakeuperResult;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.NetworkUtils;
import com.selvovel.android.library.common.utils.PhoneUtils;
import com.selvovel.android.library.common.utils.StringUtil;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.util.ResourceUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GlassSpeechHelper {
    public static final String TAG = GlassSpeechHelper.class.getSimpleName();

    /**
     * Resource paths are built by plain concatenation, so this must end with a separator: "res/"
     * gives "res/libs/armeabi-v7a/libmsc.so", while "res" would give "reslibs/...".
     */
    public String mBaseDir;
    // 唤醒对象
    public VoiceWakeuper mIvw;

    /**
     * Assigned only in startSpeech's init callback, so startSpeaking and stopSpeaking do nothing
     * until that callback has succeeded.
     */
    public SpeechSynthesizer mTts;
    /**
     * Chinese voice used by initTts; init replaces it only when given a non-empty name.
     */
    public String mVoiceName = DEFAULT_VOICER;
    /**
     * Path type makes ResourceUtil treat each resource name as a file path under mBaseDir.
     */
    public ResourceUtil.RESOURCE_TYPE mResType = ResourceUtil.RESOURCE_TYPE.path;
    /**
     * Full file name inside mBaseDir + "ivw/"; no extension is appended.
     */
    public String mWakeupResName;
    public static final String DEFAULT_VOICER = "xiaoyan";

    // 识别对象
    public SpeechRecognizer mIat;
    /**
     * Set by init and read through get() whenever an engine is created or a resource path is
     * built.
     */
    public SoftReference<Context> mContext;
    /**
     * Becomes true only when init succeeds; destroy does not reset it.
     */
    public boolean isSpeechInited;

    /**
     * Read only by initTts as the synthesizer engine_type; the recognizer picks cloud or local
     * from network state instead. A change takes effect at the next startSpeech.
     */
    public String mSpeechType = "cloud";
    /**
     * Created eagerly, so getInstance's null check matters only if this public field is set to
     * null.
     */
    public static GlassSpeechHelper mInstance = new GlassSpeechHelper();

    /**
     * Copy-on-write sets let engine callbacks iterate while listeners are added or removed
     * elsewhere, and adding the same listener twice keeps one entry.
     */
    public Set<GlassWakeuperListener> wakeuperSets = new CopyOnWriteArraySet<>();
    public Set<GlassRecognizeListener> recognizeSets = new CopyOnWriteArraySet<>();
    public boolean speechStarted;

    /**
     * 释放引擎并清空识别和唤醒监听器
     */
    public void destroy() {
        // Each engine is stopped before it is destroyed, and nulling the fields makes the isXxx
        // checks false so the next start creates fresh engines. Listeners are cleared too, so they
        // must register again.
        if (mIvw != null) {
            mIvw.stopListening();
            mIvw.destroy();
            mIvw = null;
        }
        if (mIat != null) {
            mIat.stopListening();
            mIat.destroy();
            mIat = null;
        }
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
            mTts = null;
        }
        recognizeSets.clear();
        wakeuperSets.clear();
    }

    /**
     * Only affects synthesis, via mSpeechType at the next initTts.
     */
    public void changeCloud() {
        this.mSpeechType = "cloud";
    }

    public void changeLoacl() {
        this.mSpeechType = "local";
    }

    /**
     * 获取GlassSpeechHelper的实例
     */
    public static GlassSpeechHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GlassSpeechHelper();
        }
        return mInstance;
    }

    /**
     * 科大讯飞语音初始化
     *
     * @param context
     * @param appId   科大讯飞提供
     * @param baseDir 语音资源存放的根目录
     * @return 是否初始化成功
     */
    public boolean init(@NonNull Context context, @NonNull String appId, @NonNull String baseDir, @NonNull String speechType, @NonNull String wakeupResName, String voiceName) {
        // The context and base directory are stored before validation, so they stay set even when
        // init returns false. appId, baseDir and wakeupResName are required; an empty speechType
        // or voiceName keeps the current value.
        mContext = new SoftReference<>(context);

        this.mBaseDir = baseDir;
        if (StringUtil.isEmpty(appId)) {
            LogUtil.e(TAG, "license is Null");
            return false;
        }
        if (StringUtil.isEmpty(this.mBaseDir)) {
            LogUtil.e(TAG, "baseDir is Null");
            return false;
        }
        if (StringUtil.isNotEmpty(speechType)) {
            this.mSpeechType = speechType;
        }
        if (StringUtil.isEmpty(wakeupResName)) {
            LogUtil.e(TAG, "wakeupResName is Null");
            return false;
        }
        if (StringUtil.isNotEmpty(voiceName)) {
            this.mVoiceName = voiceName;
        }

        // Library loading failures are only printed, so the result depends solely on the SDK
        // utility check below.
        try {
            loadLibrary();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置识别资源的引用类型
        mResType = ResourceUtil.RESOURCE_TYPE.path;

        this.mWakeupResName = wakeupResName;
        // 设置你申请的应用appid
        StringBuffer param = new StringBuffer();
        param.append("appid=" + appId);
        param.append(",");
        param.append("engine_mode=msc");
        SpeechUtility instance = SpeechUtility.createUtility(context, param.toString());
        // Success requires a non-null utility whose service check passes; otherwise false is
        // returned and isSpeechInited is left unchanged.
        if (instance != null && instance.checkServiceInstalled()) {
            isSpeechInited = true;
            return true;
        }
        return false;
    }

    /**
     * 初始化语音识别
     */
    private SpeechRecognizer initIat() {
        // Called only from startRecognize after createRecognizer reports code 0; a null result is
        // reported to the caller as an error.
        SpeechRecognizer iat = SpeechRecognizer.getRecognizer();

        if (iat != null) {
            iat.setParameter("params", null);
            // 清空参数
            iat.setParameter("cloud_grammar", null);
            iat.setParameter("subject", null);
            // The engine type is fixed by connectivity when the recognizer is configured and stays
            // until it is destroyed and recreated; local mode also needs the local resource path.
            if (NetworkUtils.isConnected(mContext.get())) {
                iat.setParameter("engine_type", "cloud");
            } else {
                iat.setParameter("engine_type", "local");
                iat.setParameter("asr_res_path", getIatResourcePath());
            }
            iat.setParameter("result_type", "json");
            // A true language check selects Chinese, otherwise English.
            if (PhoneUtils.getSystemLanguage(mContext.get())) {
                iat.setParameter("language", "zh_cn");
            } else {
                iat.setParameter("language", "en_us");
            }
            iat.setParameter("accent", "mandarin");
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            // 单位：ms
            iat.setParameter("vad_bos", "3000");
            // The end-of-speech silence timeout uses the same 3000 ms.
            iat.setParameter("vad_eos", "3000");
            // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
            iat.setParameter("asr_ptt", "1");
            // 设置音频来源为外部输入
            iat.setParameter("audio_source", "-1");
        }
        return iat;
    }


    /**
     * 初始化唤醒
     */
    private VoiceWakeuper initIvw() {
        // startWakeup calls createWakeuper just before this, so getWakeuper is expected to return
        // that instance; null is logged and returned.
        VoiceWakeuper ivw = VoiceWakeuper.getWakeuper();
        if (ivw != null) {
            // 清空参数
            ivw.setParameter("params", null);
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
            ivw.setParameter("ivw_threshold", "0:1450");
            // 设置唤醒模式
            ivw.setParameter("sst", "wakeup");
            ivw.setParameter("keep_alive", "1");
            // 设置唤醒资源路径
            ivw.setParameter("ivw_res_path", getIvwResourcePath());
            // 设置音频格式
            ivw.setParameter("audio_format", "wav");
            // 设置音频来源为外部输入
            ivw.setParameter("audio_source", "-1");
        } else {
            LogUtil.e(TAG, "voice wakeuper is null");
        }
        return ivw;
    }

    /**
     * 初始化合成
     */
    private SpeechSynthesizer initTts() {
        // Called from startSpeech's init callback. Both branches use mSpeechType as engine_type
        // and set a local resource path; the non-Chinese branch always uses the fixed voice and
        // its file tts/x2_catherine.jet.
        SpeechSynthesizer tts = SpeechSynthesizer.getSynthesizer();
        if (tts != null) {
            tts.setParameter("params", null);
            // 清空参数
            tts.setParameter("cloud_grammar", null);
            tts.setParameter("subject", null);
            if (PhoneUtils.getSystemLanguage(mContext.get())) { //中文
                tts.setParameter("engine_type", mSpeechType);
                tts.setParameter("tts_res_path", getTtsResourcePath(mVoiceName));
                tts.setParameter("voice_name", mVoiceName);
            } else {
                tts.setParameter("engine_type", mSpeechType);
                tts.setParameter("tts_res_path", getTtsResourcePath("x2_catherine"));
                // 英文发音人
                tts.setParameter("voice_name", "x2_catherine");
            }
        }
        return tts;
    }

    /**
     * 加载libmsc.so和libw_ivw.so库
     */
    private void loadLibrary() throws Exception {
        // Copies both native libraries from mBaseDir/libs/armeabi-v7a into the app-private "libs"
        // directory, then loads each by absolute path. Old copies are deleted first, so if a copy
        // fails, the existence check skips loading rather than loading a stale library.
        File dir = mContext.get().getDir("libs", Context.MODE_PRIVATE);
        String srcLibMsc = mBaseDir + "libs/armeabi-v7a/libmsc.so";
        File libMscFile = new File(dir.getAbsolutePath() + "/libmsc.so");
        if (libMscFile.exists()) {
            // 删除旧的底层库
            libMscFile.delete();
        }
        File libIvwFile = new File(dir.getAbsolutePath() + "/libw_ivw.so");
        if (libIvwFile.exists()) {
            // 删除旧的底层库
            libIvwFile.delete();
        }
        FileUtil.copyFile(new File(srcLibMsc), dir.getAbsolutePath());
        FileUtil.copyFile(new File(mBaseDir + "libs/armeabi-v7a/libw_ivw.so"), dir.getAbsolutePath());
        if (FileUtil.isExist(dir.getAbsolutePath() + "/libmsc.so")) {
            System.load(dir.getAbsolutePath() + "/libmsc.so");
        }
        if (FileUtil.isExist(dir.getAbsolutePath() + "/libw_ivw.so")) {
            System.load(dir.getAbsolutePath() + "/libw_ivw.so");
        }
    }

    /**
     * Every registered listener gets onOpened before listening starts. The forwarding listener
     * reads recognizeSets on each callback, so listeners added later receive later results, and
     * null entries are skipped.
     */
    private void setRecognizeListener() {
        for (GlassRecognizeListener iListener : recognizeSets) {
            if (iListener != null) {
                iListener.onOpened();
            }
        }
        mIat.startListening(new RecognizerListener() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                for (GlassRecognizeListener iListener : recognizeSets) {
                    if (iListener != null) {
                        iListener.onResult(results, isLast);
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                for (GlassRecognizeListener iListener : recognizeSets) {
                    if (iListener != null) {
                        iListener.onError(error);
                    }
                }
            }

            @Override
            public void onBeginOfSpeech() {
                for (GlassRecognizeListener iListener : recognizeSets) {
                    if (iListener != null) {
                        iListener.onBeginOfSpeech();
                    }
                }
            }

            @Override
            public void onEndOfSpeech() {
                for (GlassRecognizeListener iListener : recognizeSets) {
                    if (iListener != null) {
                        iListener.onEndOfSpeech();
                    }
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                for (GlassRecognizeListener iListener : recognizeSets) {
                    if (iListener != null) {
                        iListener.onEvent(eventType, arg1, arg2, obj);
                    }
                }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                for (GlassRecognizeListener iListener : recognizeSets) {
                    if (iListener != null) {
                        iListener.onVolumeChanged(volume, data);
                    }
                }
            }
        });
    }

    /**
     * Joins the common and 16k resources with ";", giving "<common.jet path>;<sms_16k.jet path>".
     */
    private String getIatResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 识别通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext.get(), mResType, mBaseDir + "iat/common" + ".jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext.get(), mResType, mBaseDir + "iat/sms" + "_16k.jet"));
        return tempBuffer.toString();
    }

    /**
     * With "xiaoyan" this yields the tts/common.jet path, ";", then the tts/xiaoyan.jet path.
     */
    private String getTtsResourcePath(String voiceName) {
        StringBuffer tempBuffer = new StringBuffer();
        // 合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext.get(), mResType, mBaseDir + "tts/common" + ".jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext.get(), mResType, mBaseDir + "tts/" + voiceName + ".jet"));
        return tempBuffer.toString();
    }

    private String getIvwResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 唤醒资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext.get(), mResType, mBaseDir + "ivw/" + mWakeupResName));
        return tempBuffer.toString();
    }

    /**
     * startWakeup uses this to decide between joining a running wakeuper and opening a new one.
     */
    public boolean isWakeUperOpened() {
        return mIvw != null && mIvw.isListening();
    }

    public boolean isRecognizeStarted() {
        return mIat != null && mIat.isListening();
    }

    /**
     * Handles three cases. If recognition is running, the new listener is added and only it gets
     * onOpened. If an idle recognizer exists, the listener is added and listening restarts, which
     * calls onOpened on every listener. Otherwise the recognizer is created and configured in its
     * init callback.
     */
    public synchronized void startRecognize(final GlassRecognizeListener recognizerListener) {
        if (isRecognizeStarted()) {
            if (recognizerListener != null) {
                recognizeSets.add(recognizerListener);
                recognizerListener.onOpened();
            }
            return;
        }
        if (mIat != null) {
            recognizeSets.add(recognizerListener);
            setRecognizeListener();
            return;
        }
        // On code 0 the recognizer is configured and started; a failed configuration or a non-zero
        // code is reported only to this caller, the latter with the SDK's code.
        SpeechRecognizer.createRecognizer(mContext.get(), new InitListener() {
            @Override
            public void onInit(int code) {
                LogUtil.i(TAG, "recognizer init code = " + code);
                if (code == 0) {
                    mIat = initIat();
                    if (mIat == null) {
                        if (recognizerListener != null) {
                            recognizerListener.onError(new SpeechError(72, "init recognize error"));
                        }
                        return;
                    }
                    recognizeSets.add(recognizerListener);
                    setRecognizeListener();
                } else {
                    mIat = null;
                    if (recognizerListener != null) {
                        recognizerListener.onError(new SpeechError(code, "init recognize error"));
                    }
                }
            }
        });
    }

    /**
     * Each call creates and configures a new synthesizer and replaces mTts. A non-zero init code
     * is only logged and leaves mTts as it was.
     */
    public synchronized void startSpeech() {
        SpeechSynthesizer.createSynthesizer(mContext.get(), new InitListener() {
            @Override
            public void onInit(int code) {
                LogUtil.i(TAG, "synthesizer init code = " + code);
                if (code == 0) {
                    mTts = initTts();
                }
            }
        });
    }

    /**
     * Silently does nothing when no synthesizer exists yet.
     */
    public void startSpeaking(String txt, SynthesizerListener mSynListener) {
        if (mTts != null) {
            mTts.startSpeaking(txt, mSynListener);
        }
    }

    /**
     * Stops only when something is playing; otherwise it does nothing.
     */
    public void stopSpeaking() {
        if (mTts != null) {
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
            }
        }
    }

    /**
     * Unlike recognition, wake-up setup runs in this call. A running wakeuper just gains the
     * listener and calls its onOpened; otherwise a new one is created, configured and started.
     */
    public synchronized void startWakeup(final GlassWakeuperListener wakeuperListener) {
        if (isWakeUperOpened()) {
            if (wakeuperListener != null) {
                wakeuperSets.add(wakeuperListener);
                wakeuperListener.onOpened();
            }
            return;
        }
        // No init listener is passed, so creation success is judged only by the null check after
        // initIvw.
        VoiceWakeuper.createWakeuper(mContext.get(), null);
        mIvw = initIvw();
        if (mIvw != null) {
            // Each callback is relayed to every listener present in wakeuperSets at that moment.
            mIvw.startListening(new WakeuperListener() {
                @Override
                public void onVolumeChanged(int i) {
                    for (GlassWakeuperListener iListener : wakeuperSets) {
                        if (iListener != null) {
                            iListener.onVolumeChanged(i);
                        }
                    }
                }

                @Override
                public void onResult(WakeuperResult wakeuperResult) {
                    for (GlassWakeuperListener iListener : wakeuperSets) {
                        if (iListener != null) {
                            iListener.onResult(wakeuperResult);
                        }
                    }
                }

                @Override
                public void onError(SpeechError speechError) {
                    for (GlassWakeuperListener iListener : wakeuperSets) {
                        if (iListener != null) {
                            iListener.onError(speechError);
                        }
                    }
                }

                @Override
                public void onBeginOfSpeech() {
                    for (GlassWakeuperListener iListener : wakeuperSets) {
                        if (iListener != null) {
                            iListener.onBeginOfSpeech();
                        }
                    }
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                    for (GlassWakeuperListener iListener : wakeuperSets) {
                        if (iListener != null) {
                            iListener.onEvent(eventType, arg1, arg2, obj);
                        }
                    }
                }
            });
            // The caller is registered only after listening starts, and gets onOpened only on that
            // success path.
            if (wakeuperListener != null) {
                wakeuperSets.add(wakeuperListener);
                wakeuperListener.onOpened();
            }
            LogUtil.i(TAG, "wakeuper started");
        } else {
            // When creation fails, only this caller is told, and it is not added to the set.
            if (wakeuperListener != null) {
                wakeuperListener.onError(new SpeechError(72, "open failed"));
            }
            LogUtil.i(TAG, "wakeuper init open failed");
        }
    }


    /**
     * When the set becomes empty, including after removing a listener that was never added, the
     * wakeuper is stopped and destroyed, so the next startWakeup builds a new one.
     */
    public void unRegisterWakeUperListener(final GlassWakeuperListener wakeuperListener) {
        wakeuperSets.remove(wakeuperListener);
        if (wakeuperSets.isEmpty()) {
            if (mIvw != null) {
                mIvw.stopListening();
                mIvw.destroy();
                mIvw = null;
            }
        }
    }

    /**
     * When the last listener is removed the recognizer is destroyed, so the next startRecognize
     * goes through creation again.
     */
    public void unRegisterRecognizeListener(final GlassRecognizeListener recognizerListener) {
        recognizeSets.remove(recognizerListener);
        if (recognizeSets.isEmpty()) {
            if (mIat != null) {
                mIat.stopListening();
                mIat.destroy();
                mIat = null;
            }
        }
    }

    /**
     * Each field is read once into a local, so the null check and the write use the same engine
     * even if unregistering nulls the field meanwhile. The same buffer goes to both engines when
     * both are listening, and is dropped when neither is.
     */
    public void writeAudio(byte[] buffer, int offset, int length) {
        VoiceWakeuper ivw = mIvw;
        if (ivw != null && ivw.isListening()) {
            ivw.writeAudio(buffer, offset, length);
        }
        SpeechRecognizer iat = mIat;
        if (iat != null && iat.isListening()) {
            iat.writeAudio(buffer, offset, length);
        }
    }
}
