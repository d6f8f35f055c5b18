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

import f.l.a.a_2;
import f.l.a.b_2;
import f.l.a.e_2;
import f.l.a.g_2;
import f.l.a.h_2;
import f.l.a.j_2;
import f.l.a.k_2;
import f.l.a.n_2;
import f.l.a.o;
import f.l.a.u.c_2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GlassSpeechHelper {
    public static final String TAG = GlassSpeechHelper.class.getSimpleName();

    public String mBaseDir;
    // 唤醒对象
    public n_2 mIvw;

    public h_2 mTts;
    public String mVoiceName = DEFAULT_VOICER;
    public c_2.a_2 mResType = c_2.a_2.path;
    public String mWakeupResName;
    public static final String DEFAULT_VOICER = "xiaoyan";

    // 识别对象
    public g_2 mIat;
    public SoftReference<Context> mContext;
    public boolean isSpeechInited;

    public String mSpeechType = "cloud";
    public static GlassSpeechHelper mInstance = new GlassSpeechHelper();

    public Set<GlassWakeuperListener> wakeuperSets = new CopyOnWriteArraySet<>();
    public Set<GlassRecognizeListener> recognizeSets = new CopyOnWriteArraySet<>();
    public boolean speechStarted;

    /**
     * 释放引擎并清空识别和唤醒监听器
     */
    public void destroy() {
        if (mIvw != null) {
            mIvw.d();
            mIvw.b();
            mIvw = null;
        }
        if (mIat != null) {
            mIat.d();
            mIat.b();
            mIat = null;
        }
        if (mTts != null) {
            mTts.d();
            mTts.b();
            mTts = null;
        }
        recognizeSets.clear();
        wakeuperSets.clear();
    }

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

        try {
            loadLibrary();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置识别资源的引用类型
        mResType = c_2.a_2.path;

        this.mWakeupResName = wakeupResName;
        // 设置你申请的应用appid
        StringBuffer param = new StringBuffer();
        param.append("appid=" + appId);
        param.append(",");
        param.append("engine_mode=msc");
        j_2 instance = j_2.a(context, param.toString());
        if (instance != null && instance.d()) {
            isSpeechInited = true;
            return true;
        }
        return false;
    }

    /**
     * 初始化语音识别
     */
    private g_2 initIat() {
        g_2 iat = g_2.e();

        if (iat != null) {
            iat.a("params", (String) null);
            // 清空参数
            iat.a("cloud_grammar", (String) null);
            iat.a("subject", (String) null);
            if (NetworkUtils.isConnected(mContext.get())) {
                iat.a("engine_type", "cloud");
            } else {
                iat.a("engine_type", "local");
                iat.a("asr_res_path", getIatResourcePath());
            }
            iat.a("result_type", "json");
            if (PhoneUtils.getSystemLanguage(mContext.get())) {
                iat.a("language", "zh_cn");
            } else {
                iat.a("language", "en_us");
            }
            iat.a("accent", "mandarin");
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            // 单位：ms
            iat.a("vad_bos", "3000");
            iat.a("vad_eos", "3000");
            // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
            iat.a("asr_ptt", "1");
            // 设置音频来源为外部输入
            iat.a("audio_source", "-1");
        }
        return iat;
    }


    /**
     * 初始化唤醒
     */
    private n_2 initIvw() {
        n_2 mIvw = n_2.e();
        if (mIvw != null) {
            // 清空参数
            mIvw.a("params", (String) null);
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
            mIvw.a("ivw_threshold", "0:1450");
            // 设置唤醒模式
            mIvw.a("sst", "wakeup");
            mIvw.a("keep_alive", "1");
            // 设置唤醒资源路径
            mIvw.a("ivw_res_path", getIvwResourcePath());
            // 设置音频格式
            mIvw.a("audio_format", "wav");
            // 设置音频来源为外部输入
            mIvw.a("audio_source", "-1");
        } else {
            LogUtil.e(TAG, "voice wakeuper is null");
        }
        return mIvw;
    }

    /**
     * 初始化合成
     */
    private h_2 initTts() {
        h_2 mTts = h_2.e();
        if (mTts != null) {
            mTts.a("params", (String) null);
            // 清空参数
            mTts.a("cloud_grammar", (String) null);
            mTts.a("subject", (String) null);
            if (PhoneUtils.getSystemLanguage(mContext.get())) { //中文
                mTts.a("engine_type", mSpeechType);
                mTts.a("tts_res_path", getTtsResourcePath());
                mTts.a("voice_name", mVoiceName);
            } else {
                mTts.a("engine_type", mSpeechType);
                mTts.a("tts_res_path", getTtsResourcePath());
                // 英文发音人
                mTts.a("voice_name", "x2_catherine");
            }
        }
        return mTts;
    }

    /**
     * 加载libmsc.so和libw_ivw.so库
     */
    private void loadLibrary() throws Exception {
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

    private void setRecognizeListener() {
        for (GlassRecognizeListener iListener : recognizeSets) {
            if (iListener != null) {
                iListener.onOpened();
            }
        }
        mIat.a(new b_2() {
            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                for (GlassRecognizeListener iListener : recognizeSets) {
                    if (iListener != null) {
                        iListener.onResult(results, isLast);
                    }
                }
            }

            @Override
            public void onError(e_2 error) {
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

    private String getIatResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 识别通用资源
        tempBuffer.append(c_2.b(mContext.get(), mResType, mBaseDir + "iat/common" + ".jet"));
        tempBuffer.append(";");
        tempBuffer.append(c_2.b(mContext.get(), mResType, mBaseDir + "iat/sms" + "_16k.jet"));
        return tempBuffer.toString();
    }

    private String getTtsResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 合成通用资源
        tempBuffer.append(c_2.b(mContext.get(), mResType, mBaseDir + "tts/common" + ".jet"));
        tempBuffer.append(";");
        tempBuffer.append(c_2.b(mContext.get(), mResType, mBaseDir + "tts/" + mVoiceName + ".jet"));
        return tempBuffer.toString();
    }

    private String getIvwResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 唤醒资源
        tempBuffer.append(c_2.b(mContext.get(), mResType, mBaseDir + "ivw/" + mWakeupResName));
        return tempBuffer.toString();
    }

    public boolean isWakeUperOpened() {
        return mIvw != null && mIvw.c();
    }

    public boolean isRecognizeStarted() {
        return mIat != null && mIat.c();
    }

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
        g_2.a(mContext.get(), new a_2() {
            @Override
            public void onInit(int i) {
                LogUtil.i(TAG, "recognizer init code = " + i);
                if (i == 0) {
                    mIat = initIat();
                    if (mIat == null) {
                        recognizerListener.onError(new e_2(72, "init recognize error"));
                        return;
                    }
                    recognizeSets.add(recognizerListener);
                    setRecognizeListener();
                } else {
                    mIat = null;
                    recognizerListener.onError(new e_2(i, "init recognize error"));
                }
            }
        });
    }

    public synchronized void startSpeech() {
        h_2.a(mContext.get(), new a_2() {
            @Override
            public void onInit(int i) {
                LogUtil.i(TAG, "synthesizer init code = " + i);
                if (i == 0) {
                    mTts = initTts();
                }
            }
        });
    }

    public void startSpeaking(String txt, k_2 mSynListener) {
        if (mTts != null) {
            mTts.a(txt, mSynListener);
        }
    }

    public void stopSpeaking() {
        if (mTts != null) {
            if (mTts.c()) {
                mTts.d();
            }
        }
    }

    public synchronized void startWakeup(final GlassWakeuperListener wakeuperListener) {
        if (isWakeUperOpened()) {
            if (wakeuperListener != null) {
                wakeuperSets.add(wakeuperListener);
                wakeuperListener.onOpened();
            }
            return;
        }
        n_2.a(mContext.get(), null);
        mIvw = initIvw();
        if (mIvw != null) {
            mIvw.a(new o() {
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
                public void onError(e_2 speechError) {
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
            if (wakeuperListener != null) {
                wakeuperSets.add(wakeuperListener);
                wakeuperListener.onOpened();
            }
            LogUtil.i(TAG, "wakeuper started");
        } else {
            if (wakeuperListener != null) {
                wakeuperListener.onError(new e_2(72, "open failed"));
            }
            LogUtil.i(TAG, "wakeuper init open failed");
        }
    }


    public void unRegisterWakeUperListener(final GlassWakeuperListener wakeuperListener) {
        wakeuperSets.remove(wakeuperListener);
        if (wakeuperSets.isEmpty()) {
            if (mIvw != null) {
                mIvw.d();
                mIvw.b();
                mIvw = null;
            }
        }
    }

    public void unRegisterRecognizeListener(final GlassRecognizeListener recognizerListener) {
        recognizeSets.remove(recognizerListener);
        if (recognizeSets.isEmpty()) {
            if (mIat != null) {
                mIat.d();
                mIat.b();
                mIat = null;
            }
        }
    }

    public void writeAudio(byte[] buffer, int offset, int length) {
        if (isWakeUperOpened()) {
            mIvw.a(buffer, offset, length);
        }
        if (isRecognizeStarted()) {
            mIat.a(buffer, offset, length);
        }
    }
}
